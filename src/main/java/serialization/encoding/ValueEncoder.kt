package serialization.encoding

/**
 * Where serializers write values to; a caller supplies its own.
 */
interface ValueEncoder
