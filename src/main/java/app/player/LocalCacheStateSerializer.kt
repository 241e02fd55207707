package app.player

import com.torbevio.cbplayer.core.cache.LocalCacheState

/** Serializer of the local answer cache (ServiceProvider case 13). */
object LocalCacheStateSerializer : ProtoSerializer<LocalCacheState>(LocalCacheState.getDefaultInstance(), LocalCacheState::parseFrom)
