/*
 * Wraps a native Rust database object held through a JNA pointer and exposes its operations as
 * Kotlin calls. Every operation goes through callWithPointer. It raises a shared call counter,
 * hands a freshly cloned pointer to the native function, and lowers the counter afterwards.
 * destroy drops the counter's initial 1, and whichever decrement reaches zero runs the registered
 * cleaner that frees the native object. The suspend methods lower their arguments and start a
 * native future inside callWithPointer, then give uniffiRustCallAsync the poll, complete and free
 * functions for the result type, a lift function and NostrSdkException.ErrorHandler.
 */
package rust.nostr.sdk

import com.sun.jna.Pointer
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicLong

open class CustomNostrDatabaseImpl : Disposable, AutoCloseable, CustomNostrDatabase {
    /**
     * Null only for objects built with the NoPointer constructor; uniffiClonePointer asserts it
     * non-null, so every operation on such an object fails.
     */
    protected val pointer: Pointer?
    protected val cleanable: UniffiCleaner.Cleanable

    /**
     * Limits destroy's decrement of the initial count to one time, however often destroy or close
     * is called and from however many threads.
     */
    private val wasDestroyed = AtomicBoolean(false)
    /**
     * Starts at 1 for the reference this handle holds, and each in-flight call adds 1, so it
     * reaches 0 only after destroy has run and every call has finished. Example: destroy during
     * one running call takes 2 to 1, and that call's finally block takes 1 to 0 and cleans.
     */
    private val callCounter = AtomicLong(1)

    constructor(pointer: Pointer) {
        this.pointer = pointer
        // The cleaner frees the native object if this wrapper becomes unreachable without destroy.
        // The action holds only the pointer, so it does not keep this object reachable.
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
        // pointer is null at this point, so the registered action's run does nothing.
        this.cleanable = UniffiLib.CLEANER.register(this, UniffiCleanAction(pointer))
    }

    /**
     * Releases this handle; the Rust object is freed once no calls are in flight.
     */
    override fun destroy() {
        // Only allow a single call to this method.
        if (this.wasDestroyed.compareAndSet(false, true)) {
            // This decrement always matches the initial count of 1 given at creation time.
            if (this.callCounter.decrementAndGet() == 0L) {
                // Reached here only when no call is in flight; otherwise the last call to finish
                // in callWithPointer does the cleaning.
                cleanable.clean()
            }
        }
    }

    /**
     * close only delegates to destroy, so a use block releases the handle the same way; the atomic
     * flag in destroy already stops a second release.
     */
    @Synchronized
    override fun close() {
        this.destroy()
    }

    /**
     * Returns whatever block returns, or rethrows what it throws, after releasing the count it
     * took. The native object therefore stays alive for exactly the duration of block.
     */
    internal inline fun <R> callWithPointer(block: (ptr: Pointer) -> R): R {
        // Check and increment the call counter, to keep the object alive.
        // This needs a compare-and-set retry loop in case of concurrent updates.
        do {
            val c = this.callCounter.get()
            // Zero means destroy ran and the last call finished, so the native object may already
            // be freed.
            if (c == 0L) {
                throw IllegalStateException("${this.javaClass.simpleName} object has already been destroyed")
            }
            // Refuses to increment rather than let the count wrap to a negative value.
            if (c == Long.MAX_VALUE) {
                throw IllegalStateException("${this.javaClass.simpleName} call counter would overflow")
            }
        } while (! this.callCounter.compareAndSet(c, c + 1L))
        // Now we can safely do the method call without the pointer being freed concurrently.
        try {
            // The clone is taken only after the counter is raised, so the free cannot run between
            // the check and the clone.
            return block(this.uniffiClonePointer())
        } finally {
            // This decrement always matches the increment we performed above.
            if (this.callCounter.decrementAndGet() == 0L) {
                // Happens when destroy was called while this call was still running.
                cleanable.clean()
            }
        }
    }

    // Use a static inner class instead of a closure so as not to accidentally
    // capture `this` as part of the cleanable's action.
    private class UniffiCleanAction(private val pointer: Pointer?) : Runnable {
        /**
         * Frees the native object through the FFI free function, with errors handled by
         * uniffiRustCall; a null pointer skips the call.
         */
        override fun run() {
            pointer?.let { ptr ->
                uniffiRustCall { status ->
                    UniffiLib.INSTANCE.uniffi_nostr_sdk_ffi_fn_free_customnostrdatabase(ptr, status)
                }
            }
        }
    }

    /**
     * Asks the native side for a clone of the handle to pass to one native method; throws
     * NullPointerException for an object built without a pointer.
     */
    fun uniffiClonePointer(): Pointer {
        return uniffiRustCall() { status ->
            UniffiLib.INSTANCE.uniffi_nostr_sdk_ffi_fn_clone_customnostrdatabase(pointer!!, status)
        }
    }

