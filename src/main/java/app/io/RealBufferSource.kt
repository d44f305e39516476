/*
 * Sends bytes out of a segmented DataBuffer through the BufferSource interface, and every read or
 * skip takes its bytes out of that one buffer. writeTo walks the segment chain itself, recycling
 * each segment it empties. The other reads call the buffer and rethrow its EOFException as
 * IndexOutOfBoundsException. buffered() moves a prefix into a new buffer with its own source.
 */
package app.io

import app.buffer.DataBuffer
import app.buffer.SegmentStore
import app.shared.Bounds
import app.wrapper.BufferSource
import app.wrapper.ExceptionMessages

import java.io.EOFException
import java.io.IOException
import java.io.OutputStream
import java.nio.ByteBuffer

import kotlin.math.min

class RealBufferSource(val buffer: DataBuffer) : BufferSource() {

    @Throws(IOException::class)
    override fun writeTo(
            out: OutputStream,
            byteCount: Int
    ) {
        var len = byteCount.toLong()
        // The loop below assumes byteCount bytes are present, because it dereferences head with !!
        // until len reaches zero.
        Bounds.checkRange(buffer.size, 0L, len)

        var head = buffer.head
        while (len > 0L) {
            val segment = head!!
            // Example: segments holding 5 and 8 unread bytes with byteCount 7 copy 5 bytes,
            // recycle the first segment, then copy 2 bytes from the second and leave 6 there.
            val toCopy = min(len, (segment.limit - segment.pos).toLong()).toInt()
            out.write(segment.data, segment.pos, toCopy)

            segment.pos += toCopy
            buffer.size -= toCopy.toLong()
            len -= toCopy.toLong()

            // An emptied segment is unlinked, head moves to its successor, and the segment goes
            // back to the store so it can be reused.
            if (segment.pos == segment.limit) {
                val next = segment.pop()
                buffer.head = next
                SegmentStore.recycle(segment)
                head = next
            }
        }
    }

    override fun close() {
        // Skipping the full size leaves the buffer empty; the buffer object itself is still
        // referenced.
        buffer.skip(buffer.size)
    }

    override fun readBuffer(buffer: ByteBuffer?) {
        throw UnsupportedOperationException()
    }

    override fun readByte(): Int {
        return try {
            // Masking turns the signed byte into 0 to 255, so -1 becomes 255.
            buffer.readByte().toInt() and 0xff
        } catch (error: EOFException) {
            throw IndexOutOfBoundsException(error.message)
        }
    }

    override fun size(): Int {
        // The Long size is truncated to Int, so sizes above Int.MAX_VALUE wrap.
        return buffer.size.toInt()
    }

    override fun readFully(
            offset: Int,
            byteCount: Int,
            sink: ByteArray?
    ) {
        var position = offset
        var remaining = byteCount

        // A single read may return fewer bytes than asked, so this loops until none remain.
        while (remaining > 0) {
            val count = buffer.read(sink!!, position, remaining)

            if (count == -1) {
                throw IndexOutOfBoundsException(
                        ExceptionMessages.format(remaining, "EOF trying to read ", " bytes")
                )
            }

            remaining -= count
            position += count
        }
    }

    override fun skipBytes(byteCount: Int) {
        try {
            buffer.skip(byteCount.toLong())
        } catch (error: EOFException) {
            throw IndexOutOfBoundsException(error.message)
        }
    }

    override fun buffered(
            byteCount: Int
    ): BufferSource {
        // The next byteCount bytes are written from this buffer into a new one, which is wrapped as
        // a separate source.
        val copy = DataBuffer()

        copy.write(buffer, byteCount.toLong())
        return RealBufferSource(copy)
    }
}
