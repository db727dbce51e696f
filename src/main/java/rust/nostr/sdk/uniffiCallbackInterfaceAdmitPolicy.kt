/*
 * Lets native code call a Kotlin AdmitPolicy implementation. Each method callback finds the Kotlin
 * object by its handle, runs the suspend method in a coroutine on GlobalScope, and reports the
 * result or error through the completion callback it was given. The launched job is stored in
 * uniffiForeignFutureHandleMap, and its handle is written to uniffiOutReturn together with a free
 * function, so the native side holds a reference to the pending call. The vtable groups both
 * method callbacks with the free callback, and register passes it to the native library.
 */
package rust.nostr.sdk

import com.sun.jna.Pointer
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

public object uniffiCallbackInterfaceAdmitPolicy {

    /**
     * Handles a native call to admitConnection; it returns straight away, and the answer is
     * delivered later through uniffiFutureCallback.
     */
    internal object `admitConnection`: UniffiCallbackInterfaceAdmitPolicyMethod0 {
        override fun callback(
            `uniffiHandle`: Long,
            `relayUrl`: Pointer,
            uniffiFutureCallback: UniffiForeignFutureCompleteRustBuffer,
            uniffiCallbackData: Long,
            uniffiOutReturn: UniffiForeignFuture,
        ) {
            // Looks up the Kotlin object on the calling thread, before any coroutine starts; the
            // handle is one held in FfiConverterTypeAdmitPolicy.handleMap.
            val uniffiObj = FfiConverterTypeAdmitPolicy.handleMap.get(uniffiHandle)
            // Only wraps the call, so lifting relayUrl and running admitConnection both happen
            // inside the launched coroutine, not on the native caller's thread.
            val makeCall = suspend {
                    uniffiObj.`admitConnection`(
                        FfiConverterTypeRelayUrl.lift(`relayUrl`),
                    )
            }

            // Lowers the returned status through its own converter and pairs it with a fresh
            // default call status; write() copies the JNA struct fields to native memory before it
            // is passed by value.
            val uniffiHandleSuccess = { returnValue: AdmitStatus ->
                val uniffiResult = UniffiForeignFutureStructRustBuffer.UniffiByValue(
                    FfiConverterTypeAdmitStatus.lower(returnValue),
                    UniffiRustCallStatus.ByValue(),
                )
                uniffiResult.write()
                uniffiFutureCallback.callback(uniffiCallbackData, uniffiResult)
            }

            // On failure an empty RustBuffer goes back with the given status, so the outcome is
            // carried only by the status.
            val uniffiHandleError = { callStatus: UniffiRustCallStatus.ByValue ->
                uniffiFutureCallback.callback(
                    uniffiCallbackData,
                    UniffiForeignFutureStructRustBuffer.UniffiByValue(
                        RustBuffer.ByValue(),
                        callStatus,
                    )
                )
            }

            // The job runs on GlobalScope, which is not tied to any lifecycle; it lives until the
            // call completes.
            val job = GlobalScope.launch {
                try {
                    uniffiHandleSuccess(makeCall())
                } catch(e: Exception) {
                    // NostrSdkException is sent as status code 1 with the lowered error; any other
                    // Exception is sent as code 2 with its toString() text.
                    if (e is NostrSdkException) {
                        // Expected error, serialize it
                        uniffiHandleError(
                            UniffiRustCallStatus.create(
                                UNIFFI_CALL_ERROR,
                                FfiConverterTypeNostrSdkError.lower(e)
                            )
                        )
                    } else {
                        // Unexpected error
                        uniffiHandleError(
                            UniffiRustCallStatus.create(
                                UNIFFI_CALL_UNEXPECTED_ERROR,
                                FfiConverterString.lower(e.toString())
                            )
                        )
                    }
                }
            } 

            // Make sure to hold on to a reference to this, otherwise it will get
            // cleaned up.
            val handle = uniffiForeignFutureHandleMap.insert(job)
            // Returns the stored job's handle and the free function through the out-parameter,
            // while the coroutine may still be running.
            uniffiOutReturn.uniffiSetValue(
                UniffiForeignFuture(
                    handle,
                    uniffiForeignFutureFreeImpl,
                )
            )
        }

        
    }

