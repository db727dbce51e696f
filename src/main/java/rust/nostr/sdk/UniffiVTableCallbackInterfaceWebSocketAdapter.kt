/*
 * The WebSocketAdapter callback table the native side keeps: send and closeConnection (async,
 * complete with a status only), recv (async, completes with a RustBuffer), then free.
 */
package rust.nostr.sdk

import com.sun.jna.Callback
import com.sun.jna.Structure

/**
 * Signature for the send slot. msg arrives serialized in a RustBuffer. The completion type is
 * Void, so the native side learns only whether the call succeeded.
 */
internal interface UniffiCallbackInterfaceWebSocketAdapterMethod0 : Callback {
    fun callback(
        `uniffiHandle`: Long,
        `msg`: RustBuffer.ByValue,
        `uniffiFutureCallback`: UniffiForeignFutureCompleteVoid,
        `uniffiCallbackData`: Long,
        `uniffiOutReturn`: UniffiForeignFuture,
    )
}

/**
 * Signature for the recv slot. It needs no input beyond the handle, and the received value comes
 * back through a RustBuffer completion.
 */
internal interface UniffiCallbackInterfaceWebSocketAdapterMethod1 : Callback {
    fun callback(
        `uniffiHandle`: Long,
        `uniffiFutureCallback`: UniffiForeignFutureCompleteRustBuffer,
        `uniffiCallbackData`: Long,
        `uniffiOutReturn`: UniffiForeignFuture,
    )
}

/**
 * Signature for the closeConnection slot. It matches send except that no message is passed.
 */
internal interface UniffiCallbackInterfaceWebSocketAdapterMethod2 : Callback {
    fun callback(
        `uniffiHandle`: Long,
        `uniffiFutureCallback`: UniffiForeignFutureCompleteVoid,
        `uniffiCallbackData`: Long,
        `uniffiOutReturn`: UniffiForeignFuture,
    )
}

/**
 * The offsets follow this list, and it runs in the same order as the Method0–Method2 numbering.
 * Reordering it would make the native side call send where it means recv.
 */
@Structure.FieldOrder("send", "recv", "closeConnection", "uniffiFree")
internal open class UniffiVTableCallbackInterfaceWebSocketAdapter(
    @JvmField internal var send: UniffiCallbackInterfaceWebSocketAdapterMethod0? = null,
    @JvmField internal var recv: UniffiCallbackInterfaceWebSocketAdapterMethod1? = null,
    @JvmField internal var closeConnection: UniffiCallbackInterfaceWebSocketAdapterMethod2? = null,
    @JvmField internal var uniffiFree: UniffiCallbackInterfaceFree? = null,
) : Structure() {
    /**
     * A by-value variant, so that JNA copies all four slots inline.
     */
    internal class UniffiByValue(
        send: UniffiCallbackInterfaceWebSocketAdapterMethod0? = null,
        recv: UniffiCallbackInterfaceWebSocketAdapterMethod1? = null,
        closeConnection: UniffiCallbackInterfaceWebSocketAdapterMethod2? = null,
        uniffiFree: UniffiCallbackInterfaceFree? = null,
    ) : UniffiVTableCallbackInterfaceWebSocketAdapter(send, recv, closeConnection, uniffiFree), Structure.ByValue
}
