/*
 * Abstract bundle value type: subclasses read, write, parse and name a value, and ten shared
 * instances cover the numbered kinds.
 */
package app.player;

import android.os.Bundle;

public abstract class BundleType {
    /**
     * Each kind is built with a flag and its number; the flags do not follow the numbers in order,
     * e.g. KIND_5 is false but KIND_9 is true.
     */
    public static final BundleTypeImpl KIND_5 = new BundleTypeImpl(false, 5);
    public static final BundleTypeImpl KIND_4 = new BundleTypeImpl(true, 4);
    public static final BundleTypeImpl KIND_7 = new BundleTypeImpl(false, 7);
    public static final BundleTypeImpl KIND_6 = new BundleTypeImpl(true, 6);
    public static final BundleTypeImpl KIND_3 = new BundleTypeImpl(false, 3);
    public static final BundleTypeImpl KIND_2 = new BundleTypeImpl(true, 2);
    public static final BundleTypeImpl KIND_1 = new BundleTypeImpl(false, 1);
    public static final BundleTypeImpl KIND_0 = new BundleTypeImpl(true, 0);
    public static final BundleTypeImpl KIND_9 = new BundleTypeImpl(true, 9);
    public static final BundleTypeImpl KIND_8 = new BundleTypeImpl(true, 8);

    /**
     * The base constructor keeps nothing from its flag.
     */
    public BundleType(boolean z) {
    }

    public abstract Object get(Bundle bundle, String str);

    public abstract String name();

    public abstract Object parseValue(String str);

    public abstract void put(Bundle bundle, String str, Object obj);

    /**
     * The second argument is ignored here, so by default this just calls parseValue; subclasses
     * can override it.
     */
    public Object valueFromString(String value, Object obj) {
        return parseValue(value);
    }

    @Override
    public final String toString() {
        return name();
    }
}
