/*
 * The CustomWebSocketTransport callback table the native side keeps: supportPing (sync, a byte
 * written through uniffiOutReturn), connect (async, completes with a RustBuffer), then free.
 */
package rust.nostr.sdk

import com.sun.jna.Callback
import com.sun.jna.Structure
import com.sun.jna.ptr.ByteByReference

/**
 * Signature for the supportPing slot. It runs synchronously: the answer is written into the byte
 * that uniffiOutReturn points to, and failures are reported through uniffiCallStatus rather than
 * through a future.
 */
internal interface UniffiCallbackInterfaceCustomWebSocketTransportMethod0 : Callback {
    fun callback(
        `uniffiHandle`: Long,
        `uniffiOutReturn`: ByteByReference,
        `uniffiCallStatus`: UniffiRustCallStatus,
    )
}

/**
 * Signature for the connect slot. url, mode and timeout each arrive serialized in their own
 * RustBuffer, and the outcome is delivered later through uniffiFutureCallback.
 */
internal interface UniffiCallbackInterfaceCustomWebSocketTransportMethod1 : Callback {
    fun callback(
        `uniffiHandle`: Long,
        `url`: RustBuffer.ByValue,
        `mode`: RustBuffer.ByValue,
        `timeout`: RustBuffer.ByValue,
        `uniffiFutureCallback`: UniffiForeignFutureCompleteRustBuffer,
        `uniffiCallbackData`: Long,
        `uniffiOutReturn`: UniffiForeignFuture,
    )
}

/**
 * This order fixes the field offsets that the native side reads, so it must match the native
 * table.
 */
@Structure.FieldOrder("supportPing", "connect", "uniffiFree")
internal open class UniffiVTableCallbackInterfaceCustomWebSocketTransport(
    @JvmField internal var supportPing: UniffiCallbackInterfaceCustomWebSocketTransportMethod0? = null,
    @JvmField internal var connect: UniffiCallbackInterfaceCustomWebSocketTransportMethod1? = null,
    @JvmField internal var uniffiFree: UniffiCallbackInterfaceFree? = null,
) : Structure() {
    /**
     * A by-value copy of the same table, for calls where the struct must be passed inline.
     */
    internal class UniffiByValue(
        supportPing: UniffiCallbackInterfaceCustomWebSocketTransportMethod0? = null,
        connect: UniffiCallbackInterfaceCustomWebSocketTransportMethod1? = null,
        uniffiFree: UniffiCallbackInterfaceFree? = null,
    ) : UniffiVTableCallbackInterfaceCustomWebSocketTransport(supportPing, connect, uniffiFree), Structure.ByValue
}
