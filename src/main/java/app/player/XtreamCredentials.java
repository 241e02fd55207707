package app.player;

/** The account's Xtream login, as sent with every player_api.php request. */
public record XtreamCredentials(String username, String password) {
}
