package app.player

import androidx.datastore.core.DataStore
import com.torbevio.cbplayer.core.cache.LiveFavoriteItem
import com.torbevio.cbplayer.core.cache.LiveFavoritesState
import com.torbevio.cbplayer.core.cache.UserLiveFavorites
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.map

/** The live TV screen's name for the live favourites store. */
typealias ShelfStore = LiveFavoritesRepository

/**
 * The live TV favourites of every user of the device, kept in [dataStore] under each account's
 * user key (the screens' "temp_user_key" without an account).
 */
class LiveFavoritesRepository(
    private val dataStore: DataStore<LiveFavoritesState>,
    private val accountsStore: AccountsStore,
) {
    /** The favourite stream ids of [userKey]. */
    fun observeFavorites(userKey: String): Flow<Set<Int>> =
        dataStore.data.map { state -> items(state, userKey).map { it.streamId }.toSet() }.distinctUntilChanged()

    /** The favourite stream ids of the active account, newest first. */
    @OptIn(ExperimentalCoroutinesApi::class)
    fun watchFavorites(): Flow<List<Int>> = accountsStore.activeAccount.map { it?.userKey ?: TEMP_USER_KEY }
        .flatMapLatest { key -> dataStore.data.map { state -> items(state, key).map { it.streamId } } }
        .distinctUntilChanged()

    /** Adds [streamId] to the active account's favourites (first in the list), or removes it if it is one. */
    suspend fun toggleFavorite(streamId: Int, streamUrl: String) {
        // Read once at the start. Without an active account, the temporary key is used.
        val userKey = accountsStore.activeAccount.first()?.userKey ?: TEMP_USER_KEY
        val saved = items(dataStore.data.first(), userKey)
        // Kids entries with the same stream id do not count as a favourite here.
        if (saved.none { it.streamId == streamId && !it.isKids }) {
            // ViewModelSuspendLambda case 9: the new favourite goes first in the user's list.
            val entry = FavoriteEntry(userKey, streamId, "", null, "", saved.size)
            @Suppress("UNCHECKED_CAST")
            dataStore.updateData(ViewModelSuspendLambda<CoroutineScope>(entry, null, 9) as suspend (LiveFavoritesState) -> LiveFavoritesState)
            return
        }
        // The state is checked again inside updateData, so a change made since the read above is
        // honoured: if the stream became a favourite meanwhile, this removes it.
        dataStore.updateData { state ->
            val current = state.getFavoritesByUserOrDefault(userKey, UserLiveFavorites.getDefaultInstance())
            val isFavorite = current.itemsList.any { it.streamId == streamId && !it.isKids }
            // Only the non-kids entry for the stream goes; kids entries with the same id are kept.
            val kept = current.itemsList.filter { !(it.streamId == streamId && !it.isKids) }
            // The new item goes first but takes position = kept.size (3 kept gives position 3).
            // The kept items keep their old positions.
            val items = if (isFavorite) kept else listOf(
                LiveFavoriteItem.newBuilder().setStreamId(streamId).setStreamUrl(streamUrl)
                    .setUserId(userKey).setPosition(kept.size).build()
            ) + kept
            state.toBuilder().putFavoritesByUser(userKey, current.toBuilder().clearItems().addAllItems(items).build()).build()
        }
    }

    /**
     * A user with no entry gets the empty default list.
     */
    private fun items(state: LiveFavoritesState, userKey: String): List<LiveFavoriteItem> =
        state.getFavoritesByUserOrDefault(userKey, UserLiveFavorites.getDefaultInstance()).itemsList

    companion object {
        const val TEMP_USER_KEY = "temp_user_key"
    }
}

object LiveFavoritesStateSerializer :
    ProtoSerializer<LiveFavoritesState>(LiveFavoritesState.getDefaultInstance(), LiveFavoritesState::parseFrom)
