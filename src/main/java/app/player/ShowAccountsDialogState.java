/*
 * Represents an accounts-dialog login event whose text always reports show=false, and every
 * instance equals every other.
 */
package app.player;

public final class ShowAccountsDialogState extends LoginEvent {

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        return other instanceof ShowAccountsDialogState;
    }

    @Override
    public final int hashCode() {
        // A fixed hash keeps equal instances hashing alike.
        return Boolean.hashCode(false);
    }

    @Override
    public final String toString() {
        return "ShowAccountsDialog(show=false)";
    }
}
