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

/**
 * Every read consumes bytes from the wrapped buffer.
 */
class RealBufferSource(val buffer: DataBuffer) : BufferSource() {

    @Throws(IOException::class)
    override fun writeTo(
            api: OutputStream,
            data: Int
    ) {
        val buffer = (buffer)
        var len = data.toLong()
        // The byte count must fit within the buffered size before anything is written.
        Bounds.checkRange(buffer.size, 0L, len)

        var head = buffer.head
        while (len > 0L) {
            val segment = head!!
            val toCopy = min(len, (segment.limit - segment.pos).toLong()).toInt()
            api.write(segment.data, segment.pos, toCopy)

            segment.pos += toCopy
            buffer.size -= toCopy.toLong()
            len -= toCopy.toLong()

            // The head moves to the next segment before the drained one is recycled, so the buffer
            // never points at a recycled segment.
            if (segment.pos == segment.limit) {
                val next = segment.pop()
                buffer.head = next
                SegmentStore.recycle(segment)
                head = next
            }
        }
    }

    override fun close() {
        val buffer = (buffer)
        // Closing discards every remaining buffered byte.
        buffer.skip(buffer.size)
    }

    override fun readBuffer(buffer: ByteBuffer?) {
        throw java.lang.UnsupportedOperationException()
    }

    override fun readByte(): Int {
        return try {
            // The masking returns the byte unsigned, in the range 0 to 255. Running out of bytes
            // surfaces as IndexOutOfBoundsException.
            buffer.readByte().toInt() and 0xff
        } catch (error: EOFException) {
            throw IndexOutOfBoundsException(error.message)
        }
    }

    override fun size(): Int {
        return buffer.size.toInt()
    }

    override fun readFully(
            startIndex: Int,
            endIndex: Int,
            api: ByteArray?
    ) {
        // The second index is the number of bytes still to read, not an end position.
        var _startIndex = startIndex
        var _endIndex = endIndex

        // A single read may return fewer bytes than asked, so this loops until the count reaches
        // 0.
        while (_endIndex > 0) {
            val output = buffer.read(api!!, _startIndex, _endIndex)

            if (output == -1) {
                throw IndexOutOfBoundsException(
                        ExceptionMessages.format(_endIndex, "EOF trying to read ", " bytes")
                )
            }

            _endIndex -= output
            _startIndex += output
        }
    }

    override fun skipBytes(groupSize: Int) {
        try {
            buffer.skip(groupSize.toLong())
        } catch (error: EOFException) {
            throw IndexOutOfBoundsException(error.message)
        }
    }

    override fun buffered(
            children: Int
    ): BufferSource {
        // The next children bytes are written from this buffer into a new one, which is wrapped as
        // a separate source.
        val api = DataBuffer()

        api.write(buffer, children.toLong())
        return RealBufferSource(
                (api)
        )
    }
}
