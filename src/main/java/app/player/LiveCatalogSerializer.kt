package app.player

import com.torbevio.cbplayer.core.cache.LiveCatalogState

/** Serializer of the live channels' store (ServiceProvider case 15). */
object LiveCatalogSerializer : ProtoSerializer<LiveCatalogState>(LiveCatalogState.getDefaultInstance(), LiveCatalogState::parseFrom)
