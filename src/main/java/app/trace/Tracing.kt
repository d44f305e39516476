/*
 * Counts open sections in one shared atomic counter. Every start must be paired with a stop, or
 * the count drifts.
 */
package app.trace

import java.util.concurrent.atomic.AtomicLong

/** Marks traced sections by counting those still open: there is no tracing backend. */
object Tracing {
    val open = AtomicLong()

    @JvmStatic
    fun start() {
        open.incrementAndGet()
    }

    @JvmStatic
    fun stop() {
        open.decrementAndGet()
    }
}
