/*
 * Wraps a native wallet-connect client behind a Kotlin object whose suspend methods forward each
 * request across the native boundary through JNA. Construction obtains a native pointer and
 * registers a cleanup action with the shared cleaner. Every method then borrows the pointer
 * through callWithPointer, which hands out a cloned pointer while a reference counter keeps the
 * native object alive. Async methods pass the native future to uniffiRustCallAsync, together with
 * poll, complete and free functions that match the result's wire type, a lift converter and an
 * error handler. destroy or close drops the creation reference, and the native object is freed
 * once no call is in flight.
 */
package rust.nostr.sdk

import com.sun.jna.Pointer
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicLong

public open class Nwc: Disposable, AutoCloseable, NwcInterface
{

    /**
     * @suppress
     */
    constructor(pointer: Pointer) {
        // This object takes ownership of the pointer; the cleaner action registered next frees it
        // when the object is destroyed or becomes unreachable.
        this.pointer = pointer
        this.cleanable = UniffiLib.CLEANER.register(this, UniffiCleanAction(pointer))
    }

    /**
     * This constructor can be used to instantiate a fake object. Any
     * attempt to actually use an object constructed this way will fail as there is no
     * connected Rust object.
     */
    @Suppress("UNUSED_PARAMETER")
    constructor(noPointer: NoPointer) {
        // With a null pointer, any method that reaches uniffiClonePointer throws at the non-null
        // assertion there.
        this.pointer = null
        // pointer here reads the field that was just set to null, so UniffiCleanAction.run skips
        // the free call.
        this.cleanable = UniffiLib.CLEANER.register(this, UniffiCleanAction(pointer))
    }

    // Builds the native client from the lowered URI inside uniffiRustCall, which returns the new
    // pointer, then delegates to the pointer constructor.
    constructor(`uri`: NostrWalletConnectUri) :
        this(
    uniffiRustCall() { status ->
    UniffiLib.INSTANCE.uniffi_nostr_sdk_ffi_fn_constructor_nwc_new(
        FfiConverterTypeNostrWalletConnectURI.lower(`uri`),status)
})

    // Null only for objects built with NoPointer.
    protected val pointer: Pointer?

    protected val cleanable: UniffiCleaner.Cleanable

    // Lets destroy drop the creation reference in callCounter at most once, even when destroy and
    // close are both called.
    private val wasDestroyed = AtomicBoolean(false)
    // Starts at 1 for the reference held by the live object, and each in-flight callWithPointer
    // adds one. At 0 the native object is freed and callWithPointer refuses further calls.
    private val callCounter = AtomicLong(1)

    open override fun destroy() {
        // Only allow a single call to this method.
        if (this.wasDestroyed.compareAndSet(false, true)) {
            // This decrement always matches the initial count of 1 given at creation time.
            if (this.callCounter.decrementAndGet() == 0L) {
                // Example: with two calls running, the counter is 3. destroy drops it to 2, and
                // the last call to finish brings it to 0 and runs clean there instead of here.
                cleanable.clean()
            }
        }
    }

    // The annotation serializes concurrent close callers; destroy's own compare-and-set already
    // makes every call after the first a no-op.
    @Synchronized
    override fun close() {
        
            
        this.destroy()
        
    }

    // Every native method call goes through here, so the object cannot be freed between reading
    // the pointer and finishing the block.
    internal inline fun <T> callWithPointer(block: (ptr: Pointer) -> T): T {
        // Check and increment the call counter, to keep the object alive.
        // This needs a compare-and-set retry loop in case of concurrent updates.
        do {
            val c = this.callCounter.get()
            // A zero count means destroy has run and the last reference is gone, so the native
            // pointer may already be freed.
            if (c == 0L) {
                throw IllegalStateException("${this.javaClass.simpleName} object has already been destroyed")
            }
            // Refuses rather than letting c + 1 wrap to a negative count, which would break the
            // zero check that decides when to free.
            if (c == Long.MAX_VALUE) {
                throw IllegalStateException("${this.javaClass.simpleName} call counter would overflow")
            }
        } while (! this.callCounter.compareAndSet(c, c + 1L))
        // Now we can safely do the method call without the pointer being freed concurrently.
        try {
            // The block receives a fresh clone from uniffiClonePointer rather than the stored
            // pointer itself.
            return block(this.uniffiClonePointer())
        } finally {
            // This decrement always matches the increment we performed above.
            if (this.callCounter.decrementAndGet() == 0L) {
                // If destroy ran while this call was in flight, this decrement releases the last
                // reference and frees the native object.
                cleanable.clean()
            }
        }
    }

