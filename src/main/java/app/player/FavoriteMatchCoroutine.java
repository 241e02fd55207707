/*
 * Runs one of three matching calls on a FavoritesMigrationService, passing a favorite item's title
 * and a candidate list, and returns whatever the service returns as the coroutine's result. invoke
 * makes a fresh copy through create with the same service, item, candidates and variant, and runs
 * its body with Unit straight away. The body passes no continuation to the service, so the match
 * runs as a plain call, and any failure it throws ends the coroutine.
 */
package app.player;

import com.torbevio.cbplayer.core.favorites.FavoriteItem;
import com.torbevio.cbplayer.core.favorites.FavoritesMigrationService;

import java.util.List;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class FavoriteMatchCoroutine extends CoroutineLambdaBase implements Function2 {
    /**
     * 0 matches live channels, 1 matches movies, and any other value matches series.
     */
    public final int variant;
    public final FavoritesMigrationService service;
    public final FavoriteItem item;
    /**
     * Passed to the service as it is; nothing here checks it for null or empty.
     */
    public final List candidates;

    public FavoriteMatchCoroutine(FavoritesMigrationService service, FavoriteItem item, List candidates, Continuation $completion, int variant) {
        super(2, $completion);
        this.variant = variant;
        this.service = service;
        this.item = item;
        this.candidates = candidates;
    }

    @Override
    public final Continuation create(Object value, Continuation $completion) {
        return switch (this.variant) {
            case 0 -> {
                List list = this.candidates;
                yield new FavoriteMatchCoroutine(this.service, this.item, list, $completion, 0);
            }
            case 1 -> {
                List list = this.candidates;
                yield new FavoriteMatchCoroutine(this.service, this.item, list, $completion, 1);
            }
            default -> {
                List list = this.candidates;
                yield new FavoriteMatchCoroutine(this.service, this.item, list, $completion, 2);
            }
        };
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        return switch (this.variant) {
            case 0 -> ((FavoriteMatchCoroutine) create((CoroutineScope) p1, (Continuation) p2)).invokeSuspend(Unit.INSTANCE);
            case 1 -> ((FavoriteMatchCoroutine) create((CoroutineScope) p1, (Continuation) p2)).invokeSuspend(Unit.INSTANCE);
            default -> ((FavoriteMatchCoroutine) create((CoroutineScope) p1, (Continuation) p2)).invokeSuspend(Unit.INSTANCE);
        };
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        return switch (this.variant) {
            case 0 -> {
                ResultKt.throwOnFailure($result);
                // Only the item's title is used for matching; no other field of the item is read
                // here.
                yield this.service.findBestLiveChannelMatch(this.item.getTitle(), this.candidates);
            }
            case 1 -> {
                ResultKt.throwOnFailure($result);
                yield this.service.findBestMovieMatch(this.item.getTitle(), this.candidates);
            }
            default -> {
                ResultKt.throwOnFailure($result);
                yield this.service.findBestSeriesMatch(this.item.getTitle(), this.candidates);
            }
        };
    }
}
