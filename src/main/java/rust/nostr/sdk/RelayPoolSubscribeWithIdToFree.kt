/*
 * Frees a RustBuffer-returning Rust future by passing its handle to the native free call.
 */
package rust.nostr.sdk

import kotlin.jvm.functions.Function1

internal object RelayPoolSubscribeWithIdToFree : Function1<Long,Unit> {
    override fun invoke(future:Long,) {
            UniffiLib.INSTANCE.ffi_nostr_sdk_ffi_rust_future_free_rust_buffer(future,)
    }
}
