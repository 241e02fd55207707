package app.player

import com.torbevio.cbplayer.core.cache.PlayerSettingsState
import com.torbevio.cbplayer.core.cache.KeyValueCacheState
import com.torbevio.cbplayer.core.cache.MacVerificationState
import com.torbevio.cbplayer.core.cache.NetworkClientState
import com.torbevio.cbplayer.core.cache.RemoteApiState
import com.torbevio.cbplayer.core.cache.ServerApiState
import com.torbevio.cbplayer.core.cache.SubscriberState

// The serializers of the smaller DataStores that the component builds (ServiceProvider).

object PackageSource : ProtoSerializer<MacVerificationState>(MacVerificationState.getDefaultInstance(), MacVerificationState::parseFrom)

object ReadsProvider : ProtoSerializer<NetworkClientState>(NetworkClientState.getDefaultInstance(), NetworkClientState::parseFrom)

object SubtitleSource : ProtoSerializer<SubscriberState>(SubscriberState.getDefaultInstance(), SubscriberState::parseFrom)

object ImageSource : ProtoSerializer<KeyValueCacheState>(KeyValueCacheState.getDefaultInstance(), KeyValueCacheState::parseFrom)

object EventSource : ProtoSerializer<PlayerSettingsState>(PlayerSettingsState.getDefaultInstance(), PlayerSettingsState::parseFrom)

object PopularSource : ProtoSerializer<RemoteApiState>(RemoteApiState.getDefaultInstance(), RemoteApiState::parseFrom)

object AlbumSource : ProtoSerializer<ServerApiState>(ServerApiState.getDefaultInstance(), ServerApiState::parseFrom)
