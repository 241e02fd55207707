package com.torbevio.cbplayer.core.favorites

import androidx.datastore.core.DataStore
import app.player.MovieItem
import app.player.RemoteApiHolder
import com.google.gson.Gson
import com.torbevio.cbplayer.core.cache.FavoritesState
import com.torbevio.cbplayer.core.cache.StoredFavorite
import com.torbevio.cbplayer.core.cache.StoredFavoriteType
import com.torbevio.cbplayer.core.cache.UserFavorites
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map

/**
 * The favourites of every user key, kept in the favourites DataStore (`favorites.pb`), newest
 * first. With cloud favourites on (an account is active) and a device id known, each change also
 * replaces the backend's backup of that user's favourites.
 */
class FavoritesRepository(
    private val dataStore: DataStore<FavoritesState>,
    private val remoteApiHolder: RemoteApiHolder,
) {
    /**
     * Serialises the same JSON array shape that backupFavorites sends.
     */
    private val gson = Gson()

    /** The ids of [type] among the favourites of the user key last used, again after each change. */
    fun observeFavoriteIds(type: FavoriteType): Flow<Set<Int>> = dataStore.data.map { state ->
        storedOf(state, currentKeyOf(state)).filter { it.type == stored(type) }.map { it.streamId }.toSet()
    }.distinctUntilChanged()

    /** The favourites of the user key last used, again after each change. */
    fun observeFavorites(): Flow<List<FavoriteItem>> =
        dataStore.data.map { state -> storedOf(state, currentKeyOf(state)).map(::toItem) }.distinctUntilChanged()

    /**
     * An empty stored key reads as the temporary key.
     */
    suspend fun getCurrentUserKey(): String = currentKeyOf(dataStore.data.first())

    /** Makes [userKey] the user whose favourites observeFavoriteIds gives. */
    suspend fun setCurrentUserKey(userKey: String) {
        // The state is returned unchanged when the key is already current.
        dataStore.updateData { state ->
            if (state.currentUserKey == userKey) state else state.toBuilder().setCurrentUserKey(userKey).build()
        }
    }

    suspend fun getFavorites(userKey: String, cloudEnabled: Boolean): List<FavoriteItem> {
        // Reading makes [userKey] current, so the observe flows follow the last user read.
        setCurrentUserKey(userKey)
        return storedOf(dataStore.data.first(), userKey).map(::toItem)
    }

    /**
     * Unlike getFavorites, this leaves the current key as it is.
     */
    suspend fun isFavorite(streamId: Int, type: FavoriteType, userKey: String, cloudEnabled: Boolean): Boolean =
        storedOf(dataStore.data.first(), userKey).any { it.streamId == streamId && it.type == stored(type) }

    suspend fun addFavorite(movie: MovieItem, userKey: String, cloudEnabled: Boolean) {
        val favorite = StoredFavorite.newBuilder()
            .setStreamId(movie.streamId).setType(StoredFavoriteType.STORED_MOVIE).setTitle(movie.name)
            .setPoster(movie.streamIcon).setCategoryId(movie.categoryId).setContainerExtension(movie.containerExtension)
            .setRating(movie.rating).setCatalogAdded(movie.added).setStreamUrl(movie.streamUrl)
            .setAddedAt(System.currentTimeMillis())
            .build()
        // The catalogue fields are stored so that getCachedMovie can rebuild the movie without the
        // catalogue.
        add(favorite, userKey, cloudEnabled)
    }

    suspend fun addFavorite(item: FavoriteItem, userKey: String, cloudEnabled: Boolean) {
        // addedAt is the time of adding, whatever [item] carried.
        add(toStored(item).toBuilder().setAddedAt(System.currentTimeMillis()).build(), userKey, cloudEnabled)
    }

    /** Adds [favorite] first in [userKey]'s list; one already there for the same id and type is replaced. */
    private suspend fun add(favorite: StoredFavorite, userKey: String, cloudEnabled: Boolean) {
        update(userKey) { items ->
            listOf(favorite) + items.filterNot { it.streamId == favorite.streamId && it.type == favorite.type }
        }
        // The cloud copy is pushed after the local write and is read back from the stored list.
        if (cloudEnabled) pushToCloud(userKey)
    }

    suspend fun removeFavorite(streamId: Int, type: FavoriteType, userKey: String, cloudEnabled: Boolean) {
        update(userKey) { items -> items.filterNot { it.streamId == streamId && it.type == stored(type) } }
        if (cloudEnabled) pushToCloud(userKey)
    }

    /**
     * Puts [items] in place of [userKey]'s favourites (a restore or a migration); an item the user
     * already has (same id and type) keeps what is stored with it.
     */
    suspend fun replaceFavorites(userKey: String, items: List<FavoriteItem>) {
        // The order follows [items], and stored entries absent from [items] are dropped. Nothing
        // is pushed to the cloud here.
        update(userKey) { existing ->
            items.map { item -> existing.firstOrNull { it.streamId == item.streamId && it.type == stored(item.type) } ?: toStored(item) }
        }
    }

    /** The movie kept with the favourite [streamId] of [userKey], without the catalogue. */
    suspend fun getCachedMovie(userKey: String, streamId: Int): MovieItem? =
        storedOf(dataStore.data.first(), userKey)
            .firstOrNull { it.streamId == streamId && it.type == StoredFavoriteType.STORED_MOVIE }
            ?.let { MovieItem(it.streamId, it.title, it.poster, it.categoryId, it.rating, it.containerExtension, it.catalogAdded, it.streamUrl) }

    suspend fun getUserKeys(): Set<String> = dataStore.data.first().favoritesByUserMap.keys

    /**
     * Moves the favourites of every user key holding the MAC [previousMac] (any letter case) to the
     * same key with [currentMac], after the favourites already there; the number of keys moved.
     */
    suspend fun rekeyMac(previousMac: String, currentMac: String): Int {
        // A blank MAC, or the same MAC in any letter case, changes nothing.
        if (previousMac.isBlank() || previousMac.equals(currentMac, ignoreCase = true)) return 0
        var moved = 0
        dataStore.updateData { state ->
            val builder = state.toBuilder()
            for ((key, favorites) in state.favoritesByUserMap) {
                if (!key.contains(previousMac, ignoreCase = true)) continue
                // Example: with previousMac "aa:bb" and currentMac "CC:DD", the key "dev-AA:BB"
                // moves to "dev-CC:DD".
                val newKey = key.replace(previousMac, currentMac, ignoreCase = true)
                // This reads from the builder, so a key moved earlier in this loop is merged as
                // well.
                val kept = builder.favoritesByUserMap[newKey]?.itemsList ?: emptyList()
                // Entries already under the new key come first. Moved entries with the same id and
                // type are dropped.
                val merged = kept + favorites.itemsList.filterNot { old -> kept.any { it.streamId == old.streamId && it.type == old.type } }
                builder.removeFavoritesByUser(key)
                builder.putFavoritesByUser(newKey, userFavorites(merged))
                if (state.currentUserKey == key) builder.setCurrentUserKey(newKey)
                moved++
            }
            builder.build()
        }
        return moved
    }

    /**
     * After the server of [account] moved to the host [domain], the key its favourites were kept
     * under on another host (the one of [previousDomain] when given), or null when it has none.
     */
    suspend fun findDnsChangeAccount(account: String?, domain: String?, previousDomain: String?): String? {
        if (account.isNullOrBlank() || domain.isNullOrBlank()) return null
        val newKey = FavoritesHelper.userKeyOf(account, domain)
        val state = dataStore.data.first()
        // substringBeforeLast keeps a username containing '@' whole. A key with an empty list is
        // never a candidate.
        val candidates = state.favoritesByUserMap.filter { (key, favorites) ->
            key != newKey && key.substringBeforeLast('@') == account && favorites.itemsCount > 0
        }.keys
        if (!previousDomain.isNullOrBlank()) {
            val previousKey = FavoritesHelper.userKeyOf(account, previousDomain)
            // The previous domain's key wins. Otherwise the first candidate in the map's order is
            // used.
            if (previousKey in candidates) return previousKey
        }
        return candidates.firstOrNull()
    }

    private suspend fun update(userKey: String, change: (List<StoredFavorite>) -> List<StoredFavorite>) {
        // Every write makes [userKey] current and renumbers its positions from 0.
        dataStore.updateData { state ->
            val items = change(storedOf(state, userKey))
            state.toBuilder().putFavoritesByUser(userKey, userFavorites(items)).setCurrentUserKey(userKey).build()
        }
    }

    /** Replaces the backend's backup with [userKey]'s favourites; a failure leaves the local change as it is. */
    private suspend fun pushToCloud(userKey: String) {
        // Without a device id, nothing is sent.
        val deviceId = remoteApiHolder.deviceId() ?: return
        val items = storedOf(dataStore.data.first(), userKey).map(::toItem)
        try {
            remoteApiHolder.uploadFavorites(deviceId, gson.toJsonTree(items).asJsonArray)
            remoteApiHolder.recordBackup(items.size, System.currentTimeMillis())
        } catch (e: Exception) {
            // A failure leaves the local change in place; cancellation is rethrown.
            if (e is java.util.concurrent.CancellationException) throw e
        }
    }

    companion object {
        private fun currentKeyOf(state: FavoritesState): String =
            state.currentUserKey.ifEmpty { FavoritesHelper.getTemporaryUserKey() }

        private fun storedOf(state: FavoritesState, userKey: String): List<StoredFavorite> =
            state.getFavoritesByUserOrDefault(userKey, UserFavorites.getDefaultInstance()).itemsList

        /**
         * Each item's position becomes its index in the list.
         */
        private fun userFavorites(items: List<StoredFavorite>): UserFavorites =
            UserFavorites.newBuilder().addAllItems(items.mapIndexed { i, it -> it.toBuilder().setPosition(i).build() }).build()

        private fun stored(type: FavoriteType): StoredFavoriteType = when (type) {
            FavoriteType.MOVIE -> StoredFavoriteType.STORED_MOVIE
            FavoriteType.SERIES -> StoredFavoriteType.STORED_SERIES
            FavoriteType.LIVE -> StoredFavoriteType.STORED_LIVE
        }

        /**
         * Any type other than series or live, including unknown values, reads as a movie.
         */
        internal fun toItem(s: StoredFavorite): FavoriteItem = FavoriteItem(
            s.streamId,
            when (s.type) {
                StoredFavoriteType.STORED_SERIES -> FavoriteType.SERIES
                StoredFavoriteType.STORED_LIVE -> FavoriteType.LIVE
                else -> FavoriteType.MOVIE
            },
            s.title, s.poster, s.categoryId, s.position, s.addedAt,
        )

        /** Fields Gson left out of a restored item are read as empty. */
        @Suppress("USELESS_ELVIS")
        internal fun toStored(item: FavoriteItem): StoredFavorite = StoredFavorite.newBuilder()
            .setStreamId(item.streamId).setType(stored(item.type ?: FavoriteType.MOVIE)).setTitle(item.title ?: "")
            .setPoster(item.poster ?: "").setCategoryId(item.categoryId ?: "").setPosition(item.position)
            .setAddedAt(item.addedAt)
            .build()
    }
}
