/*
 * Validates a sub-range against a size. Writing the check as size - offset avoids the overflow
 * that offset + byteCount could hit near Long.MAX_VALUE.
 */
package app.shared

object Bounds {
    /** Throws IndexOutOfBoundsException unless offset and byteCount lie within size. */
    @JvmStatic
    fun checkRange(size: Long, offset: Long, byteCount: Long) {
        if (offset < 0L || byteCount < 0L || offset > size || size - offset < byteCount) {
            throw IndexOutOfBoundsException("size=$size offset=$offset byteCount=$byteCount")
        }
    }
}
