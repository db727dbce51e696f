/*
 * Wraps a native relay handle reached through JNA, so Kotlin code can connect, query, publish and
 * manage subscriptions. Each method lowers its arguments with FfiConverter objects, calls one
 * native function on the handle and lifts the result back into a Kotlin type. Every call goes
 * through callWithPointer, which raises a shared call counter so the handle cannot be freed
 * mid-call. destroy or close drops the creation count, so the native free runs when the last
 * in-flight call returns. Synchronous methods finish inside uniffiRustCall or
 * uniffiRustCallWithError, while suspend methods only start a native future under the counter and
 * hand it to uniffiRustCallAsync.
 */
package rust.nostr.sdk

import com.sun.jna.Pointer
import java.time.Duration
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicLong

/**
 * Implements both Disposable and AutoCloseable, so it works in a Kotlin use block; close and
 * destroy end in the same release path.
 */
open class Relay: Disposable, AutoCloseable, RelayInterface
{

    constructor(pointer: Pointer) {
        this.pointer = pointer
        // Registering the cleanup action here means that a later cleanable.clean() from destroy or
        // callWithPointer runs UniffiCleanAction and frees this exact handle.
        this.cleanable = UniffiLib.CLEANER.register(this, UniffiCleanAction(pointer))
    }

    /**
     * This constructor instantiates an object without a connected Rust object.
     * Any attempt to actually use an object constructed this way will fail.
     */
    @Suppress("UNUSED_PARAMETER")
    constructor(noPointer: NoPointer) {
        this.pointer = null
        // This reads the field that was just set to null, so the registered action does nothing
        // when run. Any method call on such an object fails at pointer!! in uniffiClonePointer.
        this.cleanable = UniffiLib.CLEANER.register(this, UniffiCleanAction(pointer))
    }

    // Null only when built through the NoPointer constructor; it is a val, so it is never
    // reassigned after construction.
    protected val pointer: Pointer?
    protected val cleanable: UniffiCleaner.Cleanable

    // Flips once from false to true, so the creation count of 1 is dropped at most once, however
    // many times destroy or close are called.
    private val wasDestroyed = AtomicBoolean(false)
    // Starts at 1 for the object's own reference, and each running callWithPointer adds 1. The
    // free runs when the count reaches 0, and 0 is final because callWithPointer refuses to
    // increment from 0.
    private val callCounter = AtomicLong(1)

    // Example: with no calls running, the counter goes from 1 to 0 and the handle is freed here.
    // With one call running, it goes from 2 to 1, and that call's finally block performs the free.
    override fun destroy() {
        // Only allow a single call to this method.
        if (this.wasDestroyed.compareAndSet(false, true)) {
            // This decrement always matches the initial count of 1 given at creation time.
            if (this.callCounter.decrementAndGet() == 0L) {
                cleanable.clean()
            }
        }
    }

    override fun close() {
        // synchronized serializes concurrent close calls on this object's monitor; destroy's
        // compareAndSet alone already turns repeated calls into no-ops.
        synchronized(this) { this.destroy() }
    }

    // Throws IllegalStateException if the object is already destroyed or the counter is at
    // Long.MAX_VALUE. The finally block restores the count even when the block throws, so a
    // failing native call never leaks a count.
    internal inline fun <R> callWithPointer(block: (ptr: Pointer) -> R): R {
        // Check and increment the call counter, to keep the object alive.
        // This needs a compare-and-set retry loop in case of concurrent updates.
        do {
            // This is a snapshot. If another thread changes the counter before compareAndSet, the
            // loop retries with the fresh value instead of overwriting it.
            val c = this.callCounter.get()
            // Zero means destroy already released the last count and the free has run, so handing
            // out the handle would touch freed memory.
            if (c == 0L) {
                throw IllegalStateException("${this::class.simpleName} object has already been destroyed")
            }
            // Stops c + 1 from wrapping to Long.MIN_VALUE, after which the decrements could never
            // bring the count back to zero.
            if (c == Long.MAX_VALUE) {
                throw IllegalStateException("${this::class.simpleName} call counter would overflow")
            }
        } while (! this.callCounter.compareAndSet(c, c + 1L))
        // Now we can safely do the method call without the pointer being freed concurrently.
        try {
            // The block receives the result of uniffiClonePointer, which calls the native
            // clone_relay on the stored handle, rather than the stored pointer itself.
            return block(this.uniffiClonePointer())
        } finally {
            // This decrement always matches the increment we performed above.
            if (this.callCounter.decrementAndGet() == 0L) {
                // The count reaches zero here only when destroy ran while this call was in flight,
                // so the last caller out performs the free.
                cleanable.clean()
            }
        }
    }

