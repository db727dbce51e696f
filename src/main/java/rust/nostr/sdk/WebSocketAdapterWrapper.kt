/*
 * Kotlin handle to a native WebSocketAdapterWrapper object, the connection a
 * CustomWebSocketTransport's connect hands back, freed once destroy() has run and no call is still
 * running; FfiConverterTypeWebSocketAdapterWrapper moves it across the FFI as a pointer.
 */
package rust.nostr.sdk

import com.sun.jna.Pointer
import java.nio.ByteBuffer
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicLong

/**
 * Holds a native pointer and counts the calls in flight so that the native free runs exactly once.
 * It runs after destroy() has been called and every callWithPointer block has returned, whichever
 * happens last.
 */
open class WebSocketAdapterWrapper : Disposable, AutoCloseable {

    /**
     * Takes ownership of pointer and registers a cleaner action that frees it if this object is
     * collected without destroy().
     */
    constructor(pointer: Pointer) {
        this.pointer = pointer
        this.cleanable = UniffiLib.CLEANER.register(this, UniffiCleanAction(pointer))
    }

    /**
     * Builds an object with no native pointer. Its clean action has nothing to free, because
     * UniffiCleanAction skips a null pointer.
     */
    @Suppress("UNUSED_PARAMETER")
    constructor(noPointer: NoPointer) {
        this.pointer = null
        this.cleanable = UniffiLib.CLEANER.register(this, UniffiCleanAction(pointer))
    }

    protected val pointer: Pointer?
    protected val cleanable: UniffiCleaner.Cleanable

    private val wasDestroyed: AtomicBoolean = AtomicBoolean(false)
    /**
     * Starts at 1, which stands for the object's own reference. Each call adds 1 and destroy
     * removes the initial 1. For example, 1 → 2 when a call starts, → 1 when destroy() runs during
     * that call, → 0 when the call ends, which triggers clean().
     */
    private val callCounter: AtomicLong = AtomicLong(1)

    /**
     * compareAndSet makes repeated destroy() calls harmless: only the first one decrements the
     * counter.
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
     * Refuses to start a call once the counter has reached 0. The compare-and-set loop retries if
     * another thread changed the count between the read and the increment.
     */
    internal inline fun <R> callWithPointer(block: (ptr: Pointer) -> R): R {
        do {
            val c = this.callCounter.get()
            if (c == 0L) {
                throw IllegalStateException("${this.javaClass.simpleName} object has already been destroyed")
            }
            if (c == Long.MAX_VALUE) {
                throw IllegalStateException("${this.javaClass.simpleName} call counter would overflow")
            }
        } while (! this.callCounter.compareAndSet(c, c + 1L))
        try {
            // The block receives a fresh clone of the pointer, obtained from the native side,
            // rather than the stored pointer itself.
            return block(this.uniffiClonePointer())
        } finally {
            if (this.callCounter.decrementAndGet() == 0L) {
                cleanable.clean()
            }
        }
    }

    /**
     * The cleaner runs this; it holds only the pointer and not the wrapper, so the wrapper can
     * still become unreachable.
     */
    private class UniffiCleanAction(private val pointer: Pointer?) : Runnable {
        override fun run() {
            pointer?.let { ptr ->
                uniffiRustCall { status ->
                    UniffiLib.INSTANCE.uniffi_nostr_sdk_ffi_fn_free_websocketadapterwrapper(ptr, status)
                }
            }
        }
    }

    fun uniffiClonePointer(): Pointer {
        return uniffiRustCall() { status ->
            UniffiLib.INSTANCE.uniffi_nostr_sdk_ffi_fn_clone_websocketadapterwrapper(pointer!!, status)
        }
    }
}

object FfiConverterTypeWebSocketAdapterWrapper : FfiConverter<WebSocketAdapterWrapper, Pointer> {
    /**
     * Hands the native side a cloned pointer, so the wrapper keeps its own reference.
     */
    override fun lower(value: WebSocketAdapterWrapper): Pointer = value.uniffiClonePointer()

    /**
     * The lifted wrapper owns the incoming pointer and will free it when destroyed.
     */
    override fun lift(value: Pointer): WebSocketAdapterWrapper = WebSocketAdapterWrapper(value)

    override fun read(buf: ByteBuffer): WebSocketAdapterWrapper = lift(Pointer(buf.getLong()))

    override fun allocationSize(value: WebSocketAdapterWrapper) = 8UL

    override fun write(value: WebSocketAdapterWrapper, buf: ByteBuffer) {
        buf.putLong(Pointer.nativeValue(lower(value)))
    }
}

object FfiConverterOptionalTypeWebSocketAdapterWrapper : FfiConverterRustBuffer<WebSocketAdapterWrapper?> {
    override fun read(buf: ByteBuffer): WebSocketAdapterWrapper? {
        // One tag byte comes first: 0 means null, and any other value means a pointer follows as 8
        // bytes. Allocation is therefore 1 byte for null and 9 otherwise.
        if (buf.get().toInt() == 0) {
            return null
        }
        return FfiConverterTypeWebSocketAdapterWrapper.read(buf)
    }

    override fun allocationSize(value: WebSocketAdapterWrapper?): ULong =
        if (value == null) 1UL else 1UL + FfiConverterTypeWebSocketAdapterWrapper.allocationSize(value)

    override fun write(value: WebSocketAdapterWrapper?, buf: ByteBuffer) {
        if (value == null) {
            buf.put(0)
        } else {
            buf.put(1)
            FfiConverterTypeWebSocketAdapterWrapper.write(value, buf)
        }
    }
}
