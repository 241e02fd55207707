package app.player;

/**
 * The type is stored as ChannelRequest, so the constructor throws if the given callback is not
 * one.
 */
public final class KeyTypePair implements KeyedEntry {
    public final UnaryCallback key;
    public final BinaryCallback owner;
    public final ChannelRequest type;
    public final TernaryCallback factory;

    public KeyTypePair(UnaryCallback key, BinaryCallback owner, UnaryCallback type, TernaryCallback factory) {
        this.key = key;
        this.owner = owner;
        this.type = (ChannelRequest) type;
        this.factory = factory;
    }

    @Override
    public final UnaryCallback getKey() {
        return this.key;
    }

    @Override
    public final UnaryCallback getType() {
        return (UnaryCallback) this.type;
    }
}
