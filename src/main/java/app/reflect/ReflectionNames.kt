/*
 * Builds a readable constructor signature from the declaring class's full name and the parameters'
 * simple names, using empty parentheses when there are no parameters.
 */
package app.reflect

import java.lang.reflect.Constructor

object ReflectionNames {
    /** The constructor's class and parameter types, as in "app.Point(int, int)". */
    @JvmStatic
    fun describe(constructor: Constructor<*>): String =
        constructor.declaringClass.name + constructor.parameterTypes.joinToString(", ", "(", ")") { it.simpleName }
}
