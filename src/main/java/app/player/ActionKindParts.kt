package app.player

import kotlinx.serialization.SealedSerializationApi
import kotlinx.serialization.descriptors.ClassSerialDescriptorBuilder
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive

// The types and names ActionKind's one-argument lambdas take, each only with what ActionKind uses.
// Case 12 is kotlinx.serialization's JsonElement descriptor builder, on its public API.

/** An item whose key a lazy list or a sort reads (ActionKind cases 3 and 4). */
interface KeyedItem {
    val key: Any?
}

/** An item whose name a list or a sort reads (ActionKind cases 5 and 6). */
interface NamedItem {
    val name: String
}

/** An Int argument that cases 7 and 8 read and then ignore. */
class IntWrapper(@JvmField val value: Int)

object SharedConstants {
    @JvmField
    val EMPTY: String = ""
}

/** A value cases 9 and 10 convert to its text. */
class SourceValue(@JvmField val value: Any?)

object Converters {
    /**
     * A null value converts to the empty string, never to "null".
     */
    @JvmStatic
    fun convert(source: SourceValue): String = source.value?.toString().orEmpty()
}

/** The receiver of the configuration lambdas that set nothing (cases 11, 13 and 17). */
class ConfigScope

/** An entry that case 16 takes and ignores. */
class StateEntry

/** Two Ints restored from a saved list (cases 14 and 19). */
data class IndexPair(val first: Int, val second: Int)

data class DimensionPair(val first: Int, val second: Int)

/** The palette entry cases 26-29 map to the packed default value. */
class PaletteEntry {
    companion object {
        /**
         * The packed default is 0.
         */
        @JvmField
        val DEFAULT_VALUE: Long = 0L
    }
}

data class PackedValue(val value: Long)

object SubclassRegistry {
    /** One element of a class descriptor: ClassSerialDescriptorBuilder.element(name, descriptor). */
    @JvmStatic
    fun register(builder: ClassSerialDescriptorBuilder, name: String, descriptor: SerialDescriptor) {
        // Elements get indices in the order they are registered, so changing the call order
        // renumbers them.
        builder.element(name, descriptor)
    }
}

/** The descriptors of the JsonElement subclasses, supplied when first needed. */
enum class DescriptorSuppliers(private val supplier: () -> SerialDescriptor) : () -> SerialDescriptor {
    JSON_PRIMITIVE({ JsonPrimitive.serializer().descriptor }),
    JSON_NULL({ JsonNull.serializer().descriptor }),
    /**
     * JsonLiteral has no public serializer, so a string primitive descriptor with its serial name
     * stands in.
     */
    JSON_LITERAL({ PrimitiveSerialDescriptor("kotlinx.serialization.json.JsonLiteral", PrimitiveKind.STRING) }),
    JSON_OBJECT({ JsonObject.serializer().descriptor }),
    JSON_ARRAY({ JsonArray.serializer().descriptor });

    /**
     * Calls the supplier on every invoke with no caching; LazyDescriptor does the caching.
     */
    override fun invoke(): SerialDescriptor = supplier()
}

/** A descriptor that asks its supplier only on first use (recursive JsonElement descriptors need this). */
@OptIn(SealedSerializationApi::class)
class LazyDescriptor(supplier: () -> SerialDescriptor) : SerialDescriptor {
    /**
     * Kotlin's default lazy is synchronized, so the supplier runs at most once even across
     * threads.
     */
    private val original by lazy(supplier)

    /**
     * Every member forwards to original, so the first member read of any kind runs the supplier.
     */
    override val serialName: String get() = original.serialName
    override val kind get() = original.kind
    override val elementsCount: Int get() = original.elementsCount

    override fun getElementName(index: Int): String = original.getElementName(index)
    override fun getElementIndex(name: String): Int = original.getElementIndex(name)
    override fun getElementAnnotations(index: Int): List<Annotation> = original.getElementAnnotations(index)
    override fun getElementDescriptor(index: Int): SerialDescriptor = original.getElementDescriptor(index)
    override fun isElementOptional(index: Int): Boolean = original.isElementOptional(index)
}
