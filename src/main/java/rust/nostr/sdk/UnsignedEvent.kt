/*
 * Wraps a native unsigned Nostr event held behind a JNA pointer, and exposes its fields, JSON
 * forms, signing and equality as Kotlin calls. Each method that reaches the native event runs
 * inside callWithPointer. That helper raises a shared call counter, passes a cloned pointer to the
 * native function, and converts arguments and results through the FfiConverter objects. The
 * counter starts at 1 for the owner's reference, and destroy or close drops that reference once.
 * Whichever decrement reaches zero runs the registered clean action, which frees the native
 * object; any later call throws IllegalStateException.
 */
package rust.nostr.sdk

import com.sun.jna.Pointer
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicLong


open class UnsignedEvent: Disposable, AutoCloseable, UnsignedEventInterface {
    
    
    /**
     * Takes ownership of the given pointer and registers a clean action that holds only that
     * pointer, so the action itself never keeps this object reachable.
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
        // The pointer is already null at this point, so the registered action does nothing when
        // cleaned.
        this.cleanable = UniffiLib.CLEANER.register(this, UniffiCleanAction(pointer))
    }

    protected val pointer: Pointer?
    protected val cleanable: UniffiCleaner.Cleanable

    /**
     * Ensures the owner's reference is released at most once, however many times destroy or close
     * is called.
     */
    private val wasDestroyed = AtomicBoolean(false)
    /**
     * Counts the owner's reference plus every call in flight. For example, two concurrent calls
     * give 3; if destroy then runs, the count is 2, and the last call to finish brings it to 0 and
     * frees the object.
     */
    private val callCounter = AtomicLong(1)

    override fun destroy() {
        // Only allow a single call to this method.
        if (this.wasDestroyed.compareAndSet(false, true)) {
            // This decrement always matches the initial count of 1 given at creation time.
            if (this.callCounter.decrementAndGet() == 0L) {
                cleanable.clean()
            }
        }
    }

    /**
     * Delegates to destroy, so a use block or other AutoCloseable handling releases the owner's
     * reference.
     */
    @Synchronized
    override fun close() {
        this.destroy()
    }

    /**
     * Precondition: the counter must be above zero. Only the decrement that reaches zero cleans,
     * so the native object outlives every call that entered before destroy.
     */
    internal inline fun <R> callWithPointer(block: (ptr: Pointer) -> R): R {
        // Check and increment the call counter, to keep the object alive.
        // This needs a compare-and-set retry loop in case of concurrent updates.
        do {
            val c = this.callCounter.get()
            // Zero means the owner's reference is gone and no call is active, so the native object
            // is freed or being freed.
            if (c == 0L) {
                throw IllegalStateException("${this::class.simpleName} object has already been destroyed")
            }
            // Refuses to increment past Long.MAX_VALUE rather than wrapping around to a negative
            // count.
            if (c == Long.MAX_VALUE) {
                throw IllegalStateException("${this::class.simpleName} call counter would overflow")
            }
        } while (! this.callCounter.compareAndSet(c, c + 1L))
        // Now we can safely do the method call without the pointer being freed concurrently.
        try {
            // The block receives a pointer from the native clone function, not the stored pointer.
            return block(this.uniffiClonePointer())
        } finally {
            // This decrement always matches the increment we performed above.
            if (this.callCounter.decrementAndGet() == 0L) {
                cleanable.clean()
            }
        }
    }

    // Frees the Rust object; holds only the pointer, not the owning object.
    private class UniffiCleanAction(private val pointer: Pointer?) : Runnable {
        /**
         * A null pointer, as held by a NoPointer instance, makes this a no-op.
         */
        override fun run() {
            pointer?.let { ptr ->
                uniffiRustCall() { status ->
                    UniffiLib.INSTANCE.uniffi_nostr_sdk_ffi_fn_free_unsignedevent(ptr, status)
                }
            }
        }
    }

