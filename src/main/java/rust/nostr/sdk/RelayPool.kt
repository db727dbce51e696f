/*
 * Wraps a native relay pool handle in a Kotlin object whose methods forward to native functions on
 * UniffiLib.INSTANCE. The relay-pool methods borrow the handle through callWithPointer, which
 * raises callCounter so the handle cannot be released mid-call. Each method lowers its Kotlin
 * arguments with FfiConverter objects. It then either lifts a synchronous result or passes a
 * native future to uniffiRustCallAsync, along with the poll, complete and free functions that
 * match the result's shape. Release is shared between destroy, close and the in-flight calls:
 * whichever step drops callCounter to zero invokes cleanable.clean(), which runs the registered
 * UniffiCleanAction. Once the counter is zero, callWithPointer refuses further calls with
 * IllegalStateException.
 */
package rust.nostr.sdk

import com.sun.jna.Pointer
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicLong

open class RelayPool : Disposable, AutoCloseable, RelayPoolInterface
{

    // Adopts an existing native handle and registers a UniffiCleanAction for it with
    // UniffiLib.CLEANER. The returned cleanable is what destroy and callWithPointer invoke when
    // callCounter reaches zero, so the handle passed here must not be released by anyone else.
    constructor(pointer: Pointer) {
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
        // The pointer stays null, so any method reaches pointer!! in uniffiClonePointer and throws
        // NullPointerException. The clean action registered on the next line captures this null
        // and therefore has nothing to free.
        this.pointer = null
        this.cleanable = UniffiLib.CLEANER.register(this, UniffiCleanAction(pointer))
    }

    // Creates a new native pool through the relaypool_new constructor call and hands the result to
    // the Pointer constructor. The new handle therefore gets the same cleaner registration and the
    // same starting count of 1 as any adopted handle.
    constructor() :
        this(
    uniffiRustCall() { _status ->
    UniffiLib.INSTANCE.uniffi_nostr_sdk_ffi_fn_constructor_relaypool_new(
        _status)
}
    )

    // Null only for objects built with the NoPointer constructor. It is never reassigned, so every
    // clone request reads the handle given at construction.
    protected val pointer: Pointer?
    protected val cleanable: UniffiCleaner.Cleanable

    // Flipped once by destroy. Without it, a second destroy would decrement callCounter again and
    // could release the handle while a call still holds it.
    private val wasDestroyed: AtomicBoolean = AtomicBoolean(false)
    // Starts at 1 for the object's own reference, and each call inside callWithPointer adds 1 for
    // its duration. Zero means the handle has been released and no new call may start. Example:
    // with one call running the count is 2; destroy drops it to 1, and that call's finally block
    // then drops it to 0 and cleans.
    private val callCounter: AtomicLong = AtomicLong(1)

    // Gives up only the object's own reference rather than freeing at once. If calls are still
    // inside callWithPointer, the count stays above zero and the last of them performs the clean
    // instead.
    override fun destroy() {
        // Only allow a single call to this method.
        if (this.wasDestroyed.compareAndSet(false, true)) {
            // This decrement always matches the initial count of 1 given at creation time.
            if (this.callCounter.decrementAndGet() == 0L) {
                // Reaching this branch means no call holds the handle, so running the clean action
                // here cannot pull the pointer out from under a call.
                cleanable.clean()
            }
        }
    }

    // Synchronized on this instance. destroy already ignores repeat calls through wasDestroyed, so
    // a second close, or a close after destroy, does nothing.
    @Synchronized
    override fun close() {
        this.destroy()
    }

    // Runs block with a cloned handle while callCounter is held above zero, and returns block's
    // result. The loop reads the count and refuses at 0, because the handle has already been
    // released. It also refuses at Long.MAX_VALUE, because c + 1 would wrap negative. It proceeds
    // only when compareAndSet moves the count from the value it checked to one more; losing a race
    // just re-reads. For async methods, the count covers only the creation of the native future,
    // not the wait for it.
    internal inline fun <R> callWithPointer(block: (ptr: Pointer) -> R): R {
        // Check and increment the call counter, to keep the object alive.
        // This needs a compare-and-set retry loop in case of concurrent updates.
        do {
            val c = this.callCounter.get()
            if (c == 0L) {
                throw IllegalStateException("${this.javaClass.simpleName} object has already been destroyed")
            }
            if (c == Long.MAX_VALUE) {
                throw IllegalStateException("${this.javaClass.simpleName} call counter would overflow")
            }
        } while (! this.callCounter.compareAndSet(c, c + 1L))
        // Now we can safely do the method call without the pointer being freed concurrently.
        try {
            // The clone is taken inside try so that, if the clone call throws, the finally block
            // still undoes the increment made above.
            return block(this.uniffiClonePointer())
        } finally {
            // This decrement always matches the increment we performed above.
            if (this.callCounter.decrementAndGet() == 0L) {
                // If destroy ran while this call was active, this decrement is the one that
                // reaches zero, so the last call to finish performs the release.
                cleanable.clean()
            }
        }
    }

