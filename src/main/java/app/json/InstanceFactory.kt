/*
 * Declares a no-argument factory method that returns an instance or null.
 */
package app.json

interface InstanceFactory {
    fun createInstance(): Any?
}