    /**
     * The !! makes this throw NullPointerException on an instance built with NoPointer.
     */
    fun uniffiClonePointer(): Pointer {
        return uniffiRustCall() { status ->
            UniffiLib.INSTANCE.uniffi_nostr_sdk_ffi_fn_clone_unsignedevent(pointer!!, status)
        }
    }

    
    /**
     * Lowers the signature string, and lifts the native result into an Event; native errors
     * surface as NostrSdkException.
     */
    @Throws(NostrSdkException::class)override fun `addSignature`(`sig`: String): Event =
        callWithPointer {
    uniffiRustCallWithError(NostrSdkException) { _status ->
    UniffiLib.INSTANCE.uniffi_nostr_sdk_ffi_fn_method_unsignedevent_add_signature(it,
        FfiConverterString.lower(`sig`),
        _status)
}
        }.let {
            FfiConverterTypeEvent.lift(it)
        }
    
    
    
    
    /**
     * Native errors surface as NostrSdkException instead of returning a string.
     */
    @Throws(NostrSdkException::class)override fun `asJson`(): String =
        callWithPointer {
    uniffiRustCallWithError(NostrSdkException) { _status ->
    UniffiLib.INSTANCE.uniffi_nostr_sdk_ffi_fn_method_unsignedevent_as_json(it,
        _status)
}
        }.let {
            FfiConverterString.lift(it)
        }
    
    
    
    
    @Throws(NostrSdkException::class)override fun `asPrettyJson`(): String =
        callWithPointer {
    uniffiRustCallWithError(NostrSdkException) { _status ->
    UniffiLib.INSTANCE.uniffi_nostr_sdk_ffi_fn_method_unsignedevent_as_pretty_json(it,
        _status)
}
        }.let {
            FfiConverterString.lift(it)
        }
    
    
    
    
    override fun `author`(): PublicKey =
        callWithPointer {
    uniffiRustCall() { _status ->
    UniffiLib.INSTANCE.uniffi_nostr_sdk_ffi_fn_method_unsignedevent_author(it,
        _status)
}
        }.let {
            FfiConverterTypePublicKey.lift(it)
        }
    
    
    
    
    override fun `content`(): String =
        callWithPointer {
    uniffiRustCall() { _status ->
    UniffiLib.INSTANCE.uniffi_nostr_sdk_ffi_fn_method_unsignedevent_content(it,
        _status)
}
        }.let {
            FfiConverterString.lift(it)
        }
    
    
    
    
    override fun `createdAt`(): Timestamp =
        callWithPointer {
    uniffiRustCall() { _status ->
    UniffiLib.INSTANCE.uniffi_nostr_sdk_ffi_fn_method_unsignedevent_created_at(it,
        _status)
}
        }.let {
            FfiConverterTypeTimestamp.lift(it)
        }
    
    
    
    
    /**
     * Lifted through the optional converter, so the result may be null.
     */
    override fun `id`(): EventId? =
        callWithPointer {
    uniffiRustCall() { _status ->
    UniffiLib.INSTANCE.uniffi_nostr_sdk_ffi_fn_method_unsignedevent_id(it,
        _status)
}
        }.let {
            FfiConverterOptionalTypeEventId.lift(it)
        }
    
    
    
    
    override fun `kind`(): Kind =
        callWithPointer {
    uniffiRustCall() { _status ->
    UniffiLib.INSTANCE.uniffi_nostr_sdk_ffi_fn_method_unsignedevent_kind(it,
        _status)
}
        }.let {
            FfiConverterTypeKind.lift(it)
        }
    
    
    
    
    
    /**
     * callWithPointer wraps only the native call that returns the future handle, so the counter is
     * given back before the future completes. The poll, complete and free lambdas then drive that
     * handle, the result is lifted to an Event, and errors pass through
     * NostrSdkException.ErrorHandler.
     */
    @Throws(NostrSdkException::class) override suspend fun `sign`(`signer`: NostrSigner): Event {
        return uniffiRustCallAsync(
        callWithPointer {
    UniffiLib.INSTANCE.uniffi_nostr_sdk_ffi_fn_method_unsignedevent_sign(
        it,
        FfiConverterTypeNostrSigner.lower(`signer`),
        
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

    
    
    
    /**
     * The synchronous counterpart of sign, taking Keys directly; native errors surface as
     * NostrSdkException.
     */
    @Throws(NostrSdkException::class)override fun `signWithKeys`(`keys`: Keys): Event =
        callWithPointer {
    uniffiRustCallWithError(NostrSdkException) { _status ->
    UniffiLib.INSTANCE.uniffi_nostr_sdk_ffi_fn_method_unsignedevent_sign_with_keys(it,
        FfiConverterTypeKeys.lower(`keys`),
        _status)
}
        }.let {
            FfiConverterTypeEvent.lift(it)
        }
    
    
    
    
    override fun `tags`(): Tags =
        callWithPointer {
    uniffiRustCall() { _status ->
    UniffiLib.INSTANCE.uniffi_nostr_sdk_ffi_fn_method_unsignedevent_tags(it,
        _status)
}
        }.let {
            FfiConverterTypeTags.lift(it)
        }
    

    

    
    /**
     * An identical reference returns true without a native call, and any object that is not an
     * UnsignedEvent returns false. Otherwise both events are compared natively, with the other
     * event lowered as the second argument.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is UnsignedEvent) {
            return false
        }

        fun `uniffi_trait_eq_eq`(`other`: UnsignedEvent): Boolean =
            callWithPointer {
    uniffiRustCall() { _status ->
    UniffiLib.INSTANCE.uniffi_nostr_sdk_ffi_fn_method_unsignedevent_uniffi_trait_eq_eq(it,
        FfiConverterTypeUnsignedEvent.lower(`other`),
        _status)
}
            }.let {
                FfiConverterBoolean.lift(it)
            }


        return `uniffi_trait_eq_eq`(other)
    }

    
    /**
     * The native hash is an unsigned 64-bit value, and toInt keeps only its low 32 bits. For
     * example, 0x1_0000_0005 becomes 5.
     */
    override fun hashCode(): Int {
        fun `uniffi_trait_hash`(): Int =
            callWithPointer {
    uniffiRustCall() { _status ->
    UniffiLib.INSTANCE.uniffi_nostr_sdk_ffi_fn_method_unsignedevent_uniffi_trait_hash(it,
        _status)
}
            }.let {
                FfiConverterULong.lift(it).toInt()
            }


        return `uniffi_trait_hash`()
    }

    
    

    
    companion object {
        
        /**
         * Builds a new instance that owns the pointer lifted from the native parse. Native errors
         * surface as NostrSdkException.
         */
        @Throws(NostrSdkException::class)fun `fromJson`(`json`: String): UnsignedEvent =
            uniffiRustCallWithError(NostrSdkException) { _status ->
    UniffiLib.INSTANCE.uniffi_nostr_sdk_ffi_fn_constructor_unsignedevent_from_json(
        FfiConverterString.lower(`json`),
        _status)
}.let {
    FfiConverterTypeUnsignedEvent.lift(it)
}
        
    }
    
}
