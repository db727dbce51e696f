/*
 * Declares a JNA callback receiving a handle, a relay URL pointer and a message pointer, and
 * completing with no value.
 */
package rust.nostr.sdk

import com.sun.jna.Pointer

internal fun interface UniffiCallbackInterfaceHandleNotificationMethod0 : com.sun.jna.Callback {
    fun callback(
        uniffiHandle: Long,
        `relayUrl`: Pointer,
        `msg`: Pointer,
        uniffiFutureCallback: UniffiForeignFutureCompleteVoid,
        uniffiCallbackData: Long,
        uniffiOutReturn: UniffiForeignFuture,
    )
}
