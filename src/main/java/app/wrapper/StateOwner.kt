/*
 * Pairs a key with a controller whose set records the included keys. Adding a key twice, or
 * removing an absent one, changes nothing.
 */
package app.wrapper

/** Owns a key whose inclusion its controller keeps. */
class StateOwner(val key: Any, val controller: InclusionController)

/** Keeps which keys are included. */
class InclusionController {
    val included = HashSet<Any>()

    fun update(key: Any, include: Boolean) {
        if (include) included.add(key) else included.remove(key)
    }
}
