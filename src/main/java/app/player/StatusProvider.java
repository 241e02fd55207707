package app.player;

/** One of the settings a ListSubmitter is built with. */
public interface StatusProvider {
}