    // Static nested class, so the cleaner action holds no reference to the pool itself.
    private class UniffiCleanAction(private val pointer: Pointer?) : Runnable {
        /**
         * Frees the captured handle through the native free function inside uniffiRustCall. A null
         * pointer, as held by NoPointer objects, skips the call entirely.
         */
        override fun run() {
            pointer?.let { ptr ->
                uniffiRustCall() { status ->
                    UniffiLib.INSTANCE.uniffi_nostr_sdk_ffi_fn_free_relaypool(ptr, status)
                }
            }
        }
    }

    // Requests a clone of the stored handle from the native side and returns it; pointer!! throws
    // NullPointerException for NoPointer objects. Within this class it is called only from
    // callWithPointer, which keeps the count raised around it.
    fun uniffiClonePointer(): Pointer {
        return uniffiRustCall() { status ->
            UniffiLib.INSTANCE.uniffi_nostr_sdk_ffi_fn_clone_relaypool(pointer!!, status)
        }
    }

    // Lowers the URL and options and starts the native add_relay future. The future is driven with
    // the i8 poll, complete and free functions because the result is a single byte, which
    // FfiConverterBoolean lifts into the returned Boolean. Native errors are turned into
    // NostrSdkException by NostrSdkException.ErrorHandler.
    @Throws(NostrSdkException::class)
    override suspend fun `addRelay`(`url`: String, `opts`: RelayOptions): Boolean {
        return uniffiRustCallAsync(
            callWithPointer {
                UniffiLib.INSTANCE.uniffi_nostr_sdk_ffi_fn_method_relaypool_add_relay(
                    it,
                    FfiConverterString.lower(`url`),FfiConverterTypeRelayOptions.lower(`opts`),
                )
            },
            { future, callback, continuation -> UniffiLib.INSTANCE.ffi_nostr_sdk_ffi_rust_future_poll_i8(future, callback, continuation) },
            { future, continuation -> UniffiLib.INSTANCE.ffi_nostr_sdk_ffi_rust_future_complete_i8(future, continuation) },
            { future -> UniffiLib.INSTANCE.ffi_nostr_sdk_ffi_rust_future_free_i8(future) },
            // lift function
            { FfiConverterBoolean.lift(it) },
            // Error FFI converter
            NostrSdkException.ErrorHandler,
        )
    }



    // Events are serialized as a sequence before the call; the result is read from a buffer
    // into an Output object.
    @Throws(NostrSdkException::class)
    override suspend fun `batchEvent`(`events`: List<Event>): Output {
        // Uses the rust_buffer poll, complete and free trio, which is the set paired with every
        // buffer-decoded result in this class. Failures surface as NostrSdkException through
        // ErrorHandler.
        return uniffiRustCallAsync(
            callWithPointer {
                UniffiLib.INSTANCE.uniffi_nostr_sdk_ffi_fn_method_relaypool_batch_event(
                    it,
                    FfiConverterSequenceTypeEvent.lower(`events`),
                )
            },
            { future, callback, continuation -> UniffiLib.INSTANCE.ffi_nostr_sdk_ffi_rust_future_poll_rust_buffer(future, callback, continuation) },
            { future, continuation -> UniffiLib.INSTANCE.ffi_nostr_sdk_ffi_rust_future_complete_rust_buffer(future, continuation) },
            { future -> UniffiLib.INSTANCE.ffi_nostr_sdk_ffi_rust_future_free_rust_buffer(future) },
            // lift function
            { FfiConverterTypeOutput.lift(it) },
            // Error FFI converter
            NostrSdkException.ErrorHandler,
        )
    }



