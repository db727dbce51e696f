/*
 * Wraps a native NIP-46 client handle in a Kotlin object whose lifetime is guarded by a call
 * counter. Every method goes through callWithPointer, which raises the counter, clones the native
 * pointer and runs one FFI call. Async methods pass the returned future to uniffiRustCallAsync
 * with poll, complete and free functions matched to the result kind, plus a lift converter and the
 * error handler. destroy or close drops the initial count of 1, and whichever decrement reaches
 * zero runs the cleaner to free the native object once. Later calls throw IllegalStateException.
 */
package rust.nostr.sdk

import com.sun.jna.Pointer
import java.time.Duration
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicLong

open class NostrConnect : Disposable, AutoCloseable, NostrConnectInterface {
    constructor(pointer: Pointer) {
        this.pointer = pointer
        // The free action is registered here, and cleanable.clean() in destroy or callWithPointer
        // runs it once the counter reaches zero.
        this.cleanable = UniffiLib.CLEANER.register(this, UniffiCleanAction(pointer))
    }

    /**
     * This constructor can be used to instantiate a fake object. Any
     * attempt to actually use an object constructed this way will fail as there is no
     * connected Rust object.
     */
    @Suppress("UNUSED_PARAMETER")
    constructor(noPointer: NoPointer) {
        // With a null pointer, UniffiCleanAction.run does nothing, and uniffiClonePointer throws
        // NullPointerException at pointer!!.
        this.pointer = null
        this.cleanable = UniffiLib.CLEANER.register(this, UniffiCleanAction(pointer))
    }

    /**
     * Create a new NIP46 (Nostr Connect) client
     */
    @Throws(NostrSdkException::class)
    constructor(uri: `NostrConnectUri`, appKeys: `Keys`, timeout: Duration, opts: `RelayOptions`?) : this(
    uniffiRustCallWithError(NostrSdkException) { _status ->
    UniffiLib.INSTANCE.uniffi_nostr_sdk_ffi_fn_constructor_nostrconnect_new(FfiConverterTypeNostrConnectURI.lower(uri),FfiConverterTypeKeys.lower(appKeys),FfiConverterDuration.lower(timeout),FfiConverterOptionalTypeRelayOptions.lower(opts),_status)
})

    /**
     * Owned by this wrapper and never given to a native method directly; each call receives a
     * clone from uniffiClonePointer.
     */
    protected val pointer: Pointer?
    protected val cleanable: UniffiCleaner.Cleanable

    /**
     * Ensures the initial count is dropped at most once, however many times destroy or close is
     * called.
     */
    private val wasDestroyed: AtomicBoolean = AtomicBoolean(false)
    /**
     * Starts at 1 for the object's own reference, and each running call adds one. Example: a call
     * raises it to 2, destroy drops it to 1, and the call's finally drops it to 0, which frees the
     * native object only after that call.
     */
    private val callCounter: AtomicLong = AtomicLong(1)

    override fun destroy() {
        // Only allow a single call to this method.
        if (this.wasDestroyed.compareAndSet(false, true)) {
            // This decrement always matches the initial count of 1 given at creation time.
            if (this.callCounter.decrementAndGet() == 0L) {
                // Reached here only when no call is running; otherwise the last finishing call
                // cleans.
                cleanable.clean()
            }
        }
    }

    /**
     * Delegates to destroy, which is already idempotent through compareAndSet, so Kotlin use
     * blocks and repeated close calls are harmless.
     */
    @Synchronized
    override fun close() {
        this.destroy()
    }

    /**
     * Returns whatever block returns. For async methods, the counter covers only the synchronous
     * creation of the native future, not its later completion.
     */
    internal inline fun <R> callWithPointer(block: (ptr: Pointer) -> R): R {
        // Check and increment the call counter, to keep the object alive.
        // This needs a compare-and-set retry loop in case of concurrent updates.
        do {
            // Reads and retries instead of a plain increment, so a destroy racing with this call
            // cannot slip between the check and the increment.
            val c = this.callCounter.get()
            // Zero means destroy has already dropped the last reference and the native object is
            // freed or being freed.
            if (c == 0L) {
                throw IllegalStateException("${this.javaClass.simpleName} object has already been destroyed")
            }
            // Refuses to increment past Long.MAX_VALUE, where c + 1 would wrap to a negative
            // count.
            if (c == Long.MAX_VALUE) {
                throw IllegalStateException("${this.javaClass.simpleName} call counter would overflow")
            }
        } while (! this.callCounter.compareAndSet(c, c + 1L))
        // Now we can safely do the method call without the pointer being freed concurrently.
        try {
            // The block gets a fresh clone, while this.pointer stays owned by the wrapper until
            // clean runs.
            return block(this.uniffiClonePointer())
        } finally {
            // This decrement always matches the increment we performed above.
            if (this.callCounter.decrementAndGet() == 0L) {
                // If destroy happened while this call was running, this decrement is the last one
                // and frees the native object.
                cleanable.clean()
            }
        }
    }

