/*
 * Concatenates the prefix, integer and suffix for exception messages, adding no spacing between
 * them.
 */
package app.wrapper

object ExceptionMessages {
    /** Joins prefix, value and suffix, as in "EOF trying to read 3 bytes". */
    @JvmStatic
    fun format(value: Int, prefix: String, suffix: String): String = prefix + value + suffix
}
