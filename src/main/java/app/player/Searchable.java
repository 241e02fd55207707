package app.player;

/** Contract of a service that searches content (joined with Playable in ServiceBundle). */
public interface Searchable {
}
