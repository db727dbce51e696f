/*
 * Declares a JNA callback taking a handle and a filters pointer, whose completion callback
 * delivers a U64 result.
 */
package rust.nostr.sdk

import com.sun.jna.Pointer

internal fun interface UniffiCallbackInterfaceCustomNostrDatabaseMethod4 : com.sun.jna.Callback {
    fun callback(
        uniffiHandle: Long,
        `filters`: Pointer,
        uniffiFutureCallback: UniffiForeignFutureCompleteU64,
        uniffiCallbackData: Long,
        uniffiOutReturn: UniffiForeignFuture,
    )
}
