/*
 * Value type pairing an integer kind with an animated flag, with two shared constants. Equality
 * and hashing use both fields, and toString names only values equal to one of the constants.
 */
package app.player;

public final class TextMotion {
    public final int kind;
    public static final TextMotion Static = new TextMotion(2, false);
    public static final TextMotion Animated = new TextMotion(1, true);

    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof TextMotion)) {
            return false;
        }
        if (this.kind != ((TextMotion) other).kind) {
            return false;
        }
        if (this.animated != ((TextMotion) other).animated) {
            return false;
        }
        return true;
    }

    public final int hashCode() {
        // Example: Static gives 2*31+1237 = 1299 and Animated gives 1*31+1231 = 1262, because
        // Boolean.hashCode is 1237 for false and 1231 for true.
        return Integer.hashCode(this.kind) * 31 + Boolean.hashCode(this.animated);
    }

    public final String toString() {
        if (equals(Static)) {
            return "TextMotion.Static";
        }
        if (equals(Animated)) {
            return "TextMotion.Animated";
        }
        // Any other pairing, such as new TextMotion(1, false), prints Invalid.
        return "Invalid";
    }

	public TextMotion(int kind, boolean animated) {
		this.kind = kind;
		this.animated = animated;
	}

	public final boolean animated;
}
