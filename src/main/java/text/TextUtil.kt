package text

object TextUtil {
    // The prefix followed by the value, e.g. "negative size: -1".
    fun withPrefix(value: Any?, prefix: String): String = prefix + value
}
