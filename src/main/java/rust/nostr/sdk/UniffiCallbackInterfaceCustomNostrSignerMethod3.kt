/*
 * Async JNA callback that takes a public key pointer plus the content as a by-value RustBuffer,
 * and completes through a RustBuffer future callback.
 */
package rust.nostr.sdk

import com.sun.jna.Callback
import com.sun.jna.Pointer

internal interface UniffiCallbackInterfaceCustomNostrSignerMethod3 : Callback {
    fun callback(
        `uniffiHandle`: Long,
        `publicKey`: Pointer,
        `content`: RustBuffer.ByValue,
        `uniffiFutureCallback`: UniffiForeignFutureCompleteRustBuffer,
        `uniffiCallbackData`: Long,
        `uniffiOutReturn`: UniffiForeignFuture,
    )
}