    // Same flow as batchEvent, with a URL list lowered as a string sequence ahead of the events.
    // The lowered arguments must stay in the native function's parameter order, because they are
    // passed positionally.
    @Throws(NostrSdkException::class)
    override suspend fun `batchEventTo`(`urls`: List<String>, `events`: List<Event>): Output {
        return uniffiRustCallAsync(
            callWithPointer {
                UniffiLib.INSTANCE.uniffi_nostr_sdk_ffi_fn_method_relaypool_batch_event_to(
                    it,
                    FfiConverterSequenceString.lower(`urls`),FfiConverterSequenceTypeEvent.lower(`events`),
                )
            },
            { future, callback, continuation -> UniffiLib.INSTANCE.ffi_nostr_sdk_ffi_rust_future_poll_rust_buffer(future, callback, continuation) },
            { future, continuation -> UniffiLib.INSTANCE.ffi_nostr_sdk_ffi_rust_future_complete_rust_buffer(future, continuation) },
            { future -> UniffiLib.INSTANCE.ffi_nostr_sdk_ffi_rust_future_free_rust_buffer(future) },
            // lift function
            { FfiConverterTypeOutput.lift(it) },
            // Error FFI converter
            NostrSdkException.ErrorHandler,
        )
    }



    // Lowers ClientMessage values with FfiConverterSequenceTypeClientMessage instead of events,
    // with the URL list first. The buffer result is lifted into Output.
    @Throws(NostrSdkException::class)
    override suspend fun `batchMsgTo`(`urls`: List<String>, `msgs`: List<ClientMessage>): Output {
        return uniffiRustCallAsync(
            callWithPointer {
                UniffiLib.INSTANCE.uniffi_nostr_sdk_ffi_fn_method_relaypool_batch_msg_to(
                    it,
                    FfiConverterSequenceString.lower(`urls`),FfiConverterSequenceTypeClientMessage.lower(`msgs`),
                )
            },
            { future, callback, continuation -> UniffiLib.INSTANCE.ffi_nostr_sdk_ffi_rust_future_poll_rust_buffer(future, callback, continuation) },
            { future, continuation -> UniffiLib.INSTANCE.ffi_nostr_sdk_ffi_rust_future_complete_rust_buffer(future, continuation) },
            { future -> UniffiLib.INSTANCE.ffi_nostr_sdk_ffi_rust_future_free_rust_buffer(future) },
            // lift function
            { FfiConverterTypeOutput.lift(it) },
            // Error FFI converter
            NostrSdkException.ErrorHandler,
        )
    }



    // The nullable timeout is lowered with FfiConverterOptionalDuration, so null is an accepted
    // input. This method drives the void trio and lifts to Unit. It passes
    // UniffiNullRustCallStatusErrorHandler and declares no exception, unlike connectRelay.
    override suspend fun `connect`(`connectionTimeout`: java.time.Duration?) {
        return uniffiRustCallAsync(
            callWithPointer {
                UniffiLib.INSTANCE.uniffi_nostr_sdk_ffi_fn_method_relaypool_connect(
                    it,
                    FfiConverterOptionalDuration.lower(`connectionTimeout`),
                )
            },
            { future, callback, continuation -> UniffiLib.INSTANCE.ffi_nostr_sdk_ffi_rust_future_poll_void(future, callback, continuation) },
            { future, continuation -> UniffiLib.INSTANCE.ffi_nostr_sdk_ffi_rust_future_complete_void(future, continuation) },
            { future -> UniffiLib.INSTANCE.ffi_nostr_sdk_ffi_rust_future_free_void(future) },
            // lift function
            { Unit },
            // Error FFI converter
            UniffiNullRustCallStatusErrorHandler,
        )
    }