    // Use a static inner class instead of a closure so as not to accidentally
    // capture `this` as part of the cleanable's action.
    private class UniffiCleanAction(private val pointer: Pointer?) : Runnable {
        override fun run() {
            // Calls the native free_relay through uniffiRustCall. For an object built with
            // NoPointer, the pointer is null and nothing is called.
            pointer?.let { ptr ->
                uniffiRustCall { status ->
                    UniffiLib.INSTANCE.uniffi_nostr_sdk_ffi_fn_free_relay(ptr, status)
                }
            }
        }
    }

    // pointer!! throws NullPointerException for NoPointer objects. Calling this outside
    // callWithPointer gives no protection from a concurrent destroy.
    fun uniffiClonePointer(): Pointer {
        return uniffiRustCall() { status ->
            UniffiLib.INSTANCE.uniffi_nostr_sdk_ffi_fn_clone_relay(pointer!!, status)
        }
    }

    // Uses plain uniffiRustCall, so no NostrSdkException is declared; the only argument passed is
    // the handle.
    override fun `ban`() =
        
    callWithPointer {
    uniffiRustCall() { _status ->
    UniffiLib.INSTANCE.uniffi_nostr_sdk_ffi_fn_method_relay_ban(it,  _status)
}
    }
    
    

    @Throws(NostrSdkException::class)
    override fun `batchMsg`(`msgs`: List<ClientMessage>) =
        callWithPointer {
    // uniffiRustCallWithError turns a failing call status into NostrSdkException. The message list
    // is lowered by FfiConverterSequenceTypeClientMessage before the native call.
    uniffiRustCallWithError(NostrSdkException) { _status ->
    UniffiLib.INSTANCE.uniffi_nostr_sdk_ffi_fn_method_relay_batch_msg(it, FfiConverterSequenceTypeClientMessage.lower(`msgs`),  _status)
}
    }
    
    

    // Unlike tryConnect, this takes no timeout, is not suspend and declares no error type.
    override fun `connect`() =
        callWithPointer {
    uniffiRustCall() { _status ->
    UniffiLib.INSTANCE.uniffi_nostr_sdk_ffi_fn_method_relay_connect(it,  _status)
}
    }
    
    

    // The lift runs outside callWithPointer, so the counter is already decremented when the
    // returned value is converted.
    override fun `connectionMode`(): ConnectionMode =
        FfiConverterTypeConnectionMode.lift(
            callWithPointer {
    uniffiRustCall() { _status ->
    UniffiLib.INSTANCE.uniffi_nostr_sdk_ffi_fn_method_relay_connection_mode(it,  _status)
}
            }
        )
    

    // In every suspend method, callWithPointer covers only the native call that creates the
    // future. The counter is already back down while uniffiRustCallAsync polls that future. The
    // timeout is lowered by FfiConverterDuration.
    @Throws(NostrSdkException::class) override suspend fun `countEvents`(`filter`: Filter, `timeout`: Duration): ULong {
        val rustFuture =
        callWithPointer {
    UniffiLib.INSTANCE.uniffi_nostr_sdk_ffi_fn_method_relay_count_events(
        it,
        FfiConverterTypeFilter.lower(`filter`),
        FfiConverterDuration.lower(`timeout`),
    )}
        // The u64 poll, complete and free functions must match the future's result kind. The raw
        // value is lifted to ULong, and failures map to NostrSdkException through its
        // ErrorHandler.
        return uniffiRustCallAsync(
        rustFuture,
        { future, callback, continuation -> UniffiLib.INSTANCE.ffi_nostr_sdk_ffi_rust_future_poll_u64(future, callback, continuation) },
        { future, continuation -> UniffiLib.INSTANCE.ffi_nostr_sdk_ffi_rust_future_complete_u64(future, continuation) },
        { future -> UniffiLib.INSTANCE.ffi_nostr_sdk_ffi_rust_future_free_u64(future) },
        // lift function
        { FfiConverterULong.lift(it) },
        // Error FFI converter
        NostrSdkException.ErrorHandler,
    )
    }
    
    

