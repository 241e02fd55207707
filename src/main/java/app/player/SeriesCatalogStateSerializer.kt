package app.player

import com.torbevio.cbplayer.core.cache.SeriesCatalogState

/** Serializer of the series store (ServiceProvider case 19). */
object SeriesCatalogStateSerializer : ProtoSerializer<SeriesCatalogState>(SeriesCatalogState.getDefaultInstance(), SeriesCatalogState::parseFrom)
