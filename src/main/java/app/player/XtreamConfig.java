package app.player;

/** The account's session: the server it logged in on and its Xtream login. */
public record XtreamConfig(String baseUrl, String username, String password) {
    public XtreamCredentials credentials() {
        return new XtreamCredentials(username, password);
    }

    /** Names the account a stored catalogue belongs to. */
    public String accountKey() {
        // The key changes when either the normalized server URL or the username changes; the
        // password never affects it.
        return XtreamServiceFactory.Companion.normalizeBaseUrl(baseUrl) + "|" + username;
    }
}
