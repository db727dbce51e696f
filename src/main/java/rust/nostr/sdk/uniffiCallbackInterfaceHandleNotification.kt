/*
 * Lets Rust call the methods of a HandleNotification implemented in Kotlin. Rust passes a handle,
 * and the code looks it up in FfiConverterTypeHandleNotification.handleMap to find the Kotlin
 * object. Each of the two method callbacks converts its native arguments, runs the suspend method
 * in a GlobalScope coroutine, and reports the outcome through the future callback that Rust
 * supplies. It also returns a handle to the running job through the out-parameter. uniffiFree
 * drops a map entry, and register hands the vtable of all three callbacks to the Rust library.
 */
package rust.nostr.sdk

import com.sun.jna.Pointer
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

// Put the implementation in an object so we don't pollute the top-level namespace
internal object uniffiCallbackInterfaceHandleNotification {
    
    /**
     * Carries a relay URL and relay message pointer, lifted to Kotlin types, to the object's
     * handleMsg method.
     */
    internal object handleMsg: UniffiCallbackInterfaceHandleNotificationMethod0 {
        override fun callback(`uniffiHandle`: Long,`relayUrl`: Pointer,`msg`: Pointer,uniffiFutureCallback: UniffiForeignFutureCompleteVoid,uniffiCallbackData: Long,uniffiOutReturn: UniffiForeignFuture,) {
            // Finds the Kotlin object registered under the handle Rust holds; the entry stays in
            // the map until uniffiFree removes it.
            val uniffiObj = FfiConverterTypeHandleNotification.handleMap.get(uniffiHandle)
                // Lifting happens inside this lambda, so conversion failures also occur inside the
                // coroutine and are caught and reported like method exceptions.
                val makeCall = suspend {
                    uniffiObj.`handleMsg`(
                        FfiConverterTypeRelayUrl.lift(`relayUrl`),
                        FfiConverterTypeRelayMessage.lift(`msg`),
                    )
                }
                // On success Rust gets a default-constructed call status; write() copies the
                // struct fields to native memory before the struct is passed by value.
                val uniffiHandleSuccess = { _: Unit ->
                    val uniffiResult = UniffiForeignFutureStructVoid.UniffiByValue(
                        UniffiRustCallStatus.ByValue()
                    )
                    uniffiResult.write()
                    uniffiFutureCallback.callback(
                        uniffiCallbackData,
                        uniffiResult,
                    )
                }
                // On failure the supplied status, carrying the error code and message, is wrapped
                // and passed to Rust unchanged.
                val uniffiHandleError = { callStatus: UniffiRustCallStatus.ByValue ->
                    uniffiFutureCallback.callback(
                        uniffiCallbackData,
                        UniffiForeignFutureStructVoid.UniffiByValue(
                            callStatus,
                        ),
                    )
                }
                // Run the call in the background; any exception is reported to Rust as an unexpected error (code 2)
                val uniffiForeignFuture = GlobalScope.launch {
                    try {
                        // makeCall yields Unit, which the success lambda accepts and ignores.
                        uniffiHandleSuccess(makeCall())
                    } catch (e: Exception) {
                        // The exception's toString text is lowered to a Rust string and becomes
                        // the error message.
                        uniffiHandleError(
                            UniffiRustCallStatus.create(
                                UNIFFI_CALL_UNEXPECTED_ERROR,
                                FfiConverterString.lower(e.toString()),
                            )
                        )
                    }
                }
                // The job is stored so Rust can refer to it by handle; uniffiForeignFutureFreeImpl
                // is passed with it so Rust can release that handle.
                val uniffiForeignFutureHandle = uniffiForeignFutureHandleMap.insert(uniffiForeignFuture)
                // launch returns at once, so this callback returns the future to Rust before the
                // Kotlin method has finished; completion arrives later via uniffiFutureCallback.
                uniffiOutReturn.uniffiSetValue(
                    UniffiForeignFuture(
                        uniffiForeignFutureHandle,
                        uniffiForeignFutureFreeImpl,
                    )
                )
        }
    }
    
    /**
     * Same flow as handleMsg, with three arguments: the subscription id arrives as a RustBuffer
     * and is lifted as a String.
     */
    internal object handle: UniffiCallbackInterfaceHandleNotificationMethod1 {
        override fun callback(`uniffiHandle`: Long,`relayUrl`: Pointer,`subscriptionId`: RustBuffer.ByValue,`event`: Pointer,uniffiFutureCallback: UniffiForeignFutureCompleteVoid,uniffiCallbackData: Long,uniffiOutReturn: UniffiForeignFuture,) {
            val uniffiObj = FfiConverterTypeHandleNotification.handleMap.get(uniffiHandle)
                val makeCall = suspend {
                    uniffiObj.`handle`(
                        FfiConverterTypeRelayUrl.lift(`relayUrl`),
                        FfiConverterString.lift(`subscriptionId`),
                        FfiConverterTypeEvent.lift(`event`),
                    )
                }
                val uniffiHandleSuccess = { _: Unit ->
                    val uniffiResult = UniffiForeignFutureStructVoid.UniffiByValue(
                        UniffiRustCallStatus.ByValue()
                    )
                    uniffiResult.write()
                    uniffiFutureCallback.callback(
                        uniffiCallbackData,
                        uniffiResult,
                    )
                }
                val uniffiHandleError = { callStatus: UniffiRustCallStatus.ByValue ->
                    uniffiFutureCallback.callback(
                        uniffiCallbackData,
                        UniffiForeignFutureStructVoid.UniffiByValue(
                            callStatus,
                        ),
                    )
                }
                // Run the call in the background; any exception is reported to Rust as an unexpected error (code 2)
                val uniffiForeignFuture = GlobalScope.launch {
                    try {
                        uniffiHandleSuccess(makeCall())
                    } catch (e: Exception) {
                        uniffiHandleError(
                            UniffiRustCallStatus.create(
                                UNIFFI_CALL_UNEXPECTED_ERROR,
                                FfiConverterString.lower(e.toString()),
                            )
                        )
                    }
                }
                val uniffiForeignFutureHandle = uniffiForeignFutureHandleMap.insert(uniffiForeignFuture)
                uniffiOutReturn.uniffiSetValue(
                    UniffiForeignFuture(
                        uniffiForeignFutureHandle,
                        uniffiForeignFutureFreeImpl,
                    )
                )
        }
    }
    
    /**
     * Called by Rust when it drops its reference; removing the entry lets the Kotlin object be
     * released from the map.
     */
    internal object uniffiFree: UniffiCallbackInterfaceFree {
        override fun callback(handle: Long) {
            FfiConverterTypeHandleNotification.handleMap.remove(handle)
        }
    }

    /**
     * Constructor arguments fill the vtable slots in order: handleMsg, then handle, then
     * uniffiFree.
     */
    internal var vtable = UniffiVTableCallbackInterfaceHandleNotification.UniffiByValue(
        handleMsg,
        handle,
        uniffiFree,
    )

    // Registers the foreign callback with the Rust side.
    internal fun register(lib: UniffiLib) {
        // Passes the vtable to the Rust library.
        lib.uniffi_nostr_sdk_ffi_fn_init_callback_vtable_handlenotification(vtable)
    }
}
