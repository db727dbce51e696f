/*
 * Wraps a native Nostr event database handle so Kotlin code can call it safely. `callWithPointer`
 * keeps the handle alive during each call with a reference count, and `destroy`/`close` drop the
 * creator's share so the handle is freed once the last call ends. Each suspend method lowers its
 * arguments and starts a native future on a cloned handle. `uniffiRustCallAsync` then polls,
 * completes and frees that future and lifts the result, mapping failures to `NostrSdkException`.
 * The companion builds instances either from a Kotlin-side `CustomNostrDatabase` or from an LMDB
 * path.
 */
package rust.nostr.sdk

import com.sun.jna.Pointer
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicLong

open class NostrDatabase : Disposable, AutoCloseable, NostrDatabaseInterface
{

    constructor(pointer: Pointer) {
        // The cleaner runs `UniffiCleanAction` with this pointer once the object is unreachable or
        // when the reference count hits zero, whichever comes first.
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
        this.pointer = null
        // Here `pointer` has just been set to null, so the registered action holds null and
        // cleaning frees nothing.
        this.cleanable = UniffiLib.CLEANER.register(this, UniffiCleanAction(pointer))
    }

    // Null only for objects built with `NoPointer`; `uniffiClonePointer` dereferences it with
    // `!!`, so any method call on such an object throws.
    protected val pointer: Pointer?
    protected val cleanable: UniffiCleaner.Cleanable

    private val wasDestroyed = AtomicBoolean(false)
    // Starts at 1, the share owned by the creator; each in-flight call adds 1. Zero means the
    // native handle has been or is being freed.
    private val callCounter = AtomicLong(1)

    // Example: with no calls running, the count drops from 1 to 0 and the handle is freed at once.
    // With one call running, the count drops from 2 to 1, and the call's own decrement frees the
    // handle later.
    override fun destroy() {
        // Only allow a single call to this method.
        if (this.wasDestroyed.compareAndSet(false, true)) {
            // This decrement always matches the initial count of 1 given at creation time.
            if (this.callCounter.decrementAndGet() == 0L) {
                cleanable.clean()
            }
        }
    }

    // Delegates to `destroy`, whose `compareAndSet` already makes repeated or concurrent closes
    // harmless.
    @Synchronized
    override fun close() {
        this.destroy()
    }

    // Increments the count before running `block` and decrements it afterwards. This way a
    // concurrent `destroy` cannot free the handle while `block` still uses it.
    internal inline fun <R> callWithPointer(block: (ptr: Pointer) -> R): R {
        // Check and increment the call counter, to keep the object alive.
        // This needs a compare-and-set retry loop in case of concurrent updates.
        do {
            val c = this.callCounter.get()
            // A zero count means `destroy` already released the last share, so the handle must not
            // be touched again.
            if (c == 0L) {
                throw IllegalStateException("${this.javaClass.simpleName} object has already been destroyed")
            }
            // Refuses to wrap past `Long.MAX_VALUE`, which would make the count meaningless.
            if (c == Long.MAX_VALUE) {
                throw IllegalStateException("${this.javaClass.simpleName} call counter would overflow")
            }
        } while (! this.callCounter.compareAndSet(c, c + 1L))
        // Now we can safely do the method call without the pointer being freed concurrently.
        try {
            // The block receives a fresh clone from `uniffiClonePointer`, not the stored pointer
            // itself.
            return block(this.uniffiClonePointer())
        } finally {
            // This decrement always matches the increment we performed above.
            if (this.callCounter.decrementAndGet() == 0L) {
                cleanable.clean()
            }
        }
    }

    // Use a static inner class instead of a closure so as not to accidentally
    // capture `this` as part of the cleanable's action.
    private class UniffiCleanAction(private val pointer: Pointer?) : Runnable {
        /**
         * A null pointer, as held by `NoPointer` objects, skips the native free entirely.
         */
        override fun run() {
            pointer?.let { ptr ->
                uniffiRustCall { status ->
                    UniffiLib.INSTANCE.uniffi_nostr_sdk_ffi_fn_free_nostrdatabase(ptr, status)
                }
            }
        }
    }

