package rust.nostr.sdk

import com.sun.jna.Pointer
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicLong

open class NostrConnectRemoteSigner: Disposable, AutoCloseable, NostrConnectRemoteSignerInterface
 {

    constructor(pointer: Pointer) {
        this.pointer = pointer
        // The cleaner frees the Rust object if this wrapper is collected without `destroy` or
        // `close` being called.
        this.cleanable = UniffiLib.CLEANER.register(this, UniffiCleanAction(pointer))
    }

    /**
     * This constructor can be used to instantiate a fake object. Any
     * attempt to actually use an object constructed this way will fail as there is no
     * connected Rust object.
     */
    @Suppress("UNUSED_PARAMETER")
    constructor(noPointer: NoPointer) {
        this.pointer = null
        // `pointer` is already null here, so the registered action frees nothing; registering
        // still gives `close` and `destroy` a cleanable to call.
        this.cleanable = UniffiLib.CLEANER.register(this, UniffiCleanAction(pointer))
    }

    protected val pointer: Pointer?
    protected val cleanable: UniffiCleaner.Cleanable

    // Guards against a second `destroy` decrementing the counter again and freeing while calls are
    // still active.
    private val wasDestroyed: AtomicBoolean = AtomicBoolean(false)
    // Starts at 1 for the owning reference that `destroy` releases; each active call adds one, and
    // the Rust object is freed when the count hits 0.
    private val callCounter: AtomicLong = AtomicLong(1)

    override fun destroy() {
        // Only allow a single call to this method.
        // TODO: maybe we should log a warning if called more than once?
        if (this.wasDestroyed.compareAndSet(false, true)) {
            // This decrement always matches the initial `1` we set for `callCounter`.
            //
            // If there are other outstanding call-counts - i.e. this is being called when another
            // thread holds a reference to `this`, then the "ffi-object-free" will be called when that other thread's
            // `use` block completes. We don't immediately call "ffi-object-free" here because that would
            // leave that other thread with a dangling pointer.
            //
            // We don't have an actual reference to that other thread, but if one exists it must hold
            // a `callWithPointer` which isn't yet complete.
            if (this.callCounter.decrementAndGet() == 0L) {
                // Reached only when no `callWithPointer` block is in flight; otherwise the last
                // such block to finish performs the free.
                cleanable.clean()
            }
        }
    }

    @Synchronized
    override fun close() {
        this.destroy()
    }

    internal inline fun <R> callWithPointer(block: (ptr: Pointer) -> R): R {
        // Check and increment the call counter, to keep the object alive.
        // This needs a compare-and-set retry loop in case of concurrent updates.
        do {
            val c = this.callCounter.get()
            // Zero means `destroy` already dropped the initial count and the object may be freed,
            // so no new call may start.
            if (c == 0L) {
                throw IllegalStateException(javaClass.simpleName + " object has already been destroyed")
            }
            // Refusing at the maximum keeps `c + 1` from wrapping negative, which would break the
            // zero check that guards the free.
            if (c == Long.MAX_VALUE) {
                throw IllegalStateException(javaClass.simpleName + " call counter would overflow")
            }
        } while (! this.callCounter.compareAndSet(c, c + 1L))
        // Now we can safely do the method call without the pointer being freed concurrently.
        try {
            // Each call hands Rust a fresh clone of the pointer, which the Rust side consumes, so
            // the held pointer stays valid for later calls and is freed only by the cleaner.
            return block(this.uniffiClonePointer())
        } finally {
            // This decrement always matches the increment we performed above.
            if (this.callCounter.decrementAndGet() == 0L) {
                // If `destroy` ran while this call was active, the counter reaches zero here and
                // this thread frees the Rust object instead.
                cleanable.clean()
            }
        }
    }

    // Use a static inner class instead of a closure so as not to accidentally
    // capture `this` as part of the cleanable's action.
    private class UniffiCleanAction(private val pointer: Pointer?) : Runnable {
        override fun run() {
            // A null pointer comes only from the `NoPointer` constructor, and there is nothing to
            // free then.
            pointer?.let { ptr ->
                uniffiRustCall { status ->
                    UniffiLib.INSTANCE.uniffi_nostr_sdk_ffi_fn_free_nostrconnectremotesigner(ptr, status)
                }
            }
        }
    }

    // Throws a NullPointerException on an object built with `NoPointer`, since there is no Rust
    // object to clone.
    fun uniffiClonePointer(): Pointer {
        return uniffiRustCall() { status ->
            UniffiLib.INSTANCE.uniffi_nostr_sdk_ffi_fn_clone_nostrconnectremotesigner(pointer!!, status)
        }
    }

    

    
    override suspend fun bunkerUri()
        : NostrConnectUri
        = uniffiRustCallAsync(
        callWithPointer {
    // The pointer clone is taken before the future starts, so the Rust object stays alive for the
    // whole await even if `destroy` runs meanwhile.
    UniffiLib.INSTANCE.uniffi_nostr_sdk_ffi_fn_method_nostrconnectremotesigner_bunker_uri(
        it,
        )
    },
    { future, callback, continuation -> UniffiLib.INSTANCE.ffi_nostr_sdk_ffi_rust_future_poll_pointer(future, callback, continuation) },
    { future, continuation -> UniffiLib.INSTANCE.ffi_nostr_sdk_ffi_rust_future_complete_pointer(future, continuation) },
    { future -> UniffiLib.INSTANCE.ffi_nostr_sdk_ffi_rust_future_free_pointer(future) },
    // lift function
    { FfiConverterTypeNostrConnectURI.lift(it) },
    // Error FFI converter
    UniffiNullRustCallStatusErrorHandler,
    )

    
    override suspend fun relays()
        : List<String>
        = uniffiRustCallAsync(
        callWithPointer {
    UniffiLib.INSTANCE.uniffi_nostr_sdk_ffi_fn_method_nostrconnectremotesigner_relays(
        it,
        )
    },
    { future, callback, continuation -> UniffiLib.INSTANCE.ffi_nostr_sdk_ffi_rust_future_poll_rust_buffer(future, callback, continuation) },
    { future, continuation -> UniffiLib.INSTANCE.ffi_nostr_sdk_ffi_rust_future_complete_rust_buffer(future, continuation) },
    { future -> UniffiLib.INSTANCE.ffi_nostr_sdk_ffi_rust_future_free_rust_buffer(future) },
    // lift function
    { FfiConverterSequenceString.lift(it) },
    // Error FFI converter
    UniffiNullRustCallStatusErrorHandler,
    )

    
    // Errors raised on the Rust side are rethrown as `NostrSdkException` by its error handler;
    // `bunkerUri` and `relays` use the null handler and declare no error.
    @Throws(NostrSdkException::class)override suspend fun serve(actions: NostrConnectSignerActions)
        
        = uniffiRustCallAsync(
        callWithPointer {
    UniffiLib.INSTANCE.uniffi_nostr_sdk_ffi_fn_method_nostrconnectremotesigner_serve(
        it,
        FfiConverterTypeNostrConnectSignerActions.lower(actions),
        )
    },
    { future, callback, continuation -> UniffiLib.INSTANCE.ffi_nostr_sdk_ffi_rust_future_poll_void(future, callback, continuation) },
    { future, continuation -> UniffiLib.INSTANCE.ffi_nostr_sdk_ffi_rust_future_complete_void(future, continuation) },
    { future -> UniffiLib.INSTANCE.ffi_nostr_sdk_ffi_rust_future_free_void(future) },
    // lift function
    { Unit },
    // Error FFI converter
    NostrSdkException.ErrorHandler,
    )

    
    companion object
    {
        
        @Throws(NostrSdkException::class)
    suspend fun `fromUri`(`uri`: NostrConnectUri, `secretKey`: SecretKey, `secret`: String? = null, `opts`: RelayOptions? = null): NostrConnectRemoteSigner  {
            // Builds the signer on the Rust side and wraps the returned pointer, so the caller
            // owns the result and must close it.
            return uniffiRustCallAsync(
        UniffiLib.INSTANCE.uniffi_nostr_sdk_ffi_fn_constructor_nostrconnectremotesigner_from_uri(
            FfiConverterTypeNostrConnectURI.lower(`uri`),FfiConverterTypeSecretKey.lower(`secretKey`),FfiConverterOptionalString.lower(`secret`),FfiConverterOptionalTypeRelayOptions.lower(`opts`),
        ),
        { future, callback, continuation -> UniffiLib.INSTANCE.ffi_nostr_sdk_ffi_rust_future_poll_pointer(future, callback, continuation) },
        { future, continuation -> UniffiLib.INSTANCE.ffi_nostr_sdk_ffi_rust_future_complete_pointer(future, continuation) },
        { future -> UniffiLib.INSTANCE.ffi_nostr_sdk_ffi_rust_future_free_pointer(future) },
        // lift function
        { FfiConverterTypeNostrConnectRemoteSigner.lift(it) },
        // Error FFI converter
        NostrSdkException.ErrorHandler,
    )
        }
        

        
        @Throws(NostrSdkException::class)
    suspend fun `init`(`secretKey`: SecretKey, `relays`: List<String>, `secret`: String? = null, `opts`: RelayOptions? = null): NostrConnectRemoteSigner  {
            // `secret` and `opts` are passed as optional values, so null reaches Rust as an absent
            // value rather than an empty one.
            return uniffiRustCallAsync(
        UniffiLib.INSTANCE.uniffi_nostr_sdk_ffi_fn_constructor_nostrconnectremotesigner_init(
            FfiConverterTypeSecretKey.lower(`secretKey`),FfiConverterSequenceString.lower(`relays`),FfiConverterOptionalString.lower(`secret`),FfiConverterOptionalTypeRelayOptions.lower(`opts`),
        ),
        { future, callback, continuation -> UniffiLib.INSTANCE.ffi_nostr_sdk_ffi_rust_future_poll_pointer(future, callback, continuation) },
        { future, continuation -> UniffiLib.INSTANCE.ffi_nostr_sdk_ffi_rust_future_complete_pointer(future, continuation) },
        { future -> UniffiLib.INSTANCE.ffi_nostr_sdk_ffi_rust_future_free_pointer(future) },
        // lift function
        { FfiConverterTypeNostrConnectRemoteSigner.lift(it) },
        // Error FFI converter
        NostrSdkException.ErrorHandler,
    )
        }
        

        

    }
}