    // Same pattern as connect: a synchronous call with no declared error type.
    override fun `disconnect`() =
        
    callWithPointer {
    uniffiRustCall() { _status ->
    UniffiLib.INSTANCE.uniffi_nostr_sdk_ffi_fn_method_relay_disconnect(it,  _status)
}
    }
    
    

    @Throws(NostrSdkException::class) override suspend fun `fetchEvents`(`filter`: Filter, `timeout`: Duration, `policy`: ReqExitPolicy): Events {
        val rustFuture =
        callWithPointer {
    // The filter, timeout and exit policy are each lowered by their own converter, in the order
    // the native function takes them.
    UniffiLib.INSTANCE.uniffi_nostr_sdk_ffi_fn_method_relay_fetch_events(
        it,
        FfiConverterTypeFilter.lower(`filter`),
        FfiConverterDuration.lower(`timeout`),
        FfiConverterTypeReqExitPolicy.lower(`policy`),
    )}
        // Uses the pointer-kind future functions because the result is an object handle, which
        // FfiConverterTypeEvents.lift wraps as Events.
        return uniffiRustCallAsync(
        rustFuture,
        { future, callback, continuation -> UniffiLib.INSTANCE.ffi_nostr_sdk_ffi_rust_future_poll_pointer(future, callback, continuation) },
        { future, continuation -> UniffiLib.INSTANCE.ffi_nostr_sdk_ffi_rust_future_complete_pointer(future, continuation) },
        { future -> UniffiLib.INSTANCE.ffi_nostr_sdk_ffi_rust_future_free_pointer(future) },
        // lift function
        { FfiConverterTypeEvents.lift(it) },
        // Error FFI converter
        NostrSdkException.ErrorHandler,
    )
    }
    
    

    override fun `isConnected`(): Boolean =
        callWithPointer {
    uniffiRustCall() { _status ->
    UniffiLib.INSTANCE.uniffi_nostr_sdk_ffi_fn_method_relay_is_connected(it,  _status)
}
    }.let {
        // Same lift-after-release pattern as connectionMode, written with let;
        // FfiConverterBoolean.lift turns the raw native value into a Kotlin Boolean.
        FfiConverterBoolean.lift(it)
    }
    

    override fun `opts`(): RelayOptions =
        FfiConverterTypeRelayOptions.lift(
            callWithPointer {
    uniffiRustCall() { _status ->
    UniffiLib.INSTANCE.uniffi_nostr_sdk_ffi_fn_method_relay_opts(it,  _status)
}
            }
        )
    

    // The raw native value is lifted to ULong after the counter is released.
    override fun `queue`(): ULong =
        FfiConverterULong.lift(
            callWithPointer {
    uniffiRustCall() { _status ->
    UniffiLib.INSTANCE.uniffi_nostr_sdk_ffi_fn_method_relay_queue(it,  _status)
}
            }
        )
    

    // The future returns a pointer-kind result, which FfiConverterTypeEventId.lift turns into the
    // returned EventId.
    @Throws(NostrSdkException::class) override suspend fun `sendEvent`(`event`: Event): EventId {
        val rustFuture =
        callWithPointer {
    UniffiLib.INSTANCE.uniffi_nostr_sdk_ffi_fn_method_relay_send_event(
        it,
        FfiConverterTypeEvent.lower(`event`),
    )}
        return uniffiRustCallAsync(
        rustFuture,
        { future, callback, continuation -> UniffiLib.INSTANCE.ffi_nostr_sdk_ffi_rust_future_poll_pointer(future, callback, continuation) },
        { future, continuation -> UniffiLib.INSTANCE.ffi_nostr_sdk_ffi_rust_future_complete_pointer(future, continuation) },
        { future -> UniffiLib.INSTANCE.ffi_nostr_sdk_ffi_rust_future_free_pointer(future) },
        // lift function
        { FfiConverterTypeEventId.lift(it) },
        // Error FFI converter
        NostrSdkException.ErrorHandler,
    )
    }
    
    