    // Use a static inner class instead of a closure so as not to accidentally
    // capture `this` as part of the cleanable's action.
    private class UniffiCleanAction(private val pointer: Pointer?) : Runnable {
        /**
         * The cleaner runs this at most once per registration. A null pointer means there is
         * nothing to free.
         */
        override fun run() {
            pointer?.let { ptr ->
                uniffiRustCall { status ->
                    UniffiLib.INSTANCE.uniffi_nostr_sdk_ffi_fn_free_nwc(ptr, status)
                }
            }
        }
    }
    // Asks the native side for a new handle to the same object; the non-null assertion makes this
    // throw for objects built with NoPointer.
    fun uniffiClonePointer(): Pointer {
        return uniffiRustCall() { status ->
            UniffiLib.INSTANCE.uniffi_nostr_sdk_ffi_fn_clone_nwc(pointer!!, status)
        }
    }

    /**
     * Get balance
     */
    @Throws(NostrSdkException::class)
    override suspend fun `getBalance`(): ULong {
        // callWithPointer covers only the start of the native future, so its counter is released
        // before the future is polled. The u64 poll/complete/free trio matches the integer result
        // that FfiConverterULong lifts, and NostrSdkException.ErrorHandler turns a native error
        // into the thrown exception.
        return uniffiRustCallAsync(
        callWithPointer { thisPtr ->
            UniffiLib.INSTANCE.uniffi_nostr_sdk_ffi_fn_method_nwc_get_balance(
                thisPtr,
            )
        },
        { future, callback, continuation -> UniffiLib.INSTANCE.ffi_nostr_sdk_ffi_rust_future_poll_u64(future, callback, continuation) },
        { future, continuation -> UniffiLib.INSTANCE.ffi_nostr_sdk_ffi_rust_future_complete_u64(future, continuation) },
        { future -> UniffiLib.INSTANCE.ffi_nostr_sdk_ffi_rust_future_free_u64(future) },
        // lift function
        { FfiConverterULong.lift(it) },
        // Error FFI converter
        NostrSdkException.ErrorHandler,
    )
    }
    
    /**
     * Get info
     */
    @Throws(NostrSdkException::class)
    override suspend fun `getInfo`(): GetInfoResponse {
        // A structured result comes back as a rust buffer, so the rust_buffer trio is used and
        // FfiConverterTypeGetInfoResponse decodes the buffer.
        return uniffiRustCallAsync(
        callWithPointer { thisPtr ->
            UniffiLib.INSTANCE.uniffi_nostr_sdk_ffi_fn_method_nwc_get_info(
                thisPtr,
            )
        },
        { future, callback, continuation -> UniffiLib.INSTANCE.ffi_nostr_sdk_ffi_rust_future_poll_rust_buffer(future, callback, continuation) },
        { future, continuation -> UniffiLib.INSTANCE.ffi_nostr_sdk_ffi_rust_future_complete_rust_buffer(future, continuation) },
        { future -> UniffiLib.INSTANCE.ffi_nostr_sdk_ffi_rust_future_free_rust_buffer(future) },
        // lift function
        { FfiConverterTypeGetInfoResponse.lift(it) },
        // Error FFI converter
        NostrSdkException.ErrorHandler,
    )
    }
    
