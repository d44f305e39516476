/*
 * Stores names and values alternately in one flat list, so entries has an even size as long as it
 * is filled only through add.
 */
package app.wrapper

/** Collects header names and values, in order. */
class HeaderListBuilder {
    val entries = ArrayList<String>()

    fun add(name: String, value: String): HeaderListBuilder {
        entries.add(name)
        entries.add(value)
        return this
    }
}
