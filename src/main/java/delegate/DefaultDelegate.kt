package delegate

/**
 * The delegate a default holder starts with.
 */
data class DefaultDelegate(val value: Int)
