/*
 * Keeps the locals and resume point of FavoritesMacMigrator.rekeyFavorites across suspensions,
 * holding the current migrator, key, name and state, and re-enters that method with itself on
 * resume.
 */
package app.player;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ContinuationState extends ContinuationImpl {
    public Object result;
    public int labelBits;
    public FavoritesMacMigrator current;
    public String key;
    public String name;
    public int state;
    public final FavoritesMacMigrator owner;

    public ContinuationState(FavoritesMacMigrator favoritesMacMigrator, ContinuationImpl completion) {
        super(completion);
        this.owner = favoritesMacMigrator;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Setting the sign bit marks the next call as a resumption rather than a fresh start.
        this.labelBits |= Integer.MIN_VALUE;
        return this.owner.rekeyFavorites(this);
    }
}
