/*
 * Gives one DataBuffer link a fixed 8192-byte array. Reads advance pos and writes advance limit,
 * which keeps 0 <= pos <= limit <= SIZE.
 */
package app.buffer

/**
 * One link of a DataBuffer's chain; the readable bytes lie between pos and limit.
 */
class Segment {
    val data = ByteArray(SIZE)
    var pos = 0
    var limit = 0
    var next: Segment? = null

    /** Unlinks this segment and returns the one after it, null for the last. */
    fun pop(): Segment? {
        val result = next
        next = null
        return result
    }

    companion object {
        const val SIZE = 8192
    }
}
