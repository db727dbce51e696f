/*
 * Connects a Kotlin implementation of CustomNostrDatabase to the native Rust library, so Rust can
 * call into Kotlin code through a table of function pointers. Each nested object handles one
 * method: it looks up the Kotlin object by the handle Rust passes, converts the native arguments
 * into Kotlin values, calls the method, and converts the result back. backend runs synchronously
 * and writes its result into an out-parameter. The other methods are suspend functions: they start
 * a coroutine, hand Rust a future handle at once, and later report success or failure through a
 * completion callback. register must run before Rust can invoke any of these entries, and
 * uniffiFree ends a handle's life.
 */
package rust.nostr.sdk

import com.sun.jna.Pointer
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Holds one callback object per interface method, plus the vtable that collects them and the
 * registration call that passes that vtable to Rust.
 */
internal object uniffiCallbackInterfaceCustomNostrDatabase {
    /**
     * Synchronous entry: the result goes back through uniffiOutReturn before callback returns, and
     * errors go back through uniffiCallStatus.
     */
    internal object `backend` : UniffiCallbackInterfaceCustomNostrDatabaseMethod0 {
        override fun callback(
            `uniffiHandle`: Long,
            `uniffiOutReturn`: RustBuffer,
            uniffiCallStatus: UniffiRustCallStatus,
        ) {
            // The handle is the key under which the Kotlin implementation was stored in the
            // converter's shared handleMap, and every callback in this object reads from that same
            // map.
            val uniffiObj = FfiConverterTypeCustomNostrDatabase.handleMap.get(uniffiHandle)
            val makeCall = UniffiCallbackInterfaceCustomNostrDatabaseBackendCallbackMakeCallClosure(uniffiObj)
            // Lowers the returned String into a RustBuffer and stores it in the out-parameter for
            // Rust to read after callback returns.
            val writeReturn = UniffiCallbackInterfaceCustomNostrDatabaseBackendCallbackWriteReturnClosure(uniffiOutReturn)
            try {
                // Nothing is written to uniffiOutReturn when the method throws; only the status
                // fields are set.
                writeReturn(makeCall())
            } catch (e: Exception) {
                // Report the failure to Rust as an unexpected error carrying the exception text
                uniffiCallStatus.code = UNIFFI_CALL_UNEXPECTED_ERROR
                // The text is the exception's toString(), for example an
                // IllegalStateException("closed") becomes "java.lang.IllegalStateException:
                // closed".
                uniffiCallStatus.error_buf = FfiConverterString.lower(e.toString())
            }
        }
    }

    /**
     * Async entry: callback returns right after launching the work, and the result reaches Rust
     * later through uniffiFutureCallback, tagged with uniffiCallbackData.
     */
    internal object `saveEvent` : UniffiCallbackInterfaceCustomNostrDatabaseMethod1 {
        override fun callback(
            `uniffiHandle`: Long,
            `event`: Pointer,
            `uniffiFutureCallback`: UniffiForeignFutureCompleteRustBuffer,
            `uniffiCallbackData`: Long,
            `uniffiOutReturn`: UniffiForeignFuture,
        ) {
            // The implementation is fetched synchronously, while Rust's call is still in progress,
            // before any coroutine starts.
            val uniffiObj = FfiConverterTypeCustomNostrDatabase.handleMap.get(uniffiHandle)
            // Lifting the event Pointer happens inside the suspend block, so it runs on the
            // coroutine, and a failure there is reported like any other error.
            val makeCall = suspend {
                uniffiObj.`saveEvent`(FfiConverterTypeEvent.lift(event))
            }
            // A null SaveEventStatus is encoded by the optional converter, so Rust can tell "no
            // status" apart from an error. The fresh, default call status marks success. write()
            // copies the struct's fields into native memory before it is passed by value.
            val uniffiHandleSuccess = { returnValue: rust.nostr.sdk.SaveEventStatus? ->
                val uniffiResult = UniffiForeignFutureStructRustBuffer.UniffiByValue(
                    FfiConverterOptionalTypeSaveEventStatus.lower(returnValue),
                    UniffiRustCallStatus.ByValue()
                )
                uniffiResult.write()
                uniffiFutureCallback.callback(uniffiCallbackData, uniffiResult)
            }
            // Shared failure path: an empty RustBuffer is sent alongside the caller-built status,
            // and this status is what marks the call as failed.
            val uniffiHandleError = { callStatus: UniffiRustCallStatus.ByValue ->
                uniffiFutureCallback.callback(
                    uniffiCallbackData,
                    UniffiForeignFutureStructRustBuffer.UniffiByValue(
                        RustBuffer.ByValue(),
                        callStatus
                    )
                )
            }
            // GlobalScope ties the coroutine to no caller's lifetime, so it runs on after callback
            // returns. Rust can only reach it through the handle stored below.
            val job = GlobalScope.launch {
                try {
                    // Exactly one of the success or error paths invokes uniffiFutureCallback for
                    // each launched job.
                    uniffiHandleSuccess(makeCall())
                } catch (e: Exception) {
                    // A CancellationException is also an Exception, so a job cancelled while
                    // suspended inside makeCall is reported through this same code-2 path.
                    val callStatus = UniffiRustCallStatus.ByValue()
                    callStatus.code = UNIFFI_CALL_UNEXPECTED_ERROR
                    callStatus.error_buf = FfiConverterString.lower(e.toString())
                    uniffiHandleError(callStatus)
                }
            }
            // Registering the Job gives Rust a Long handle for it. uniffiForeignFutureFreeImpl
            // receives this handle when Rust releases the future.
            val handle = uniffiForeignFutureHandleMap.insert(job)
            // Rust receives the handle together with the free function, and this is what callback
            // returns while the job may still be running.
            uniffiOutReturn.uniffiSetValue(UniffiForeignFuture(handle, uniffiForeignFutureFreeImpl))
        }
    }