    /**
     * List transactions
     */
    @Throws(NostrSdkException::class)
    override suspend fun `listTransactions`(`params`: ListTransactionsRequest): List<LookupInvoiceResponse> {
            // params is lowered inside the callWithPointer block while the counter is held; the
            // returned buffer lifts into a list of LookupInvoiceResponse.
            return uniffiRustCallAsync(
        callWithPointer { thisPtr ->
            UniffiLib.INSTANCE.uniffi_nostr_sdk_ffi_fn_method_nwc_list_transactions(
                thisPtr,
                FfiConverterTypeListTransactionsRequest.lower(`params`),
            )
        },
        { future, callback, continuation -> UniffiLib.INSTANCE.ffi_nostr_sdk_ffi_rust_future_poll_rust_buffer(future, callback, continuation) },
        { future, continuation -> UniffiLib.INSTANCE.ffi_nostr_sdk_ffi_rust_future_complete_rust_buffer(future, continuation) },
        { future -> UniffiLib.INSTANCE.ffi_nostr_sdk_ffi_rust_future_free_rust_buffer(future) },
        // lift function
        { FfiConverterSequenceTypeLookupInvoiceResponse.lift(it) },
        // Error FFI converter
        NostrSdkException.ErrorHandler,
    )
    }
    
    /**
     * Lookup invoice
     */
    @Throws(NostrSdkException::class)
    override suspend fun `lookupInvoice`(`params`: LookupInvoiceRequest): LookupInvoiceResponse {
            // Follows the same request pattern as listTransactions, but the buffer lifts into a
            // single LookupInvoiceResponse.
            return uniffiRustCallAsync(
        callWithPointer { thisPtr ->
            UniffiLib.INSTANCE.uniffi_nostr_sdk_ffi_fn_method_nwc_lookup_invoice(
                thisPtr,
                FfiConverterTypeLookupInvoiceRequest.lower(`params`),
            )
        },
        { future, callback, continuation -> UniffiLib.INSTANCE.ffi_nostr_sdk_ffi_rust_future_poll_rust_buffer(future, callback, continuation) },
        { future, continuation -> UniffiLib.INSTANCE.ffi_nostr_sdk_ffi_rust_future_complete_rust_buffer(future, continuation) },
        { future -> UniffiLib.INSTANCE.ffi_nostr_sdk_ffi_rust_future_free_rust_buffer(future) },
        // lift function
        { FfiConverterTypeLookupInvoiceResponse.lift(it) },
        // Error FFI converter
        NostrSdkException.ErrorHandler,
    )
    }
    
    /**
     * Make invoice
     */
    @Throws(NostrSdkException::class)
    override suspend fun `makeInvoice`(`params`: MakeInvoiceRequest): MakeInvoiceResponse {
            // The request is lowered into native form before the future starts, and the response
            // buffer is decoded only after the future completes.
            return uniffiRustCallAsync(
        callWithPointer { thisPtr ->
            UniffiLib.INSTANCE.uniffi_nostr_sdk_ffi_fn_method_nwc_make_invoice(
                thisPtr,
                FfiConverterTypeMakeInvoiceRequest.lower(`params`),
            )
        },
        { future, callback, continuation -> UniffiLib.INSTANCE.ffi_nostr_sdk_ffi_rust_future_poll_rust_buffer(future, callback, continuation) },
        { future, continuation -> UniffiLib.INSTANCE.ffi_nostr_sdk_ffi_rust_future_complete_rust_buffer(future, continuation) },
        { future -> UniffiLib.INSTANCE.ffi_nostr_sdk_ffi_rust_future_free_rust_buffer(future) },
        // lift function
        { FfiConverterTypeMakeInvoiceResponse.lift(it) },
        // Error FFI converter
        NostrSdkException.ErrorHandler,
    )
    }
    
