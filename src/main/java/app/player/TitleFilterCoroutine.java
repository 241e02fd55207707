/*
 * Coroutine body that filters a list of catalog items by title, with kind choosing the element
 * type: movies for 0, live channels for 1, series for any other kind. Each item's name is
 * normalized by the FavoritesMigrationService and the item is kept when that normalized name and
 * the search title contain one another, ignoring case. create passes the same list, service, title
 * and kind into a fresh instance, and invoke runs invokeSuspend at once and returns its list.
 */
package app.player;

import com.torbevio.cbplayer.core.cache.CachedSeries;
import com.torbevio.cbplayer.core.favorites.FavoritesMigrationService;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import kotlin.text.StringsKt;
import kotlinx.coroutines.CoroutineScope;

public final /* synthetic */ class TitleFilterCoroutine extends CoroutineLambdaBase implements Function2 {
    public final /* synthetic */ List items;
    public final /* synthetic */ FavoritesMigrationService migrationService;
    public final /* synthetic */ String searchTitle;
    public final /* synthetic */ int kind;

    public /* synthetic */ TitleFilterCoroutine(List items, FavoritesMigrationService migrationService, String searchTitle, Continuation continuation, int kind) {
        super(2, continuation);
        this.kind = kind;
        this.items = items;
        this.migrationService = migrationService;
        this.searchTitle = searchTitle;
    }

    @Override
    public final Continuation create(Object object, Continuation continuation) {
        String title;
        switch (this.kind) {
            case 0: {
                title = this.searchTitle;
                return new TitleFilterCoroutine(this.items, this.migrationService, title, continuation, 0);
            }
            case 1: {
                title = this.searchTitle;
                return new TitleFilterCoroutine(this.items, this.migrationService, title, continuation, 1);
            }
        }
        // Kinds other than 0 and 1 are rebuilt as kind 2, which the later switches handle in their
        // default branches.
        title = this.searchTitle;
        return new TitleFilterCoroutine(this.items, this.migrationService, title, continuation, 2);
    }

    @Override
    public final Object invoke(Object object, Object object2) {
        CoroutineScope coroutineScope = (CoroutineScope) object;
        Continuation continuation = (Continuation) object2;
        switch (this.kind) {
            default: {
                // The body never suspends, so the filtered list is returned straight from invoke.
                return ((TitleFilterCoroutine) this.create(coroutineScope, continuation)).invokeSuspend(Unit.INSTANCE);
            }
            case 1: {
                return ((TitleFilterCoroutine) this.create(coroutineScope, continuation)).invokeSuspend(Unit.INSTANCE);
            }
            case 0: 
        }
        return ((TitleFilterCoroutine) this.create(coroutineScope, continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object object) {
        switch (this.kind) {
            case 0: {
                // Rethrows a failed resume result before any filtering.
                ResultKt.throwOnFailure(object);
                Collection matches = new ArrayList<>();
                Iterator iterator = this.items.iterator();
                while (iterator.hasNext()) {
                    Object element = iterator.next();
                    MovieItem stream = (MovieItem) element;
                    String normalized = this.migrationService.normalizeTitle(stream.getName());
                    String title = this.searchTitle;
                    // Matching works both ways round: a search "the office" keeps a normalized
                    // name "office", and a search "office" keeps "the office". The search title
                    // itself is not normalized here. An empty search title, or an item whose
                    // normalized name is empty, always matches, because any text contains the
                    // empty string.
                    if (!StringsKt.contains(normalized, title, true)
                            && !StringsKt.contains(title, this.migrationService.normalizeTitle(stream.getName()), true)) {
                        continue;
                    }
                    matches.add(element);
                }
                // A new ArrayList in input order; the items list is not modified.
                return matches;
            }
            case 1: {
                ResultKt.throwOnFailure(object);
                Collection matches = new ArrayList<>();
                Iterator iterator = this.items.iterator();
                while (iterator.hasNext()) {
                    Object element = iterator.next();
                    LiveChannel stream = (LiveChannel) element;
                    String normalized = this.migrationService.normalizeTitle(stream.getName());
                    String title = this.searchTitle;
                    // Same two-way, case-insensitive test as kind 0, applied to live channel
                    // names.
                    if (!StringsKt.contains(normalized, title, true)
                            && !StringsKt.contains(title, this.migrationService.normalizeTitle(stream.getName()), true)) {
                        continue;
                    }
                    matches.add(element);
                }
                return matches;
            }
            default: {
                ResultKt.throwOnFailure(object);
                Collection matches = new ArrayList<>();
                Iterator iterator = this.items.iterator();
                while (iterator.hasNext()) {
                    Object element = iterator.next();
                    CachedSeries stream = (CachedSeries) element;
                    String normalized = this.migrationService.normalizeTitle(stream.getName());
                    String title = this.searchTitle;
                    // Same two-way, case-insensitive test as kind 0, applied to series names.
                    if (!StringsKt.contains(normalized, title, true)
                            && !StringsKt.contains(title, this.migrationService.normalizeTitle(stream.getName()), true)) {
                        continue;
                    }
                    matches.add(element);
                }
                return matches;
            }
        }
    }
}
