/*
 * Wraps a native options object, held through a JNA Pointer, in a Kotlin class with builder-style
 * setters. Each setter lowers its argument, calls the matching native function with a pointer from
 * uniffiClonePointer, and lifts the result through FfiConverterTypeOptions into an Options.
 * callCounter starts at 1 for the owner's reference, rises by one for each call in flight and
 * falls when it ends. destroy or close drops the owner's share. Whichever decrement reaches zero
 * runs the cleanable, which frees the native object, and any call after that throws
 * IllegalStateException.
 */
package rust.nostr.sdk

import com.sun.jna.Pointer
import java.time.Duration
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicLong

/**
 * Setters return an Options from the native result and leave this wrapper's pointer field
 * unchanged.
 */
open class Options : Disposable, AutoCloseable, OptionsInterface {

    /**
     * The cleaner registration ties the native free to this wrapper, so it can also run when the
     * wrapper becomes unreachable without close being called.
     */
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
        this.pointer = null
        // pointer was set to null on the line above, so the registered action skips the native
        // free when it runs.
        this.cleanable = UniffiLib.CLEANER.register(this, UniffiCleanAction(pointer))
    }

    /**
     * Gets a fresh native object with default settings and passes its pointer to the primary
     * constructor.
     */
    constructor() :
        this(
        uniffiRustCall() { _status ->
    UniffiLib.INSTANCE.uniffi_nostr_sdk_ffi_fn_constructor_options_new(_status)
}
        )

    protected val pointer: Pointer?
    protected val cleanable: UniffiCleaner.Cleanable


    /**
     * Makes sure the owner's initial count is released only once, even if destroy and close are
     * both called.
     */
    private val wasDestroyed: AtomicBoolean = AtomicBoolean(false)
    /**
     * For example: 1 after creation, 2 during a call, 1 if destroy runs mid-call, and 0 when that
     * call ends, which triggers cleanup.
     */
    private val callCounter: AtomicLong = AtomicLong(1)


    override fun destroy() {
        // Only allow a single call to this method.
        if (this.wasDestroyed.compareAndSet(false, true)) {
            // This decrement always matches the initial count of 1 given at creation time.
            if (this.callCounter.decrementAndGet() == 0L) {
                // Reached only when no call is in flight. Otherwise the last finishing call does
                // the cleanup.
                cleanable.clean()
            }
        }
    }

    /**
     * close only delegates to destroy, so a second close does nothing.
     */
    @Synchronized
    override fun close() {
        this.destroy()
    }

    internal inline fun <R> callWithPointer(block: (ptr: Pointer) -> R): R {
        // Check and increment the call counter, to keep the object alive.
        // This needs a compare-and-set retry loop in case of concurrent updates.
        do {
            // Reads the counter fresh on each retry, because a concurrent call or destroy may have
            // changed it since the last failed compareAndSet.
            val c = this.callCounter.get()
            // Zero means destroy has run and no call holds the object, so the native memory may
            // already be freed.
            if (c == 0L) {
                throw IllegalStateException("${this.javaClass.simpleName} object has already been destroyed")
            }
            // Refuses to increment past Long.MAX_VALUE so the count cannot wrap to a negative
            // value.
            if (c == Long.MAX_VALUE) {
                throw IllegalStateException("${this.javaClass.simpleName} call counter would overflow")
            }
        } while (! this.callCounter.compareAndSet(c, c + 1L))
        // Now we can safely do the method call without the pointer being freed concurrently.
        try {
            // The block receives the pointer returned by the clone call, not the stored field.
            return block(this.uniffiClonePointer())
        } finally {
            // This decrement always matches the increment we performed above.
            if (this.callCounter.decrementAndGet() == 0L) {
                // Covers the case where destroy ran while this call was in flight.
                cleanable.clean()
            }
        }
    }

    // Use a static inner class instead of a closure so as not to accidentally
    // capture `this` as part of the cleanable's action.
    private class UniffiCleanAction(private val pointer: Pointer?) : Runnable {
        override fun run() {
            // Objects built with NoPointer carry null, so nothing is freed for them.
            pointer?.let { ptr ->
                uniffiRustCall { status ->
                    UniffiLib.INSTANCE.uniffi_nostr_sdk_ffi_fn_free_options(ptr, status)
                }
            }
        }
    }

    /**
     * The !! throws NullPointerException when this wrapper was built with NoPointer.
     */
    fun uniffiClonePointer(): Pointer {
        return uniffiRustCall() { status ->
            UniffiLib.INSTANCE.uniffi_nostr_sdk_ffi_fn_clone_options(pointer!!, status)
        }
    }

    /**
     * Shows the shape every setter below shares: the argument is lowered, the native method gets
     * the cloned pointer, and the returned handle is lifted into a new Options.
     */
    override fun `autoconnect`(`val`: Boolean): Options {
        return FfiConverterTypeOptions.lift(
    
    callWithPointer {
    uniffiRustCall() { _status ->
    UniffiLib.INSTANCE.uniffi_nostr_sdk_ffi_fn_method_options_autoconnect(
        it,
        FfiConverterBoolean.lower(`val`),_status)
}
    }
    )
    
    }
    
        
    override fun `automaticAuthentication`(`enabled`: Boolean): Options {
        return FfiConverterTypeOptions.lift(
    
    callWithPointer {
    uniffiRustCall() { _status ->
    UniffiLib.INSTANCE.uniffi_nostr_sdk_ffi_fn_method_options_automatic_authentication(
        it,
        FfiConverterBoolean.lower(`enabled`),_status)
}
    }
    )
    
    }
    
        
    override fun `connection`(`connection`: Connection): Options {
        return FfiConverterTypeOptions.lift(
    
    callWithPointer {
    uniffiRustCall() { _status ->
    UniffiLib.INSTANCE.uniffi_nostr_sdk_ffi_fn_method_options_connection(
        it,
        FfiConverterTypeConnection.lower(`connection`),_status)
}
    }
    )
    
    }
    
        
    /**
     * A null timeout is lowered through FfiConverterOptionalDuration, so the native side receives
     * an empty optional.
     */
    override fun `connectionTimeout`(`timeout`: Duration?): Options {
        return FfiConverterTypeOptions.lift(
    
    callWithPointer {
    uniffiRustCall() { _status ->
    UniffiLib.INSTANCE.uniffi_nostr_sdk_ffi_fn_method_options_connection_timeout(
        it,
        FfiConverterOptionalDuration.lower(`timeout`),_status)
}
    }
    )
    
    }
    
        
    /**
     * The UByte type limits difficulty to 0 to 255 before lowering.
     */
    override fun `difficulty`(`difficulty`: kotlin.UByte): Options {
        return FfiConverterTypeOptions.lift(
    
    callWithPointer {
    uniffiRustCall() { _status ->
    UniffiLib.INSTANCE.uniffi_nostr_sdk_ffi_fn_method_options_difficulty(
        it,
        FfiConverterUByte.lower(`difficulty`),_status)
}
    }
    )
    
    }
    
        
    /**
     * The mode enum is lowered through its own converter, RelayFilteringMode.
     */
    override fun `filteringMode`(`mode`: RelayFilteringMode): Options {
        return FfiConverterTypeOptions.lift(
    
    callWithPointer {
    uniffiRustCall() { _status ->
    UniffiLib.INSTANCE.uniffi_nostr_sdk_ffi_fn_method_options_filtering_mode(
        it,
        FfiConverterTypeRelayFilteringMode.lower(`mode`),_status)
}
    }
    )
    
    }
    
        
    override fun `gossip`(`enabled`: Boolean): Options {
        return FfiConverterTypeOptions.lift(
    
    callWithPointer {
    uniffiRustCall() { _status ->
    UniffiLib.INSTANCE.uniffi_nostr_sdk_ffi_fn_method_options_gossip(
        it,
        FfiConverterBoolean.lower(`enabled`),_status)
}
    }
    )
    
    }
    
        
    /**
     * Unlike connectionTimeout, this Duration is not nullable.
     */
    override fun `maxAvgLatency`(`max`: Duration): Options {
        return FfiConverterTypeOptions.lift(
    
    callWithPointer {
    uniffiRustCall() { _status ->
    UniffiLib.INSTANCE.uniffi_nostr_sdk_ffi_fn_method_options_max_avg_latency(
        it,
        FfiConverterDuration.lower(`max`),_status)
}
    }
    )
    
    }
    
        
    /**
     * Takes the same 0 to 255 UByte range as difficulty, but calls a different native method,
     * min_pow.
     */
    override fun `minPow`(`difficulty`: kotlin.UByte): Options {
        return FfiConverterTypeOptions.lift(
    
    callWithPointer {
    uniffiRustCall() { _status ->
    UniffiLib.INSTANCE.uniffi_nostr_sdk_ffi_fn_method_options_min_pow(
        it,
        FfiConverterUByte.lower(`difficulty`),_status)
}
    }
    )
    
    }
    
        
    override fun `relayLimits`(`limits`: RelayLimits): Options {
        return FfiConverterTypeOptions.lift(
    
    callWithPointer {
    uniffiRustCall() { _status ->
    UniffiLib.INSTANCE.uniffi_nostr_sdk_ffi_fn_method_options_relay_limits(
        it,
        FfiConverterTypeRelayLimits.lower(`limits`),_status)
}
    }
    )
    
    }
    
        
    /**
     * The chunk size is likewise capped at 255 by its UByte type.
     */
    override fun `reqFiltersChunkSize`(`reqFiltersChunkSize`: kotlin.UByte): Options {
        return FfiConverterTypeOptions.lift(
    
    callWithPointer {
    uniffiRustCall() { _status ->
    UniffiLib.INSTANCE.uniffi_nostr_sdk_ffi_fn_method_options_req_filters_chunk_size(
        it,
        FfiConverterUByte.lower(`reqFiltersChunkSize`),_status)
}
    }
    )
    
    }
    
        
    /**
     * The Duration is lowered with FfiConverterDuration, as in maxAvgLatency.
     */
    override fun `timeout`(`timeout`: Duration): Options {
        return FfiConverterTypeOptions.lift(
    
    callWithPointer {
    uniffiRustCall() { _status ->
    UniffiLib.INSTANCE.uniffi_nostr_sdk_ffi_fn_method_options_timeout(
        it,
        FfiConverterDuration.lower(`timeout`),_status)
}
    }
    )
    
    }
    
        

    

    /**
     * Holds no members.
     */
    companion object {
    }

    

}
