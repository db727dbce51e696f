/*
 * Lets Rust call a Kotlin CustomWebSocketTransport through a table of callbacks. Each callback
 * finds the Kotlin object by its handle in FfiConverterTypeCustomWebSocketTransport.handleMap,
 * lifts the Rust arguments, runs the method, and lowers the result or error back into FFI
 * structures. supportPing answers at once through an out-parameter. connect instead launches a
 * coroutine, returns a foreign-future handle straight away, and reports the outcome later through
 * a Rust-supplied callback. register hands the table to Rust, and uniffiFree drops a handle once
 * Rust releases it.
 */
package rust.nostr.sdk

import com.sun.jna.ptr.ByteByReference
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

internal object uniffiCallbackInterfaceCustomWebSocketTransport {
    @Suppress("UNUSED_PARAMETER")
    internal object `supportPing` : UniffiCallbackInterfaceCustomWebSocketTransportMethod0 {
        override fun callback(
            uniffiHandle: Long,
            uniffiOutReturn: ByteByReference,
            uniffiCallStatus: UniffiRustCallStatus,
        ) {
            // The handle must have been inserted into handleMap earlier; this is the only link
            // between the Rust-side id and the Kotlin object.
            val uniffiObj = FfiConverterTypeCustomWebSocketTransport.handleMap.get(uniffiHandle)
            val makeCall = { -> uniffiObj.`supportPing`() }
            val writeReturn = { value: kotlin.Boolean -> uniffiOutReturn.setValue(FfiConverterBoolean.lower(value)) }
            try {
                // On success the call status is left untouched, and only the lowered boolean is
                // written through the out-pointer.
                writeReturn(makeCall())
            } catch(e: kotlin.Exception) {
                // Unexpected error
                uniffiCallStatus.code = UNIFFI_CALL_UNEXPECTED_ERROR
                // The exception's toString text becomes the error buffer; no value is written to
                // uniffiOutReturn on this path.
                uniffiCallStatus.error_buf = FfiConverterString.lower(e.toString())
            }
        }
    }
    @Suppress("UNUSED_PARAMETER")
    internal object `connect` : UniffiCallbackInterfaceCustomWebSocketTransportMethod1 {
        override fun callback(
            uniffiHandle: Long,
            `url`: RustBuffer.ByValue,
            `mode`: RustBuffer.ByValue,
            `timeout`: RustBuffer.ByValue,
            uniffiFutureCallback: UniffiForeignFutureCompleteRustBuffer,
            uniffiCallbackData: Long,
            uniffiOutReturn: UniffiForeignFuture
        ) {
            val uniffiObj = FfiConverterTypeCustomWebSocketTransport.handleMap.get(uniffiHandle)
            // The arguments are lifted only when the coroutine runs this lambda inside the try, so
            // a failure while lifting also goes down the error path.
            val makeCall: suspend () -> WebSocketAdapterWrapper = {
                uniffiObj.`connect`(
                    FfiConverterString.lift(`url`),
                    FfiConverterTypeConnectionMode.lift(`mode`),
                    FfiConverterDuration.lift(`timeout`),
                )
            }
                    // The wrapper is lowered as an optional, and write() copies the struct into
                    // native memory before the callback receives it; the fresh default status
                    // signals success.
                    val uniffiHandleSuccess = { returnValue: WebSocketAdapterWrapper ->
                        val uniffiResult = UniffiForeignFutureStructRustBuffer.UniffiByValue(
                            FfiConverterOptionalTypeWebSocketAdapterWrapper.lower(returnValue),
                            UniffiRustCallStatus.ByValue(),
                        )
                        uniffiResult.write()
                        uniffiFutureCallback.callback(
                            uniffiCallbackData,
                            uniffiResult,
                        )
                    }
                    // On failure an empty buffer is sent, and the status alone carries the error.
                    val uniffiHandleError = { callStatus: UniffiRustCallStatus.ByValue ->
                        uniffiFutureCallback.callback(
                            uniffiCallbackData,
                            UniffiForeignFutureStructRustBuffer.UniffiByValue(
                                RustBuffer.ByValue(),
                                callStatus,
                            ),
                        )
                    }
            // The job runs on GlobalScope, so this callback returns before connect finishes.
            val uniffiJob = GlobalScope.launch {
                try {
                    uniffiHandleSuccess(makeCall())
                } catch(e: kotlin.Exception) {
                    // Code 1 means a NostrSdkException serialized as a NostrSdkError; any other
                    // exception is sent as code 2 with its text.
                    if (e is NostrSdkException) {
                        // Expected error, serialize it
                        uniffiHandleError(
                            UniffiRustCallStatus.create(
                                UNIFFI_CALL_ERROR,
                                FfiConverterTypeNostrSdkError.lower(e),
                            ),
                        )
                    } else {
                        // Unexpected error
                        uniffiHandleError(
                            UniffiRustCallStatus.create(
                                UNIFFI_CALL_UNEXPECTED_ERROR,
                                FfiConverterString.lower(e.toString()),
                            )
                        )
                    }
                }
            }
            // The job is stored, and Rust gets its handle together with
            // uniffiForeignFutureFreeImpl as the free function.
            val handle = uniffiForeignFutureHandleMap.insert(uniffiJob)
            uniffiOutReturn.uniffiSetValue(UniffiForeignFuture(handle, uniffiForeignFutureFreeImpl))
        }
    }
    @Suppress("UNUSED_PARAMETER")
    internal object `uniffiFree`: UniffiCallbackInterfaceFree {
        override fun callback(handle: Long) {
            // After removal, any later callback using this handle will not find the object.
            FfiConverterTypeCustomWebSocketTransport.handleMap.remove(handle)
        }
    }

    /**
     * The arguments are positional, so their order must match the constructor's: supportPing,
     * connect, then uniffiFree.
     */
    internal var vtable = UniffiVTableCallbackInterfaceCustomWebSocketTransport.UniffiByValue(
        `supportPing`,
        `connect`,
        `uniffiFree`,
    )

    // Registers the foreign callback with the Rust side.
    internal fun register(lib: UniffiLib) {
        // This must run before Rust invokes any of the callbacks above.
        lib.uniffi_nostr_sdk_ffi_fn_init_callback_vtable_customwebsockettransport(vtable)
    }
}
