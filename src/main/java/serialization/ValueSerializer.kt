package serialization

/**
 * Writes values of one class; a caller supplies its own.
 */
interface ValueSerializer
