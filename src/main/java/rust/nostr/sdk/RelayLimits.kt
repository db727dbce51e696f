/*
 * Kotlin handle to a native RelayLimits object, freed once destroy() has run and no call is still
 * running; FfiConverterTypeRelayLimits moves it across the FFI as a pointer.
 */
package rust.nostr.sdk

import com.sun.jna.Pointer
import java.nio.ByteBuffer
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicLong

/**
 * Has no methods; the class below adds a no-argument constructor built from native defaults.
 */
interface RelayLimitsInterface {

}

open class RelayLimits : Disposable, AutoCloseable, RelayLimitsInterface {

    /**
     * Registers UniffiCleanAction with the cleaner here; the no-argument constructor delegates to
     * this one, so it registers too.
     */
    constructor(pointer: Pointer) {
        this.pointer = pointer
        this.cleanable = UniffiLib.CLEANER.register(this, UniffiCleanAction(pointer))
    }

    @Suppress("UNUSED_PARAMETER")
    constructor(noPointer: NoPointer) {
        // pointer is assigned before the clean action is built, so the action captures null and
        // run() skips the free call.
        this.pointer = null
        this.cleanable = UniffiLib.CLEANER.register(this, UniffiCleanAction(pointer))
    }

    /**
     * The default limits of a relay.
     */
    constructor() :
        this(
            uniffiRustCall() { status ->
                UniffiLib.INSTANCE.uniffi_nostr_sdk_ffi_fn_constructor_relaylimits_new(status)
            }
        )

    protected val pointer: Pointer?
    protected val cleanable: UniffiCleaner.Cleanable

    private val wasDestroyed: AtomicBoolean = AtomicBoolean(false)
    /**
     * One count belongs to the handle and one to each call in flight, so the native object
     * outlives destroy() until its last call returns.
     */
    private val callCounter: AtomicLong = AtomicLong(1)

    override fun destroy() {
        // wasDestroyed guards the decrement, so calling destroy() or close() twice cannot take
        // away a running call's count.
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

    internal inline fun <R> callWithPointer(block: (ptr: Pointer) -> R): R {
        do {
            val c = this.callCounter.get()
            if (c == 0L) {
                throw IllegalStateException("${this.javaClass.simpleName} object has already been destroyed")
            }
            // The check at Long.MAX_VALUE comes before the increment, so the counter never wraps
            // to a negative value.
            if (c == Long.MAX_VALUE) {
                throw IllegalStateException("${this.javaClass.simpleName} call counter would overflow")
            }
        } while (! this.callCounter.compareAndSet(c, c + 1L))
        try {
            return block(this.uniffiClonePointer())
        } finally {
            // Runs even if the block throws, so a failing call still releases its count.
            if (this.callCounter.decrementAndGet() == 0L) {
                cleanable.clean()
            }
        }
    }

    private class UniffiCleanAction(private val pointer: Pointer?) : Runnable {
        override fun run() {
            // Nothing happens for a null pointer; otherwise the native free runs through
            // uniffiRustCall.
            pointer?.let { ptr ->
                uniffiRustCall { status ->
                    UniffiLib.INSTANCE.uniffi_nostr_sdk_ffi_fn_free_relaylimits(ptr, status)
                }
            }
        }
    }

    fun uniffiClonePointer(): Pointer {
        return uniffiRustCall() { status ->
            UniffiLib.INSTANCE.uniffi_nostr_sdk_ffi_fn_clone_relaylimits(pointer!!, status)
        }
    }

}

object FfiConverterTypeRelayLimits : FfiConverter<RelayLimits, Pointer> {
    /**
     * Each lower makes a new clone, so writing the same RelayLimits twice passes two pointers.
     */
    override fun lower(value: RelayLimits): Pointer = value.uniffiClonePointer()

    override fun lift(value: Pointer): RelayLimits = RelayLimits(value)

    override fun read(buf: ByteBuffer): RelayLimits = lift(Pointer(buf.getLong()))

    override fun allocationSize(value: RelayLimits) = 8UL

    override fun write(value: RelayLimits, buf: ByteBuffer) {
        buf.putLong(Pointer.nativeValue(lower(value)))
    }
}
