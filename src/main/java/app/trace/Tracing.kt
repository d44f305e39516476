package app.trace

import java.util.concurrent.atomic.AtomicLong

/** Marks the start of traced sections by counting them: there is no tracing backend. */
object Tracing {
    val starts = AtomicLong()

    @JvmStatic
    fun start() {
        starts.incrementAndGet()
    }
}