    /**
     * Same async flow as saveEvent, taking an event id and returning a non-optional
     * DatabaseEventStatus.
     */
    internal object `checkId` : UniffiCallbackInterfaceCustomNostrDatabaseMethod2 {
        override fun callback(
            `uniffiHandle`: Long,
            `eventId`: Pointer,
            `uniffiFutureCallback`: UniffiForeignFutureCompleteRustBuffer,
            `uniffiCallbackData`: Long,
            `uniffiOutReturn`: UniffiForeignFuture,
        ) {
            val uniffiObj = FfiConverterTypeCustomNostrDatabase.handleMap.get(uniffiHandle)
            val makeCall = UniffiCallbackInterfaceCustomNostrDatabaseCheckIdCallbackMakeCallClosure(uniffiObj, eventId)
            // The status is never null here, so the plain type converter is used rather than an
            // optional one.
            val uniffiHandleSuccess = UniffiCallbackInterfaceCustomNostrDatabaseCheckIdCallbackUniffiHandleSuccessClosure(uniffiFutureCallback, uniffiCallbackData)
            val uniffiHandleError = UniffiCallbackInterfaceCustomNostrDatabaseCheckIdCallbackUniffiHandleErrorClosure(uniffiFutureCallback, uniffiCallbackData)
            val job = GlobalScope.launch {
                UniffiCallbackInterfaceCustomNostrDatabaseCheckIdCallbackInlinedUniffiTraitInterfaceCallAsyncWithErrorClosure(uniffiHandleSuccess, makeCall, uniffiHandleError)(this)
            }
            val handle = uniffiForeignFutureHandleMap.insert(job)
            uniffiOutReturn.uniffiSetValue(UniffiForeignFuture(handle, uniffiForeignFutureFreeImpl))
        }
    }

    /**
     * Same async flow, returning an Event when one is found for the id, or null when none is.
     */
    internal object `eventById` : UniffiCallbackInterfaceCustomNostrDatabaseMethod3 {
        override fun callback(
            `uniffiHandle`: Long,
            `eventId`: Pointer,
            `uniffiFutureCallback`: UniffiForeignFutureCompleteRustBuffer,
            `uniffiCallbackData`: Long,
            `uniffiOutReturn`: UniffiForeignFuture,
        ) {
            val uniffiObj = FfiConverterTypeCustomNostrDatabase.handleMap.get(uniffiHandle)
            val makeCall = EventByIdMakeCall(uniffiObj, eventId)
            // A null result, meaning no event was found, is encoded as an empty optional, so it is
            // still a success and not an error.
            val uniffiHandleSuccess = EventByIdHandleSuccess(uniffiFutureCallback, uniffiCallbackData)
            val uniffiHandleError = EventByIdHandleError(uniffiFutureCallback, uniffiCallbackData)
            val job = GlobalScope.launch {
                EventByIdCallAsync({ uniffiHandleSuccess(it) }, { makeCall() }, { uniffiHandleError(it) }).call()
            }
            val handle = uniffiForeignFutureHandleMap.insert(job)
            uniffiOutReturn.uniffiSetValue(UniffiForeignFuture(handle, uniffiForeignFutureFreeImpl))
        }
    }

