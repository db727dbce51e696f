package rust.nostr.sdk

import com.sun.jna.Callback

/**
 * Sync callback with only the handle as input: the result is written into uniffiOutReturn and a
 * failure into uniffiCallStatus.
 */
internal interface UniffiCallbackInterfaceCustomNostrSignerMethod0 : Callback {
    fun callback(
        `uniffiHandle`: Long,
        `uniffiOutReturn`: RustBuffer,
        `uniffiCallStatus`: UniffiRustCallStatus,
    )
}
