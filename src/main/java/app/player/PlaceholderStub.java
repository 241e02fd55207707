/*
 * Empty final subclass of PlaceholderBase that adds no members of its own.
 */
package app.player;

public final class PlaceholderStub extends PlaceholderBase {}
