package rust.nostr.sdk

import com.sun.jna.Callback
import com.sun.jna.Pointer

/**
 * Async callback taking an event pointer, which completes through a RustBuffer future callback.
 */
internal interface UniffiCallbackInterfaceCustomNostrDatabaseMethod1 : Callback {
    fun callback(
        `uniffiHandle`: Long,
        `event`: Pointer,
        `uniffiFutureCallback`: UniffiForeignFutureCompleteRustBuffer,
        `uniffiCallbackData`: Long,
        `uniffiOutReturn`: UniffiForeignFuture,
    )
}
