/*
 * Declares a JNA callback taking a handle and an event id pointer, whose completion callback
 * delivers a RustBuffer result.
 */
package rust.nostr.sdk

import com.sun.jna.Pointer

internal fun interface UniffiCallbackInterfaceCustomNostrDatabaseMethod3 : com.sun.jna.Callback {
    fun callback(
        uniffiHandle: Long,
        `eventId`: Pointer,
        uniffiFutureCallback: UniffiForeignFutureCompleteRustBuffer,
        uniffiCallbackData: Long,
        uniffiOutReturn: UniffiForeignFuture,
    )
}
