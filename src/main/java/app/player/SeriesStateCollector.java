/*
 * Flow collector that feeds one of three streams into a SeriesViewModel, chosen by kind. Kind 0
 * takes player settings, recomputes parental locks and kids-mode categories, writes them into the
 * UI state flow, then moves the category selection if kids mode was just turned on or the selected
 * category is now locked and hidden. Kind 1 turns the favorites list into a set of series stream
 * ids and refreshes the favorites category. Any other kind treats the value as playback history,
 * keeps in-progress TV entries for continue-watching and refreshes that category. Each emit
 * returns Unit.
 */
package app.player;

import com.torbevio.cbplayer.core.cache.PlaybackEntry;
import com.torbevio.cbplayer.core.cache.PlayerSettingsState;
import com.torbevio.cbplayer.core.favorites.FavoriteItem;
import com.torbevio.cbplayer.feature.series.SeriesViewModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptySet;
import kotlin.collections.SetsKt;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.sequences.SequencesKt;
import kotlinx.coroutines.flow.FlowCollector;
import kotlinx.coroutines.flow.MutableStateFlow;
import com.torbevio.cbplayer.core.favorites.FavoritePredicates;

public final /* synthetic */ class SeriesStateCollector implements FlowCollector {
    public final /* synthetic */ int kind;
    public final /* synthetic */ SeriesViewModel viewModel;

    public /* synthetic */ SeriesStateCollector(SeriesViewModel seriesViewModel, int kind) {
        this.kind = kind;
        this.viewModel = seriesViewModel;
    }

    @Override
    public final Object emit(Object object, Continuation continuation) {
        switch (this.kind) {
            case 0: {
                PlayerSettingsState state = (PlayerSettingsState) object;
                String parentalPin = state.getParentalPin();
                SeriesViewModel viewModel = this.viewModel;
                // The pin is stored before the locks are computed.
                SeriesViewModel.updateParentalPin(viewModel, parentalPin);
                // The lock set is built from the categories already in the current UI state,
                // together with the two parental flags and the blocked series category ids.
                Set lockedIds = SeriesViewModel.computeLockedCategoryIds(viewModel,
                        ((SeriesUiState) (SeriesViewModel.getUiState(viewModel)).getValue()).categories,
                        state.getParentalControlsEnabled(), state.getAutoBlockAdultCategories(),
                        CollectionsKt.toSet(state.getBlockedSeriesCategoryIdsList()));
                boolean kidsModeEnabled = state.getKidsModeEnabled();
                Object found = null;
                Set kidsCategoryIds;
                // With kids mode on, the kids ids are the explicitly allowed ids plus ids of
                // categories the view model judges to be for kids by name; allowed {"4"} with
                // kids-named categories "4" and "9" gives {"4", "9"}. With it off the set stays
                // null and EmptySet goes into the copy.
                if (kidsModeEnabled) {
                    Set allowedIds = CollectionsKt.toSet(state.getAllowedKidsSeriesCategoryIdsList());
                    Iterable categories = ((SeriesUiState) (SeriesViewModel.getUiState(viewModel)).getValue()).categories;
                    ArrayList kidsCategories = new ArrayList<>();
                    for (Object category : categories) {
                        if (SeriesViewModel.isKidsCategory(viewModel, ((SeriesCategory) category).getName())) {
                            kidsCategories.add(category);
                        }
                    }
                    ArrayList kidsIds = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(kidsCategories, 10));
                    int size = kidsCategories.size();
                    int i = 0;
                    while (i < size) {
                        Object category = kidsCategories.get(i);
                        i++;
                        kidsIds.add(((SeriesCategory) category).getId());
                    }
                    kidsCategoryIds = SetsKt.plus(allowedIds, (Iterable) CollectionsKt.toSet(kidsIds));
                } else {
                    kidsCategoryIds = null;
                }
                // Kids mode as it was before this update
                boolean wasKidsMode = ((SeriesUiState) (SeriesViewModel.getUiState(viewModel)).getValue()).kidsModeEnabled;
                MutableStateFlow uiState = SeriesViewModel.getUiState(viewModel);
                SeriesUiState updated = SeriesUiState.copy((SeriesUiState) (SeriesViewModel.getUiState(viewModel)).getValue(),
                        null, null, false, null, null, null,
                        null, false, false, 0, 0, null, null, null, state.getParentalControlsEnabled(),
                        state.getAutoBlockAdultCategories(), state.getHideLockedCategories(),
                        CollectionsKt.toSet(state.getBlockedSeriesCategoryIdsList()), lockedIds, false, null, null, false, null, null,
                        false, null, null, null, false, state.getKidsModeEnabled(),
                        kidsCategoryIds == null ? EmptySet.INSTANCE : kidsCategoryIds,
                        1073233919);
                MutableStateFlow mutableState = uiState;
                // The wasKidsMode read above happens before this write, so it reflects the state
                // as it was before this emission.
                mutableState.setValue(updated);
                // Kids mode just switched on: pick the first category whose id is allowed and is
                // not the recently-added pseudo category; if the allowed list is empty or nothing
                // matches, fall back to the first category that is not recently-added. Example:
                // allowed {"7"} with categories [__recently_added__, "3", "7"] picks "7"; allowed
                // {"9"} picks "3".
                if (state.getKidsModeEnabled() && !wasKidsMode) {
                    Set allowedIds = CollectionsKt.toSet(state.getAllowedKidsSeriesCategoryIdsList());
                    Iterable categories = ((SeriesUiState) (SeriesViewModel.getUiState(viewModel)).getValue()).categories;
                    SeriesCategory target;
                    if (!allowedIds.isEmpty()) {
                        Iterator iterator = categories.iterator();
                        Object candidate;
                        SeriesCategory category;
                        do {
                            if (!iterator.hasNext()) {
                                candidate = null;
                                break;
                            }
                            candidate = iterator.next();
                            category = (SeriesCategory) candidate;
                        } while (!allowedIds.contains(category.getId())
                                || Intrinsics.areEqual(category.getId(), "__recently_added__"));
                        target = (SeriesCategory) candidate;
                        if (target == null) {
                            for (Object other : categories) {
                                if (!Intrinsics.areEqual(((SeriesCategory) other).getId(), "__recently_added__")) {
                                    found = other;
                                    break;
                                }
                            }
                            target = (SeriesCategory) found;
                        }
                    } else {
                        for (Object other : categories) {
                            if (!Intrinsics.areEqual(((SeriesCategory) other).getId(), "__recently_added__")) {
                                found = other;
                                break;
                            }
                        }
                        target = (SeriesCategory) found;
                    }
                    // With no category besides recently-added, the selection is left unchanged.
                    if (target != null) {
                        SeriesViewModel.selectCategory(viewModel, target.getId());
                    }
                } else {
                    // Otherwise, when the selected category is in the new lock set and locked
                    // categories are hidden, the selection moves to the first unlocked category in
                    // list order; if every category is locked, nothing changes.
                    SeriesCategory selected = ((SeriesUiState) (SeriesViewModel.getUiState(viewModel)).getValue()).selectedCategory;
                    if (selected != null && lockedIds.contains(selected.getId())
                            && ((SeriesUiState) (SeriesViewModel.getUiState(viewModel)).getValue()).hideLockedCategories) {
                        Iterator iterator = ((SeriesUiState) (SeriesViewModel.getUiState(viewModel)).getValue()).categories.iterator();
                        while (iterator.hasNext()) {
                            Object candidate = iterator.next();
                            if (!lockedIds.contains(((SeriesCategory) candidate).getId())) {
                                found = candidate;
                                break;
                            }
                        }
                        SeriesCategory target = (SeriesCategory) found;
                        if (target != null) {
                            SeriesViewModel.selectCategory(viewModel, target.getId());
                        }
                    }
                }
                return Unit.INSTANCE;
            }
            case 1: {
                List favorites = (List) object;
                // Only favorites accepted by the series predicate are kept.
                Iterator iterator = SequencesKt.filter(CollectionsKt.asSequence(favorites), (Function1) FavoritePredicates.seriesFilter).iterator();
                Set streamIds;
                // Empty input gives EmptySet, one favorite a singleton, and more a LinkedHashSet
                // that keeps first-seen order and drops duplicate ids, so ids 5, 8, 5 become {5,
                // 8}.
                if (!iterator.hasNext()) {
                    streamIds = EmptySet.INSTANCE;
                } else {
                    Integer streamId = ((FavoriteItem) iterator.next()).getStreamId();
                    if (!iterator.hasNext()) {
                        streamIds = Collections.singleton(streamId);
                    } else {
                        LinkedHashSet set = new LinkedHashSet<>();
                        set.add(streamId);
                        while (iterator.hasNext()) {
                            set.add(((FavoriteItem) iterator.next()).getStreamId());
                        }
                        streamIds = set;
                    }
                }
                SeriesViewModel viewModel = this.viewModel;
                SeriesViewModel.setFavoriteIds(viewModel, streamIds);
                SeriesViewModel.refreshCategory(viewModel, "__favorites__");
                return Unit.INSTANCE;
            }
            default: {
                Iterable entries = (List) object;
                ArrayList inProgress = new ArrayList<>();
                for (Object element : entries) {
                    PlaybackEntry entry = (PlaybackEntry) element;
                    // In progress means a TV entry with both a positive position and a positive
                    // duration; entries at position 0 or with no known duration are left out.
                    if (Intrinsics.areEqual(entry.getMediaType(), "tv") && entry.getPositionMs() > 0L
                            && entry.getDurationMs() > 0L) {
                        inProgress.add(element);
                    }
                }
                SeriesViewModel viewModel = this.viewModel;
                SeriesViewModel.setContinueWatching(viewModel, inProgress);
                // The ids are taken from the list read back from the view model, not from
                // inProgress directly.
                Iterable continueWatching = SeriesViewModel.getContinueWatching(viewModel);
                ArrayList contentIds = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(continueWatching, 10));
                for (PlaybackEntry entry : (Iterable<PlaybackEntry>) continueWatching) {
                    int contentId = entry.getContentId();
                    contentIds.add(Integer.valueOf(contentId));
                }
                // distinct keeps the first occurrence of each id in order, so 12, 12, 30 become
                // 12, 30.
                SeriesViewModel.setContinueWatchingIds(viewModel, CollectionsKt.distinct(contentIds));
                SeriesViewModel.refreshCategory(viewModel, "__continue_watching__");
                return Unit.INSTANCE;
            }
        }
    }
}
