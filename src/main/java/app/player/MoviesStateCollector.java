/*
 * Collects three kinds of flow emissions into the movies view model, and mode chooses which: 0
 * takes player settings, 1 takes the favorites list, and any other value takes playback history.
 * Each branch reads the current MoviesUiState from the view model's state flow, builds a copy in
 * which only its own fields change, and writes that copy back. It may then open or refresh a
 * category by id. Every branch reads and writes the same flow, so the order of steps within a
 * branch matters: a value read before setValue reflects the previous state.
 */
package app.player;

import com.torbevio.cbplayer.core.cache.PlaybackEntry;
import com.torbevio.cbplayer.core.cache.PlayerSettingsState;
import com.torbevio.cbplayer.core.favorites.FavoriteItem;
import com.torbevio.cbplayer.core.favorites.FavoritePredicates;
import com.torbevio.cbplayer.feature.movies.MoviesViewModel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyList;
import kotlin.collections.EmptySet;
import kotlin.collections.SetsKt;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.RangesKt;
import kotlin.sequences.Sequence;
import kotlin.sequences.SequencesKt;
import kotlinx.coroutines.flow.FlowCollector;
import kotlinx.coroutines.flow.MutableStateFlow;

public final class MoviesStateCollector implements FlowCollector {
    public final int mode;
    public final MoviesViewModel viewModel;

    public MoviesStateCollector(MoviesViewModel viewModel, int mode) {
        this.mode = mode;
        this.viewModel = viewModel;
    }

