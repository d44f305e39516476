/*
 * Declares a collectable flow whose collect takes a two-argument collector and a resumer and
 * returns an untyped result.
 */
package app.flow

import app.coroutine.Resumer
import app.function.BinaryFunction

/** Values that a collector receives: collect calls collector with each value and resumer. */
fun interface DataFlow {
    fun collect(collector: BinaryFunction, resumer: Resumer): Any?
}
