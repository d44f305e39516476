/*
 * Stores bytes in a singly linked chain of fixed-size segments. write appends at the tail, taking
 * segments from SegmentStore, while readByte, read and skip consume from the head. Every read path
 * goes through consume, which keeps size equal to the unread bytes and returns each drained
 * segment to the store. Moving bytes between two buffers copies them through a temporary array
 * instead of relinking segments.
 */
package app.buffer

import app.shared.Bounds

import java.io.EOFException

import kotlin.math.min

/**
 * Bytes held in a chain of segments, oldest first. Segments that reads drain go back to
 * SegmentStore.
 */
class DataBuffer {
    /**
     * The first segment to read from, or null when the buffer holds nothing.
     */
    var head: Segment? = null
    /**
     * The count of unread bytes across all linked segments.
     */
    var size = 0L

    @Throws(EOFException::class)
    fun readByte(): Byte {
        // consume always unlinks a drained segment, so a null head means no bytes are left.
        val segment = head ?: throw EOFException()
        val byte = segment.data[segment.pos]
        consume(segment, 1)
        return byte
    }

    /** Reads at most what the head segment holds; -1 when the buffer is empty. */
    fun read(sink: ByteArray, offset: Int, byteCount: Int): Int {
        val segment = head ?: return -1
        // Stops at the head segment's end even when more bytes follow, so a caller needing
        // byteCount bytes must loop, as write(DataBuffer, Long) does.
        val count = min(byteCount, segment.limit - segment.pos)
        System.arraycopy(segment.data, segment.pos, sink, offset, count)
        consume(segment, count)
        return count
    }

    @Throws(EOFException::class)
    fun skip(byteCount: Long) {
        var left = byteCount
        while (left > 0L) {
            val segment = head ?: throw EOFException()
            // The minimum is taken as a Long before the Int cast, so a huge byteCount cannot
            // overflow, and one step never passes a segment's end.
            val count = min(left, (segment.limit - segment.pos).toLong()).toInt()
            consume(segment, count)
            left -= count
        }
    }

    fun write(source: ByteArray) {
        var segment = head
        // Finds the tail on each call, so new bytes continue in the last segment's free space
        // before any new segment is linked.
        while (segment?.next != null) segment = segment.next
        var offset = 0
        while (offset < source.size) {
            // Links a new segment when the buffer is empty or the tail is full. For example, 8197
            // bytes written into an empty buffer fill one segment and put 5 bytes in a second.
            if (segment == null || segment.limit == Segment.SIZE) {
                val fresh = SegmentStore.take()
                if (segment == null) head = fresh else segment.next = fresh
                segment = fresh
            }

            val count = min(source.size - offset, Segment.SIZE - segment.limit)
            System.arraycopy(source, offset, segment.data, segment.limit, count)
            segment.limit += count
            size += count
            offset += count
        }
    }

    /** Moves byteCount bytes from the head of source to the end of this buffer. */
    fun write(source: DataBuffer, byteCount: Long) {
        // Rejects a byteCount below 0 or above source.size with IndexOutOfBoundsException before
        // any byte moves.
        Bounds.checkRange(source.size, 0L, byteCount)
        val bytes = ByteArray(byteCount.toInt())
        var offset = 0
        // After the range check, source holds at least byteCount bytes, so read does not reach its
        // -1 end before the array fills. Each pass copies at most one segment.
        while (offset < bytes.size) {
            offset += source.read(bytes, offset, bytes.size - offset)
        }
        write(bytes)
    }

    /**
     * Advances pos and shrinks size. When the segment is drained, head moves on and the segment
     * goes back to the pool, so an empty segment never stays at the head.
     */
    private fun consume(segment: Segment, count: Int) {
        segment.pos += count
        size -= count
        if (segment.pos == segment.limit) {
            head = segment.pop()
            SegmentStore.recycle(segment)
        }
    }
}
