/*
 * Declares a flow that also hands out its underlying data flow through getData.
 */
package app.store

import app.flow.DataFlow

/** A source of data that is itself collected as a flow; the caller supplies it. */
interface DataSource : DataFlow {
    fun getData(): DataFlow
}
