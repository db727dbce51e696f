/*
 * Synchronous JNA callback that takes only a handle, with a RustBuffer out-return and a call
 * status.
 */
package rust.nostr.sdk

import com.sun.jna.Callback

internal interface UniffiCallbackInterfaceCustomNostrDatabaseMethod0 : Callback {
    fun callback(
        `uniffiHandle`: Long,
        `uniffiOutReturn`: RustBuffer,
        uniffiCallStatus: UniffiRustCallStatus,
    )
}