    // Use a static inner class instead of a closure so as not to accidentally
    // capture `this` as part of the cleanable's action.
    private class UniffiCleanAction(private val pointer: Pointer?) : Runnable {
        /**
         * Does nothing for the null pointer of the NoPointer constructor.
         */
        override fun run() {
            pointer?.let { ptr ->
                uniffiRustCall { status ->
                    UniffiLib.INSTANCE.uniffi_nostr_sdk_ffi_fn_free_nostrconnect(ptr, status)
                }
            }
        }
    }

    /**
     * Needs a non-null pointer. It is called inside callWithPointer after the counter is raised,
     * so the original cannot be freed while it is being cloned.
     */
    fun uniffiClonePointer(): Pointer {
        return uniffiRustCall() { status ->
            UniffiLib.INSTANCE.uniffi_nostr_sdk_ffi_fn_clone_nostrconnect(pointer!!, status)
        }
    }

    
    /**
     * The native method returns a future handle. Because the result is an object, the pointer
     * variants of poll, complete and free are used, and lift turns the handle into a
     * NostrConnectUri. Native errors become NostrSdkException through ErrorHandler.
     */
    @Throws(NostrSdkException::class) override suspend fun bunkerUri(): `NostrConnectUri` {
            return uniffiRustCallAsync(
            callWithPointer {
    UniffiLib.INSTANCE.uniffi_nostr_sdk_ffi_fn_method_nostrconnect_bunker_uri(
        it,
        
    )
},
        { future, callback, continuation -> UniffiLib.INSTANCE.ffi_nostr_sdk_ffi_rust_future_poll_pointer(future, callback, continuation) },
        { future, continuation -> UniffiLib.INSTANCE.ffi_nostr_sdk_ffi_rust_future_complete_pointer(future, continuation) },
        { future -> UniffiLib.INSTANCE.ffi_nostr_sdk_ffi_rust_future_free_pointer(future) },
        // lift function
        { FfiConverterTypeNostrConnectURI.lift(it) },
        // Error FFI converter
        NostrSdkException.ErrorHandler,
    )
    }
    
    /**
     * Follows the same pointer-future pattern as bunkerUri, lifting the result into a PublicKey.
     */
    @Throws(NostrSdkException::class) override suspend fun getPublicKey(): `PublicKey` {
            return uniffiRustCallAsync(
            callWithPointer {
    UniffiLib.INSTANCE.uniffi_nostr_sdk_ffi_fn_method_nostrconnect_get_public_key(
        it,
        
    )
},
        { future, callback, continuation -> UniffiLib.INSTANCE.ffi_nostr_sdk_ffi_rust_future_poll_pointer(future, callback, continuation) },
        { future, continuation -> UniffiLib.INSTANCE.ffi_nostr_sdk_ffi_rust_future_complete_pointer(future, continuation) },
        { future -> UniffiLib.INSTANCE.ffi_nostr_sdk_ffi_rust_future_free_pointer(future) },
        // lift function
        { FfiConverterTypePublicKey.lift(it) },
        // Error FFI converter
        NostrSdkException.ErrorHandler,
    )
    }
    
    /**
     * Both arguments are lowered before the native call. A String result comes back as a buffer,
     * so the rust_buffer poll, complete and free functions are used and FfiConverterString lifts
     * it.
     */
    @Throws(NostrSdkException::class) override suspend fun nip04Decrypt(publicKey: `PublicKey`, encryptedContent: String): String {
            return uniffiRustCallAsync(
            callWithPointer {
    UniffiLib.INSTANCE.uniffi_nostr_sdk_ffi_fn_method_nostrconnect_nip04_decrypt(
        it,
        FfiConverterTypePublicKey.lower(publicKey),FfiConverterString.lower(encryptedContent),
    )
},
        { future, callback, continuation -> UniffiLib.INSTANCE.ffi_nostr_sdk_ffi_rust_future_poll_rust_buffer(future, callback, continuation) },
        { future, continuation -> UniffiLib.INSTANCE.ffi_nostr_sdk_ffi_rust_future_complete_rust_buffer(future, continuation) },
        { future -> UniffiLib.INSTANCE.ffi_nostr_sdk_ffi_rust_future_free_rust_buffer(future) },
        // lift function
        { FfiConverterString.lift(it) },
        // Error FFI converter
        NostrSdkException.ErrorHandler,
    )
    }
    
