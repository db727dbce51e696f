/*
 * Async JNA callback that takes an event id pointer; its result completes through a RustBuffer
 * future callback.
 */
package rust.nostr.sdk

import com.sun.jna.Callback
import com.sun.jna.Pointer

internal interface UniffiCallbackInterfaceCustomNostrDatabaseMethod2 : Callback {
    fun callback(
        `uniffiHandle`: Long,
        `eventId`: Pointer,
        `uniffiFutureCallback`: UniffiForeignFutureCompleteRustBuffer,
        `uniffiCallbackData`: Long,
        `uniffiOutReturn`: UniffiForeignFuture,
    )
}
