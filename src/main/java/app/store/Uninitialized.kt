/*
 * Provides the single shared version-0 state that stands before any data has been read.
 */
package app.store

/** No data has been read yet. */
class Uninitialized private constructor() : StoreState(0) {
    companion object {
        @JvmField
        val INSTANCE = Uninitialized()
    }
}
