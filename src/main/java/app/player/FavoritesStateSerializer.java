/*
 * DataStore serializer for the FavoritesState protobuf: reads parse the stream, writes emit the
 * message, and the message's default instance is the value used when nothing is stored yet.
 */
package app.player;

import com.torbevio.cbplayer.core.cache.FavoritesState;
import com.google.protobuf.InvalidProtocolBufferException;

import androidx.datastore.core.Serializer;
import kotlin.Unit;
import kotlin.coroutines.Continuation;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;

public final class FavoritesStateSerializer implements Serializer {
    public static final FavoritesStateSerializer INSTANCE = new FavoritesStateSerializer();
    public static final FavoritesState defaultValue = FavoritesState.getDefaultInstance();

    @Override
    public final Object getDefaultValue() {
        return defaultValue;
    }

    @Override
    public final Object readFrom(InputStream stream, Continuation continuation) {
        try {
            return FavoritesState.parseFrom(stream);
        } catch (InvalidProtocolBufferException e) {
            // Malformed bytes are reported through ProtoSerializer.corruption, kept apart from
            // plain I/O errors, which are rethrown unchecked.
            throw ProtoSerializer.corruption("Cannot read FavoritesState proto.", e);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Override
    public final Object writeTo(Object object, OutputStream output, Continuation continuation) {
        // Writes the message to the given stream without closing it; I/O errors are rethrown
        // unchecked.
        try { ((FavoritesState) object).writeTo(output); } catch (IOException e) { throw new UncheckedIOException(e); }
        return Unit.INSTANCE;
    }
}
