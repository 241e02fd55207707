package app.player

import com.torbevio.cbplayer.core.cache.SeriesCatalogState

/** Serializer of the series store (ServiceProvider case 19). */
object GenreSource : ProtoSerializer<SeriesCatalogState>(SeriesCatalogState.getDefaultInstance(), SeriesCatalogState::parseFrom)