    /**
     * Follows the same buffer-future pattern as nip04Decrypt, with plain content in and ciphertext
     * out.
     */
    @Throws(NostrSdkException::class) override suspend fun nip04Encrypt(publicKey: `PublicKey`, content: String): String {
            return uniffiRustCallAsync(
            callWithPointer {
    UniffiLib.INSTANCE.uniffi_nostr_sdk_ffi_fn_method_nostrconnect_nip04_encrypt(
        it,
        FfiConverterTypePublicKey.lower(publicKey),FfiConverterString.lower(content),
    )
},
        { future, callback, continuation -> UniffiLib.INSTANCE.ffi_nostr_sdk_ffi_rust_future_poll_rust_buffer(future, callback, continuation) },
        { future, continuation -> UniffiLib.INSTANCE.ffi_nostr_sdk_ffi_rust_future_complete_rust_buffer(future, continuation) },
        { future -> UniffiLib.INSTANCE.ffi_nostr_sdk_ffi_rust_future_free_rust_buffer(future) },
        // lift function
        { FfiConverterString.lift(it) },
        // Error FFI converter
        NostrSdkException.ErrorHandler,
    )
    }
    
    /**
     * Follows the buffer-future pattern, passing the payload string through unchanged to the
     * native side.
     */
    @Throws(NostrSdkException::class) override suspend fun nip44Decrypt(publicKey: `PublicKey`, payload: String): String {
            return uniffiRustCallAsync(
            callWithPointer {
    UniffiLib.INSTANCE.uniffi_nostr_sdk_ffi_fn_method_nostrconnect_nip44_decrypt(
        it,
        FfiConverterTypePublicKey.lower(publicKey),FfiConverterString.lower(payload),
    )
},
        { future, callback, continuation -> UniffiLib.INSTANCE.ffi_nostr_sdk_ffi_rust_future_poll_rust_buffer(future, callback, continuation) },
        { future, continuation -> UniffiLib.INSTANCE.ffi_nostr_sdk_ffi_rust_future_complete_rust_buffer(future, continuation) },
        { future -> UniffiLib.INSTANCE.ffi_nostr_sdk_ffi_rust_future_free_rust_buffer(future) },
        // lift function
        { FfiConverterString.lift(it) },
        // Error FFI converter
        NostrSdkException.ErrorHandler,
    )
    }
    
    /**
     * Follows the buffer-future pattern, mirroring nip44Decrypt in the encrypt direction.
     */
    @Throws(NostrSdkException::class) override suspend fun nip44Encrypt(publicKey: `PublicKey`, content: String): String {
            return uniffiRustCallAsync(
            callWithPointer {
    UniffiLib.INSTANCE.uniffi_nostr_sdk_ffi_fn_method_nostrconnect_nip44_encrypt(
        it,
        FfiConverterTypePublicKey.lower(publicKey),FfiConverterString.lower(content),
    )
},
        { future, callback, continuation -> UniffiLib.INSTANCE.ffi_nostr_sdk_ffi_rust_future_poll_rust_buffer(future, callback, continuation) },
        { future, continuation -> UniffiLib.INSTANCE.ffi_nostr_sdk_ffi_rust_future_complete_rust_buffer(future, continuation) },
        { future -> UniffiLib.INSTANCE.ffi_nostr_sdk_ffi_rust_future_free_rust_buffer(future) },
        // lift function
        { FfiConverterString.lift(it) },
        // Error FFI converter
        NostrSdkException.ErrorHandler,
    )
    }
    
    /**
     * Synchronous and declares no exception. The raw buffer is lifted into a list only after
     * callWithPointer has released the counter.
     */
    override fun `relays`(): List<`RelayUrl`> {
            return FfiConverterSequenceTypeRelayUrl.lift(
    callWithPointer {
    uniffiRustCall() { _status ->
    UniffiLib.INSTANCE.uniffi_nostr_sdk_ffi_fn_method_nostrconnect_relays(
        it,
         _status)
}
    }
    )
    }
    
    /**
     * The unsigned event is lowered into a native handle. The signed Event comes back through the
     * pointer-future functions and is lifted by FfiConverterTypeEvent.
     */
    @Throws(NostrSdkException::class) override suspend fun signEvent(unsignedEvent: `UnsignedEvent`): `Event` {
            return uniffiRustCallAsync(
            callWithPointer {
    UniffiLib.INSTANCE.uniffi_nostr_sdk_ffi_fn_method_nostrconnect_sign_event(
        it,
        FfiConverterTypeUnsignedEvent.lower(unsignedEvent),
    )
},
        { future, callback, continuation -> UniffiLib.INSTANCE.ffi_nostr_sdk_ffi_rust_future_poll_pointer(future, callback, continuation) },
        { future, continuation -> UniffiLib.INSTANCE.ffi_nostr_sdk_ffi_rust_future_complete_pointer(future, continuation) },
        { future -> UniffiLib.INSTANCE.ffi_nostr_sdk_ffi_rust_future_free_pointer(future) },
        // lift function
        { FfiConverterTypeEvent.lift(it) },
        // Error FFI converter
        NostrSdkException.ErrorHandler,
    )
    }
    

    companion object
    
}
