/*
 * Every method switches on kind, so get, put, name and parseValue must agree on the numbering. Any
 * kind above 8 or below 0 falls to the String[] branch. parseValue builds the array kinds by
 * delegating to a fresh scalar instance.
 */
package app.player;

import android.os.Bundle;

/**
 * The built-in bundle value kinds of BundleType: 0 int[], 1 int, 2 long[], 3 long, 4 float[],
 * 5 float, 6 boolean[], 7 boolean, 8 String, 9 String[].
 */
public final class BundleTypeImpl extends BundleType {
    /**
     * kind is fixed at construction and picks the branch in every method.
     */
    public final int kind;

    public BundleTypeImpl(boolean nullableAllowed, int kind) {
        super(nullableAllowed);
        this.kind = kind;
    }

    @Override
    public Object get(Bundle bundle, String key) {
        // The primitive getters give 0 or false for a missing key, while the array and String
        // getters give null.
        switch (kind) {
            case 0: return bundle.getIntArray(key);
            case 1: return bundle.getInt(key);
            case 2: return bundle.getLongArray(key);
            case 3: return bundle.getLong(key);
            case 4: return bundle.getFloatArray(key);
            case 5: return bundle.getFloat(key);
            case 6: return bundle.getBooleanArray(key);
            case 7: return bundle.getBoolean(key);
            case 8: return bundle.getString(key);
            default: return bundle.getStringArray(key);
        }
    }

    @Override
    public String name() {
        switch (kind) {
            case 0: return "integer[]";
            case 1: return "integer";
            case 2: return "long[]";
            case 3: return "long";
            case 4: return "float[]";
            case 5: return "float";
            case 6: return "boolean[]";
            case 7: return "boolean";
            case 8: return "string";
            default: return "string[]";
        }
    }

    @Override
    public Object parseValue(String value) {
        switch (kind) {
            case 1:
                // A lowercase "0x" prefix is read as hex, so "0x1F" gives 31. "0X1F" or "-0x1F"
                // reach parseInt and throw NumberFormatException.
                return value.startsWith("0x") ? Integer.parseInt(value.substring(2), 16) : Integer.parseInt(value);
            case 3: {
                // A trailing L is dropped first, so "0x10L" becomes "0x10" and then 16.
                String digits = value.endsWith("L") ? value.substring(0, value.length() - 1) : value;
                return digits.startsWith("0x") ? Long.parseLong(digits.substring(2), 16) : Long.parseLong(digits);
            }
            case 5:
                return Float.parseFloat(value);
            case 7:
                // The match is exact and case-sensitive, so "True" throws.
                if (value.equals("true")) {
                    return true;
                }
                if (value.equals("false")) {
                    return false;
                }
                throw new IllegalArgumentException("A boolean NavType only accepts \"true\" or \"false\" values.");
            case 8:
                // The literal text "null" becomes a null value; any other text is kept as it is.
                return value.equals("null") ? null : value;
            // An array kind parses one element only, so "0x10" for kind 0 gives int[]{16}.
            case 0: return new int[] {(Integer) new BundleTypeImpl(false, 1).parseValue(value)};
            case 2: return new long[] {(Long) new BundleTypeImpl(false, 3).parseValue(value)};
            case 4: return new float[] {(Float) new BundleTypeImpl(false, 5).parseValue(value)};
            case 6: return new boolean[] {(Boolean) new BundleTypeImpl(false, 7).parseValue(value)};
            // Unlike kind 8, the text "null" is kept here as a string element.
            default: return new String[] {value};
        }
    }

    @Override
    public void put(Bundle bundle, String key, Object value) {
        // Each branch casts value to its kind's type; a value of the wrong type throws
        // ClassCastException, and a null for a primitive kind throws on unboxing.
        switch (kind) {
            case 0: bundle.putIntArray(key, (int[]) value); break;
            case 1: bundle.putInt(key, (Integer) value); break;
            case 2: bundle.putLongArray(key, (long[]) value); break;
            case 3: bundle.putLong(key, (Long) value); break;
            case 4: bundle.putFloatArray(key, (float[]) value); break;
            case 5: bundle.putFloat(key, (Float) value); break;
            case 6: bundle.putBooleanArray(key, (boolean[]) value); break;
            case 7: bundle.putBoolean(key, (Boolean) value); break;
            case 8: bundle.putString(key, (String) value); break;
            default: bundle.putStringArray(key, (String[]) value); break;
        }
    }
}
