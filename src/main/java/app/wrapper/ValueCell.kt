/*
 * Holds one mutable untyped value, which ValueCells reads and writes through static functions.
 */
package app.wrapper

/** A cell holding one value. */
class ValueCell(var value: Any?)

object ValueCells {
    @JvmStatic
    fun get(cell: ValueCell): Any? = cell.value

    @JvmStatic
    fun set(cell: ValueCell, value: Any?) {
        cell.value = value
    }
}
