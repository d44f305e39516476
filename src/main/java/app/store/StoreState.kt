package app.store

/** The state of a store, at a version. */
abstract class StoreState(val version: Int)
