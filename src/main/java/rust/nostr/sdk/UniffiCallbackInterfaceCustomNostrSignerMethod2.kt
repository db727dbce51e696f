package rust.nostr.sdk

import com.sun.jna.Callback
import com.sun.jna.Pointer

/**
 * Async callback taking the unsigned event pointer, with its result arriving as a RustBuffer.
 */
internal interface UniffiCallbackInterfaceCustomNostrSignerMethod2 : Callback {
    fun callback(
        `uniffiHandle`: Long,
        `unsignedEvent`: Pointer,
        `uniffiFutureCallback`: UniffiForeignFutureCompleteRustBuffer,
        `uniffiCallbackData`: Long,
        `uniffiOutReturn`: UniffiForeignFuture,
    )
}
