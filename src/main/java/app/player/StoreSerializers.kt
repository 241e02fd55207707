package app.player

import androidx.datastore.core.CorruptionException
import androidx.datastore.core.Serializer
import com.google.protobuf.InvalidProtocolBufferException
import com.torbevio.cbplayer.core.cache.DownloadSettingsState
import com.torbevio.cbplayer.core.cache.KeyValueCacheState
import com.torbevio.cbplayer.core.cache.MacVerificationState
import com.torbevio.cbplayer.core.cache.NetworkClientState
import com.torbevio.cbplayer.core.cache.RemoteApiState
import com.torbevio.cbplayer.core.cache.ServerApiState
import com.torbevio.cbplayer.core.cache.SubscriberState
import java.io.InputStream
import java.io.OutputStream

// The serializers of the smaller DataStores that the component builds (ServiceProvider).

object PackageSource : Serializer<MacVerificationState> {
    override val defaultValue: MacVerificationState = MacVerificationState.getDefaultInstance()
    override suspend fun readFrom(input: InputStream): MacVerificationState =
        parse("MacVerificationState") { MacVerificationState.parseFrom(input) }
    override suspend fun writeTo(t: MacVerificationState, output: OutputStream) = t.writeTo(output)
}

object ReadsProvider : Serializer<NetworkClientState> {
    override val defaultValue: NetworkClientState = NetworkClientState.getDefaultInstance()
    override suspend fun readFrom(input: InputStream): NetworkClientState =
        parse("NetworkClientState") { NetworkClientState.parseFrom(input) }
    override suspend fun writeTo(t: NetworkClientState, output: OutputStream) = t.writeTo(output)
}

object SubtitleSource : Serializer<SubscriberState> {
    override val defaultValue: SubscriberState = SubscriberState.getDefaultInstance()
    override suspend fun readFrom(input: InputStream): SubscriberState =
        parse("SubscriberState") { SubscriberState.parseFrom(input) }
    override suspend fun writeTo(t: SubscriberState, output: OutputStream) = t.writeTo(output)
}

object ImageSource : Serializer<KeyValueCacheState> {
    override val defaultValue: KeyValueCacheState = KeyValueCacheState.getDefaultInstance()
    override suspend fun readFrom(input: InputStream): KeyValueCacheState =
        parse("KeyValueCacheState") { KeyValueCacheState.parseFrom(input) }
    override suspend fun writeTo(t: KeyValueCacheState, output: OutputStream) = t.writeTo(output)
}

object EventSource : Serializer<DownloadSettingsState> {
    override val defaultValue: DownloadSettingsState = DownloadSettingsState.getDefaultInstance()
    override suspend fun readFrom(input: InputStream): DownloadSettingsState =
        parse("DownloadSettingsState") { DownloadSettingsState.parseFrom(input) }
    override suspend fun writeTo(t: DownloadSettingsState, output: OutputStream) = t.writeTo(output)
}

object PopularSource : Serializer<RemoteApiState> {
    override val defaultValue: RemoteApiState = RemoteApiState.getDefaultInstance()
    override suspend fun readFrom(input: InputStream): RemoteApiState =
        parse("RemoteApiState") { RemoteApiState.parseFrom(input) }
    override suspend fun writeTo(t: RemoteApiState, output: OutputStream) = t.writeTo(output)
}

object AlbumSource : Serializer<ServerApiState> {
    override val defaultValue: ServerApiState = ServerApiState.getDefaultInstance()
    override suspend fun readFrom(input: InputStream): ServerApiState =
        parse("ServerApiState") { ServerApiState.parseFrom(input) }
    override suspend fun writeTo(t: ServerApiState, output: OutputStream) = t.writeTo(output)
}

private inline fun <T> parse(name: String, read: () -> T): T = try {
    read()
} catch (e: InvalidProtocolBufferException) {
    throw CorruptionException("Cannot read $name proto.", e)
}
