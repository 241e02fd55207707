package app.player

import androidx.datastore.core.CorruptionException
import androidx.datastore.core.Serializer
import com.google.protobuf.InvalidProtocolBufferException
import com.google.protobuf.MessageLite
import java.io.InputStream
import java.io.OutputStream

/** A DataStore serializer of one protobuf-lite message; unreadable bytes are a [CorruptionException]. */
abstract class ProtoSerializer<T : MessageLite>(
    override val defaultValue: T,
    private val parse: (InputStream) -> T,
) : Serializer<T> {
    override suspend fun readFrom(input: InputStream): T =
        try {
            parse(input)
        } catch (e: InvalidProtocolBufferException) {
            // DataStore hands a CorruptionException to its corruption handler, which can replace
            // the data; other exceptions pass through.
            throw CorruptionException("Cannot read ${defaultValue.javaClass.simpleName} proto.", e)
        }

    override suspend fun writeTo(t: T, output: OutputStream) = t.writeTo(output)

    companion object {
        /** For Java serializers, which cannot declare the checked exception: throws it, never returns. */
        @JvmStatic
        fun corruption(message: String, cause: Throwable): RuntimeException = throw CorruptionException(message, cause)
    }
}