    // Asks the native side for a clone of the stored handle. `!!` throws `NullPointerException`
    // when `pointer` is null.
    fun uniffiClonePointer(): Pointer {
        return uniffiRustCall() { status ->
            UniffiLib.INSTANCE.uniffi_nostr_sdk_ffi_fn_clone_nostrdatabase(pointer!!, status)
        }
    }

    @Throws(NostrSdkException::class)
    override suspend fun `count`(`filter`: Filter): ULong {
        // The three lambdas are the poll, complete and free entry points for a native future
        // yielding a u64. The lift converts that raw value to `ULong`.
        return uniffiRustCallAsync(
        callWithPointer { thisPtr ->
            UniffiLib.INSTANCE.uniffi_nostr_sdk_ffi_fn_method_nostrdatabase_count(
                thisPtr,
                FfiConverterTypeFilter.lower(`filter`),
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

    
    // Uses the void variants of the future entry points, and the lift discards the empty result as
    // `Unit`.
    @Throws(NostrSdkException::class)
    override suspend fun `delete`(`filter`: Filter)       =
        uniffiRustCallAsync(
        callWithPointer { thisPtr ->
            UniffiLib.INSTANCE.uniffi_nostr_sdk_ffi_fn_method_nostrdatabase_delete(
                thisPtr,
                FfiConverterTypeFilter.lower(`filter`),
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
    
    
    // The result travels as a Rust buffer and is lifted with the optional converter, so a missing
    // event yields null rather than an error.
    @Throws(NostrSdkException::class)
    override suspend fun `eventById`(`eventId`: EventId): Event? {
        return uniffiRustCallAsync(
        callWithPointer { thisPtr ->
            UniffiLib.INSTANCE.uniffi_nostr_sdk_ffi_fn_method_nostrdatabase_event_by_id(
                thisPtr,
                FfiConverterTypeEventId.lower(`eventId`),
            )
        },
        { future, callback, continuation -> UniffiLib.INSTANCE.ffi_nostr_sdk_ffi_rust_future_poll_rust_buffer(future, callback, continuation) },
        { future, continuation -> UniffiLib.INSTANCE.ffi_nostr_sdk_ffi_rust_future_complete_rust_buffer(future, continuation) },
        { future -> UniffiLib.INSTANCE.ffi_nostr_sdk_ffi_rust_future_free_rust_buffer(future) },
        // lift function
        { FfiConverterOptionalTypeEvent.lift(it) },
        // Error FFI converter
        NostrSdkException.ErrorHandler,
        )
    }

    
    // Same buffer path as `eventById`; null means no metadata is stored for the key.
    @Throws(NostrSdkException::class)
    override suspend fun `metadata`(`publicKey`: PublicKey): Metadata? {
        return uniffiRustCallAsync(
        callWithPointer { thisPtr ->
            UniffiLib.INSTANCE.uniffi_nostr_sdk_ffi_fn_method_nostrdatabase_metadata(
                thisPtr,
                FfiConverterTypePublicKey.lower(`publicKey`),
            )
        },
        { future, callback, continuation -> UniffiLib.INSTANCE.ffi_nostr_sdk_ffi_rust_future_poll_rust_buffer(future, callback, continuation) },
        { future, continuation -> UniffiLib.INSTANCE.ffi_nostr_sdk_ffi_rust_future_complete_rust_buffer(future, continuation) },
        { future -> UniffiLib.INSTANCE.ffi_nostr_sdk_ffi_rust_future_free_rust_buffer(future) },
        // lift function
        { FfiConverterOptionalTypeMetadata.lift(it) },
        // Error FFI converter
        NostrSdkException.ErrorHandler,
        )
    }

    
    // The result arrives as a native pointer and is lifted into an `Events` object rather than
    // copied into a Kotlin list here.
    @Throws(NostrSdkException::class)
    override suspend fun `query`(`filter`: Filter): Events {
        return uniffiRustCallAsync(
        callWithPointer { thisPtr ->
            UniffiLib.INSTANCE.uniffi_nostr_sdk_ffi_fn_method_nostrdatabase_query(
                thisPtr,
                FfiConverterTypeFilter.lower(`filter`),
            )
        },
        { future, callback, continuation -> UniffiLib.INSTANCE.ffi_nostr_sdk_ffi_rust_future_poll_pointer(future, callback, continuation) },
        { future, continuation -> UniffiLib.INSTANCE.ffi_nostr_sdk_ffi_rust_future_complete_pointer(future, continuation) },
        { future -> UniffiLib.INSTANCE.ffi_nostr_sdk_ffi_rust_future_free_pointer(future) },
        // lift function
        { FfiConverterTypeEvents.lift(it) },
        // Error FFI converter
        NostrSdkException.ErrorHandler,
        )
    }


    // Uses the buffer variants of the future calls. The returned buffer is lifted into a
    // `SaveEventStatus`.
    @Throws(NostrSdkException::class)
    override suspend fun `saveEvent`(`event`: Event): SaveEventStatus {
        return uniffiRustCallAsync(
            callWithPointer { thisPtr ->
                UniffiLib.INSTANCE.uniffi_nostr_sdk_ffi_fn_method_nostrdatabase_save_event(
                    thisPtr,
                    FfiConverterTypeEvent.lower(`event`),
                )
            },
            { future, callback, continuation ->
                UniffiLib.INSTANCE.ffi_nostr_sdk_ffi_rust_future_poll_rust_buffer(
                    future,
                    callback,
                    continuation
                )
            },
            { future, continuation ->
                UniffiLib.INSTANCE.ffi_nostr_sdk_ffi_rust_future_complete_rust_buffer(
                    future,
                    continuation
                )
            },
            { future -> UniffiLib.INSTANCE.ffi_nostr_sdk_ffi_rust_future_free_rust_buffer(future) },
            // lift function
            { FfiConverterTypeSaveEventStatus.lift(it) },
            // Error FFI converter
            NostrSdkException.ErrorHandler,
        )
    }

    
    // Passes only the handle; like `delete`, it uses the void future calls and returns `Unit`.
    @Throws(NostrSdkException::class)
    override suspend fun `wipe`()       =
        uniffiRustCallAsync(
        callWithPointer { thisPtr ->
            UniffiLib.INSTANCE.uniffi_nostr_sdk_ffi_fn_method_nostrdatabase_wipe(
                thisPtr,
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
    

    
    companion object {
        
        // Uses `uniffiRustCall` without an error type, so unlike `lmdb` this constructor declares
        // no `NostrSdkException`. The resulting native pointer is wrapped by the type's converter.
        fun `custom`(`database`: CustomNostrDatabase): NostrDatabase {
            return FfiConverterTypeNostrDatabase.lift(
    uniffiRustCall() { _status ->
    UniffiLib.INSTANCE.uniffi_nostr_sdk_ffi_fn_constructor_nostrdatabase_custom(
        FfiConverterTypeCustomNostrDatabase.lower(`database`),_status)
}
            )
        }
        
        // The path string is lowered into the native call. Any failure the native constructor
        // reports is rethrown as `NostrSdkException` through `uniffiRustCallWithError`.
        @Throws(NostrSdkException::class)
        fun `lmdb`(`path`: kotlin.String): NostrDatabase {
            return FfiConverterTypeNostrDatabase.lift(
    uniffiRustCallWithError(NostrSdkException) { _status ->
    UniffiLib.INSTANCE.uniffi_nostr_sdk_ffi_fn_constructor_nostrdatabase_lmdb(
        FfiConverterString.lower(`path`),_status)
}
            )
        }
        

    }
    

    
}
