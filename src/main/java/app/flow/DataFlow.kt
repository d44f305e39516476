package app.flow

import app.coroutine.Resumer
import app.function.BinaryFunction

/** Values that a collector receives: collect calls sub with each value and with. */
fun interface DataFlow {
    fun collect(sub: BinaryFunction, with: Resumer): Any?
}
