/*
 * Forwards every invoke, with both arguments unchanged, to the wrapped collector, and keeps the
 * given resumer, which may be null, beside it.
 */
package app.update

import app.coroutine.Resumer
import app.function.BinaryFunction

/** Passes each value it receives, with the resumer given beside it, on to collector. */
class UpdateBlock(val collector: BinaryFunction, val resumer: Resumer?) : BinaryFunction {
    override fun invoke(first: Any?, second: Any?): Any? = collector.invoke(first, second)
}
