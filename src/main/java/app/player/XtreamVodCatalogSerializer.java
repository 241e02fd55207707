package app.player;

import com.torbevio.cbplayer.core.cache.XtreamVodCatalogState;
import com.google.protobuf.InvalidProtocolBufferException;

import java.io.FileInputStream;
import java.io.IOException;

public final class XtreamVodCatalogSerializer implements DataSerializer {

    public static final XtreamVodCatalogSerializer INSTANCE = new XtreamVodCatalogSerializer();

    public static final XtreamVodCatalogState defaultState = XtreamVodCatalogState.getDefaultInstance();

    /**
     * Used when no stored data exists.
     */
    @Override
    public final Object getDefaultValue() {
        return defaultState;
    }

    @Override
    public final void writeTo(Object obj, SafeOutputStream output) throws IOException {
        XtreamVodCatalogState xtreamVodCatalogState = (XtreamVodCatalogState) obj;
        xtreamVodCatalogState.writeTo(output);
    }

    /**
     * Parse errors are wrapped in MediaIoException; other I/O errors propagate unchanged.
     */
    @Override
    public final Object readFrom(FileInputStream fileInputStream) throws MediaIoException {
        try {
            XtreamVodCatalogState parseFrom = XtreamVodCatalogState.parseFrom(fileInputStream);
            return parseFrom;
        } catch (InvalidProtocolBufferException ex) {
            throw new MediaIoException("Cannot read XtreamVodCatalogState proto.", ex);
        }
    }
}
