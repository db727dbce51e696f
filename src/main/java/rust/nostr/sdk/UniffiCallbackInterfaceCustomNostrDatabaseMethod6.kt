/*
 * Declares a JNA callback taking a handle and a filter pointer, whose completion callback reports
 * completion with no value.
 */
package rust.nostr.sdk

import com.sun.jna.Pointer

internal fun interface UniffiCallbackInterfaceCustomNostrDatabaseMethod6 : com.sun.jna.Callback {
    fun callback(
        uniffiHandle: Long,
        `filter`: Pointer,
        uniffiFutureCallback: UniffiForeignFutureCompleteVoid,
        uniffiCallbackData: Long,
        uniffiOutReturn: UniffiForeignFuture,
    )
}
