/*
 * Kotlin handle to a native Metadata object, a profile (the JSON content of a kind-0 event); freed
 * once destroy() has run and no call is still running.
 */
package rust.nostr.sdk

import com.sun.jna.Pointer
import java.nio.ByteBuffer
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicLong

interface MetadataInterface {
    fun `asJson`(): String
}

/**
 * Lifetime follows the same count as the other handles: 1 for the Metadata itself, one more per
 * running call, and the native free once it reaches 0.
 */
open class Metadata : Disposable, AutoCloseable, MetadataInterface {

    constructor(pointer: Pointer) {
        this.pointer = pointer
        this.cleanable = UniffiLib.CLEANER.register(this, UniffiCleanAction(pointer))
    }

    @Suppress("UNUSED_PARAMETER")
    constructor(noPointer: NoPointer) {
        this.pointer = null
        // Registers an action over a null pointer, which frees nothing. Calling asJson on such a
        // handle fails at pointer!! with NullPointerException.
        this.cleanable = UniffiLib.CLEANER.register(this, UniffiCleanAction(pointer))
    }

    protected val pointer: Pointer?
    protected val cleanable: UniffiCleaner.Cleanable

    private val wasDestroyed: AtomicBoolean = AtomicBoolean(false)
    private val callCounter: AtomicLong = AtomicLong(1)

    override fun destroy() {
        // A second destroy or close finds wasDestroyed already set and leaves the count alone.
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
            // A count of 0 means the native object is already freed.
            if (c == 0L) {
                throw IllegalStateException("${this.javaClass.simpleName} object has already been destroyed")
            }
            if (c == Long.MAX_VALUE) {
                throw IllegalStateException("${this.javaClass.simpleName} call counter would overflow")
            }
        } while (! this.callCounter.compareAndSet(c, c + 1L))
        try {
            // The native method gets a clone of the pointer, obtained while the count is held.
            return block(this.uniffiClonePointer())
        } finally {
            // Runs the free if destroy came during this call and this call was the last one
            // holding a count.
            if (this.callCounter.decrementAndGet() == 0L) {
                cleanable.clean()
            }
        }
    }

    private class UniffiCleanAction(private val pointer: Pointer?) : Runnable {
        override fun run() {
            pointer?.let { ptr ->
                uniffiRustCall { status ->
                    UniffiLib.INSTANCE.uniffi_nostr_sdk_ffi_fn_free_metadata(ptr, status)
                }
            }
        }
    }

    /**
     * Used by both callWithPointer and FfiConverterTypeMetadata.lower, so the stored pointer
     * itself never crosses the FFI.
     */
    fun uniffiClonePointer(): Pointer {
        return uniffiRustCall() { status ->
            UniffiLib.INSTANCE.uniffi_nostr_sdk_ffi_fn_clone_metadata(pointer!!, status)
        }
    }

    /**
     * The profile comes back as a String through FfiConverterString.lift; the handle is not
     * changed.
     */
    override fun `asJson`(): String =
        callWithPointer {
            uniffiRustCall() { status ->
                UniffiLib.INSTANCE.uniffi_nostr_sdk_ffi_fn_method_metadata_as_json(
                    it,
                    status,
                )
            }
        }.let { FfiConverterString.lift(it) }

}

/**
 * lower clones, lift wraps a fresh handle, and a Metadata in a buffer is its 8-byte address.
 */
object FfiConverterTypeMetadata : FfiConverter<Metadata, Pointer> {
    override fun lower(value: Metadata): Pointer = value.uniffiClonePointer()

    override fun lift(value: Pointer): Metadata = Metadata(value)

    override fun read(buf: ByteBuffer): Metadata = lift(Pointer(buf.getLong()))

    override fun allocationSize(value: Metadata) = 8UL

    override fun write(value: Metadata, buf: ByteBuffer) {
        buf.putLong(Pointer.nativeValue(lower(value)))
    }
}

/**
 * Uses one tag byte, 0 for none and 1 for present, followed by the 8 pointer bytes.
 */
object FfiConverterOptionalTypeMetadata : FfiConverterRustBuffer<Metadata?> {
    override fun read(buf: ByteBuffer): Metadata? {
        // Any nonzero tag counts as present.
        if (buf.get().toInt() == 0) {
            return null
        }
        return FfiConverterTypeMetadata.read(buf)
    }

    /**
     * Example: null takes 1 byte, and a Metadata takes 1 + 8 = 9.
     */
    override fun allocationSize(value: Metadata?): ULong =
        if (value == null) 1UL else 1UL + FfiConverterTypeMetadata.allocationSize(value)

    override fun write(value: Metadata?, buf: ByteBuffer) {
        if (value == null) {
            buf.put(0)
        } else {
            buf.put(1)
            FfiConverterTypeMetadata.write(value, buf)
        }
    }
}