    /**
     * Same flow as admitConnection, with two more arguments: the subscription id, lifted from a
     * RustBuffer as a String, and the event, lifted from a pointer.
     */
    internal object `admitEvent`: UniffiCallbackInterfaceAdmitPolicyMethod1 {
        override fun callback(
            `uniffiHandle`: Long,
            `relayUrl`: Pointer,
            `subscriptionId`: RustBuffer.ByValue,
            `event`: Pointer,
            uniffiFutureCallback: UniffiForeignFutureCompleteRustBuffer,
            uniffiCallbackData: Long,
            uniffiOutReturn: UniffiForeignFuture,
        ) {
            val uniffiObj = FfiConverterTypeAdmitPolicy.handleMap.get(uniffiHandle)
            val makeCall = suspend {
                    uniffiObj.`admitEvent`(
                        FfiConverterTypeRelayUrl.lift(`relayUrl`),
                        FfiConverterString.lift(`subscriptionId`),
                        FfiConverterTypeEvent.lift(`event`),
                    )
            }

            val uniffiHandleSuccess = { returnValue: AdmitStatus ->
                val uniffiResult = UniffiForeignFutureStructRustBuffer.UniffiByValue(
                    FfiConverterTypeAdmitStatus.lower(returnValue),
                    UniffiRustCallStatus.ByValue(),
                )
                uniffiResult.write()
                uniffiFutureCallback.callback(uniffiCallbackData, uniffiResult)
            }

            val uniffiHandleError = { callStatus: UniffiRustCallStatus.ByValue ->
                uniffiFutureCallback.callback(
                    uniffiCallbackData,
                    UniffiForeignFutureStructRustBuffer.UniffiByValue(
                        RustBuffer.ByValue(),
                        callStatus,
                    )
                )
            }

            val job = GlobalScope.launch {
                try {
                    uniffiHandleSuccess(makeCall())
                } catch(e: Exception) {
                    if (e is NostrSdkException) {
                        // Expected error, serialize it
                        uniffiHandleError(
                            UniffiRustCallStatus.create(
                                UNIFFI_CALL_ERROR,
                                FfiConverterTypeNostrSdkError.lower(e)
                            )
                        )
                    } else {
                        // Unexpected error
                        uniffiHandleError(
                            UniffiRustCallStatus.create(
                                UNIFFI_CALL_UNEXPECTED_ERROR,
                                FfiConverterString.lower(e.toString())
                            )
                        )
                    }
                }
            } 

            // Make sure to hold on to a reference to this, otherwise it will get
            // cleaned up.
            val handle = uniffiForeignFutureHandleMap.insert(job)
            uniffiOutReturn.uniffiSetValue(
                UniffiForeignFuture(
                    handle,
                    uniffiForeignFutureFreeImpl,
                )
            )
        }

        
    }

    /**
     * Drops the handleMap entry when the native side releases its handle, so the map no longer
     * keeps the policy object alive.
     */
    internal object uniffiFree: UniffiCallbackInterfaceFree {
        override fun callback(handle: Long) {
            FfiConverterTypeAdmitPolicy.handleMap.remove(handle)
        }
    }

    /**
     * Argument order sets the struct layout the native side reads: admitConnection, admitEvent,
     * then free.
     */
    internal var vtable = UniffiVTableCallbackInterfaceAdmitPolicy.UniffiByValue(
        `admitConnection`,
        `admitEvent`,
        uniffiFree,
    )

    // Registers the foreign callback with the Rust side.
    internal fun register(lib: UniffiLib) {
        // Until this runs, the native library has no vtable to dispatch AdmitPolicy calls to
        // Kotlin.
        lib.uniffi_nostr_sdk_ffi_fn_init_callback_vtable_admitpolicy(vtable)
    }
}
