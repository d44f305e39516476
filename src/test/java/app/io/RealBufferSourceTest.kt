/*
 * Tests RealBufferSource over a DataBuffer holding two full segments plus five bytes. It checks
 * that reads are unsigned and cross segment edges, and that reading past the end throws
 * IndexOutOfBoundsException. It also checks that writeTo drains and recycles segments, and that
 * buffered splits the next bytes off into a separate source.
 */
package app.io

import app.buffer.DataBuffer
import app.buffer.Segment
import app.buffer.SegmentStore
import org.junit.Assert.*
import org.junit.Test
import java.io.ByteArrayOutputStream

class RealBufferSourceTest {
    /** Two segments and a bit: bytes 0, 1, ... 255, 0, ... */
    private val bytes = ByteArray(Segment.SIZE * 2 + 5) { it.toByte() }

    /**
     * Each call builds a fresh buffer, so a test can use a second, untouched source beside the
     * first.
     */
    private fun source() = RealBufferSource(DataBuffer().apply { write(bytes) })

    @Test
    fun readsBytesInOrderAndUnsignedAcrossSegments() {
        val source = source()
        assertEquals(0, source.readByte())
        // After byte 0 is read and 8190 bytes are skipped, the next byte is index 8191. Its low
        // eight bits are all set, so an unsigned read gives 255 rather than -1.
        source.skipBytes(Segment.SIZE - 2)
        assertEquals(255, source.readByte())
        val sink = ByteArray(Segment.SIZE + 2)
        // Starting at index 8192, 8193 bytes fill sink from position 1. That leaves 16389 - 1 -
        // 8190 - 1 - 8193 = 4 bytes unread.
        source.readFully(1, Segment.SIZE + 1, sink)
        assertArrayEquals(bytes.copyOfRange(Segment.SIZE, Segment.SIZE * 2 + 1), sink.copyOfRange(1, Segment.SIZE + 2))
        assertEquals(4, source.size())
    }

    @Test
    fun runningOutThrowsAndCloseDiscardsTheRest() {
        val source = source()
        source.skipBytes(bytes.size - 2)
        // With 2 bytes left, a read of 3 fails and the message names 1. The readByte after it must
        // also throw, so those bytes are no longer readable.
        val error = assertThrows(IndexOutOfBoundsException::class.java) { source.readFully(0, 3, ByteArray(3)) }
        assertEquals("EOF trying to read 1 bytes", error.message)
        assertThrows(IndexOutOfBoundsException::class.java) { source.readByte() }
        assertThrows(IndexOutOfBoundsException::class.java) { source().skipBytes(bytes.size + 1) }
        assertThrows(UnsupportedOperationException::class.java) { source.readBuffer(null) }
        source.close()
        assertEquals(0, source.size())
    }

    @Test
    fun writeToDrainsTheFirstBytesAndRecyclesSegments() {
        val buffer = DataBuffer().apply { write(bytes) }
        val source = RealBufferSource(buffer)
        val first = buffer.head
        val out = ByteArrayOutputStream()
        source.writeTo(out, Segment.SIZE + 1)
        assertArrayEquals(bytes.copyOf(Segment.SIZE + 1), out.toByteArray())
        // The pool returns the most recently recycled segment, so take yields the head segment
        // that writeTo drained first.
        assertSame(first, SegmentStore.take())

        // A writeTo asking for more than size fails before writing anything, because out still
        // holds exactly 8193 bytes afterwards.
        assertThrows(IndexOutOfBoundsException::class.java) { source.writeTo(out, source.size() + 1) }
        assertEquals(Segment.SIZE + 1, out.size())
        source.writeTo(out, source.size())
        assertArrayEquals(bytes, out.toByteArray())
        assertEquals(0, source.size())
    }

    @Test
    fun bufferedSplitsOffTheNextBytes() {
        val source = source()
        source.skipBytes(3)
        val split = source.buffered(Segment.SIZE)
        assertEquals(Segment.SIZE, split.size())
        assertEquals(3, split.readByte())
        // The source keeps 16389 - 3 - 8192 = 8194 bytes. Its next byte is index 8195, whose low
        // byte is 3.
        assertEquals(bytes.size - 3 - Segment.SIZE, source.size())
        assertEquals((Segment.SIZE + 3) and 0xff, source.readByte())
    }
}
