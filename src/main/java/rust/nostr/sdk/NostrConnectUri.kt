/*
 * Kotlin handle to a native NostrConnectUri object, freed once destroy() has run and no call is still
 * running; FfiConverterTypeNostrConnectUri moves it across the FFI as a pointer.
 */
package rust.nostr.sdk

import com.sun.jna.Pointer
import java.nio.ByteBuffer
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicLong

interface NostrConnectUriInterface {

}

/**
 * Owns one native reference. callCounter starts at 1 for that reference, and each callWithPointer
 * adds one for as long as it runs. Whichever of destroy or the last running call brings the count
 * to 0 runs the registered clean action, and that action frees the native object.
 */
open class NostrConnectUri : Disposable, AutoCloseable, NostrConnectUriInterface {

    constructor(pointer: Pointer) {
        this.pointer = pointer
        this.cleanable = UniffiLib.CLEANER.register(this, UniffiCleanAction(pointer))
    }

    /**
     * Makes a handle whose pointer is null. Its clean action skips the free, and any call that
     * clones the pointer throws at the !!.
     */
    @Suppress("UNUSED_PARAMETER")
    constructor(noPointer: NoPointer) {
        this.pointer = null
        this.cleanable = UniffiLib.CLEANER.register(this, UniffiCleanAction(pointer))
    }

    protected val pointer: Pointer?
    protected val cleanable: UniffiCleaner.Cleanable

    private val wasDestroyed: AtomicBoolean = AtomicBoolean(false)
    private val callCounter: AtomicLong = AtomicLong(1)

    override fun destroy() {
        // compareAndSet lets only the first destroy drop the initial reference, so repeated
        // destroy or close calls do nothing.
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
     * The loop raises the count only while it is above 0, so no call can start after the free. For
     * example, with one call running the count is 2; destroy drops it to 1, and that call's
     * finally brings it to 0 and frees the object.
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
            // block gets a fresh clone of the native reference, not the stored pointer itself.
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
                    UniffiLib.INSTANCE.uniffi_nostr_sdk_ffi_fn_free_nostrconnecturi(ptr, status)
                }
            }
        }
    }

    fun uniffiClonePointer(): Pointer {
        return uniffiRustCall() { status ->
            UniffiLib.INSTANCE.uniffi_nostr_sdk_ffi_fn_clone_nostrconnecturi(pointer!!, status)
        }
    }

    // The Rust Display text: the whole URI, which parse reads back.
    override fun toString(): String {
        return FfiConverterString.lift(
            callWithPointer {
                uniffiRustCall() { status ->
                    UniffiLib.INSTANCE.uniffi_nostr_sdk_ffi_fn_method_nostrconnecturi_uniffi_trait_display(
                        it,
                        status,
                    )
                }
            },
        )
    }

    companion object {
        @Throws(NostrSdkException::class)
        fun `parse`(`uri`: String): NostrConnectUri =
            uniffiRustCallWithError(NostrSdkException) { status ->
                UniffiLib.INSTANCE.uniffi_nostr_sdk_ffi_fn_constructor_nostrconnecturi_parse(
                    FfiConverterString.lower(`uri`),
                    status,
                )
            }.let { FfiConverterTypeNostrConnectURI.lift(it) }
    }

}

object FfiConverterTypeNostrConnectURI : FfiConverter<NostrConnectUri, Pointer> {
    override fun lower(value: NostrConnectUri): Pointer = value.uniffiClonePointer()

    /**
     * lift wraps the pointer it is given without cloning it, so the new handle owns that
     * reference; lower instead hands out a clone and keeps the handle's own.
     */
    override fun lift(value: Pointer): NostrConnectUri = NostrConnectUri(value)

    override fun read(buf: ByteBuffer): NostrConnectUri = lift(Pointer(buf.getLong()))

    /**
     * Eight bytes, because the pointer is written as one long.
     */
    override fun allocationSize(value: NostrConnectUri) = 8UL

    override fun write(value: NostrConnectUri, buf: ByteBuffer) {
        buf.putLong(Pointer.nativeValue(lower(value)))
    }
}
