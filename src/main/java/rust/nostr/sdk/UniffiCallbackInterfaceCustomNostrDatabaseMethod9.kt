/*
 * Async JNA callback that takes a filter pointer; it completes through a void future callback, so
 * no result value comes back.
 */
package rust.nostr.sdk

import com.sun.jna.Callback
import com.sun.jna.Pointer

internal interface UniffiCallbackInterfaceCustomNostrDatabaseMethod9 : Callback {
    fun callback(
        `uniffiHandle`: Long,
        `filter`: Pointer,
        `uniffiFutureCallback`: UniffiForeignFutureCompleteVoid,
        `uniffiCallbackData`: Long,
        `uniffiOutReturn`: UniffiForeignFuture,
    )
}