    // Single-message counterpart of batchMsg, with the same error mapping to NostrSdkException.
    @Throws(NostrSdkException::class)
    override fun `sendMsg`(`msg`: ClientMessage) =
        callWithPointer {
    uniffiRustCallWithError(NostrSdkException) { _status ->
    UniffiLib.INSTANCE.uniffi_nostr_sdk_ffi_fn_method_relay_send_msg(it, FfiConverterTypeClientMessage.lower(`msg`),  _status)
}
    }
    
    

    override fun `stats`(): RelayConnectionStats =
        FfiConverterTypeRelayConnectionStats.lift(
            callWithPointer {
    uniffiRustCall() { _status ->
    UniffiLib.INSTANCE.uniffi_nostr_sdk_ffi_fn_method_relay_stats(it,  _status)
}
            }
        )
    

    override fun `status`(): RelayStatus =
        FfiConverterTypeRelayStatus.lift(
            callWithPointer {
    uniffiRustCall() { _status ->
    UniffiLib.INSTANCE.uniffi_nostr_sdk_ffi_fn_method_relay_status(it,  _status)
}
            }
        )
    

    @Throws(NostrSdkException::class) override suspend fun `subscribe`(`filter`: Filter, `opts`: SubscribeOptions): String {
        val rustFuture =
        callWithPointer {
    UniffiLib.INSTANCE.uniffi_nostr_sdk_ffi_fn_method_relay_subscribe(
        it,
        FfiConverterTypeFilter.lower(`filter`),
        FfiConverterTypeSubscribeOptions.lower(`opts`),
    )}
        // Uses the rust_buffer future functions; FfiConverterString.lift decodes the completed
        // buffer into the returned String.
        return uniffiRustCallAsync(
        rustFuture,
        { future, callback, continuation -> UniffiLib.INSTANCE.ffi_nostr_sdk_ffi_rust_future_poll_rust_buffer(future, callback, continuation) },
        { future, continuation -> UniffiLib.INSTANCE.ffi_nostr_sdk_ffi_rust_future_complete_rust_buffer(future, continuation) },
        { future -> UniffiLib.INSTANCE.ffi_nostr_sdk_ffi_rust_future_free_rust_buffer(future) },
        // lift function
        { FfiConverterString.lift(it) },
        // Error FFI converter
        NostrSdkException.ErrorHandler,
    )
    }
    
    

    @Throws(NostrSdkException::class) override suspend fun `subscribeWithId`(`id`: String, `filter`: Filter, `opts`: SubscribeOptions) {
        val rustFuture =
        callWithPointer {
    UniffiLib.INSTANCE.uniffi_nostr_sdk_ffi_fn_method_relay_subscribe_with_id(
        it,
        FfiConverterString.lower(`id`),
        FfiConverterTypeFilter.lower(`filter`),
        FfiConverterTypeSubscribeOptions.lower(`opts`),
    )}
        // Uses the void future functions with a lift that returns Unit, so only the error path
        // carries information; the id comes from the caller.
        return uniffiRustCallAsync(
        rustFuture,
        { future, callback, continuation -> UniffiLib.INSTANCE.ffi_nostr_sdk_ffi_rust_future_poll_void(future, callback, continuation) },
        { future, continuation -> UniffiLib.INSTANCE.ffi_nostr_sdk_ffi_rust_future_complete_void(future, continuation) },
        { future -> UniffiLib.INSTANCE.ffi_nostr_sdk_ffi_rust_future_free_void(future) },
        // lift function
        { Unit },
        // Error FFI converter
        NostrSdkException.ErrorHandler,
    )
    }
    
    

