/*
 * Declares a JNA callback taking a handle and a filter pointer, whose completion callback delivers
 * a RustBuffer result.
 */
package rust.nostr.sdk

import com.sun.jna.Pointer

internal fun interface UniffiCallbackInterfaceCustomNostrDatabaseMethod5 : com.sun.jna.Callback {
    fun callback(
        uniffiHandle: Long,
        `filter`: Pointer,
        uniffiFutureCallback: UniffiForeignFutureCompleteRustBuffer,
        uniffiCallbackData: Long,
        uniffiOutReturn: UniffiForeignFuture,
    )
}
