package app.player;

import android.content.Context;

import kotlin.Lazy;
import kotlin.LazyKt;

/**
 * This holds the context and the player settings' preferences, opened on first use by an
 * initializer bound to this holder.
 */
public final class PlayerSettingsHolder {
    public static final PlayerSettingsHolderCompanion Companion = new PlayerSettingsHolderCompanion();
    public final Context context;
    public final Lazy preferences;

    public PlayerSettingsHolder(Context context) {
        this.context = context;
        // The callback gets this holder before the preferences exist, so it must not touch them
        // while they are being built.
        CallbackTask initializer = new CallbackTask(this, 25);
        this.preferences = LazyKt.lazy(initializer);
    }
}
