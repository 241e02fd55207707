/*
 * Suspension state for the favorites migration check. The fields keep the check's locals between
 * suspensions, and resuming re-enters the service's canAutoMigrateDnsChange with this same object.
 */
package app.player;

import com.torbevio.cbplayer.core.favorites.FavoriteItem;
import com.torbevio.cbplayer.core.favorites.FavoritesMigrationService;

import java.util.Iterator;
import java.util.List;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class FavoritesMigrationContinuation extends ContinuationImpl {
    public Iterator<FavoriteItem> favoritesIterator;
    public Object result;
    public String dnsHost;
    public FavoriteItem currentFavorite;
    public List<FavoriteItem> favorites;
    public Object pendingValue;
    public int pendingCount;
    public int label;
    public FavoritesMigrationService savedService;
    public final FavoritesMigrationService service;

    public FavoritesMigrationContinuation(FavoritesMigrationService service, Continuation continuation) {
        super(continuation);
        this.service = service;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // The sign bit marks this continuation as already in progress, so the re-entered function
        // resumes from label instead of starting a new one.
        this.label |= Integer.MIN_VALUE;
        return service.canAutoMigrateDnsChange(null, this);
    }
}
