/*
 * Packs thirty single-argument functions into one Lambda class: each shared constant carries its
 * own index, and invoke switches on that index to pick a body. The bodies include property reads
 * (ResolveInfo to ActivityInfo, ActivityInfo to package name, keys, names), conversions, pair
 * builders from two-element lists, hex formatting of a byte, and registering JSON element kinds on
 * a serial descriptor builder. Callers choose behaviour by choosing the constant, so the argument
 * must match the type that case casts to.
 */
package app.player;

import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.webkit.WebView;

import java.util.Arrays;
import java.util.List;

import kotlin.Unit;
import kotlin.collections.EmptyList;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlinx.serialization.descriptors.ClassSerialDescriptorBuilder;

public final class ActionKind extends Lambda implements Function1 {
    /**
     * Constant KindNN always carries index NN, so each one runs the case with the same number, and
     * Kind29 reaches the default branch.
     */
    public static final ActionKind Kind00 = new ActionKind(1, 0);
    public static final ActionKind Kind01 = new ActionKind(1, 1);
    public static final ActionKind Kind02 = new ActionKind(1, 2);
    public static final ActionKind Kind03 = new ActionKind(1, 3);
    public static final ActionKind Kind04 = new ActionKind(1, 4);
    public static final ActionKind Kind05 = new ActionKind(1, 5);
    public static final ActionKind Kind06 = new ActionKind(1, 6);
    public static final ActionKind Kind07 = new ActionKind(1, 7);
    public static final ActionKind Kind08 = new ActionKind(1, 8);
    public static final ActionKind Kind09 = new ActionKind(1, 9);
    public static final ActionKind Kind10 = new ActionKind(1, 10);
    public static final ActionKind Kind11 = new ActionKind(1, 11);
    public static final ActionKind Kind12 = new ActionKind(1, 12);
    public static final ActionKind Kind13 = new ActionKind(1, 13);
    public static final ActionKind Kind14 = new ActionKind(1, 14);
    public static final ActionKind Kind15 = new ActionKind(1, 15);
    public static final ActionKind Kind16 = new ActionKind(1, 16);
    public static final ActionKind Kind17 = new ActionKind(1, 17);
    public static final ActionKind Kind18 = new ActionKind(1, 18);
    public static final ActionKind Kind19 = new ActionKind(1, 19);
    public static final ActionKind Kind20 = new ActionKind(1, 20);
    public static final ActionKind Kind21 = new ActionKind(1, 21);
    public static final ActionKind Kind22 = new ActionKind(1, 22);
    public static final ActionKind Kind23 = new ActionKind(1, 23);
    public static final ActionKind Kind24 = new ActionKind(1, 24);
    public static final ActionKind Kind25 = new ActionKind(1, 25);
    public static final ActionKind Kind26 = new ActionKind(1, 26);
    public static final ActionKind Kind27 = new ActionKind(1, 27);
    public static final ActionKind Kind28 = new ActionKind(1, 28);
    public static final ActionKind Kind29 = new ActionKind(1, 29);
    /** Selects which body {@link #invoke(Object)} runs. */
    public final int index;

    /**
     * The first argument is the arity handed to Lambda; every constant here passes 1, matching the
     * single-argument Function1 contract.
     */
    public ActionKind(int i, int i2) {
        super(i);
        this.index = i2;
    }

