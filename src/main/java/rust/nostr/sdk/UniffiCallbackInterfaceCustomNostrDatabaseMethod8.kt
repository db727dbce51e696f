package rust.nostr.sdk

import com.sun.jna.Callback

/**
 * Like Method7, but it completes with a RustBuffer instead of a U64.
 */
internal interface UniffiCallbackInterfaceCustomNostrDatabaseMethod8 : Callback {
    fun callback(
        `uniffiHandle`: Long,
        `filters`: RustBuffer.ByValue,
        `uniffiFutureCallback`: UniffiForeignFutureCompleteRustBuffer,
        `uniffiCallbackData`: Long,
        `uniffiOutReturn`: UniffiForeignFuture,
    )
}