    /**
     * Uses the U64 completion type, so the result travels as a raw 64-bit value and not as a
     * RustBuffer.
     */
    internal object `count` : UniffiCallbackInterfaceCustomNostrDatabaseMethod4 {
        override fun callback(
            `uniffiHandle`: Long,
            `filters`: Pointer,
            `uniffiFutureCallback`: UniffiForeignFutureCompleteU64,
            `uniffiCallbackData`: Long,
            `uniffiOutReturn`: UniffiForeignFuture,
        ) {
            val uniffiObj = FfiConverterTypeCustomNostrDatabase.handleMap.get(uniffiHandle)
            val makeCall = suspend { countMakeCall(uniffiObj, filters) }
            // FfiConverterULong.lower turns the unsigned count into the Long that the U64 struct
            // field holds; on failure the value slot carries 0, next to the failing status.
            val uniffiHandleSuccess = UniffiCallbackInterfaceCustomNostrDatabaseCountCallbackUniffiHandleSuccessClosure(uniffiFutureCallback, uniffiCallbackData)
            val uniffiHandleError = UniffiCallbackInterfaceCustomNostrDatabaseCountCallbackUniffiHandleErrorClosure(uniffiFutureCallback, uniffiCallbackData)
            val job = GlobalScope.launch {
                UniffiCallbackInterfaceCustomNostrDatabaseCountCallbackInlinedUniffiTraitInterfaceCallAsyncWithErrorClosure(uniffiHandleSuccess, makeCall, uniffiHandleError)(this)
            }
            val handle = uniffiForeignFutureHandleMap.insert(job)
            uniffiOutReturn.uniffiSetValue(UniffiForeignFuture(handle, uniffiForeignFutureFreeImpl))
        }
    }

    /**
     * Same async flow; the list of matching events is lowered as a single sequence buffer, and an
     * empty list is still a success.
     */
    internal object `query` : UniffiCallbackInterfaceCustomNostrDatabaseMethod5 {
        override fun callback(
            `uniffiHandle`: Long,
            `filter`: Pointer,
            `uniffiFutureCallback`: UniffiForeignFutureCompleteRustBuffer,
            `uniffiCallbackData`: Long,
            `uniffiOutReturn`: UniffiForeignFuture,
        ) {
            val uniffiObj = FfiConverterTypeCustomNostrDatabase.handleMap.get(uniffiHandle)
            val makeCall = suspend {
                uniffiObj.`query`(FfiConverterTypeFilter.lift(filter))
            }
            // The whole list is serialized into one RustBuffer, so a large query result means one
            // equally large buffer.
            val uniffiHandleSuccess = { returnValue: List<rust.nostr.sdk.Event> ->
                val uniffiResult = UniffiForeignFutureStructRustBuffer.UniffiByValue(
                    FfiConverterSequenceTypeEvent.lower(returnValue),
                    UniffiRustCallStatus.ByValue()
                )
                uniffiResult.write()
                uniffiFutureCallback.callback(uniffiCallbackData, uniffiResult)
            }
            val uniffiHandleError = { callStatus: UniffiRustCallStatus.ByValue ->
                uniffiFutureCallback.callback(
                    uniffiCallbackData,
                    UniffiForeignFutureStructRustBuffer.UniffiByValue(
                        RustBuffer.ByValue(),
                        callStatus
                    )
                )
            }
            val job = GlobalScope.launch {
                try {
                    uniffiHandleSuccess(makeCall())
                } catch (e: Exception) {
                    val callStatus = UniffiRustCallStatus.ByValue()
                    callStatus.code = UNIFFI_CALL_UNEXPECTED_ERROR
                    callStatus.error_buf = FfiConverterString.lower(e.toString())
                    uniffiHandleError(callStatus)
                }
            }
            val handle = uniffiForeignFutureHandleMap.insert(job)
            uniffiOutReturn.uniffiSetValue(UniffiForeignFuture(handle, uniffiForeignFutureFreeImpl))
        }
    }

