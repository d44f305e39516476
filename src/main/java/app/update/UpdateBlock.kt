package app.update

import app.coroutine.Resumer
import app.function.BinaryFunction

/** Passes each value it receives, with the resumer given beside it, on to sub. */
class UpdateBlock(val sub: BinaryFunction, val resumer: Resumer?) : BinaryFunction {
    override fun invoke(first: Any?, second: Any?): Any? = sub.invoke(first, second)
}
