/*
 * The structs and callbacks through which a Kotlin async callback method hands its result back to
 * the native side: a UniffiForeignFuture (handle and free function) is returned at once, and a
 * UniffiForeignFutureComplete* callback later carries the result and call status.
 */
package rust.nostr.sdk

import com.sun.jna.Callback
import com.sun.jna.Structure
import kotlinx.coroutines.Job

/**
 * Jobs of running Kotlin async callback calls, keyed by the Long handle the native side receives;
 * an entry stays until the free callback removes it.
 */
internal val uniffiForeignFutureHandleMap = UniffiHandleMap<Job>()

/**
 * The native side calls this with a future's handle once it wants that future released.
 */
internal interface UniffiForeignFutureFree : Callback {
    fun callback(`handle`: Long)
}

/**
 * The same shape as UniffiForeignFutureFree: a callback that receives only a handle.
 */
internal interface UniffiCallbackInterfaceFree : Callback {
    fun callback(`handle`: Long)
}

/**
 * Removes the job first, so the handle is gone whether or not the job has finished, then cancels a
 * job that is still running; a handle that is not in the map, such as one freed twice, makes
 * remove throw InternalException.
 */
internal object uniffiForeignFutureFreeImpl : UniffiForeignFutureFree {
    override fun callback(handle: Long) {
        val job = uniffiForeignFutureHandleMap.remove(handle)
        if (!job.isCompleted) {
            job.cancel()
        }
    }
}

/**
 * Returned at once when an async callback method starts: uniffiHandle names the Job kept in
 * uniffiForeignFutureHandleMap, and uniffiFree is the callback that removes it; JNA lays the two
 * fields out in this order.
 */
@Structure.FieldOrder("uniffiHandle", "uniffiFree")
internal open class UniffiForeignFuture(
    @JvmField internal var `uniffiHandle`: Long = 0.toLong(),
    @JvmField internal var `uniffiFree`: UniffiForeignFutureFree? = null,
) : Structure() {
    /**
     * The by-value form, for where the struct itself crosses the FFI rather than a pointer to it.
     */
    class UniffiByValue(
        `uniffiHandle`: Long = 0.toLong(),
        `uniffiFree`: UniffiForeignFutureFree? = null,
    ) : UniffiForeignFuture(`uniffiHandle`, `uniffiFree`), Structure.ByValue

    /**
     * Copies both fields into this struct; the Job behind the handle is not touched.
     */
    internal fun uniffiSetValue(other: UniffiForeignFuture) {
        `uniffiHandle` = other.`uniffiHandle`
        `uniffiFree` = other.`uniffiFree`
    }
}

/**
 * A result slot followed by the call status, the pair that the matching complete callback receives
 * by value; an 8-bit result travels as a Byte.
 */
@Structure.FieldOrder("returnValue", "callStatus")
internal open class UniffiForeignFutureStructI8(
    @JvmField internal var `returnValue`: Byte = 0.toByte(),
    @JvmField internal var `callStatus`: UniffiRustCallStatus.ByValue = UniffiRustCallStatus.ByValue(),
) : Structure() {
    class UniffiByValue(
        `returnValue`: Byte = 0.toByte(),
        `callStatus`: UniffiRustCallStatus.ByValue = UniffiRustCallStatus.ByValue(),
    ) : UniffiForeignFutureStructI8(`returnValue`, `callStatus`), Structure.ByValue
}

/**
 * Receives callbackData together with the finished call's result and status.
 */
internal interface UniffiForeignFutureCompleteI8 : Callback {
    fun callback(`callbackData`: Long, `result`: UniffiForeignFutureStructI8.UniffiByValue)
}

/**
 * A u64 result travels as the same 64 bits in a signed Long, so values above Long.MAX_VALUE read
 * as negative.
 */
@Structure.FieldOrder("returnValue", "callStatus")
internal open class UniffiForeignFutureStructU64(
    @JvmField internal var `returnValue`: Long = 0.toLong(),
    @JvmField internal var `callStatus`: UniffiRustCallStatus.ByValue = UniffiRustCallStatus.ByValue(),
) : Structure() {
    class UniffiByValue(
        `returnValue`: Long = 0.toLong(),
        `callStatus`: UniffiRustCallStatus.ByValue = UniffiRustCallStatus.ByValue(),
    ) : UniffiForeignFutureStructU64(`returnValue`, `callStatus`), Structure.ByValue
}

internal interface UniffiForeignFutureCompleteU64 : Callback {
    fun callback(`callbackData`: Long, `result`: UniffiForeignFutureStructU64.UniffiByValue)
}

/**
 * The result is a serialized value in a RustBuffer; the default is an empty struct with a null
 * data pointer.
 */
@Structure.FieldOrder("returnValue", "callStatus")
internal open class UniffiForeignFutureStructRustBuffer(
    @JvmField internal var `returnValue`: RustBuffer.ByValue = RustBuffer.ByValue(),
    @JvmField internal var `callStatus`: UniffiRustCallStatus.ByValue = UniffiRustCallStatus.ByValue(),
) : Structure() {
    class UniffiByValue(
        `returnValue`: RustBuffer.ByValue = RustBuffer.ByValue(),
        `callStatus`: UniffiRustCallStatus.ByValue = UniffiRustCallStatus.ByValue(),
    ) : UniffiForeignFutureStructRustBuffer(`returnValue`, `callStatus`), Structure.ByValue
}

internal interface UniffiForeignFutureCompleteRustBuffer : Callback {
    fun callback(`callbackData`: Long, `result`: UniffiForeignFutureStructRustBuffer.UniffiByValue)
}

/**
 * With no return value, only the call status tells success from failure.
 */
@Structure.FieldOrder("callStatus")
internal open class UniffiForeignFutureStructVoid(
    @JvmField internal var `callStatus`: UniffiRustCallStatus.ByValue = UniffiRustCallStatus.ByValue(),
) : Structure() {
    class UniffiByValue(
        `callStatus`: UniffiRustCallStatus.ByValue = UniffiRustCallStatus.ByValue(),
    ) : UniffiForeignFutureStructVoid(`callStatus`), Structure.ByValue
}

internal interface UniffiForeignFutureCompleteVoid : Callback {
    fun callback(`callbackData`: Long, `result`: UniffiForeignFutureStructVoid.UniffiByValue)
}
