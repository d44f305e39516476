/*
 * Throws a NullPointerException carrying the caller's message when a value is null.
 */
package app.checks

object Requirements {
    /** Throws NullPointerException with message when value is null. */
    @JvmStatic
    fun notNull(value: Any?, message: String) {
        if (value == null) throw NullPointerException(message)
    }
}
