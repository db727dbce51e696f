/*
 * Connects a Kotlin implementation of CustomNostrSigner to native code through a table of callback
 * objects. Native code calls each entry with a Long handle, which
 * FfiConverterTypeCustomNostrSigner.handleMap resolves to the Kotlin object. Arguments arrive as
 * pointers or RustBuffers and are lifted into Kotlin types. The backend entry answers
 * synchronously through an out buffer, while the six signing and encryption entries start a
 * coroutine, return a future handle at once and report their result later through a completion
 * callback. register hands the table to native code, and uniffiFree drops the handle-map entry
 * when native code releases the object.
 */
package rust.nostr.sdk

import com.sun.jna.Pointer

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Holds one callback object per native entry point, plus the vtable assembled from them and the
 * function that registers it.
 */
@Suppress("FunctionName")
public object uniffiCallbackInterfaceCustomNostrSigner {
    /**
     * Synchronous entry: the result goes into the caller-supplied uniffiOutReturn buffer rather
     * than through a future, and failure is signalled only by changing uniffiCallStatus.
     */
    internal object backend : UniffiCallbackInterfaceCustomNostrSignerMethod0 {
        override fun callback(uniffiHandle: Long, uniffiOutReturn: RustBuffer, uniffiCallStatus: UniffiRustCallStatus) {
            // The handle is looked up before the try, so only exceptions from backend() or from
            // lowering its result are turned into a call status here.
            val uniffiObj = FfiConverterTypeCustomNostrSigner.handleMap.get(uniffiHandle)
            try {
                // Lowers the SignerBackend to a RustBuffer and stores it in the out buffer; on
                // success uniffiCallStatus is left as the caller passed it.
                val writeReturn = { value: SignerBackend -> uniffiOutReturn.setValue(FfiConverterTypeSignerBackend.lower(value)) }
                writeReturn(uniffiObj.`backend`())
            } catch (e: Exception) {
                // Every exception, whatever its type, is reported as an unexpected error, and the
                // message native code receives is the exception's toString text lowered to a
                // string buffer.
                uniffiCallStatus.code = UNIFFI_CALL_UNEXPECTED_ERROR
                uniffiCallStatus.error_buf = FfiConverterString.lower(e.toString())
            }
        }
    }
    /**
     * Asynchronous entry: it returns right after launching the work, and the result reaches native
     * code later through uniffiFutureCallback together with uniffiCallbackData, which is passed
     * back unchanged so the caller can match the completion to its pending call.
     */
    internal object getPublicKey : UniffiCallbackInterfaceCustomNostrSignerMethod1 {
        override fun callback(uniffiHandle: Long, uniffiFutureCallback: UniffiForeignFutureCompleteRustBuffer, uniffiCallbackData: Long, uniffiOutReturn: UniffiForeignFuture) {
            val uniffiObj = FfiConverterTypeCustomNostrSigner.handleMap.get(uniffiHandle)
            // Wrapped as a suspend lambda so the signer method runs inside the coroutine started
            // below rather than on the thread that invoked this callback.
            val makeCall = suspend { uniffiObj.`getPublicKey`() }

            // A null PublicKey is lowered by the optional converter as an absent value, so null
            // counts as a success, not an error, and is sent with a fresh default call status.
            val uniffiHandleSuccess = { returnValue: PublicKey? ->
                val uniffiResult = UniffiForeignFutureStructRustBuffer.UniffiByValue(
                    FfiConverterOptionalTypePublicKey.lower(returnValue),
                    UniffiRustCallStatus.ByValue()
                )
                // Only write the return value and call uniffiFutureCallback if makeCall() was successful
                uniffiResult.write()
                uniffiFutureCallback.callback(uniffiCallbackData, uniffiResult)
            }

            // The error path sends an empty RustBuffer as the value, so native code must read
            // callStatus to learn that no value was produced.
            val uniffiHandleError = { callStatus: UniffiRustCallStatus.ByValue ->
                uniffiFutureCallback.callback(uniffiCallbackData, UniffiForeignFutureStructRustBuffer.UniffiByValue(
                    RustBuffer.ByValue(),
                    callStatus,
                ))
            }
            // GlobalScope.launch starts the coroutine without an enclosing scope, so no parent
            // scope cancels it when this callback returns.
            val job = GlobalScope.launch {
                try {
                    // If makeCall throws, uniffiHandleSuccess is skipped and one of the catch
                    // branches below calls uniffiFutureCallback instead.
                    uniffiHandleSuccess(makeCall())
                } catch (e: NostrSdkException) {
                    // NostrSdkException is caught before the general Exception so it travels as
                    // UNIFFI_CALL_ERROR with its error lowered by FfiConverterTypeNostrSdkError,
                    // letting native code rebuild the typed error; every other exception reaches
                    // the next branch and becomes UNIFFI_CALL_UNEXPECTED_ERROR carrying its
                    // toString text.
                    uniffiHandleError(UniffiRustCallStatus.create(UNIFFI_CALL_ERROR, FfiConverterTypeNostrSdkError.lower(e)))
                } catch (e: Exception) {
                    uniffiHandleError(UniffiRustCallStatus.create(UNIFFI_CALL_UNEXPECTED_ERROR, FfiConverterString.lower(e.toString())))
                }
            }
            // The Job is stored in uniffiForeignFutureHandleMap, and the Long key returned is what
            // native code holds for this pending call.
            val handle = uniffiForeignFutureHandleMap.insert(job)
            // Pairs that key with uniffiForeignFutureFreeImpl and writes the pair into
            // uniffiOutReturn, which lets this callback return before the coroutine has finished.
            uniffiOutReturn.uniffiSetValue(UniffiForeignFuture(handle, uniffiForeignFutureFreeImpl))
        }
    }
    /**
     * Same future pattern as getPublicKey, with one extra argument: the unsignedEvent pointer,
     * which is lifted into an UnsignedEvent before signEvent is called.
     */
    internal object signEvent : UniffiCallbackInterfaceCustomNostrSignerMethod2 {
        override fun callback(uniffiHandle: Long, unsignedEvent: Pointer, uniffiFutureCallback: UniffiForeignFutureCompleteRustBuffer, uniffiCallbackData: Long, uniffiOutReturn: UniffiForeignFuture) {
            val uniffiObj = FfiConverterTypeCustomNostrSigner.handleMap.get(uniffiHandle)
            // Lifting happens inside the suspend lambda, so it runs in the coroutine, and an
            // exception thrown while lifting is reported through the error callback rather than
            // thrown back into native code.
            val makeCall = suspend { uniffiObj.`signEvent`(FfiConverterTypeUnsignedEvent.lift(unsignedEvent)) }

            // A null Event is lowered as an absent optional value and sent as a success, just as a
            // null PublicKey is in getPublicKey.
            val uniffiHandleSuccess = { returnValue: Event? ->
                val uniffiResult = UniffiForeignFutureStructRustBuffer.UniffiByValue(
                    FfiConverterOptionalTypeEvent.lower(returnValue),
                    UniffiRustCallStatus.ByValue()
                )
                // Only write the return value and call uniffiFutureCallback if makeCall() was successful
                uniffiResult.write()
                uniffiFutureCallback.callback(uniffiCallbackData, uniffiResult)
            }

            val uniffiHandleError = { callStatus: UniffiRustCallStatus.ByValue ->
                uniffiFutureCallback.callback(uniffiCallbackData, UniffiForeignFutureStructRustBuffer.UniffiByValue(
                    RustBuffer.ByValue(),
                    callStatus,
                ))
            }
            val job = GlobalScope.launch {
                try {
                    uniffiHandleSuccess(makeCall())
                } catch (e: NostrSdkException) {
                    uniffiHandleError(UniffiRustCallStatus.create(UNIFFI_CALL_ERROR, FfiConverterTypeNostrSdkError.lower(e)))
                } catch (e: Exception) {
                    uniffiHandleError(UniffiRustCallStatus.create(UNIFFI_CALL_UNEXPECTED_ERROR, FfiConverterString.lower(e.toString())))
                }
            }
            val handle = uniffiForeignFutureHandleMap.insert(job)
            uniffiOutReturn.uniffiSetValue(UniffiForeignFuture(handle, uniffiForeignFutureFreeImpl))
        }
    }
    /**
     * Same future pattern; the publicKey pointer and content buffer are lifted to PublicKey and
     * String, and the String result is lowered without an optional wrapper, so a success here
     * always carries a value.
     */
    internal object nip04Encrypt : UniffiCallbackInterfaceCustomNostrSignerMethod3 {
        override fun callback(uniffiHandle: Long, publicKey: Pointer, content: RustBuffer.ByValue, uniffiFutureCallback: UniffiForeignFutureCompleteRustBuffer, uniffiCallbackData: Long, uniffiOutReturn: UniffiForeignFuture) {
            val uniffiObj = FfiConverterTypeCustomNostrSigner.handleMap.get(uniffiHandle)
            // Both lifts run inside the coroutine, so a malformed content buffer or public key
            // pointer ends in the UNIFFI_CALL_UNEXPECTED_ERROR branch unless the converter throws
            // NostrSdkException.
            val makeCall = suspend { uniffiObj.`nip04Encrypt`(FfiConverterTypePublicKey.lift(publicKey), FfiConverterString.lift(content)) }

            val uniffiHandleSuccess = { returnValue: String ->
                val uniffiResult = UniffiForeignFutureStructRustBuffer.UniffiByValue(
                    FfiConverterString.lower(returnValue),
                    UniffiRustCallStatus.ByValue()
                )
                // Only write the return value and call uniffiFutureCallback if makeCall() was successful
                uniffiResult.write()
                uniffiFutureCallback.callback(uniffiCallbackData, uniffiResult)
            }

            val uniffiHandleError = { callStatus: UniffiRustCallStatus.ByValue ->
                uniffiFutureCallback.callback(uniffiCallbackData, UniffiForeignFutureStructRustBuffer.UniffiByValue(
                    RustBuffer.ByValue(),
                    callStatus,
                ))
            }
            val job = GlobalScope.launch {
                try {
                    uniffiHandleSuccess(makeCall())
                } catch (e: NostrSdkException) {
                    uniffiHandleError(UniffiRustCallStatus.create(UNIFFI_CALL_ERROR, FfiConverterTypeNostrSdkError.lower(e)))
                } catch (e: Exception) {
                    uniffiHandleError(UniffiRustCallStatus.create(UNIFFI_CALL_UNEXPECTED_ERROR, FfiConverterString.lower(e.toString())))
                }
            }
            val handle = uniffiForeignFutureHandleMap.insert(job)
            uniffiOutReturn.uniffiSetValue(UniffiForeignFuture(handle, uniffiForeignFutureFreeImpl))
        }
    }
    /**
     * Mirrors nip04Encrypt, with encryptedContent lifted as the second argument and the decrypted
     * String sent back through the same success and error paths.
     */
    internal object nip04Decrypt : UniffiCallbackInterfaceCustomNostrSignerMethod4 {
        override fun callback(uniffiHandle: Long, publicKey: Pointer, encryptedContent: RustBuffer.ByValue, uniffiFutureCallback: UniffiForeignFutureCompleteRustBuffer, uniffiCallbackData: Long, uniffiOutReturn: UniffiForeignFuture) {
            val uniffiObj = FfiConverterTypeCustomNostrSigner.handleMap.get(uniffiHandle)
            val makeCall = suspend { uniffiObj.`nip04Decrypt`(FfiConverterTypePublicKey.lift(publicKey), FfiConverterString.lift(encryptedContent)) }

            val uniffiHandleSuccess = { returnValue: String ->
                val uniffiResult = UniffiForeignFutureStructRustBuffer.UniffiByValue(
                    FfiConverterString.lower(returnValue),
                    UniffiRustCallStatus.ByValue()
                )
                // Only write the return value and call uniffiFutureCallback if makeCall() was successful
                uniffiResult.write()
                uniffiFutureCallback.callback(uniffiCallbackData, uniffiResult)
            }

            val uniffiHandleError = { callStatus: UniffiRustCallStatus.ByValue ->
                uniffiFutureCallback.callback(uniffiCallbackData, UniffiForeignFutureStructRustBuffer.UniffiByValue(
                    RustBuffer.ByValue(),
                    callStatus,
                ))
            }
            val job = GlobalScope.launch {
                try {
                    uniffiHandleSuccess(makeCall())
                } catch (e: NostrSdkException) {
                    uniffiHandleError(UniffiRustCallStatus.create(UNIFFI_CALL_ERROR, FfiConverterTypeNostrSdkError.lower(e)))
                } catch (e: Exception) {
                    uniffiHandleError(UniffiRustCallStatus.create(UNIFFI_CALL_UNEXPECTED_ERROR, FfiConverterString.lower(e.toString())))
                }
            }
            val handle = uniffiForeignFutureHandleMap.insert(job)
            uniffiOutReturn.uniffiSetValue(UniffiForeignFuture(handle, uniffiForeignFutureFreeImpl))
        }
    }
    /**
     * Same shape as nip04Encrypt: a PublicKey and a String content are lifted, and the String
     * result is lowered directly.
     */
    internal object nip44Encrypt : UniffiCallbackInterfaceCustomNostrSignerMethod5 {
        override fun callback(uniffiHandle: Long, publicKey: Pointer, content: RustBuffer.ByValue, uniffiFutureCallback: UniffiForeignFutureCompleteRustBuffer, uniffiCallbackData: Long, uniffiOutReturn: UniffiForeignFuture) {
            val uniffiObj = FfiConverterTypeCustomNostrSigner.handleMap.get(uniffiHandle)
            val makeCall = suspend { uniffiObj.`nip44Encrypt`(FfiConverterTypePublicKey.lift(publicKey), FfiConverterString.lift(content)) }

            val uniffiHandleSuccess = { returnValue: String ->
                val uniffiResult = UniffiForeignFutureStructRustBuffer.UniffiByValue(
                    FfiConverterString.lower(returnValue),
                    UniffiRustCallStatus.ByValue()
                )
                // Only write the return value and call uniffiFutureCallback if makeCall() was successful
                uniffiResult.write()
                uniffiFutureCallback.callback(uniffiCallbackData, uniffiResult)
            }

            val uniffiHandleError = { callStatus: UniffiRustCallStatus.ByValue ->
                uniffiFutureCallback.callback(uniffiCallbackData, UniffiForeignFutureStructRustBuffer.UniffiByValue(
                    RustBuffer.ByValue(),
                    callStatus,
                ))
            }
            val job = GlobalScope.launch {
                try {
                    uniffiHandleSuccess(makeCall())
                } catch (e: NostrSdkException) {
                    uniffiHandleError(UniffiRustCallStatus.create(UNIFFI_CALL_ERROR, FfiConverterTypeNostrSdkError.lower(e)))
                } catch (e: Exception) {
                    uniffiHandleError(UniffiRustCallStatus.create(UNIFFI_CALL_UNEXPECTED_ERROR, FfiConverterString.lower(e.toString())))
                }
            }
            val handle = uniffiForeignFutureHandleMap.insert(job)
            uniffiOutReturn.uniffiSetValue(UniffiForeignFuture(handle, uniffiForeignFutureFreeImpl))
        }
    }
    /**
     * Same shape as nip04Decrypt, taking the ciphertext as payload and returning the decrypted
     * String through the shared success and error paths.
     */
    internal object nip44Decrypt : UniffiCallbackInterfaceCustomNostrSignerMethod6 {
        override fun callback(uniffiHandle: Long, publicKey: Pointer, payload: RustBuffer.ByValue, uniffiFutureCallback: UniffiForeignFutureCompleteRustBuffer, uniffiCallbackData: Long, uniffiOutReturn: UniffiForeignFuture) {
            val uniffiObj = FfiConverterTypeCustomNostrSigner.handleMap.get(uniffiHandle)
            val makeCall = suspend { uniffiObj.`nip44Decrypt`(FfiConverterTypePublicKey.lift(publicKey), FfiConverterString.lift(payload)) }

            val uniffiHandleSuccess = { returnValue: String ->
                val uniffiResult = UniffiForeignFutureStructRustBuffer.UniffiByValue(
                    FfiConverterString.lower(returnValue),
                    UniffiRustCallStatus.ByValue()
                )
                // Only write the return value and call uniffiFutureCallback if makeCall() was successful
                uniffiResult.write()
                uniffiFutureCallback.callback(uniffiCallbackData, uniffiResult)
            }

            val uniffiHandleError = { callStatus: UniffiRustCallStatus.ByValue ->
                uniffiFutureCallback.callback(uniffiCallbackData, UniffiForeignFutureStructRustBuffer.UniffiByValue(
                    RustBuffer.ByValue(),
                    callStatus,
                ))
            }
            val job = GlobalScope.launch {
                try {
                    uniffiHandleSuccess(makeCall())
                } catch (e: NostrSdkException) {
                    uniffiHandleError(UniffiRustCallStatus.create(UNIFFI_CALL_ERROR, FfiConverterTypeNostrSdkError.lower(e)))
                } catch (e: Exception) {
                    uniffiHandleError(UniffiRustCallStatus.create(UNIFFI_CALL_UNEXPECTED_ERROR, FfiConverterString.lower(e.toString())))
                }
            }
            val handle = uniffiForeignFutureHandleMap.insert(job)
            uniffiOutReturn.uniffiSetValue(UniffiForeignFuture(handle, uniffiForeignFutureFreeImpl))
        }
    }
    /**
     * Called by native code when it releases its reference, so that the Kotlin object is no longer
     * reachable through that handle in handleMap.
     */
    internal object uniffiFree : UniffiCallbackInterfaceFree {
        override fun callback(handle: Long) {
            FfiConverterTypeCustomNostrSigner.handleMap.remove(handle)
        }
    }
    /**
     * The arguments are positional, so this order must match the parameter order of the
     * UniffiVTableCallbackInterfaceCustomNostrSigner constructor; swapping two entries would route
     * native calls to the wrong callback.
     */
    internal var vtable = UniffiVTableCallbackInterfaceCustomNostrSigner.UniffiByValue(
        backend,
        getPublicKey,
        signEvent,
        nip04Encrypt,
        nip04Decrypt,
        nip44Encrypt,
        nip44Decrypt,
        uniffiFree,
    )

    // Registers the foreign callback with the Rust side.
    internal fun register(lib: UniffiLib) {
        // Passes the by-value vtable to the native init function, and through that table native
        // code reaches the callback objects above.
        lib.uniffi_nostr_sdk_ffi_fn_init_callback_vtable_customnostrsigner(vtable)
    }
}
