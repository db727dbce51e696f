/*
 * Keeps Kotlin objects that the native side refers to by a Long handle.
 */
package rust.nostr.sdk

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicLong

class UniffiHandleMap<T : Any> {
    private val map = ConcurrentHashMap<Long, T>()
    // Handles start at 1, so that 0 is never a live handle.
    private val counter = AtomicLong(1)

    val size: Int
        get() = map.size

    fun insert(obj: T): Long {
        val handle = counter.getAndAdd(1)
        map.put(handle, obj)
        return handle
    }

    fun get(handle: Long): T = map.get(handle) ?: throw InternalException("UniffiHandleMap.get: Invalid handle")

    fun remove(handle: Long): T = map.remove(handle) ?: throw InternalException("UniffiHandleMap: Invalid handle")
}
