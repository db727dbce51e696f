/*
 * Lets the native library call a Kotlin WebSocketAdapter through a table of callbacks, one per
 * adapter method plus one that frees an adapter handle. Each method callback looks up the adapter
 * by its handle and runs the suspend method in a coroutine launched on GlobalScope. It then
 * returns at once, handing back a foreign-future handle for the launched job. When the coroutine
 * finishes, the outcome is lowered and passed to the supplied completion callback together with
 * uniffiCallbackData. register must pass the vtable to the library before any of these callbacks
 * can be reached.
 */
package rust.nostr.sdk

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * All four callback objects are stateless; the only shared state is the adapter handle map and the
 * foreign-future handle map.
 */
internal object uniffiCallbackInterfaceWebSocketAdapter {
    
    /**
     * Bridges send, which returns nothing, so completion carries only a call status.
     */
    object send: UniffiCallbackInterfaceWebSocketAdapterMethod0 {
        override fun callback(
            uniffiHandle: Long,
            `msg`: RustBuffer.ByValue,
            uniffiFutureCallback: UniffiForeignFutureCompleteVoid,
            uniffiCallbackData: Long,
            uniffiOutReturn: UniffiForeignFuture,
        ) {
            // The lookup runs synchronously on the calling thread, before any coroutine starts, so
            // the handle must already be present in handleMap.
            val uniffiObj = FfiConverterTypeWebSocketAdapter.handleMap.get(uniffiHandle)
            // The message buffer is lifted inside the coroutine rather than before launch, so its
            // conversion runs on the coroutine's thread.
            val makeCall: suspend () -> Unit = {
                uniffiObj.`send`(
                    FfiConverterTypeWebSocketMessage.lift(`msg`),
                )
            }
            // The Unit result is ignored; a freshly constructed call status is written and sent
            // back with the caller's callback data.
            val handleSuccess = { returnValue: Unit ->
                val uniffiResult = UniffiForeignFutureStructVoid.UniffiByValue(
                    UniffiRustCallStatus.ByValue(),
                )
                uniffiResult.write()
                uniffiFutureCallback.callback(uniffiCallbackData, uniffiResult)
            }
            // Forwards whatever status the catch block built, leaving the outcome for the caller
            // to read from that status.
            val handleError = { callStatus: UniffiRustCallStatus.ByValue ->
                uniffiFutureCallback.callback(uniffiCallbackData, UniffiForeignFutureStructVoid.UniffiByValue(
                    callStatus,
                ))
            }
    
            // Any Exception thrown by the lift or by send is caught and reported through the
            // completion callback rather than propagating out of the coroutine.
            val job = GlobalScope.launch {
                try {
                    handleSuccess(makeCall())
                } catch (e: Exception) {
                    // NostrSdkException is lowered whole under status code 1; any other exception
                    // is reduced to its toString() text under code 2.
                    if (e is NostrSdkException) {
                        // Expected error, serialize it into a `ByValue`
                        handleError(UniffiRustCallStatus.create(
                            UNIFFI_CALL_ERROR,
                            FfiConverterTypeNostrSdkError.lower(e),
                        ))
                    } else {
                        // Unexpected error
                        handleError(UniffiRustCallStatus.create(
                            UNIFFI_CALL_UNEXPECTED_ERROR,
                            FfiConverterString.lower(e.toString()),
                        ))
                    }
                }
            }
            // The job is stored in uniffiForeignFutureHandleMap, and the resulting handle is what
            // the caller later passes to the free function.
            val handle = uniffiForeignFutureHandleMap.insert(job)
            // Writes the future into the caller-supplied out value, so the caller gets it before
            // the coroutine finishes.
            uniffiOutReturn.uniffiSetValue(UniffiForeignFuture(
                uniffiHandle = handle,
                uniffiFree = uniffiForeignFutureFreeImpl,
            ))
        }
    }
    
