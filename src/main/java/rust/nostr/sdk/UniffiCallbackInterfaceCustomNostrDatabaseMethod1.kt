package rust.nostr.sdk

import com.sun.jna.Callback
import com.sun.jna.Pointer

/**
 * Async callback taking an event pointer, which completes through an I8 future callback.
 */
internal interface UniffiCallbackInterfaceCustomNostrDatabaseMethod1 : Callback {
    fun callback(
        `uniffiHandle`: Long,
        `event`: Pointer,
        `uniffiFutureCallback`: UniffiForeignFutureCompleteI8,
        `uniffiCallbackData`: Long,
        `uniffiOutReturn`: UniffiForeignFuture,
    )
}
