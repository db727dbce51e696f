/*
 * Synchronous JNA callback that takes a request as a by-value RustBuffer, with a one-byte
 * ByteByReference out-return and a call status.
 */
package rust.nostr.sdk

import com.sun.jna.Callback
import com.sun.jna.ptr.ByteByReference

internal interface UniffiCallbackInterfaceNostrConnectSignerActionsMethod0 : Callback {
    fun callback(
        `uniffiHandle`: Long,
        `req`: RustBuffer.ByValue,
        `uniffiOutReturn`: ByteByReference,
        uniffiCallStatus: UniffiRustCallStatus,
    )
}