    /**
     * Void completion: the Rust side reads only the call status, since there is no value to
     * return.
     */
    internal object `delete` : UniffiCallbackInterfaceCustomNostrDatabaseMethod6 {
        override fun callback(
            `uniffiHandle`: Long,
            `filter`: Pointer,
            `uniffiFutureCallback`: UniffiForeignFutureCompleteVoid,
            `uniffiCallbackData`: Long,
            `uniffiOutReturn`: UniffiForeignFuture,
        ) {
            val uniffiObj = FfiConverterTypeCustomNostrDatabase.handleMap.get(uniffiHandle)
            val makeCall = suspend { deleteMakeCall(uniffiObj, filter) }
            // The Unit result is ignored: success is signalled only by the default call status, and
            // the void error struct carries just the status.
            val uniffiHandleSuccess = DeleteHandleSuccess(uniffiFutureCallback, uniffiCallbackData)
            val uniffiHandleError = DeleteHandleError(uniffiFutureCallback, uniffiCallbackData)
            val job = GlobalScope.launch {
                DeleteCallAsync({ uniffiHandleSuccess(it) }, makeCall, { uniffiHandleError(it) }).call()
            }
            val handle = uniffiForeignFutureHandleMap.insert(job)
            uniffiOutReturn.uniffiSetValue(UniffiForeignFuture(handle, uniffiForeignFutureFreeImpl))
        }
    }

    /**
     * Takes no arguments beyond the handle, and uses the same void completion as delete.
     */
    internal object `wipe` : UniffiCallbackInterfaceCustomNostrDatabaseMethod7 {
        override fun callback(
            `uniffiHandle`: Long,
            `uniffiFutureCallback`: UniffiForeignFutureCompleteVoid,
            `uniffiCallbackData`: Long,
            `uniffiOutReturn`: UniffiForeignFuture,
        ) {
            val uniffiObj = FfiConverterTypeCustomNostrDatabase.handleMap.get(uniffiHandle)
            val makeCall = UniffiCallbackInterfaceCustomNostrDatabaseWipeCallbackMakeCallClosure(uniffiObj)
            // Identical to delete's success path: only a default status is written and sent.
            val uniffiHandleSuccess = UniffiCallbackInterfaceCustomNostrDatabaseWipeCallbackUniffiHandleSuccessClosure(uniffiFutureCallback, uniffiCallbackData)
            val uniffiHandleError = UniffiCallbackInterfaceCustomNostrDatabaseWipeCallbackUniffiHandleErrorClosure(uniffiFutureCallback, uniffiCallbackData)
            // Wiping runs on GlobalScope like the other async methods, so callback returns before
            // the wipe finishes.
            val job = GlobalScope.launch {
                UniffiCallbackInterfaceCustomNostrDatabaseWipeCallbackInlinedUniffiTraitInterfaceCallAsyncWithErrorClosure(uniffiHandleSuccess, makeCall, uniffiHandleError)(this)
            }
            val handle = uniffiForeignFutureHandleMap.insert(job)
            uniffiOutReturn.uniffiSetValue(UniffiForeignFuture(handle, uniffiForeignFutureFreeImpl))
        }
    }

    /**
     * Rust calls this when it drops its reference. Removing the entry from handleMap drops the
     * Kotlin object from that map, so any later lookup of the same handle in the callbacks above
     * no longer finds this implementation.
     */
    internal object uniffiFree: UniffiCallbackInterfaceFree {
        override fun callback(handle: Long) {
            FfiConverterTypeCustomNostrDatabase.handleMap.remove(handle)
        }
    }

    /**
     * The argument order must match the native vtable's field order, with the method entries first
     * and the free function last. Swapping two entries would route Rust's calls to the wrong
     * method.
     */
    internal var vtable = UniffiVTableCallbackInterfaceCustomNostrDatabase.UniffiByValue(
        `backend`,
        `saveEvent`,
        `checkId`,
        `eventById`,
        `count`,
        `query`,
        `delete`,
        `wipe`,
        uniffiFree,
    )

    // Registers the foreign callback with the Rust side.
    internal fun register(lib: UniffiLib) {
        // Passes the vtable by value. It must run before Rust invokes any CustomNostrDatabase
        // callback, since Rust has no function pointers until then.
        lib.uniffi_nostr_sdk_ffi_fn_init_callback_vtable_customnostrdatabase(vtable)
    }
}