    override suspend fun `subscription`(`id`: String): Filter? {
        val rustFuture =
        callWithPointer {
    UniffiLib.INSTANCE.uniffi_nostr_sdk_ffi_fn_method_relay_subscription(
        it,
        FfiConverterString.lower(`id`),
    )}
        // Passes UniffiNullRustCallStatusErrorHandler rather than NostrSdkException.ErrorHandler
        // and has no @Throws. A null result comes from FfiConverterOptionalTypeFilter.lift.
        return uniffiRustCallAsync(
        rustFuture,
        { future, callback, continuation -> UniffiLib.INSTANCE.ffi_nostr_sdk_ffi_rust_future_poll_rust_buffer(future, callback, continuation) },
        { future, continuation -> UniffiLib.INSTANCE.ffi_nostr_sdk_ffi_rust_future_complete_rust_buffer(future, continuation) },
        { future -> UniffiLib.INSTANCE.ffi_nostr_sdk_ffi_rust_future_free_rust_buffer(future) },
        // lift function
        { FfiConverterOptionalTypeFilter.lift(it) },
        // Error FFI converter
        UniffiNullRustCallStatusErrorHandler,
    )
    }
    
    

    override suspend fun `subscriptions`(): Map<String, Filter> {
        val rustFuture =
        callWithPointer {
    UniffiLib.INSTANCE.uniffi_nostr_sdk_ffi_fn_method_relay_subscriptions(
        it,
    )}
        // The buffer result is decoded by FfiConverterMapStringTypeFilter into a map keyed by
        // String; like subscription, this uses the null error handler.
        return uniffiRustCallAsync(
        rustFuture,
        { future, callback, continuation -> UniffiLib.INSTANCE.ffi_nostr_sdk_ffi_rust_future_poll_rust_buffer(future, callback, continuation) },
        { future, continuation -> UniffiLib.INSTANCE.ffi_nostr_sdk_ffi_rust_future_complete_rust_buffer(future, continuation) },
        { future -> UniffiLib.INSTANCE.ffi_nostr_sdk_ffi_rust_future_free_rust_buffer(future) },
        // lift function
        { FfiConverterMapStringTypeFilter.lift(it) },
        // Error FFI converter
        UniffiNullRustCallStatusErrorHandler,
    )
    }
    
    

    @Throws(NostrSdkException::class) override suspend fun `sync`(`filter`: Filter, `opts`: SyncOptions): Reconciliation {
        val rustFuture =
        callWithPointer {
    UniffiLib.INSTANCE.uniffi_nostr_sdk_ffi_fn_method_relay_sync(
        it,
        FfiConverterTypeFilter.lower(`filter`),
        FfiConverterTypeSyncOptions.lower(`opts`),
    )}
        // The buffer result is lifted to Reconciliation, and a failing status raises
        // NostrSdkException.
        return uniffiRustCallAsync(
        rustFuture,
        { future, callback, continuation -> UniffiLib.INSTANCE.ffi_nostr_sdk_ffi_rust_future_poll_rust_buffer(future, callback, continuation) },
        { future, continuation -> UniffiLib.INSTANCE.ffi_nostr_sdk_ffi_rust_future_complete_rust_buffer(future, continuation) },
        { future -> UniffiLib.INSTANCE.ffi_nostr_sdk_ffi_rust_future_free_rust_buffer(future) },
        // lift function
        { FfiConverterTypeReconciliation.lift(it) },
        // Error FFI converter
        NostrSdkException.ErrorHandler,
    )
    }
    
    

    @Throws(NostrSdkException::class) override suspend fun `syncWithItems`(`filter`: Filter, `items`: List<NegentropyItem>, `opts`: SyncOptions): Reconciliation {
        val rustFuture =
        callWithPointer {
    // Differs from sync only by the extra items list, which FfiConverterSequenceTypeNegentropyItem
    // lowers between the filter and the options.
    UniffiLib.INSTANCE.uniffi_nostr_sdk_ffi_fn_method_relay_sync_with_items(
        it,
        FfiConverterTypeFilter.lower(`filter`),
        FfiConverterSequenceTypeNegentropyItem.lower(`items`),
        FfiConverterTypeSyncOptions.lower(`opts`),
    )}
        return uniffiRustCallAsync(
        rustFuture,
        { future, callback, continuation -> UniffiLib.INSTANCE.ffi_nostr_sdk_ffi_rust_future_poll_rust_buffer(future, callback, continuation) },
        { future, continuation -> UniffiLib.INSTANCE.ffi_nostr_sdk_ffi_rust_future_complete_rust_buffer(future, continuation) },
        { future -> UniffiLib.INSTANCE.ffi_nostr_sdk_ffi_rust_future_free_rust_buffer(future) },
        // lift function
        { FfiConverterTypeReconciliation.lift(it) },
        // Error FFI converter
        NostrSdkException.ErrorHandler,
    )
    }
    
    