    @Override
    public final Object emit(Object value, Continuation continuation) {
        switch (this.mode) {
            case 0: {
                PlayerSettingsState settings = (PlayerSettingsState) value;
                String parentalPin = settings.getParentalPin();
                MoviesViewModel viewModel = this.viewModel;
                // The PIN is stored before any state is derived from these settings.
                MoviesViewModel.setPinCode(viewModel, parentalPin);
                // Blocked categories are resolved against the categories already in the UI state;
                // CategoryStateCollector applies the settings again once the categories are in.
                Set blockedCategories = MoviesViewModel.resolveBlockedCategories(viewModel,
                        ((MoviesUiState) MoviesViewModel.getUiStateSource(viewModel).getValue()).categories,
                        settings.getParentalControlsEnabled(), settings.getAutoBlockAdultCategories(),
                        CollectionsKt.toSet(settings.getBlockedVodCategoryIdsList()));
                // In kids mode, the visible ids are the allowed ids from settings plus the id of
                // every current category that isKidsCategory accepts by name. With allowed ids
                // {"7"} and categories 3 and 5, where only 3 is accepted, the set is {"7", "3"}.
                boolean kidsModeEnabled = settings.getKidsModeEnabled();
                Object match = null;
                Set kidsCategoryIds;
                if (kidsModeEnabled) {
                    Set allowedIds = CollectionsKt.toSet(settings.getAllowedKidsVodCategoryIdsList());
                    Iterable categories = ((MoviesUiState) MoviesViewModel.getUiStateSource(viewModel).getValue()).categories;
                    ArrayList kidsCategories = new ArrayList<>();
                    for (Object category : categories) {
                        if (MoviesViewModel.isKidsCategory(viewModel, ((MovieCategory) category).getName())) {
                            kidsCategories.add(category);
                        }
                    }
                    ArrayList kidsIds = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(kidsCategories, 10));
                    int size = kidsCategories.size();
                    int i = 0;
                    while (i < size) {
                        Object category = kidsCategories.get(i);
                        i++;
                        kidsIds.add(((MovieCategory) category).getId());
                    }
                    kidsCategoryIds = SetsKt.plus(allowedIds, (Iterable) CollectionsKt.toSet(kidsIds));
                } else {
                    // A null here is written as the empty set in the copy below.
                    kidsCategoryIds = null;
                }
                // The old kids flag is read before setValue so that the switch from off to on can
                // still be detected afterwards.
                boolean wasKidsMode = ((MoviesUiState) MoviesViewModel.getUiStateSource(viewModel).getValue()).kidsModeEnabled;
                MutableStateFlow uiStateSource = MoviesViewModel.getUiStateSource(viewModel);
                // The next state comes from the current one with the settings-derived values: both
                // parental flags, the hide-locked flag, the raw blocked ids, the resolved blocked
                // set, the kids flag and the kids ids.
                MoviesUiState updated = MoviesUiState.copy((MoviesUiState) MoviesViewModel.getUiStateSource(viewModel).getValue(),
                        null, null, false, null, null, null, null, false, false, 0, 0, null, null,
                        settings.getParentalControlsEnabled(), settings.getAutoBlockAdultCategories(),
                        settings.getHideLockedCategories(), CollectionsKt.toSet(settings.getBlockedVodCategoryIdsList()),
                        blockedCategories, false, null, null, false, null, null, false, null, null, null, false,
                        settings.getKidsModeEnabled(), kidsCategoryIds == null ? EmptySet.INSTANCE : kidsCategoryIds,
                        536616959);
                uiStateSource.setValue(updated);
                // The screen jumps to a category only when kids mode switches from off to on. If
                // kids mode is unchanged, or switched off, the blocked-selection check runs
                // instead.
                if (settings.getKidsModeEnabled() && !wasKidsMode) {
                    Set allowedIds = CollectionsKt.toSet(settings.getAllowedKidsVodCategoryIdsList());
                    Iterable categories = ((MoviesUiState) MoviesViewModel.getUiStateSource(viewModel).getValue()).categories;
                    MovieCategory target;
                    if (!((Collection) allowedIds).isEmpty()) {
                        // First allowed category that is not the "recently added" entry
                        Iterator iterator = categories.iterator();
                        Object candidate;
                        MovieCategory category;
                        do {
                            if (!iterator.hasNext()) {
                                candidate = null;
                                break;
                            }
                            candidate = iterator.next();
                            category = (MovieCategory) candidate;
                        } while (!allowedIds.contains(category.getId()) || Intrinsics.areEqual(category.getId(), "__recently_added__"));
                        target = (MovieCategory) candidate;
                        // No allowed category is present, so the choice falls back to the first
                        // category that is not recently-added, the same choice made below when the
                        // allowed list is empty.
                        if (target == null) {
                            for (Object item : categories) {
                                if (!Intrinsics.areEqual(((MovieCategory) item).getId(), "__recently_added__")) {
                                    match = item;
                                    break;
                                }
                            }
                            target = (MovieCategory) match;
                        }
                    } else {
                        for (Object item : categories) {
                            if (!Intrinsics.areEqual(((MovieCategory) item).getId(), "__recently_added__")) {
                                match = item;
                                break;
                            }
                        }
                        target = (MovieCategory) match;
                    }
                    // An empty category list, or one holding only the recently-added entry, leaves
                    // the selection as it was.
                    if (target != null) {
                        MoviesViewModel.openCategoryFor(viewModel, target.getId());
                    }
                } else {
                    MovieCategory selectedCategory = ((MoviesUiState) MoviesViewModel.getUiStateSource(viewModel).getValue()).selectedCategory;
                    // A blocked selection is moved only while locked categories are hidden, and
                    // the hide flag read here is the one just written from settings.
                    if (selectedCategory != null && blockedCategories.contains(selectedCategory.getId())
                            && ((MoviesUiState) MoviesViewModel.getUiStateSource(viewModel).getValue()).hideLockedCategories) {
                        Iterator iterator = ((MoviesUiState) MoviesViewModel.getUiStateSource(viewModel).getValue()).categories.iterator();
                        while (iterator.hasNext()) {
                            Object item = iterator.next();
                            if (!blockedCategories.contains(((MovieCategory) item).getId())) {
                                match = item;
                                break;
                            }
                        }
                        // When every category is blocked, no match is found and the selection
                        // stays where it is.
                        MovieCategory target = (MovieCategory) match;
                        if (target != null) {
                            MoviesViewModel.openCategoryFor(viewModel, target.getId());
                        }
                    }
                }
                return Unit.INSTANCE;
            }
            case 1: {
                List favorites = (List) value;
                // Stream ids from favorites that pass movieFilter are gathered into a set. A
                // single id gives a singleton, and more ids go into a LinkedHashSet that keeps
                // first-seen order and drops duplicates.
                Iterator iterator = SequencesKt.filter(CollectionsKt.asSequence(favorites), (Function1) FavoritePredicates.movieFilter).iterator();
                Set streamIds;
                if (!iterator.hasNext()) {
                    streamIds = EmptySet.INSTANCE;
                } else {
                    Integer firstId = ((FavoriteItem) iterator.next()).getStreamId();
                    if (!iterator.hasNext()) {
                        streamIds = Collections.singleton(firstId);
                    } else {
                        LinkedHashSet ids = new LinkedHashSet<>();
                        ids.add(firstId);
                        while (iterator.hasNext()) {
                            ids.add(((FavoriteItem) iterator.next()).getStreamId());
                        }
                        streamIds = ids;
                    }
                }
                MoviesViewModel viewModel = this.viewModel;
                // The ids are stored before refreshIfSelectedFor is called, so anything that call
                // reads from the view model already has them.
                MoviesViewModel.setFavoriteStreamIds(viewModel, streamIds);
                MoviesViewModel.refreshIfSelectedFor(viewModel, "__favorites__");
                return Unit.INSTANCE;
            }
            default: {
                List entries = (List) value;
                // Recent ids come from entries that pass recentFilter; they are mapped by
                // recentMapper, de-duplicated, and kept as a list in first-seen order.
                Sequence recentEntries = SequencesKt.filter(CollectionsKt.asSequence(entries), (Function1) FavoritePredicates.recentFilter);
                FavoritePredicates recentMapper = FavoritePredicates.recentMapper;
                Sequence indexedSequence = SequencesKt.map(recentEntries, recentMapper);
                Iterator iterator = SequencesKt.distinct(indexedSequence).iterator();
                List recentIds;
                if (!iterator.hasNext()) {
                    recentIds = EmptyList.INSTANCE;
                } else {
                    Object first = iterator.next();
                    if (!iterator.hasNext()) {
                        recentIds = Collections.singletonList(first);
                    } else {
                        ArrayList ids = new ArrayList<>();
                        ids.add(first);
                        while (iterator.hasNext()) {
                            ids.add(iterator.next());
                        }
                        recentIds = ids;
                    }
                }
                MoviesViewModel viewModel = this.viewModel;
                MoviesViewModel.setRecentStreamIds(viewModel, recentIds);
                MutableStateFlow uiStateSource = MoviesViewModel.getUiStateSource(viewModel);
                MoviesUiState current = (MoviesUiState) MoviesViewModel.getUiStateSource(viewModel).getValue();
                Sequence progressEntries = SequencesKt.filter(CollectionsKt.asSequence(entries), (Function1) FavoritePredicates.progressFilter);
                // Progress for each content id is position over duration, clamped to [0, 1]:
                // 30,000 of 120,000 ms gives 0.25, and 130,000 of 120,000 gives 1. A later entry
                // with the same content id replaces the earlier fraction, and the map keeps each
                // id at its first position.
                Map progress = new LinkedHashMap<>();
                Iterator entryIterator = progressEntries.iterator();
                while (entryIterator.hasNext()) {
                    PlaybackEntry entry = (PlaybackEntry) entryIterator.next();
                    int contentId = entry.getContentId();
                    Integer key = new Integer(contentId);
                    float fraction = RangesKt.coerceIn((float) entry.getPositionMs() / entry.getDurationMs(), 0.0F, 1.0F);
                    progress.put(key, new Float(fraction));
                }
                // Only the progress map is replaced in the new state.
                MoviesUiState updated = MoviesUiState.copy(current, null, null, false, null, null, null, null, false, false,
                        0, 0, progress, null, false, false, false, null, null, false, null, null, false, null, null,
                        false, null, null, null, false, false, null, 2147481599);
                uiStateSource.setValue(updated);
                // Continue-watching is refreshed last, once the recent ids and the progress map
                // are both in place.
                MoviesViewModel.refreshIfSelectedFor(viewModel, "__continue_watching__");
                return Unit.INSTANCE;
            }
        }
    }
}
