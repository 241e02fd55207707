/*
 * Groups suspend helpers for player and login screens that all read the constructor's flag, each
 * in its own way: as a kids match when pruning favorites, as a gate for delayed or repeated
 * actions, or as an argument passed on. Every method stands alone and shares no state with the
 * others.
 */
package app.player

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.ProduceStateScope
import androidx.compose.runtime.withFrameNanos
import androidx.media3.exoplayer.ExoPlayer
import com.cbplayer.fireplay.R
import com.torbevio.cbplayer.core.cache.LiveFavoritesState
import com.torbevio.cbplayer.core.cache.UserLiveFavorites
import com.torbevio.cbplayer.feature.player.PlayerViewModel
import com.torbevio.cbplayer.feature.postloginloading.PostLoginLoadingViewModel
import kotlinx.coroutines.delay

internal class ViewStateCoroutine(
    private val caseIndex: Int,
    private val flag: Boolean,
    private val input: Any?,
    private val extra: Any?
) {
    /**
     * Returns a new state in which the user's favorites drop each item with this streamId whose
     * isKids equals flag. Other users are untouched. For example, with flag true and streamId 42,
     * a kids item 42 is removed and a non-kids item 42 stays. A user with no entry gets the
     * default instance, so an empty list is stored for them.
     */
    suspend fun favoritesWithoutStream(state: LiveFavoritesState, user: String, streamId: Int): LiveFavoritesState {
        val favoritesByUserOrDefault = state.getFavoritesByUserOrDefault(user, UserLiveFavorites.getDefaultInstance())
        val list = favoritesByUserOrDefault.itemsList.filter { item ->
            !(item.streamId == streamId && item.isKids == flag)
        }
        val builder = favoritesByUserOrDefault.toBuilder()
        builder.clearItems()
        builder.addAllItems(list)
        val exchange = state.toBuilder()
        exchange.putFavoritesByUser(user, builder.build() as UserLiveFavorites)
        return exchange.build()
    }
    /**
     * Does nothing unless flag is true and the list is non-empty. Otherwise it waits 100 ms and
     * calls stop once.
     */
    suspend fun stopAfterDelay(list: List<*>, stop: () -> Unit) {
        if (!flag) return
        if (list.isEmpty()) return
        delay(100)
        try {
            stop()
        } catch (e: Exception) {
            // Failures of the action are ignored.
        }
    }
    suspend fun dispatchToCastManager(manager: CastManager, holder: ObjectHolder) {
        CastManager.dispatch(manager, holder.value as CastRequest, flag)
    }
    /**
     * Calls stop, waits for the next frame, then calls it again. Throwables from either call are
     * swallowed, so the second call still happens.
     */
    suspend fun frameThenStop(stop: () -> Unit) {
        if (!flag) return
        try {
            stop()
        } catch (e: Throwable) {
        }
        // Runs the action once more after the next frame.
        withFrameNanos { }
        try {
            stop()
        } catch (e: Throwable) {
        }
    }
    /**
     * Creates the player with flag as its argument and publishes it as the produced value.
     */
    suspend fun produceValue(scope: ProduceStateScope<ExoPlayer?>, model: PlayerViewModel) {
        val player = model.playerFactory().createPlayer(flag) as ExoPlayer
        System.identityHashCode(player)
        scope.value = player
    }
    /**
     * Both states are cleared after 3000 ms only if flag is true and visible was true at the
     * start. Visible is not checked again after the delay.
     */
    suspend fun resetAfterDelay(visible: MutableState<Boolean>, owner: MutableState<Boolean>) {
        if (!flag) return
        if (!visible.value) return
        delay(3000)
        visible.value = false
        owner.value = false
    }
    /**
     * When flag is true, featured content is refreshed. Otherwise it is prepared and then loaded.
     * A true result returns early.
     */
    suspend fun loadPostLogin(model: PostLoginLoadingViewModel, result: BooleanHolder) {
        if (flag) {
            result.value = PostLoginLoadingViewModel.featuredContentRepository(model).refreshFeaturedContent() as Boolean
        } else {
            PostLoginLoadingViewModel.featuredContentRepository(model).prepareFeaturedContent()
            result.value = PostLoginLoadingViewModel.featuredContentRepository(model).loadFeaturedContent() as Boolean
        }
        if (result.value) return
        // On failure, the current UI state is replaced by a copy carrying the featured-content
        // error string, and only then is an event emitted.
        val uiState = PostLoginLoadingViewModel.uiState(model)
        val current = PostLoginLoadingViewModel.uiState(model).value as PostLoginUiState
        val updated = PostLoginUiState.copy(current, null, null, null, false, PostLoginLoadingViewModel.appContext(
            model
        ).getString(R.string.postlogin_error_featured_content), null, 487)
        uiState.value = updated
        PostLoginLoadingViewModel.events(model).emitEvent()
    }
}
