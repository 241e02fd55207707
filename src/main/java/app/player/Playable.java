package app.player;

/** Contract of a service that plays content (joined with Searchable in ServiceBundle). */
public interface Playable {
}
