package app.player;

import android.content.Context;

/**
 * This holds the context and a pool whose initializer is bound to this holder.
 */
public final class PlayerSettingsHolder {
    public static final PlayerSettingsHolderCompanion Companion = new PlayerSettingsHolderCompanion();
    public final Context context;
    public final ObjectPool pool;

    public PlayerSettingsHolder(Context context) {
        this.context = context;
        // The callback gets this holder before the pool exists, so it must not touch the pool
        // while it is being built.
        CallbackTask initializer = new CallbackTask(this, 25);
        this.pool = new ObjectPool(initializer);
    }
}
