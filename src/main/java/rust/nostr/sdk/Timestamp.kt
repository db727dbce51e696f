package rust.nostr.sdk

import com.sun.jna.Pointer
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicLong

/**
 * Kotlin handle to a Rust timestamp object. The native object is freed once destroy() has run and
 * no callWithPointer call is still running.
 */
open class Timestamp : Disposable, AutoCloseable, TimestampInterface
{

    constructor(pointer: Pointer) {
        this.pointer = pointer
        // The cleaner frees the Rust object if this wrapper becomes unreachable without destroy()
        // being called.
        this.cleanable = UniffiLib.CLEANER.register(this, UniffiCleanAction(pointer))
    }

    /**
     * Creates an instance with no connected Rust object. Any attempt to actually
     * use an object constructed this way will fail.
     */
    @Suppress("UNUSED_PARAMETER")
    constructor(noPointer: NoPointer) {
        this.pointer = null
        // The pointer is null here, so the clean action skips the Rust free call.
        this.cleanable = UniffiLib.CLEANER.register(this, UniffiCleanAction(pointer))
    }

    protected val pointer: Pointer?
    protected val cleanable: UniffiCleaner.Cleanable

    private val wasDestroyed: AtomicBoolean = AtomicBoolean(false)
    // Starts at 1 for the owning reference, and each running call adds 1. At 0 the Rust object is
    // freed. Example: destroy() during one call takes it from 2 to 1, and the call ending takes it
    // from 1 to 0 and frees it.
    private val callCounter: AtomicLong = AtomicLong(1)

    override fun destroy() {
        // Only allow a single call to this method.
        if (this.wasDestroyed.compareAndSet(false, true)) {
            // This decrement always matches the initial count of 1 given at creation time.
            if (this.callCounter.decrementAndGet() == 0L) {
                cleanable.clean()
            }
        }
    }

    // Lets Timestamp be used with use {}. It only forwards to destroy(), which acts just once.
    @Synchronized
    override fun close() {
        this.destroy()
    }

    internal inline fun <R> callWithPointer(block: (ptr: Pointer) -> R): R {
        // Check and increment the call counter, to keep the object alive.
        // This needs a compare-and-set retry loop in case of concurrent updates.  
        do {
            val c = this.callCounter.get()
            // 0 means destroy() has run and no call holds the object, so the pointer may already
            // be freed.
            if (c == 0L) {
                throw IllegalStateException("${this.javaClass.simpleName} object has already been destroyed")
            }
            if (c == Long.MAX_VALUE) {
                throw IllegalStateException("${this.javaClass.simpleName} call counter would overflow")
            }
        } while (! this.callCounter.compareAndSet(c, c + 1L))
        // Now we can safely do the method call without the pointer being freed concurrently.
        try {
            return block(this.uniffiClonePointer())
        } finally {
            // This decrement always matches the increment we performed above.
            if (this.callCounter.decrementAndGet() == 0L) {
                // If destroy() ran during this call, the last call to finish performs the free.
                cleanable.clean()
            }
        }
    }

    // Use a static inner class instead of a closure so as not to accidentally
    // capture `this` as part of the cleanable's action.
    private class UniffiCleanAction(private val pointer: Pointer?) : Runnable {
        override fun run() {
            // A null pointer (NoPointer instances) has nothing to free.
            pointer?.let { ptr ->
                uniffiRustCall { status ->
                    UniffiLib.INSTANCE.uniffi_nostr_sdk_ffi_fn_free_timestamp(ptr, status)
                }
            }
        }
    }

    // Throws through !! on an instance built with NoPointer.
    fun uniffiClonePointer(): Pointer {
        return uniffiRustCall() { status ->
            UniffiLib.INSTANCE.uniffi_nostr_sdk_ffi_fn_clone_timestamp(pointer!!, status)
        }
    }

    override fun `asSecs`(): ULong =
        callWithPointer {
            uniffiRustCall() { status ->
                UniffiLib.INSTANCE.uniffi_nostr_sdk_ffi_fn_method_timestamp_as_secs(
                    it,
                    status,
                )
            }
        }.let {
            FfiConverterULong.lift(it)
        }

    override fun `toHumanDatetime`(): kotlin.String =
        callWithPointer {
            uniffiRustCall() { status ->
                UniffiLib.INSTANCE.uniffi_nostr_sdk_ffi_fn_method_timestamp_to_human_datetime(
                    it,
                    status,
                )
            }
        }.let {
            FfiConverterString.lift(it)
        }

    // Equality and hashing are delegated to the Rust object.
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Only another Timestamp can compare equal, and other types never reach the Rust
        // comparison.
        if (other !is Timestamp) return false
        return FfiConverterBoolean.lift(
            callWithPointer {
                uniffiRustCall() { status ->
                    UniffiLib.INSTANCE.uniffi_nostr_sdk_ffi_fn_method_timestamp_uniffi_trait_eq_eq(
                        it,
                        FfiConverterTypeTimestamp.lower(other),
                        status,
                    )
                }
            },
        )
    }

    // The Rust hash is 64 bits wide, and toInt() keeps only the low 32 bits.
    override fun hashCode(): Int {
        return FfiConverterULong.lift(
            callWithPointer {
                uniffiRustCall() { status ->
                    UniffiLib.INSTANCE.uniffi_nostr_sdk_ffi_fn_method_timestamp_uniffi_trait_hash(
                        it,
                        status,
                    )
                }
            },
        ).toInt()
    }

    
    companion object {
        
        /**
         * Builds a Timestamp from a seconds count through the Rust constructor.
         */
        fun `fromSecs`(`secs`: ULong): Timestamp {
            return FfiConverterTypeTimestamp.lift(
                uniffiRustCall() { status ->
                    UniffiLib.INSTANCE.uniffi_nostr_sdk_ffi_fn_constructor_timestamp_from_secs(
                        FfiConverterULong.lower(`secs`),
                        status,
                    )
                },
            )    }
        
        /**
         * The current time is read on the Rust side, not from the JVM clock.
         */
        fun `now`(): Timestamp {
            return FfiConverterTypeTimestamp.lift(
                uniffiRustCall() { status ->
                    UniffiLib.INSTANCE.uniffi_nostr_sdk_ffi_fn_constructor_timestamp_now(
                        status,
                    )
                },
            )    }
    
    }

    
}
