/*
 * Kotlin handle to a native Nip96ServerConfig object, freed once destroy() has run and no call is still
 * running; FfiConverterTypeNip96ServerConfig moves it across the FFI as a pointer.
 */
package rust.nostr.sdk

import com.sun.jna.Pointer
import java.nio.ByteBuffer
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicLong

/**
 * Declares no members, so a Nip96ServerConfig offers nothing to call on the Kotlin side; it is
 * only made by fromJson and passed back across the FFI.
 */
interface Nip96ServerConfigInterface

/**
 * Keeps the same count as the other handles: 1 for the handle, one per running call, freed at 0.
 * With no methods of its own, only lowering uses its pointer.
 */
open class Nip96ServerConfig : Disposable, AutoCloseable, Nip96ServerConfigInterface {

    constructor(pointer: Pointer) {
        this.pointer = pointer
        this.cleanable = UniffiLib.CLEANER.register(this, UniffiCleanAction(pointer))
    }

    @Suppress("UNUSED_PARAMETER")
    constructor(noPointer: NoPointer) {
        this.pointer = null
        // The null pointer stored here means the clean action frees nothing, and lowering such a
        // handle throws NullPointerException at pointer!!.
        this.cleanable = UniffiLib.CLEANER.register(this, UniffiCleanAction(pointer))
    }

    protected val pointer: Pointer?
    protected val cleanable: UniffiCleaner.Cleanable

    private val wasDestroyed: AtomicBoolean = AtomicBoolean(false)
    private val callCounter: AtomicLong = AtomicLong(1)

    override fun destroy() {
        // Only the first destroy or close gives up the handle's own count.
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
            // Any call after the free is refused here.
            if (c == 0L) {
                throw IllegalStateException("${this.javaClass.simpleName} object has already been destroyed")
            }
            if (c == Long.MAX_VALUE) {
                throw IllegalStateException("${this.javaClass.simpleName} call counter would overflow")
            }
        } while (! this.callCounter.compareAndSet(c, c + 1L))
        try {
            // The block receives a clone of the pointer, taken while the count is held.
            return block(this.uniffiClonePointer())
        } finally {
            if (this.callCounter.decrementAndGet() == 0L) {
                cleanable.clean()
            }
        }
    }

    private class UniffiCleanAction(private val pointer: Pointer?) : Runnable {
        override fun run() {
            pointer?.let { ptr ->
                uniffiRustCall { status ->
                    UniffiLib.INSTANCE.uniffi_nostr_sdk_ffi_fn_free_nip96serverconfig(ptr, status)
                }
            }
        }
    }

    /**
     * Each call yields a new native clone; FfiConverterTypeNip96ServerConfig.lower relies on it to
     * hand the FFI its own pointer.
     */
    fun uniffiClonePointer(): Pointer {
        return uniffiRustCall() { status ->
            UniffiLib.INSTANCE.uniffi_nostr_sdk_ffi_fn_clone_nip96serverconfig(pointer!!, status)
        }
    }

    /**
     * The only way shown to obtain a config. A rejected document raises NostrSdkException through
     * uniffiRustCallWithError, and success gives a new handle starting at count 1.
     */
    companion object {
        /**
         * Reads the server's NIP-96 JSON document (its api_url above all).
         */
        @Throws(NostrSdkException::class)
        fun `fromJson`(`json`: String): Nip96ServerConfig =
            uniffiRustCallWithError(NostrSdkException) { status ->
                UniffiLib.INSTANCE.uniffi_nostr_sdk_ffi_fn_constructor_nip96serverconfig_from_json(
                    FfiConverterString.lower(`json`),
                    status,
                )
            }.let { FfiConverterTypeNip96ServerConfig.lift(it) }
    }
}

/**
 * lower clones and lift wraps, so each crossing in either direction involves a separate pointer or
 * handle.
 */
object FfiConverterTypeNip96ServerConfig : FfiConverter<Nip96ServerConfig, Pointer> {
    override fun lower(value: Nip96ServerConfig): Pointer = value.uniffiClonePointer()

    override fun lift(value: Pointer): Nip96ServerConfig = Nip96ServerConfig(value)

    override fun read(buf: ByteBuffer): Nip96ServerConfig = lift(Pointer(buf.getLong()))

    /**
     * Fixed at 8 bytes, the address that write stores and read rebuilds with Pointer(long).
     */
    override fun allocationSize(value: Nip96ServerConfig) = 8UL

    override fun write(value: Nip96ServerConfig, buf: ByteBuffer) {
        buf.putLong(Pointer.nativeValue(lower(value)))
    }
}