    @Override
    public final Object invoke(Object obj) {
        int i = this.index;
        Unit unit = Unit.INSTANCE;
        // Each case casts obj to the type it expects before using it, so handing a constant the
        // wrong kind of argument throws ClassCastException instead of returning a fallback.
        switch (i) {
            case 0:
                WebView webView = (WebView) obj;
                return unit;
            case 1:
                // Cases 1 and 2 compose: applying Kind01 to a ResolveInfo and then Kind02 to the
                // result yields that activity's package name.
                return ((ResolveInfo) obj).activityInfo;
            case 2:
                return ((ActivityInfo) obj).packageName;
            case 3:
                return ((KeyedItem) obj).getKey();
            case 4:
                return ((KeyedItem) obj).getKey();
            case 5:
                return ((NamedItem) obj).getName();
            case 6:
                return ((NamedItem) obj).getName();
            case 7: {
                int value = ((IntWrapper) obj).value;
                return SharedConstants.EMPTY;
            }
            case 8: {
                int value = ((IntWrapper) obj).value;
                return SharedConstants.EMPTY;
            }
            case 9:
                return Converters.convert((SourceValue) obj);
            case 10:
                return Converters.convert((SourceValue) obj);
            case 11: {
                ConfigScope scope = (ConfigScope) obj;
                return unit;
            }
            case 12:
                // Registers five entries on the builder, in the order JsonPrimitive, JsonNull,
                // JsonLiteral, JsonObject, JsonArray, each paired with a LazyDescriptor built from
                // the matching DescriptorSuppliers constant.
                ClassSerialDescriptorBuilder builder = (ClassSerialDescriptorBuilder) obj;
                DescriptorSuppliers primitive = DescriptorSuppliers.JSON_PRIMITIVE;
                SubclassRegistry.register(builder, "JsonPrimitive", new LazyDescriptor(primitive));
                DescriptorSuppliers nullValue = DescriptorSuppliers.JSON_NULL;
                SubclassRegistry.register(builder, "JsonNull", new LazyDescriptor(nullValue));
                DescriptorSuppliers literal = DescriptorSuppliers.JSON_LITERAL;
                SubclassRegistry.register(builder, "JsonLiteral", new LazyDescriptor(literal));
                DescriptorSuppliers object = DescriptorSuppliers.JSON_OBJECT;
                SubclassRegistry.register(builder, "JsonObject", new LazyDescriptor(object));
                DescriptorSuppliers array = DescriptorSuppliers.JSON_ARRAY;
                SubclassRegistry.register(builder, "JsonArray", new LazyDescriptor(array));
                return unit;
            case 13: {
                ConfigScope scope = (ConfigScope) obj;
                return unit;
            }
            case 14:
                List list = (List) obj;
                // Only the first two elements are read and narrowed with intValue, so [3, 7] gives
                // IndexPair(3, 7), extra elements are ignored, and a shorter list throws
                // IndexOutOfBoundsException.
                return new IndexPair(((Number) list.get(0)).intValue(), ((Number) list.get(1)).intValue());
            case 15:
                ((Number) obj).intValue();
                // The unboxed value is discarded; any non-null Number yields the shared empty
                // list.
                return EmptyList.INSTANCE;
            case 16: {
                StateEntry entry = (StateEntry) obj;
                return unit;
            }
            case 17: {
                ConfigScope scope = (ConfigScope) obj;
                return unit;
            }
            case 18:
                ((Number) obj).intValue();
                return null;
            case 19:
                List list2 = (List) obj;
                // Reads two elements the same way as case 14, so [1920, 1080] becomes
                // DimensionPair(1920, 1080).
                return new DimensionPair(((Number) list2.get(0)).intValue(), ((Number) list2.get(1)).intValue());
            case 20:
                // Returns a boxed Boolean; areEqual tolerates null, so a category with a null name
                // yields false instead of throwing.
                return Intrinsics.areEqual(((MovieCategory) obj).getName(), "FAVORITOS");
            case 21:
                // Negates the int value, so 5 becomes -5, while Integer.MIN_VALUE overflows and
                // stays Integer.MIN_VALUE.
                return -((Number) obj).intValue();
            case 22:
                return -((Number) obj).intValue();
            case 23:
                // byteValue keeps the low eight bits and %02X prints a Byte as unsigned with zero
                // padding: 10 gives "0A", 255 becomes byte -1 and gives "FF", 256 gives "00".
                return String.format("%02X", Arrays.copyOf(new Object[]{Byte.valueOf(((Number) obj).byteValue())}, 1));
            case 24:
                return String.format("%02X", Arrays.copyOf(new Object[]{Byte.valueOf(((Number) obj).byteValue())}, 1));
            case 25:
                ((Number) obj).longValue();
                return unit;
            case 26: {
                PaletteEntry paletteEntry = (PaletteEntry) obj;
                // Cases 26 to 28 and the default branch ignore the entry's contents after the cast
                // and wrap PaletteEntry.DEFAULT_VALUE, so every index above 28 lands here too.
                return new PackedValue(PaletteValues.toValue(PaletteEntry.DEFAULT_VALUE));
            }
            case 27: {
                PaletteEntry paletteEntry = (PaletteEntry) obj;
                return new PackedValue(PaletteValues.toValue(PaletteEntry.DEFAULT_VALUE));
            }
            case 28: {
                PaletteEntry paletteEntry = (PaletteEntry) obj;
                return new PackedValue(PaletteValues.toValue(PaletteEntry.DEFAULT_VALUE));
            }
            default: {
                PaletteEntry paletteEntry = (PaletteEntry) obj;
                return new PackedValue(PaletteValues.toValue(PaletteEntry.DEFAULT_VALUE));
            }
        }
    }

    /** The packed form of a palette value (cases 26-29). */
    static final class PaletteValues {
        /**
         * Returns its argument unchanged, so the packed form equals the input long.
         */
        static long toValue(long value) {
            return value;
        }
    }
}
