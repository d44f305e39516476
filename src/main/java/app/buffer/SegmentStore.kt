/*
 * Shares segments among all buffers under one lock. take reuses the most recently recycled
 * segment. recycle resets a segment's fields and keeps it only while fewer than eight segments are
 * pooled.
 */
package app.buffer

/**
 * A small bounded pool of emptied segments, which DataBuffer takes before allocating new ones.
 */
object SegmentStore {
    private const val MAX_SEGMENTS = 8
    private val pool = ArrayDeque<Segment>()

    @JvmStatic
    @Synchronized
    fun take(): Segment = pool.removeLastOrNull() ?: Segment()

    @JvmStatic
    @Synchronized
    fun recycle(segment: Segment) {
        segment.pos = 0
        segment.limit = 0
        segment.next = null
        if (pool.size < MAX_SEGMENTS) pool.addLast(segment)
    }
}
