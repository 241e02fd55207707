package app.player;

/** Base of placeholder values (PlaceholderStub). */
public abstract class PlaceholderBase {
}
