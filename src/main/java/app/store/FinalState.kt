package app.store

/** The store is closed: no state replaces this one. */
class FinalState(version: Int) : StoreState(version)
