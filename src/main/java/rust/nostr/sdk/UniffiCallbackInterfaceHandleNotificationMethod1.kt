/*
 * Declares a JNA callback receiving a handle, relay URL and event pointers and a by-value
 * subscription id buffer, and completing with no value.
 */
package rust.nostr.sdk

import com.sun.jna.Pointer

internal fun interface UniffiCallbackInterfaceHandleNotificationMethod1 : com.sun.jna.Callback {
    fun callback(
        uniffiHandle: Long,
        `relayUrl`: Pointer,
        `subscriptionId`: RustBuffer.ByValue,
        `event`: Pointer,
        uniffiFutureCallback: UniffiForeignFutureCompleteVoid,
        uniffiCallbackData: Long,
        uniffiOutReturn: UniffiForeignFuture,
    )
}
