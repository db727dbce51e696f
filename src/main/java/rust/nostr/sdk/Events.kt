/*
 * Kotlin handle to a native Events object, a query's resulting events, newest first; freed once
 * destroy() has run and no call is still running. FfiConverterTypeEvents lifts it from a pointer.
 */
package rust.nostr.sdk

import com.sun.jna.Pointer
import java.nio.ByteBuffer
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicLong

interface EventsInterface {
    fun `toVec`(): List<Event>
    fun `len`(): ULong
    fun `first`(): Event?
}

/**
 * The native object is reference-counted through callCounter: the Events holds one count for
 * itself and each method call adds one while it runs. The one that brings the count to zero calls
 * cleanable.clean(), which frees the native object. CLEANER also holds the clean action for when
 * the Kotlin object is collected without destroy().
 */
open class Events : Disposable, AutoCloseable, EventsInterface {

    /**
     * This constructor takes ownership of the given pointer and registers a clean action that will
     * free it.
     */
    constructor(pointer: Pointer) {
        this.pointer = pointer
        this.cleanable = UniffiLib.CLEANER.register(this, UniffiCleanAction(pointer))
    }

    @Suppress("UNUSED_PARAMETER")
    constructor(noPointer: NoPointer) {
        this.pointer = null
        this.cleanable = UniffiLib.CLEANER.register(this, UniffiCleanAction(pointer))
    }

    protected val pointer: Pointer?
    protected val cleanable: UniffiCleaner.Cleanable

    /**
     * Set once by the first destroy(), so later destroy() or close() calls do not decrement the
     * counter a second time.
     */
    private val wasDestroyed: AtomicBoolean = AtomicBoolean(false)
    /**
     * Starts at 1 for the object's own reference. A value of 0 means the native object has been
     * freed, and callWithPointer then refuses every call.
     */
    private val callCounter: AtomicLong = AtomicLong(1)

    /**
     * Example: with one call in flight the counter is 2. destroy() drops it to 1, and the native
     * object is freed only when that call's finally block drops it to 0.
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
     * The loop increments the counter only when it is above zero. It retries if another thread
     * changed the counter between the get and the compareAndSet, so a call cannot start after the
     * count has reached 0. The block receives a fresh clone of the pointer rather than the stored
     * one.
     */
    internal inline fun <R> callWithPointer(block: (ptr: Pointer) -> R): R {
        do {
            val c = this.callCounter.get()
            if (c == 0L) {
                throw IllegalStateException("${this.javaClass.simpleName} object has already been destroyed")
            }
            // Checked before adding 1, so the counter never wraps to a negative value.
            if (c == Long.MAX_VALUE) {
                throw IllegalStateException("${this.javaClass.simpleName} call counter would overflow")
            }
        } while (! this.callCounter.compareAndSet(c, c + 1L))
        // The finally block releases this call's count even when the block throws, and frees the
        // native object if destroy() ran while the call was in progress.
        try {
            return block(this.uniffiClonePointer())
        } finally {
            if (this.callCounter.decrementAndGet() == 0L) {
                cleanable.clean()
            }
        }
    }

    /**
     * Holds only the pointer, not the Events, and frees it through the native free function when
     * run.
     */
    private class UniffiCleanAction(private val pointer: Pointer?) : Runnable {
        override fun run() {
            pointer?.let { ptr ->
                uniffiRustCall { status ->
                    UniffiLib.INSTANCE.uniffi_nostr_sdk_ffi_fn_free_events(ptr, status)
                }
            }
        }
    }

    /**
     * Each method here and FfiConverterTypeEvents.lower pass this clone across the FFI, never the
     * stored pointer. It requires a non-null pointer.
     */
    fun uniffiClonePointer(): Pointer {
        return uniffiRustCall() { status ->
            UniffiLib.INSTANCE.uniffi_nostr_sdk_ffi_fn_clone_events(pointer!!, status)
        }
    }

    /**
     * The native side returns a RustBuffer. The lift runs after callWithPointer has released its
     * count: it reads an i32 count and then each Event, and frees the buffer.
     */
    override fun `toVec`(): List<Event> =
        callWithPointer {
            uniffiRustCall() { status ->
                UniffiLib.INSTANCE.uniffi_nostr_sdk_ffi_fn_method_events_to_vec(
                    it,
                    status,
                )
            }
        }.let { FfiConverterSequenceTypeEvent.lift(it) }

    /**
     * The native Long is reinterpreted bit for bit, so a returned -1 would read as
     * 18446744073709551615.
     */
    override fun `len`(): ULong =
        callWithPointer {
            uniffiRustCall() { status ->
                UniffiLib.INSTANCE.uniffi_nostr_sdk_ffi_fn_method_events_len(
                    it,
                    status,
                )
            }
        }.let { FfiConverterULong.lift(it) }

    /**
     * The result is null when the buffer's leading tag byte is 0.
     */
    override fun `first`(): Event? =
        callWithPointer {
            uniffiRustCall() { status ->
                UniffiLib.INSTANCE.uniffi_nostr_sdk_ffi_fn_method_events_first(
                    it,
                    status,
                )
            }
        }.let { FfiConverterOptionalTypeEvent.lift(it) }

}

/**
 * lower hands out a clone, so the Kotlin object keeps its own pointer. lift wraps the received
 * pointer in a new Events that then owns it.
 */
object FfiConverterTypeEvents : FfiConverter<Events, Pointer> {
    override fun lower(value: Events): Pointer = value.uniffiClonePointer()

    override fun lift(value: Pointer): Events = Events(value)

    override fun read(buf: ByteBuffer): Events = lift(Pointer(buf.getLong()))

    /**
     * A pointer is stored in a buffer as one long, so it always takes 8 bytes.
     */
    override fun allocationSize(value: Events) = 8UL

    override fun write(value: Events, buf: ByteBuffer) {
        // Each write lowers the value and therefore clones its pointer.
        buf.putLong(Pointer.nativeValue(lower(value)))
    }
}
