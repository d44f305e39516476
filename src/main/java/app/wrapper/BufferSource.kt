/*
 * Declares a byte source whose reads consume. readByte, readFully, skipBytes and writeTo remove
 * bytes, size reports what remains, and buffered splits the next bytes off into a separate source.
 */
package app.wrapper

import java.io.IOException
import java.io.OutputStream
import java.nio.ByteBuffer

/**
 * A source of bytes that each read consumes.
 */
abstract class BufferSource {
    @Throws(IOException::class)
    abstract fun writeTo(out: OutputStream, byteCount: Int)

    abstract fun close()

    abstract fun readBuffer(buffer: ByteBuffer?)

    abstract fun readByte(): Int

    abstract fun size(): Int

    abstract fun readFully(offset: Int, byteCount: Int, sink: ByteArray?)

    abstract fun skipBytes(byteCount: Int)

    abstract fun buffered(byteCount: Int): BufferSource
}