    // Same void future flow as connect, plus a lowered URL. Errors here go through
    // NostrSdkException.ErrorHandler, so failures surface as NostrSdkException.
    @Throws(NostrSdkException::class)
    override suspend fun `connectRelay`(`url`: String, `connectionTimeout`: java.time.Duration?) {
        return uniffiRustCallAsync(
            callWithPointer {
                UniffiLib.INSTANCE.uniffi_nostr_sdk_ffi_fn_method_relaypool_connect_relay(
                    it,
                    FfiConverterString.lower(`url`),FfiConverterOptionalDuration.lower(`connectionTimeout`),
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
    }



    // Synchronous, so no future is involved: uniffiRustCall runs inside callWithPointer. The
    // returned value is lifted into NostrDatabase only after callWithPointer has released its
    // count.
    override fun `database`(): NostrDatabase {
        return FfiConverterTypeNostrDatabase.lift(
    callWithPointer {
    uniffiRustCall() { _status ->
    UniffiLib.INSTANCE.uniffi_nostr_sdk_ffi_fn_method_relaypool_database(
        it,  _status)
}
}
    )
    }

    // Passes only the handle. The void trio completes with Unit, and failures surface as
    // NostrSdkException.
    @Throws(NostrSdkException::class)
    override suspend fun `disconnect`() {
        return uniffiRustCallAsync(
            callWithPointer {
                UniffiLib.INSTANCE.uniffi_nostr_sdk_ffi_fn_method_relaypool_disconnect(
                    it,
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
    }



    // Lowers the filters, a non-null Duration and FilterOptions. The native future yields a
    // pointer, so the pointer poll, complete and free trio is used, and FfiConverterTypeEvents
    // lifts that pointer into Events instead of decoding a buffer.
    @Throws(NostrSdkException::class)
    override suspend fun `fetchEvents`(`filters`: List<Filter>, `timeout`: java.time.Duration, `opts`: FilterOptions): Events {
        return uniffiRustCallAsync(
            callWithPointer {
                UniffiLib.INSTANCE.uniffi_nostr_sdk_ffi_fn_method_relaypool_fetch_events(
                    it,
                    FfiConverterSequenceTypeFilter.lower(`filters`),FfiConverterDuration.lower(`timeout`),FfiConverterTypeFilterOptions.lower(`opts`),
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



    // Same pointer-returning flow as fetchEvents, with the URL list lowered ahead of the filters.
    @Throws(NostrSdkException::class)
    override suspend fun `fetchEventsFrom`(`urls`: List<String>, `filters`: List<Filter>, `timeout`: java.time.Duration, `opts`: FilterOptions): Events {
        return uniffiRustCallAsync(
            callWithPointer {
                UniffiLib.INSTANCE.uniffi_nostr_sdk_ffi_fn_method_relaypool_fetch_events_from(
                    it,
                    FfiConverterSequenceString.lower(`urls`),FfiConverterSequenceTypeFilter.lower(`filters`),FfiConverterDuration.lower(`timeout`),FfiConverterTypeFilterOptions.lower(`opts`),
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



    // Synchronous like database: no future is created, and RelayFiltering is lifted from the value
    // that the native filtering call returns once the counter has been released.
    override fun `filtering`(): RelayFiltering {
        return FfiConverterTypeRelayFiltering.lift(
    callWithPointer {
    uniffiRustCall() { _status ->
    UniffiLib.INSTANCE.uniffi_nostr_sdk_ffi_fn_method_relaypool_filtering(
        it,  _status)
}
}
    )
    }

    // Lowers only the URL and completes with Unit through the void trio. Failures map to
    // NostrSdkException, the same shape as removeRelay.
    @Throws(NostrSdkException::class)
    override suspend fun `forceRemoveRelay`(`url`: String) {
        return uniffiRustCallAsync(
            callWithPointer {
                UniffiLib.INSTANCE.uniffi_nostr_sdk_ffi_fn_method_relaypool_force_remove_relay(
                    it,
                    FfiConverterString.lower(`url`),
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
    }



    // The handler is lowered with FfiConverterTypeHandleNotification and passed along with the
    // handle. The call suspends until the void future completes, then returns Unit; native errors
    // become NostrSdkException.
    @Throws(NostrSdkException::class)
    override suspend fun `handleNotifications`(`handler`: HandleNotification) {
        return uniffiRustCallAsync(
            callWithPointer {
                UniffiLib.INSTANCE.uniffi_nostr_sdk_ffi_fn_method_relaypool_handle_notifications(
                    it,
                    FfiConverterTypeHandleNotification.lower(`handler`),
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
    }



    // The result is an object, so the pointer trio is used and FfiConverterTypeRelay lifts it into
    // a Relay. A native error for the URL becomes NostrSdkException.
    @Throws(NostrSdkException::class)
    override suspend fun `relay`(`url`: String): Relay {
        return uniffiRustCallAsync(
            callWithPointer {
                UniffiLib.INSTANCE.uniffi_nostr_sdk_ffi_fn_method_relaypool_relay(
                    it,
                    FfiConverterString.lower(`url`),
                )
            },
            { future, callback, continuation -> UniffiLib.INSTANCE.ffi_nostr_sdk_ffi_rust_future_poll_pointer(future, callback, continuation) },
            { future, continuation -> UniffiLib.INSTANCE.ffi_nostr_sdk_ffi_rust_future_complete_pointer(future, continuation) },
            { future -> UniffiLib.INSTANCE.ffi_nostr_sdk_ffi_rust_future_free_pointer(future) },
            // lift function
            { FfiConverterTypeRelay.lift(it) },
            // Error FFI converter
            NostrSdkException.ErrorHandler,
        )
    }



    // The map comes back in a buffer and is lifted with FfiConverterMapStringTypeRelay. Like
    // connect, this method passes UniffiNullRustCallStatusErrorHandler and declares no exception.
    override suspend fun `relays`(): Map<String, Relay> {
        return uniffiRustCallAsync(
            callWithPointer {
                UniffiLib.INSTANCE.uniffi_nostr_sdk_ffi_fn_method_relaypool_relays(
                    it,
                )
            },
            { future, callback, continuation -> UniffiLib.INSTANCE.ffi_nostr_sdk_ffi_rust_future_poll_rust_buffer(future, callback, continuation) },
            { future, continuation -> UniffiLib.INSTANCE.ffi_nostr_sdk_ffi_rust_future_complete_rust_buffer(future, continuation) },
            { future -> UniffiLib.INSTANCE.ffi_nostr_sdk_ffi_rust_future_free_rust_buffer(future) },
            // lift function
            { FfiConverterMapStringTypeRelay.lift(it) },
            // Error FFI converter
            UniffiNullRustCallStatusErrorHandler,
        )
    }



    // Void counterpart of forceRemoveRelay with the same lowered URL. It completes with Unit, and
    // failures become NostrSdkException.
    @Throws(NostrSdkException::class)
    override suspend fun `removeRelay`(`url`: String) {
        return uniffiRustCallAsync(
            callWithPointer {
                UniffiLib.INSTANCE.uniffi_nostr_sdk_ffi_fn_method_relaypool_remove_relay(
                    it,
                    FfiConverterString.lower(`url`),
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
    }



    // The result is read from a buffer into a SendEventOutput.
    @Throws(NostrSdkException::class)
    override suspend fun `sendEvent`(`event`: Event): SendEventOutput {
        // Lowers a single event with FfiConverterTypeEvent and drives the buffer trio. Native
        // failures become NostrSdkException through ErrorHandler.
        return uniffiRustCallAsync(
            callWithPointer {
                UniffiLib.INSTANCE.uniffi_nostr_sdk_ffi_fn_method_relaypool_send_event(
                    it,
                    FfiConverterTypeEvent.lower(`event`),
                )
            },
            { future, callback, continuation -> UniffiLib.INSTANCE.ffi_nostr_sdk_ffi_rust_future_poll_rust_buffer(future, callback, continuation) },
            { future, continuation -> UniffiLib.INSTANCE.ffi_nostr_sdk_ffi_rust_future_complete_rust_buffer(future, continuation) },
            { future -> UniffiLib.INSTANCE.ffi_nostr_sdk_ffi_rust_future_free_rust_buffer(future) },
            // lift function
            { FfiConverterTypeSendEventOutput.lift(it) },
            // Error FFI converter
            NostrSdkException.ErrorHandler,
        )
    }



    // Same buffer flow and SendEventOutput result as sendEvent, with the URL list lowered before
    // the event.
    @Throws(NostrSdkException::class)
    override suspend fun `sendEventTo`(`urls`: List<String>, `event`: Event): SendEventOutput {
        return uniffiRustCallAsync(
            callWithPointer {
                UniffiLib.INSTANCE.uniffi_nostr_sdk_ffi_fn_method_relaypool_send_event_to(
                    it,
                    FfiConverterSequenceString.lower(`urls`),FfiConverterTypeEvent.lower(`event`),
                )
            },
            { future, callback, continuation -> UniffiLib.INSTANCE.ffi_nostr_sdk_ffi_rust_future_poll_rust_buffer(future, callback, continuation) },
            { future, continuation -> UniffiLib.INSTANCE.ffi_nostr_sdk_ffi_rust_future_complete_rust_buffer(future, continuation) },
            { future -> UniffiLib.INSTANCE.ffi_nostr_sdk_ffi_rust_future_free_rust_buffer(future) },
            // lift function
            { FfiConverterTypeSendEventOutput.lift(it) },
            // Error FFI converter
            NostrSdkException.ErrorHandler,
        )
    }



    // Single-message form of batchMsgTo. The URL list and one ClientMessage are lowered, and
    // Output is lifted from the buffer.
    @Throws(NostrSdkException::class)
    override suspend fun `sendMsgTo`(`urls`: List<String>, `msg`: ClientMessage): Output {
        return uniffiRustCallAsync(
            callWithPointer {
                UniffiLib.INSTANCE.uniffi_nostr_sdk_ffi_fn_method_relaypool_send_msg_to(
                    it,
                    FfiConverterSequenceString.lower(`urls`),FfiConverterTypeClientMessage.lower(`msg`),
                )
            },
            { future, callback, continuation -> UniffiLib.INSTANCE.ffi_nostr_sdk_ffi_rust_future_poll_rust_buffer(future, callback, continuation) },
            { future, continuation -> UniffiLib.INSTANCE.ffi_nostr_sdk_ffi_rust_future_complete_rust_buffer(future, continuation) },
            { future -> UniffiLib.INSTANCE.ffi_nostr_sdk_ffi_rust_future_free_rust_buffer(future) },
            // lift function
            { FfiConverterTypeOutput.lift(it) },
            // Error FFI converter
            NostrSdkException.ErrorHandler,
        )
    }



    // Goes through callWithPointer like every other relay-pool method and never touches
    // wasDestroyed or callCounter. The Kotlin-side handle is therefore not released here; destroy
    // or close is still needed for that.
    @Throws(NostrSdkException::class)
    override suspend fun `shutdown`() {
        return uniffiRustCallAsync(
            callWithPointer {
                UniffiLib.INSTANCE.uniffi_nostr_sdk_ffi_fn_method_relaypool_shutdown(
                    it,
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
    }



    // The result is read from a buffer into a SubscribeOutput.
    @Throws(NostrSdkException::class)
    override suspend fun `subscribe`(`filters`: List<Filter>, `opts`: SubscribeOptions): SubscribeOutput {
        // Lowers the filters and SubscribeOptions, and the buffer trio carries the SubscribeOutput
        // back. Failures surface as NostrSdkException.
        return uniffiRustCallAsync(
            callWithPointer {
                UniffiLib.INSTANCE.uniffi_nostr_sdk_ffi_fn_method_relaypool_subscribe(
                    it,
                    FfiConverterSequenceTypeFilter.lower(`filters`),FfiConverterTypeSubscribeOptions.lower(`opts`),
                )
            },
            { future, callback, continuation -> UniffiLib.INSTANCE.ffi_nostr_sdk_ffi_rust_future_poll_rust_buffer(future, callback, continuation) },
            { future, continuation -> UniffiLib.INSTANCE.ffi_nostr_sdk_ffi_rust_future_complete_rust_buffer(future, continuation) },
            { future -> UniffiLib.INSTANCE.ffi_nostr_sdk_ffi_rust_future_free_rust_buffer(future) },
            // lift function
            { FfiConverterTypeSubscribeOutput.lift(it) },
            // Error FFI converter
            NostrSdkException.ErrorHandler,
        )
    }



    // Same as subscribe, with the URL list lowered first, then the filters and options, in the
    // native parameter order.
    @Throws(NostrSdkException::class)
    override suspend fun `subscribeTo`(`urls`: List<String>, `filters`: List<Filter>, `opts`: SubscribeOptions): SubscribeOutput {
        return uniffiRustCallAsync(
            callWithPointer {
                UniffiLib.INSTANCE.uniffi_nostr_sdk_ffi_fn_method_relaypool_subscribe_to(
                    it,
                    FfiConverterSequenceString.lower(`urls`),FfiConverterSequenceTypeFilter.lower(`filters`),FfiConverterTypeSubscribeOptions.lower(`opts`),
                )
            },
            { future, callback, continuation -> UniffiLib.INSTANCE.ffi_nostr_sdk_ffi_rust_future_poll_rust_buffer(future, callback, continuation) },
            { future, continuation -> UniffiLib.INSTANCE.ffi_nostr_sdk_ffi_rust_future_complete_rust_buffer(future, continuation) },
            { future -> UniffiLib.INSTANCE.ffi_nostr_sdk_ffi_rust_future_free_rust_buffer(future) },
            // lift function
            { FfiConverterTypeSubscribeOutput.lift(it) },
            // Error FFI converter
            NostrSdkException.ErrorHandler,
        )
    }



    // The caller-supplied id is lowered as a string ahead of the filters and options. Unlike
    // subscribe, the result is lifted as Output rather than SubscribeOutput.
    @Throws(NostrSdkException::class)
    override suspend fun `subscribeWithId`(`id`: String, `filters`: List<Filter>, `opts`: SubscribeOptions): Output {
        return uniffiRustCallAsync(
            callWithPointer {
                UniffiLib.INSTANCE.uniffi_nostr_sdk_ffi_fn_method_relaypool_subscribe_with_id(
                    it,
                    FfiConverterString.lower(`id`),FfiConverterSequenceTypeFilter.lower(`filters`),FfiConverterTypeSubscribeOptions.lower(`opts`),
                )
            },
            { future, callback, continuation -> UniffiLib.INSTANCE.ffi_nostr_sdk_ffi_rust_future_poll_rust_buffer(future, callback, continuation) },
            { future, continuation -> UniffiLib.INSTANCE.ffi_nostr_sdk_ffi_rust_future_complete_rust_buffer(future, continuation) },
            { future -> UniffiLib.INSTANCE.ffi_nostr_sdk_ffi_rust_future_free_rust_buffer(future) },
            // lift function
            { FfiConverterTypeOutput.lift(it) },
            // Error FFI converter
            NostrSdkException.ErrorHandler,
        )
    }



    // Arguments are lowered in the order urls, id, filters, opts, which must match the native
    // function's positional parameters. The result is an Output from the buffer.
    @Throws(NostrSdkException::class)
    override suspend fun `subscribeWithIdTo`(`urls`: List<String>, `id`: String, `filters`: List<Filter>, `opts`: SubscribeOptions): Output {
        return uniffiRustCallAsync(
            callWithPointer {
                UniffiLib.INSTANCE.uniffi_nostr_sdk_ffi_fn_method_relaypool_subscribe_with_id_to(
                    it,
                    FfiConverterSequenceString.lower(`urls`),FfiConverterString.lower(`id`),FfiConverterSequenceTypeFilter.lower(`filters`),FfiConverterTypeSubscribeOptions.lower(`opts`),
                )
            },
            { future, callback, continuation -> UniffiLib.INSTANCE.ffi_nostr_sdk_ffi_rust_future_poll_rust_buffer(future, callback, continuation) },
            { future, continuation -> UniffiLib.INSTANCE.ffi_nostr_sdk_ffi_rust_future_complete_rust_buffer(future, continuation) },
            { future -> UniffiLib.INSTANCE.ffi_nostr_sdk_ffi_rust_future_free_rust_buffer(future) },
            // lift function
            { FfiConverterTypeOutput.lift(it) },
            // Error FFI converter
            NostrSdkException.ErrorHandler,
        )
    }



    // Lowers the id and lifts a list of Filter from the returned buffer. This method uses
    // UniffiNullRustCallStatusErrorHandler and declares no exception.
    override suspend fun `subscription`(`id`: String): List<Filter> {
        return uniffiRustCallAsync(
            callWithPointer {
                UniffiLib.INSTANCE.uniffi_nostr_sdk_ffi_fn_method_relaypool_subscription(
                    it,
                    FfiConverterString.lower(`id`),
                )
            },
            { future, callback, continuation -> UniffiLib.INSTANCE.ffi_nostr_sdk_ffi_rust_future_poll_rust_buffer(future, callback, continuation) },
            { future, continuation -> UniffiLib.INSTANCE.ffi_nostr_sdk_ffi_rust_future_complete_rust_buffer(future, continuation) },
            { future -> UniffiLib.INSTANCE.ffi_nostr_sdk_ffi_rust_future_free_rust_buffer(future) },
            // lift function
            { FfiConverterSequenceTypeFilter.lift(it) },
            // Error FFI converter
            UniffiNullRustCallStatusErrorHandler,
        )
    }



    // Lifts a map from string keys to filter lists with FfiConverterMapStringSequenceTypeFilter.
    // Like subscription, it uses the null error handler and has no @Throws.
    override suspend fun `subscriptions`(): Map<String, List<Filter>> {
        return uniffiRustCallAsync(
            callWithPointer {
                UniffiLib.INSTANCE.uniffi_nostr_sdk_ffi_fn_method_relaypool_subscriptions(
                    it,
                )
            },
            { future, callback, continuation -> UniffiLib.INSTANCE.ffi_nostr_sdk_ffi_rust_future_poll_rust_buffer(future, callback, continuation) },
            { future, continuation -> UniffiLib.INSTANCE.ffi_nostr_sdk_ffi_rust_future_complete_rust_buffer(future, continuation) },
            { future -> UniffiLib.INSTANCE.ffi_nostr_sdk_ffi_rust_future_free_rust_buffer(future) },
            // lift function
            { FfiConverterMapStringSequenceTypeFilter.lift(it) },
            // Error FFI converter
            UniffiNullRustCallStatusErrorHandler,
        )
    }



    // Takes a single filter rather than a list and returns a ReconciliationOutput read from a
    // buffer.
    @Throws(NostrSdkException::class)
    override suspend fun `sync`(`filter`: Filter, `opts`: SyncOptions): ReconciliationOutput {
        // Lowers the single filter with FfiConverterTypeFilter, then SyncOptions. Native failures
        // become NostrSdkException through ErrorHandler.
        return uniffiRustCallAsync(
            callWithPointer {
                UniffiLib.INSTANCE.uniffi_nostr_sdk_ffi_fn_method_relaypool_sync(
                    it,
                    FfiConverterTypeFilter.lower(`filter`),FfiConverterTypeSyncOptions.lower(`opts`),
                )
            },
            { future, callback, continuation -> UniffiLib.INSTANCE.ffi_nostr_sdk_ffi_rust_future_poll_rust_buffer(future, callback, continuation) },
            { future, continuation -> UniffiLib.INSTANCE.ffi_nostr_sdk_ffi_rust_future_complete_rust_buffer(future, continuation) },
            { future -> UniffiLib.INSTANCE.ffi_nostr_sdk_ffi_rust_future_free_rust_buffer(future) },
            // lift function
            { FfiConverterTypeReconciliationOutput.lift(it) },
            // Error FFI converter
            NostrSdkException.ErrorHandler,
        )
    }



    // Lowers the id and completes with Unit through the void trio. It uses
    // UniffiNullRustCallStatusErrorHandler and declares no exception.
    override suspend fun `unsubscribe`(`id`: String) {
        return uniffiRustCallAsync(
            callWithPointer {
                UniffiLib.INSTANCE.uniffi_nostr_sdk_ffi_fn_method_relaypool_unsubscribe(
                    it,
                    FfiConverterString.lower(`id`),
                )
            },
            { future, callback, continuation -> UniffiLib.INSTANCE.ffi_nostr_sdk_ffi_rust_future_poll_void(future, callback, continuation) },
            { future, continuation -> UniffiLib.INSTANCE.ffi_nostr_sdk_ffi_rust_future_complete_void(future, continuation) },
            { future -> UniffiLib.INSTANCE.ffi_nostr_sdk_ffi_rust_future_free_void(future) },
            // lift function
            { Unit },
            // Error FFI converter
            UniffiNullRustCallStatusErrorHandler,
        )
    }



    // Passes only the handle and completes with Unit. Like unsubscribe, it uses the null error
    // handler and declares no exception.
    override suspend fun `unsubscribeAll`() {
        return uniffiRustCallAsync(
            callWithPointer {
                UniffiLib.INSTANCE.uniffi_nostr_sdk_ffi_fn_method_relaypool_unsubscribe_all(
                    it,
                )
            },
            { future, callback, continuation -> UniffiLib.INSTANCE.ffi_nostr_sdk_ffi_rust_future_poll_void(future, callback, continuation) },
            { future, continuation -> UniffiLib.INSTANCE.ffi_nostr_sdk_ffi_rust_future_complete_void(future, continuation) },
            { future -> UniffiLib.INSTANCE.ffi_nostr_sdk_ffi_rust_future_free_void(future) },
            // lift function
            { Unit },
            // Error FFI converter
            UniffiNullRustCallStatusErrorHandler,
        )
    }






    // Holds factory functions that are called without an existing RelayPool, so they do not go
    // through callWithPointer.
    companion object
    {
        // Lowers the given database and runs the with_database constructor synchronously through
        // uniffiRustCall. FfiConverterTypeRelayPool then lifts the returned handle into a
        // RelayPool.
        fun `withDatabase`(`database`: NostrDatabase): RelayPool {
            return FfiConverterTypeRelayPool.lift(
    uniffiRustCall() { _status ->
    UniffiLib.INSTANCE.uniffi_nostr_sdk_ffi_fn_constructor_relaypool_with_database(
        FfiConverterTypeNostrDatabase.lower(`database`),
        _status)
}
    )
    }


    }
}
