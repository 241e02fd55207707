/*
 * Chosen by variant, either maps a list position to a key for one of several lists, or binds key
 * and value pairs on a subscription helper. Variant 0 keys movies as movie_ plus the id, variants
 * 2 and 5 key series as series_ plus the series id, and variant 10 uses a sports match's id.
 * Variant 12 takes a SubscriptionHelper instead of an index. Every other variant looks the item up
 * and returns null.
 */
package app.player;

import java.util.List;
import java.util.UUID;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class ItemKeyProvider extends Lambda implements Function1 {
    public final int variant;
    /**
     * The index-based variants need a valid index for each value passed; the lookup throws for
     * positions outside the list, even in the variants that return null.
     */
    public final List items;

    public ItemKeyProvider(List items, int variant) {
        super(1);
        this.variant = variant;
        this.items = items;
    }

    @Override
    public final Object invoke(Object p1) {
        return switch (this.variant) {
            case 0 -> {
                int index = ((Number) p1).intValue();
                // For example, an item with id 42 at position 0 gives movie_42.
                yield "movie_" + ((MovieItem) this.items.get(index)).id();
            }
            case 1 -> {
                int it = ((Number) p1).intValue();
                this.items.get(it);
                yield null;
            }
            case 2 -> {
                int index = ((Number) p1).intValue();
                yield "series_" + ((SeriesItem) this.items.get(index)).seriesId();
            }
            case 3 -> {
                int it = ((Number) p1).intValue();
                this.items.get(it);
                yield null;
            }
            case 4 -> {
                int it = ((Number) p1).intValue();
                this.items.get(it);
                yield null;
            }
            case 5 -> {
                int index = ((Number) p1).intValue();
                yield "series_" + ((SeriesItem) this.items.get(index)).seriesId();
            }
            case 6 -> {
                int it = ((Number) p1).intValue();
                this.items.get(it);
                yield null;
            }
            case 7 -> {
                int it = ((Number) p1).intValue();
                this.items.get(it);
                yield null;
            }
            case 8 -> {
                int it = ((Number) p1).intValue();
                this.items.get(it);
                yield null;
            }
            case 9 -> {
                int it = ((Number) p1).intValue();
                this.items.get(it);
                yield null;
            }
            case 10 -> {
                int index = ((Number) p1).intValue();
                String s = ((SportsMatch) this.items.get(index)).id();
                // A null id falls back to a new random UUID on each call, so the same match gets a
                // different key every time it is asked.
                yield s == null ? UUID.randomUUID().toString() : s;
            }
            case 11 -> {
                int it = ((Number) p1).intValue();
                this.items.get(it);
                yield null;
            }
            case 12 -> {
                SubscriptionHelper $this$subscribeOnUIStateUpdate = (SubscriptionHelper) p1;
                List map = this.items;
                // A null list binds nothing and still returns Unit. Otherwise the pairs are bound
                // in list order, each key with its value's payload.
                if (map != null) {
                    int i = 0;
                    int size = map.size();
                    while (i < size) {
                        Pair it = (Pair) map.get(i);
                        i++;
                        EntryKey key = (EntryKey) it.getFirst();
                        EntryValue value = (EntryValue) it.getSecond();
                        int noticeId = value.payload;
                        SubscriptionHelper.bindEntry($this$subscribeOnUIStateUpdate, key, noticeId);
                    }
                }
                yield Unit.INSTANCE;
            }
            default -> {
                int it = ((Number) p1).intValue();
                this.items.get(it);
                yield null;
            }
        };
    }
}
