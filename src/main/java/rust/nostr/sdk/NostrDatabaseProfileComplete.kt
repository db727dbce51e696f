/*
 * Finishes a native future that yields an object pointer; it returns that pointer and puts any
 * error into the call status.
 */
package rust.nostr.sdk

import com.sun.jna.Pointer

internal object NostrDatabaseProfileComplete : (Long, UniffiRustCallStatus) -> Pointer {
        override fun invoke(`future`: Long, `continuation`: UniffiRustCallStatus): Pointer {
                return UniffiLib.INSTANCE.ffi_nostr_sdk_ffi_rust_future_complete_pointer(`future`, `continuation`)
        }
}