    /**
     * Synchronous call that blocks the caller. The native function returns a buffer that
     * FfiConverterString.lift turns into a Kotlin String, and uniffiRustCall checks the call
     * status.
     */
    override fun `backend`(): String {
        return FfiConverterString.lift(
    callWithPointer {
    uniffiRustCall() { _status ->
    UniffiLib.INSTANCE.uniffi_nostr_sdk_ffi_fn_method_customnostrdatabase_backend(
        it,  _status)
}
    }
    )
    }
    

    /**
     * The event is lowered before the native future is created. The result arrives through the
     * rust_buffer poll, complete and free functions and is lifted from that buffer, while native
     * errors become NostrSdkException through ErrorHandler.
     */
    @Throws(NostrSdkException::class) @Suppress("ASSIGNED_BUT_NEVER_ACCESSED_VARIABLE")override suspend fun `saveEvent`(`event`: Event): SaveEventStatus? {
        // Suspend the function and call the native method, passing
        // `continuation` as an out parameter to acquire its result later.
        return uniffiRustCallAsync(
            callWithPointer {
    // callWithPointer covers only the creation of the future: the counter is released as soon as
    // this returns the future handle, before uniffiRustCallAsync polls it.
    UniffiLib.INSTANCE.uniffi_nostr_sdk_ffi_fn_method_customnostrdatabase_save_event(
        thisPtr = it,
        `eventArg` = FfiConverterTypeEvent.lower(event),
    )
}
        ,
        { future, callback, continuation -> UniffiLib.INSTANCE.ffi_nostr_sdk_ffi_rust_future_poll_rust_buffer(future, callback, continuation) },
        { future, continuation -> UniffiLib.INSTANCE.ffi_nostr_sdk_ffi_rust_future_complete_rust_buffer(future, continuation) },
        { future -> UniffiLib.INSTANCE.ffi_nostr_sdk_ffi_rust_future_free_rust_buffer(future) },
        // lift function
        { FfiConverterOptionalTypeSaveEventStatus.lift(it) },
        // Error FFI converter
        NostrSdkException.ErrorHandler,
    )
    }
            
        

    /**
     * Same async pattern as saveEvent; the buffer is lifted with
     * FfiConverterTypeDatabaseEventStatus into the status recorded for that id.
     */
    @Throws(NostrSdkException::class) @Suppress("ASSIGNED_BUT_NEVER_ACCESSED_VARIABLE")override suspend fun `checkId`(`eventId`: EventId): DatabaseEventStatus {
        // Suspend the function and call the native method, passing
        // `continuation` as an out parameter to acquire its result later.
        return uniffiRustCallAsync(
            callWithPointer {
    UniffiLib.INSTANCE.uniffi_nostr_sdk_ffi_fn_method_customnostrdatabase_check_id(
        thisPtr = it,
        `eventIdArg` = FfiConverterTypeEventId.lower(eventId),
    )
}
        ,
        { future, callback, continuation -> UniffiLib.INSTANCE.ffi_nostr_sdk_ffi_rust_future_poll_rust_buffer(future, callback, continuation) },
        { future, continuation -> UniffiLib.INSTANCE.ffi_nostr_sdk_ffi_rust_future_complete_rust_buffer(future, continuation) },
        { future -> UniffiLib.INSTANCE.ffi_nostr_sdk_ffi_rust_future_free_rust_buffer(future) },
        // lift function
        { FfiConverterTypeDatabaseEventStatus.lift(it) },
        // Error FFI converter
        NostrSdkException.ErrorHandler,
    )
    }
            
        

    /**
     * The result goes through an optional converter, so an absent event comes back as null rather
     * than an error.
     */
    @Throws(NostrSdkException::class) @Suppress("ASSIGNED_BUT_NEVER_ACCESSED_VARIABLE")override suspend fun `eventById`(`eventId`: EventId): Event? {
        // Suspend the function and call the native method, passing
        // `continuation` as an out parameter to acquire its result later.
        return uniffiRustCallAsync(
            callWithPointer {
    UniffiLib.INSTANCE.uniffi_nostr_sdk_ffi_fn_method_customnostrdatabase_event_by_id(
        thisPtr = it,
        `eventIdArg` = FfiConverterTypeEventId.lower(eventId),
    )
}
        ,
        { future, callback, continuation -> UniffiLib.INSTANCE.ffi_nostr_sdk_ffi_rust_future_poll_rust_buffer(future, callback, continuation) },
        { future, continuation -> UniffiLib.INSTANCE.ffi_nostr_sdk_ffi_rust_future_complete_rust_buffer(future, continuation) },
        { future -> UniffiLib.INSTANCE.ffi_nostr_sdk_ffi_rust_future_free_rust_buffer(future) },
        // lift function
        { FfiConverterOptionalTypeEvent.lift(it) },
        // Error FFI converter
        NostrSdkException.ErrorHandler,
    )
    }
            
        

