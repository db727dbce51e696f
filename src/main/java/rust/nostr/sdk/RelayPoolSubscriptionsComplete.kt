/*
 * Completes a RustBuffer-returning Rust future, passing its handle and a call-status record, and
 * returns that buffer for lifting.
 */
package rust.nostr.sdk

import kotlin.jvm.functions.Function2

internal object RelayPoolSubscriptionsComplete : Function2<Long,UniffiRustCallStatus,RustBuffer.ByValue> {
    override fun invoke(future:Long,continuation:UniffiRustCallStatus,): RustBuffer.ByValue {
            return UniffiLib.INSTANCE.ffi_nostr_sdk_ffi_rust_future_complete_rust_buffer(future,continuation,)
    }
}
