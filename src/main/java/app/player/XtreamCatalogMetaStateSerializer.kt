package app.player

import com.torbevio.cbplayer.core.cache.XtreamCatalogMetaState

/** Serializer of the catalogue's categories and sync times (ServiceProvider case 21). */
object XtreamCatalogMetaStateSerializer : ProtoSerializer<XtreamCatalogMetaState>(XtreamCatalogMetaState.getDefaultInstance(), XtreamCatalogMetaState::parseFrom)
