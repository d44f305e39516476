/*
 * Checks an argument for null through Requirements, passing the argument's name as the exception
 * message.
 */
package app.base

import app.checks.Requirements

object Guards {
    /** Throws NullPointerException naming the argument when value is null. */
    @JvmStatic
    fun nonNull(value: Any?, name: String) = Requirements.notNull(value, name)
}
