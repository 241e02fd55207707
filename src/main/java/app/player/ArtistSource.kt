package app.player

import com.torbevio.cbplayer.core.cache.XtreamCatalogMetaState

/** Serializer of the catalogue's categories and sync times (ServiceProvider case 21). */
object ArtistSource : ProtoSerializer<XtreamCatalogMetaState>(XtreamCatalogMetaState.getDefaultInstance(), XtreamCatalogMetaState::parseFrom)