    /**
     * Bridges recv, whose optional message is lowered into a RustBuffer on success.
     */
    object recv: UniffiCallbackInterfaceWebSocketAdapterMethod1 {
        override fun callback(
            uniffiHandle: Long,
            uniffiFutureCallback: UniffiForeignFutureCompleteRustBuffer,
            uniffiCallbackData: Long,
            uniffiOutReturn: UniffiForeignFuture,
        ) {
            val uniffiObj = FfiConverterTypeWebSocketAdapter.handleMap.get(uniffiHandle)
            val makeCall: suspend () -> WebSocketMessage? = {
                uniffiObj.`recv`()
            }
            // A null result is lowered by the optional converter, so "no message" reaches the
            // caller as a successful result.
            val handleSuccess = { returnValue: WebSocketMessage? ->
                val uniffiResult = UniffiForeignFutureStructRustBuffer.UniffiByValue(
                    FfiConverterOptionalTypeWebSocketMessage.lower(returnValue),
                    UniffiRustCallStatus.ByValue(),
                )
                uniffiResult.write()
                uniffiFutureCallback.callback(uniffiCallbackData, uniffiResult)
            }
            // An empty RustBuffer fills the return-value slot on failure, because only the status
            // carries meaning then.
            val handleError = { callStatus: UniffiRustCallStatus.ByValue ->
                uniffiFutureCallback.callback(uniffiCallbackData, UniffiForeignFutureStructRustBuffer.UniffiByValue(
                    RustBuffer.ByValue(),
                    callStatus,
                ))
            }
    
            val job = GlobalScope.launch {
                try {
                    handleSuccess(makeCall())
                } catch (e: Exception) {
                    if (e is NostrSdkException) {
                        // Expected error, serialize it into a `ByValue`
                        handleError(UniffiRustCallStatus.create(
                            UNIFFI_CALL_ERROR,
                            FfiConverterTypeNostrSdkError.lower(e),
                        ))
                    } else {
                        // Unexpected error
                        handleError(UniffiRustCallStatus.create(
                            UNIFFI_CALL_UNEXPECTED_ERROR,
                            FfiConverterString.lower(e.toString()),
                        ))
                    }
                }
            }
            val handle = uniffiForeignFutureHandleMap.insert(job)
            uniffiOutReturn.uniffiSetValue(UniffiForeignFuture(
                uniffiHandle = handle,
                uniffiFree = uniffiForeignFutureFreeImpl,
            ))
        }
    }
    
    /**
     * Bridges closeConnection; it follows the same launch, complete and handle steps as send, with
     * no arguments.
     */
    object closeConnection: UniffiCallbackInterfaceWebSocketAdapterMethod2 {
        override fun callback(
            uniffiHandle: Long,
            uniffiFutureCallback: UniffiForeignFutureCompleteVoid,
            uniffiCallbackData: Long,
            uniffiOutReturn: UniffiForeignFuture,
        ) {
            val uniffiObj = FfiConverterTypeWebSocketAdapter.handleMap.get(uniffiHandle)
            val makeCall: suspend () -> Unit = {
                uniffiObj.`closeConnection`()
            }
            val handleSuccess = { returnValue: Unit ->
                val uniffiResult = UniffiForeignFutureStructVoid.UniffiByValue(
                    UniffiRustCallStatus.ByValue(),
                )
                uniffiResult.write()
                uniffiFutureCallback.callback(uniffiCallbackData, uniffiResult)
            }
            val handleError = { callStatus: UniffiRustCallStatus.ByValue ->
                uniffiFutureCallback.callback(uniffiCallbackData, UniffiForeignFutureStructVoid.UniffiByValue(
                    callStatus,
                ))
            }
    
            val job = GlobalScope.launch {
                try {
                    handleSuccess(makeCall())
                } catch (e: Exception) {
                    if (e is NostrSdkException) {
                        // Expected error, serialize it into a `ByValue`
                        handleError(UniffiRustCallStatus.create(
                            UNIFFI_CALL_ERROR,
                            FfiConverterTypeNostrSdkError.lower(e),
                        ))
                    } else {
                        // Unexpected error
                        handleError(UniffiRustCallStatus.create(
                            UNIFFI_CALL_UNEXPECTED_ERROR,
                            FfiConverterString.lower(e.toString()),
                        ))
                    }
                }
            }
            val handle = uniffiForeignFutureHandleMap.insert(job)
            uniffiOutReturn.uniffiSetValue(UniffiForeignFuture(
                uniffiHandle = handle,
                uniffiFree = uniffiForeignFutureFreeImpl,
            ))
        }
    }
    

    /**
     * Removes the adapter from handleMap. After this, any later method callback using the same
     * handle would fail its lookup.
     */
    object uniffiFree: UniffiCallbackInterfaceFree {
        override fun callback(handle: Long) {
            FfiConverterTypeWebSocketAdapter.handleMap.remove(handle)
        }
    }

    /**
     * The constructor arguments are given in the same order as the Method0, Method1 and Method2
     * interface types, followed by the free callback.
     */
    internal var vtable = UniffiVTableCallbackInterfaceWebSocketAdapter.UniffiByValue(
        send,
        recv,
        closeConnection,
        uniffiFree,
    )

    // Registers the foreign callback with the Rust side.
    internal fun register(lib: UniffiLib) {
        // The same vtable instance held in the field is passed, so every adapter method call made
        // afterwards goes through these objects.
        lib.uniffi_nostr_sdk_ffi_fn_init_callback_vtable_websocketadapter(vtable)
    }
}
