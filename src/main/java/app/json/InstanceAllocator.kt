/*
 * Wraps the JVM's Unsafe, fetched once by reflection from its private theUnsafe field. allocate
 * returns objects whose fields all hold default values, because no initializer or init block ever
 * runs.
 */
package app.json

import sun.misc.Unsafe

/**
 * Creates instances without running any constructor, through the JVM's Unsafe. An interface or
 * abstract class throws InstantiationException.
 */
class InstanceAllocator private constructor(private val unsafe: Unsafe) {
    fun allocate(type: Class<*>): Any = unsafe.allocateInstance(type)

    companion object {
        @JvmField
        val DEFAULT = InstanceAllocator(
            Unsafe::class.java.getDeclaredField("theUnsafe").also { it.isAccessible = true }.get(null) as Unsafe
        )
    }
}
