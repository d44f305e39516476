/*
 * Wraps an AtomicReference, so the value changes only when compareAndSet finds the expected
 * reference, which is compared by identity rather than equals.
 */
package app.flow

import java.util.concurrent.atomic.AtomicReference

/** Holds one value, changed only by compareAndSet. */
class StateHolder(initial: Any?) {
    private val reference = AtomicReference(initial)

    fun value(): Any? = reference.get()

    fun compareAndSet(expect: Any?, update: Any?): Boolean = reference.compareAndSet(expect, update)
}
