/*
 * Gives each protobuf state type one serializer object, which hands ProtoSerializer that message's
 * default instance and its parseFrom reference. Being objects, each exists once no matter how many
 * stores use it.
 */
package app.player

import com.torbevio.cbplayer.core.cache.PlayerSettingsState
import com.torbevio.cbplayer.core.cache.KeyValueCacheState
import com.torbevio.cbplayer.core.cache.MacVerificationState
import com.torbevio.cbplayer.core.cache.NetworkClientState
import com.torbevio.cbplayer.core.cache.RemoteApiState
import com.torbevio.cbplayer.core.cache.ServerApiState
import com.torbevio.cbplayer.core.cache.SubscriberState

// The serializers of the smaller DataStores that the component builds (ServiceProvider).

object MacVerificationStateSerializer : ProtoSerializer<MacVerificationState>(MacVerificationState.getDefaultInstance(), MacVerificationState::parseFrom)

/**
 * NetworkClientState is the type the NetworkClient store wraps.
 */
object NetworkClientStateSerializer : ProtoSerializer<NetworkClientState>(NetworkClientState.getDefaultInstance(), NetworkClientState::parseFrom)

object SubscriberStateSerializer : ProtoSerializer<SubscriberState>(SubscriberState.getDefaultInstance(), SubscriberState::parseFrom)

object KeyValueCacheStateSerializer : ProtoSerializer<KeyValueCacheState>(KeyValueCacheState.getDefaultInstance(), KeyValueCacheState::parseFrom)

/**
 * PlayerSettingsState holds the parental and kids settings that DownloadRepository reads and
 * rewrites.
 */
object PlayerSettingsStateSerializer : ProtoSerializer<PlayerSettingsState>(PlayerSettingsState.getDefaultInstance(), PlayerSettingsState::parseFrom)

/**
 * RemoteApiState holds the device id and the last backup count and time that RemoteApiHolder
 * keeps.
 */
object RemoteApiStateSerializer : ProtoSerializer<RemoteApiState>(RemoteApiState.getDefaultInstance(), RemoteApiState::parseFrom)

/**
 * ServerApiState's device id is the one ServerApiHolder.rekeyMac moves from one MAC to another.
 */
object ServerApiStateSerializer : ProtoSerializer<ServerApiState>(ServerApiState.getDefaultInstance(), ServerApiState::parseFrom)
