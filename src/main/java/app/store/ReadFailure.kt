package app.store

/** Reading the data failed; a later read may still succeed. */
class ReadFailure(version: Int) : StoreState(version)
