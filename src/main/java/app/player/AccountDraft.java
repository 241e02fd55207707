package app.player;

/** A saved account picked in the switch dialog: its credentials, server and label (ViewModelSuspendLambda case 11). */
public final class AccountDraft {
    public final String username;
    public final String password;
    public final String serverUrl;
    public final String label;

    /**
     * Every field is stored exactly as passed; nothing here trims, checks or fills in defaults.
     */
    public AccountDraft(String username, String password, String serverUrl, String label) {
        this.username = username;
        this.password = password;
        this.serverUrl = serverUrl;
        this.label = label;
    }
}