    @Throws(NostrSdkException::class) override suspend fun `tryConnect`(`timeout`: Duration) {
        val rustFuture =
        callWithPointer {
    UniffiLib.INSTANCE.uniffi_nostr_sdk_ffi_fn_method_relay_try_connect(
        it,
        FfiConverterDuration.lower(`timeout`),
    )}
        // A void future lifted to Unit; unlike connect, this is suspend, takes a timeout and
        // reports failure as NostrSdkException.
        return uniffiRustCallAsync(
        rustFuture,
        { future, callback, continuation -> UniffiLib.INSTANCE.ffi_nostr_sdk_ffi_rust_future_poll_void(future, callback, continuation) },
        { future, continuation -> UniffiLib.INSTANCE.ffi_nostr_sdk_ffi_rust_future_complete_void(future, continuation) },
        { future -> UniffiLib.INSTANCE.ffi_nostr_sdk_ffi_rust_future_free_void(future) },
        // lift function
        { Unit },
        // Error FFI converter
        NostrSdkException.ErrorHandler,
    )
    }
    
    

    @Throws(NostrSdkException::class) override suspend fun `unsubscribe`(`id`: String) {
        val rustFuture =
        callWithPointer {
    UniffiLib.INSTANCE.uniffi_nostr_sdk_ffi_fn_method_relay_unsubscribe(
        it,
        FfiConverterString.lower(`id`),
    )}
        // A void future whose only caller-visible outcome is success or NostrSdkException.
        return uniffiRustCallAsync(
        rustFuture,
        { future, callback, continuation -> UniffiLib.INSTANCE.ffi_nostr_sdk_ffi_rust_future_poll_void(future, callback, continuation) },
        { future, continuation -> UniffiLib.INSTANCE.ffi_nostr_sdk_ffi_rust_future_complete_void(future, continuation) },
        { future -> UniffiLib.INSTANCE.ffi_nostr_sdk_ffi_rust_future_free_void(future) },
        // lift function
        { Unit },
        // Error FFI converter
        NostrSdkException.ErrorHandler,
    )
    }
    
    

    @Throws(NostrSdkException::class) override suspend fun `unsubscribeAll`() {
        val rustFuture =
        callWithPointer {
    UniffiLib.INSTANCE.uniffi_nostr_sdk_ffi_fn_method_relay_unsubscribe_all(
        it,
    )}
        // Same void-future handling as unsubscribe, with no argument beyond the handle.
        return uniffiRustCallAsync(
        rustFuture,
        { future, callback, continuation -> UniffiLib.INSTANCE.ffi_nostr_sdk_ffi_rust_future_poll_void(future, callback, continuation) },
        { future, continuation -> UniffiLib.INSTANCE.ffi_nostr_sdk_ffi_rust_future_complete_void(future, continuation) },
        { future -> UniffiLib.INSTANCE.ffi_nostr_sdk_ffi_rust_future_free_void(future) },
        // lift function
        { Unit },
        // Error FFI converter
        NostrSdkException.ErrorHandler,
    )
    }
    
    

    // The result is lifted by FfiConverterTypeRelayUrl after callWithPointer has released its
    // count.
    override fun `url`(): RelayUrl =
        FfiConverterTypeRelayUrl.lift(
            callWithPointer {
    uniffiRustCall() { _status ->
    UniffiLib.INSTANCE.uniffi_nostr_sdk_ffi_fn_method_relay_url(it,  _status)
}
            }
        )
    

    

    

    
    // The empty companion lets other code declare extension functions on Relay.Companion.
    companion object
    
}
