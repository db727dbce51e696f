package rust.nostr.sdk

import com.sun.jna.Pointer
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicLong

open class Connection : Disposable, AutoCloseable, ConnectionInterface
{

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
        // The pointer was just set to null, so this cleaner action does nothing when it runs.
        this.cleanable = UniffiLib.CLEANER.register(this, UniffiCleanAction(pointer))
    }

    /**
     * Create new connection
     */
    constructor() :
        this(
    uniffiRustCall() { _status ->
    UniffiLib.INSTANCE.uniffi_nostr_sdk_ffi_fn_constructor_connection_new(
        _status)
}
    )

    protected val pointer: Pointer?
    protected val cleanable: UniffiCleaner.Cleanable

    private val wasDestroyed: AtomicBoolean = AtomicBoolean(false)
    // The counter starts at 1 for the object's own reference, which destroy removes. Each call
    // adds one while it runs, and whichever decrement reaches zero runs the native free.
    private val callCounter: AtomicLong = AtomicLong(1)

    // Throws NullPointerException on an instance built with NoPointer.
    fun uniffiClonePointer(): Pointer {
        return uniffiRustCall() { _status ->
    UniffiLib.INSTANCE.uniffi_nostr_sdk_ffi_fn_clone_connection(
        pointer!!,
        _status)
}
    }

    override fun destroy() {
        // Only allow a single call to this method.
        if (this.wasDestroyed.compareAndSet(false, true)) {
            // This decrement always matches the initial count of 1 given at creation time.
            if (this.callCounter.decrementAndGet() == 0L) {
                cleanable.clean()
            }
        }
    }

    // Repeated or concurrent calls are harmless because destroy acts only once.
    @Synchronized
    override fun close() {
        this.destroy()
    }

    internal inline fun<R> callWithPointer(block: (ptr: Pointer) -> R): R {
        // Check and increment the call counter, to keep the object alive.
        // This needs a compare-and-set retry loop in case of concurrent updates.
        do {
            val c = this.callCounter.get()
            if (c == 0L) {
                throw IllegalStateException("${this::class.java.simpleName} object has already been destroyed")
            }
            // Incrementing past Long.MAX_VALUE would wrap to a negative count and break the zero
            // check.
            if (c == Long.MAX_VALUE) {
                throw IllegalStateException("${this::class.java.simpleName} call counter would overflow")
            }
        } while (! this.callCounter.compareAndSet(c, c + 1L))
        // Now we can safely do the method call without the pointer being freed concurrently.
        try {
            // The clone is taken while the counter is raised, so the stored pointer cannot be
            // freed during uniffiClonePointer.
            return block(this.uniffiClonePointer())
        } finally {
            // This decrement always matches the increment we performed above.
            if (this.callCounter.decrementAndGet() == 0L) {
                cleanable.clean()
            }
        }
    }

    // Use a static inner class instead of a closure so as not to accidentally
    // capture `this` as the cleaner action.
    private class UniffiCleanAction(private val pointer: Pointer?) : Runnable {
        override fun run() {
            pointer?.let { ptr ->
                uniffiRustCall() { status ->
                    UniffiLib.INSTANCE.uniffi_nostr_sdk_ffi_fn_free_connection(ptr, status)
                }
            }
        }
    }

    
    // Native failures surface as NostrSdkException. The result is a Connection lifted from the
    // native return value.
    @Throws(NostrSdkException::class) 
    override fun `addr`(`addr`: kotlin.String) : Connection {
        return FfiConverterTypeConnection.lift(
    callWithPointer {
    uniffiRustCallWithError(NostrSdkException) { _status: UniffiRustCallStatus ->
        UniffiLib.INSTANCE.uniffi_nostr_sdk_ffi_fn_method_connection_addr(
            it,
            FfiConverterString.lower(`addr`),_status)
}
    }
)
    }


    

    
    // Uses uniffiRustCall without an error type, so no NostrSdkException is declared here.
    override fun `embeddedTor`(`dataPath`: kotlin.String)  : Connection {
        return FfiConverterTypeConnection.lift(
    callWithPointer {
    uniffiRustCall() { _status: UniffiRustCallStatus ->
        UniffiLib.INSTANCE.uniffi_nostr_sdk_ffi_fn_method_connection_embedded_tor(
            it,
            FfiConverterString.lower(`dataPath`),_status)
}
    }
)
    }


    
    @Throws(NostrSdkException::class) 
    override fun `mode`(`mode`: ConnectionMode) : Connection {
        return FfiConverterTypeConnection.lift(
    callWithPointer {
    uniffiRustCallWithError(NostrSdkException) { _status: UniffiRustCallStatus ->
        UniffiLib.INSTANCE.uniffi_nostr_sdk_ffi_fn_method_connection_mode(
            it,
            FfiConverterTypeConnectionMode.lower(`mode`),_status)
}
    }
)
    }


    

    
    override fun `target`(`target`: ConnectionTarget)  : Connection {
        return FfiConverterTypeConnection.lift(
    callWithPointer {
    uniffiRustCall() { _status: UniffiRustCallStatus ->
        UniffiLib.INSTANCE.uniffi_nostr_sdk_ffi_fn_method_connection_target(
            it,
            FfiConverterTypeConnectionTarget.lower(`target`),_status)
}
    }
)
    }


    
    override fun equals(other: Any?): kotlin.Boolean {
        // The identity check and type check answer without a native call.
        if (this === other) return true
        if (other !is Connection) return false
        return FfiConverterBoolean.lift(
    callWithPointer {
    uniffiRustCall() { _status: UniffiRustCallStatus ->
        UniffiLib.INSTANCE.uniffi_nostr_sdk_ffi_fn_method_connection_uniffi_trait_eq_eq(
            it,
            FfiConverterTypeConnection.lower(other),_status)
}
    }
)
    }


    
    override fun hashCode(): kotlin.Int {
        // The native hash is a ULong. toInt keeps only its low 32 bits.
        return FfiConverterULong.lift(
    callWithPointer {
    uniffiRustCall() { _status: UniffiRustCallStatus ->
        UniffiLib.INSTANCE.uniffi_nostr_sdk_ffi_fn_method_connection_uniffi_trait_hash(
            it,_status)
}
    }
).toInt()
    }


    
    companion object
}
