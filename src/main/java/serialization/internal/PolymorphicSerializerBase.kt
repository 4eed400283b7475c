package serialization.internal

import serialization.ValueSerializer
import serialization.encoding.ValueEncoder

import kotlin.reflect.KClass

/**
 * The serializer of baseClass, holding the serializers registered for its subclasses.
 */
open class PolymorphicSerializerBase(
    val baseClass: KClass<*>,
    private val subclassSerializers: Map<KClass<*>, ValueSerializer>
) : ValueSerializer {

    // The serializer registered for the value's own class, or null.
    fun findSerializerOrNull(encoder: ValueEncoder, value: Any): ValueSerializer? =
        subclassSerializers[value::class]
}

fun throwSubtypeNotRegistered(subClassName: String, baseClass: KClass<*>): Nothing {
    throw IllegalArgumentException(
        "Subclass '$subClassName' is not registered for polymorphic serialization of '${baseClass.simpleName}'"
    )
}
