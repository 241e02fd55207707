package app.player;

/**
 * Creates an HTTP call for a request.
 */
public interface CallFactory {
    public HttpCall newCall(HttpRequest request);
}
