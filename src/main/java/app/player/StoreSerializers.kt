package app.player

import androidx.datastore.core.CorruptionException
import androidx.datastore.core.Serializer
import com.google.protobuf.InvalidProtocolBufferException
import com.google.protobuf.MessageLite
import com.google.protobuf.Parser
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

object PackageSource : ProtoStoreSerializer<MacVerificationState>(MacVerificationState.getDefaultInstance(), MacVerificationState.parser())

object ReadsProvider : ProtoStoreSerializer<NetworkClientState>(NetworkClientState.getDefaultInstance(), NetworkClientState.parser())

object SubtitleSource : ProtoStoreSerializer<SubscriberState>(SubscriberState.getDefaultInstance(), SubscriberState.parser())

object ImageSource : ProtoStoreSerializer<KeyValueCacheState>(KeyValueCacheState.getDefaultInstance(), KeyValueCacheState.parser())

object EventSource : ProtoStoreSerializer<DownloadSettingsState>(DownloadSettingsState.getDefaultInstance(), DownloadSettingsState.parser())

object PopularSource : ProtoStoreSerializer<RemoteApiState>(RemoteApiState.getDefaultInstance(), RemoteApiState.parser())

object AlbumSource : ProtoStoreSerializer<ServerApiState>(ServerApiState.getDefaultInstance(), ServerApiState.parser())

/** Reads and writes one proto message; a file that doesn't parse is a corruption. */
open class ProtoStoreSerializer<T : MessageLite>(
    override val defaultValue: T,
    private val parser: Parser<T>,
) : Serializer<T> {
    override suspend fun readFrom(input: InputStream): T = try {
        parser.parseFrom(input)
    } catch (e: InvalidProtocolBufferException) {
        throw CorruptionException("Cannot read ${defaultValue.javaClass.simpleName} proto.", e)
    }

    override suspend fun writeTo(t: T, output: OutputStream) = t.writeTo(output)
}
