/*
 * Holds a successfully read value together with the version it was read at.
 */
package app.store

class LoadedState(val value: Any?, version: Int) : StoreState(version)
