package rust.nostr.sdk

import com.sun.jna.Callback

/**
 * Async callback taking a filters buffer, which completes with a RustBuffer.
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
