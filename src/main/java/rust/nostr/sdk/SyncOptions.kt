/*
 * Kotlin handle to a native SyncOptions object, freed once destroy() has run and no call is still
 * running; FfiConverterTypeSyncOptions moves it across the FFI as a pointer.
 */
package rust.nostr.sdk

import com.sun.jna.Pointer
import java.nio.ByteBuffer
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicLong

interface SyncOptionsInterface {

}

/**
 * Calls and destroy share callCounter: the wrapper holds 1 of it and every running call holds
 * another 1, so the native object is freed only once destroy has run and no call remains.
 */
open class SyncOptions : Disposable, AutoCloseable, SyncOptionsInterface {

    constructor(pointer: Pointer) {
        this.pointer = pointer
        // The Cleaner gets this action at once, so an unreachable wrapper still frees its native
        // object.
        this.cleanable = UniffiLib.CLEANER.register(this, UniffiCleanAction(pointer))
    }

    @Suppress("UNUSED_PARAMETER")
    constructor(noPointer: NoPointer) {
        this.pointer = null
        // The null pointer gives a clean action with nothing to free.
        this.cleanable = UniffiLib.CLEANER.register(this, UniffiCleanAction(pointer))
    }

    /**
     * The default options of a sync.
     */
    constructor() :
        this(
            uniffiRustCall() { status ->
                UniffiLib.INSTANCE.uniffi_nostr_sdk_ffi_fn_constructor_syncoptions_new(status)
            }
        )

    protected val pointer: Pointer?
    protected val cleanable: UniffiCleaner.Cleanable

    private val wasDestroyed: AtomicBoolean = AtomicBoolean(false)
    private val callCounter: AtomicLong = AtomicLong(1)

    /**
     * Repeated destroy or close calls lower the counter only the first time, because wasDestroyed
     * can turn true just once.
     */
    override fun destroy() {
        if (this.wasDestroyed.compareAndSet(false, true)) {
            if (this.callCounter.decrementAndGet() == 0L) {
                cleanable.clean()
            }
        }
    }

    @Synchronized
    override fun close() {
        this.destroy()
    }

    /**
     * Example: the count is 1, one call begins (2), destroy runs (1), the call ends (0) and runs
     * the clean action; a later call finds 0 and throws IllegalStateException.
     */
    internal inline fun <R> callWithPointer(block: (ptr: Pointer) -> R): R {
        do {
            val c = this.callCounter.get()
            if (c == 0L) {
                throw IllegalStateException("${this.javaClass.simpleName} object has already been destroyed")
            }
            // Refuses a further call rather than let the counter wrap past Long.MAX_VALUE.
            if (c == Long.MAX_VALUE) {
                throw IllegalStateException("${this.javaClass.simpleName} call counter would overflow")
            }
        } while (! this.callCounter.compareAndSet(c, c + 1L))
        try {
            // The pointer given to the block comes from the native clone call, never the stored
            // one.
            return block(this.uniffiClonePointer())
        } finally {
            if (this.callCounter.decrementAndGet() == 0L) {
                cleanable.clean()
            }
        }
    }

    /**
     * Capturing only the pointer keeps the wrapper from being reachable from its own clean action.
     */
    private class UniffiCleanAction(private val pointer: Pointer?) : Runnable {
        override fun run() {
            pointer?.let { ptr ->
                uniffiRustCall { status ->
                    UniffiLib.INSTANCE.uniffi_nostr_sdk_ffi_fn_free_syncoptions(ptr, status)
                }
            }
        }
    }

    fun uniffiClonePointer(): Pointer {
        return uniffiRustCall() { status ->
            UniffiLib.INSTANCE.uniffi_nostr_sdk_ffi_fn_clone_syncoptions(pointer!!, status)
        }
    }

}

/**
 * lower and write hand over a clone of the pointer, while lift and read make a new owner of the
 * pointer; a buffer stores it as an 8-byte Long address.
 */
object FfiConverterTypeSyncOptions : FfiConverter<SyncOptions, Pointer> {
    override fun lower(value: SyncOptions): Pointer = value.uniffiClonePointer()

    override fun lift(value: Pointer): SyncOptions = SyncOptions(value)

    override fun read(buf: ByteBuffer): SyncOptions = lift(Pointer(buf.getLong()))

    override fun allocationSize(value: SyncOptions) = 8UL

    override fun write(value: SyncOptions, buf: ByteBuffer) {
        buf.putLong(Pointer.nativeValue(lower(value)))
    }
}