    /**
     * Uses the u64 future functions, so the count arrives as a raw 64-bit value and
     * FfiConverterULong.lift turns it into a ULong.
     */
    @Throws(NostrSdkException::class) @Suppress("ASSIGNED_BUT_NEVER_ACCESSED_VARIABLE")override suspend fun `count`(`filters`: Filter): ULong {
        // Suspend the function and call the native method, passing
        // `continuation` as an out parameter to acquire its result later.
        return uniffiRustCallAsync(
            callWithPointer {
    UniffiLib.INSTANCE.uniffi_nostr_sdk_ffi_fn_method_customnostrdatabase_count(
        thisPtr = it,
        `filtersArg` = FfiConverterTypeFilter.lower(filters),
    )
}
        ,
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
     * The buffer holds a sequence that FfiConverterSequenceTypeEvent lifts into a List of Event.
     */
    @Throws(NostrSdkException::class) @Suppress("ASSIGNED_BUT_NEVER_ACCESSED_VARIABLE")override suspend fun `query`(`filter`: Filter): List<Event> {
        // Suspend the function and call the native method, passing
        // `continuation` as an out parameter to acquire its result later.
        return uniffiRustCallAsync(
            callWithPointer {
    UniffiLib.INSTANCE.uniffi_nostr_sdk_ffi_fn_method_customnostrdatabase_query(
        thisPtr = it,
        `filterArg` = FfiConverterTypeFilter.lower(filter),
    )
}
        ,
        { future, callback, continuation -> UniffiLib.INSTANCE.ffi_nostr_sdk_ffi_rust_future_poll_rust_buffer(future, callback, continuation) },
        { future, continuation -> UniffiLib.INSTANCE.ffi_nostr_sdk_ffi_rust_future_complete_rust_buffer(future, continuation) },
        { future -> UniffiLib.INSTANCE.ffi_nostr_sdk_ffi_rust_future_free_rust_buffer(future) },
        // lift function
        { FfiConverterSequenceTypeEvent.lift(it) },
        // Error FFI converter
        NostrSdkException.ErrorHandler,
    )
    }
            
        

    /**
     * Uses the void future functions because nothing is returned; the lift step passes its input
     * through unchanged.
     */
    @Throws(NostrSdkException::class) @Suppress("ASSIGNED_BUT_NEVER_ACCESSED_VARIABLE")override suspend fun `delete`(`filter`: Filter) {
        // Suspend the function and call the native method, passing
        // `continuation` as an out parameter to acquire its result later.
        return uniffiRustCallAsync(
            callWithPointer {
    UniffiLib.INSTANCE.uniffi_nostr_sdk_ffi_fn_method_customnostrdatabase_delete(
        thisPtr = it,
        `filterArg` = FfiConverterTypeFilter.lower(filter),
    )
}
        ,
        { future, callback, continuation -> UniffiLib.INSTANCE.ffi_nostr_sdk_ffi_rust_future_poll_void(future, callback, continuation) },
        { future, continuation -> UniffiLib.INSTANCE.ffi_nostr_sdk_ffi_rust_future_complete_void(future, continuation) },
        { future -> UniffiLib.INSTANCE.ffi_nostr_sdk_ffi_rust_future_free_void(future) },
        // lift function
        { it },
        // Error FFI converter
        NostrSdkException.ErrorHandler,
    )
    }
            
        

    /**
     * Passes only the handle, with no arguments to lower; it completes through the void future
     * functions like delete.
     */
    @Throws(NostrSdkException::class) @Suppress("ASSIGNED_BUT_NEVER_ACCESSED_VARIABLE")override suspend fun `wipe`() {
        // Suspend the function and call the native method, passing
        // `continuation` as an out parameter to acquire its result later.
        return uniffiRustCallAsync(
            callWithPointer {
    UniffiLib.INSTANCE.uniffi_nostr_sdk_ffi_fn_method_customnostrdatabase_wipe(
        thisPtr = it,
    )
}
        ,
        { future, callback, continuation -> UniffiLib.INSTANCE.ffi_nostr_sdk_ffi_rust_future_poll_void(future, callback, continuation) },
        { future, continuation -> UniffiLib.INSTANCE.ffi_nostr_sdk_ffi_rust_future_complete_void(future, continuation) },
        { future -> UniffiLib.INSTANCE.ffi_nostr_sdk_ffi_rust_future_free_void(future) },
        // lift function
        { it },
        // Error FFI converter
        NostrSdkException.ErrorHandler,
    )
    }
            
        

    
    
    companion object
    
}
