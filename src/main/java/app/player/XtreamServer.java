package app.player;

/** One of the provider's servers the catalogue can be fetched from. */
public record XtreamServer(String name, String baseUrl) {
}