    /**
     * Pay invoice
     */
    @Throws(NostrSdkException::class)
    override suspend fun `payInvoice`(`params`: PayInvoiceRequest): PayInvoiceResponse {
            // A failed payment reported natively reaches the caller as NostrSdkException once the
            // future completes, through the same error handler as the other request methods.
            return uniffiRustCallAsync(
        callWithPointer { thisPtr ->
            UniffiLib.INSTANCE.uniffi_nostr_sdk_ffi_fn_method_nwc_pay_invoice(
                thisPtr,
                FfiConverterTypePayInvoiceRequest.lower(`params`),
            )
        },
        { future, callback, continuation -> UniffiLib.INSTANCE.ffi_nostr_sdk_ffi_rust_future_poll_rust_buffer(future, callback, continuation) },
        { future, continuation -> UniffiLib.INSTANCE.ffi_nostr_sdk_ffi_rust_future_complete_rust_buffer(future, continuation) },
        { future -> UniffiLib.INSTANCE.ffi_nostr_sdk_ffi_rust_future_free_rust_buffer(future) },
        // lift function
        { FfiConverterTypePayInvoiceResponse.lift(it) },
        // Error FFI converter
        NostrSdkException.ErrorHandler,
    )
    }
    
    /**
     * Pay keysend
     */
    @Throws(NostrSdkException::class)
    override suspend fun `payKeysend`(`params`: PayKeysendRequest): PayKeysendResponse {
            // Mirrors payInvoice, using the keysend request and response converters.
            return uniffiRustCallAsync(
        callWithPointer { thisPtr ->
            UniffiLib.INSTANCE.uniffi_nostr_sdk_ffi_fn_method_nwc_pay_keysend(
                thisPtr,
                FfiConverterTypePayKeysendRequest.lower(`params`),
            )
        },
        { future, callback, continuation -> UniffiLib.INSTANCE.ffi_nostr_sdk_ffi_rust_future_poll_rust_buffer(future, callback, continuation) },
        { future, continuation -> UniffiLib.INSTANCE.ffi_nostr_sdk_ffi_rust_future_complete_rust_buffer(future, continuation) },
        { future -> UniffiLib.INSTANCE.ffi_nostr_sdk_ffi_rust_future_free_rust_buffer(future) },
        // lift function
        { FfiConverterTypePayKeysendResponse.lift(it) },
        // Error FFI converter
        NostrSdkException.ErrorHandler,
    )
    }
    
    /**
     * Get status of all connected relays
     */
    override suspend fun `status`(): Map<RelayUrl, RelayStatus> {
            // Uses UniffiNullRustCallStatusErrorHandler, which is why this method alone declares
            // no NostrSdkException; the buffer lifts into a map keyed by RelayUrl.
            return uniffiRustCallAsync(
        callWithPointer { thisPtr ->
            UniffiLib.INSTANCE.uniffi_nostr_sdk_ffi_fn_method_nwc_status(
                thisPtr,
            )
        },
        { future, callback, continuation -> UniffiLib.INSTANCE.ffi_nostr_sdk_ffi_rust_future_poll_rust_buffer(future, callback, continuation) },
        { future, continuation -> UniffiLib.INSTANCE.ffi_nostr_sdk_ffi_rust_future_complete_rust_buffer(future, continuation) },
        { future -> UniffiLib.INSTANCE.ffi_nostr_sdk_ffi_rust_future_free_rust_buffer(future) },
        // lift function
        { FfiConverterMapTypeRelayUrlTypeRelayStatus.lift(it) },
        // Error FFI converter
        UniffiNullRustCallStatusErrorHandler,
    )
    }
    
    // Holds the constructor variants that need more than the URI.
    companion object {
        
        /**
         * Builds the native client from both the lowered URI and the lowered options;
         * FfiConverterTypeNWC.lift turns the returned pointer into an Nwc.
         */
        fun `withOpts`(`uri`: NostrWalletConnectUri, `opts`: NostrWalletConnectOptions): Nwc {
            return FfiConverterTypeNWC.lift(
        uniffiRustCall() {
        // The trailing it is the call-status argument that uniffiRustCall supplies, in the same
        // position status takes in the primary constructor.
        UniffiLib.INSTANCE.uniffi_nostr_sdk_ffi_fn_constructor_nwc_with_opts(
        FfiConverterTypeNostrWalletConnectURI.lower(`uri`),FfiConverterTypeNostrWalletConnectOptions.lower(`opts`),
        it)
}
)
        }
        
    }
    

}
