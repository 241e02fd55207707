package app.player;

import com.torbevio.cbplayer.core.cache.FavoritesState;
import com.google.protobuf.InvalidProtocolBufferException;

import java.io.FileInputStream;
import java.io.IOException;

/**
 * DataStore serializer for the favorites proto; an empty or missing file yields the default
 * instance.
 */
public final class FavoritesStateSerializer implements StateSerializer {
    public static final FavoritesStateSerializer INSTANCE = new FavoritesStateSerializer();
    public static final FavoritesState defaultValue = FavoritesState.getDefaultInstance();

    @Override
    public final Object getDefaultValue() {
        return defaultValue;
    }

    @Override
    public final Object readFrom(FileInputStream stream) throws MediaIoException {
        try {
            return FavoritesState.parseFrom(stream);
        } catch (InvalidProtocolBufferException e) {
            // Malformed bytes surface as MediaIoException so the store reports a read failure
            // instead of a protobuf exception.
            throw new MediaIoException("Cannot read FavoritesState proto.", e);
        }
    }

    @Override
    public final void writeTo(Object object, ProtoOutputStream output) throws IOException {
        ((FavoritesState) object).writeTo(output);
    }
}
