/*
 * DataStore serializer for the XtreamVodCatalogState protobuf message: it supplies the message's
 * default instance as the initial value, writes the message's binary form to the output stream and
 * parses it back on read. Checked I/O exceptions are rethrown unchecked, since these serializer
 * methods declare none.
 */
package app.player;

import com.torbevio.cbplayer.core.cache.XtreamVodCatalogState;
import com.google.protobuf.InvalidProtocolBufferException;

import androidx.datastore.core.Serializer;
import kotlin.Unit;
import kotlin.coroutines.Continuation;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;

public final class XtreamVodCatalogSerializer implements Serializer {

    public static final XtreamVodCatalogSerializer INSTANCE = new XtreamVodCatalogSerializer();

    /**
     * An empty input parses to a message equal to this default instance.
     */
    public static final XtreamVodCatalogState defaultState = XtreamVodCatalogState.getDefaultInstance();

    @Override
    public final Object getDefaultValue() {
        return defaultState;
    }

    @Override
    public final Object writeTo(Object obj, OutputStream output, Continuation continuation) {
        XtreamVodCatalogState xtreamVodCatalogState = (XtreamVodCatalogState) obj;
        // The message's writeTo throws IOException, which this method cannot declare, so it is
        // wrapped.
        try { xtreamVodCatalogState.writeTo(output); } catch (IOException e) { throw new UncheckedIOException(e); }
        return Unit.INSTANCE;
    }

    /**
     * Parse errors are wrapped in a CorruptionException; other I/O errors propagate in an UncheckedIOException.
     */
    @Override
    public final Object readFrom(InputStream fileInputStream, Continuation continuation) {
        // The InvalidProtocolBufferException catch must come before the IOException catch because
        // it is a subclass of IOException.
        try {
            return XtreamVodCatalogState.parseFrom(fileInputStream);
        } catch (InvalidProtocolBufferException ex) {
            throw ProtoSerializer.corruption("Cannot read XtreamVodCatalogState proto.", ex);
        } catch (IOException ex) {
            throw new UncheckedIOException(ex);
        }
    }
}
