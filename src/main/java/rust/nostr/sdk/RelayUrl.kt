/*
 * Kotlin handle to a native RelayUrl object, freed once destroy() has run and no call is still
 * running; FfiConverterTypeRelayUrl moves it across the FFI as a pointer.
 */
package rust.nostr.sdk

import com.sun.jna.Pointer
import java.nio.ByteBuffer
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicLong

interface RelayUrlInterface {

}

/**
 * Shares one native pointer through reference counting. callCounter starts at 1 for the object's
 * own reference, each callWithPointer adds one while it runs, and destroy drops the initial one.
 * Whichever decrement reaches 0 runs the cleaner, which frees the native object. Example: destroy
 * while two calls run takes the counter from 3 to 2, and the second call to finish takes it from 1
 * to 0 and frees.
 */
open class RelayUrl : Disposable, AutoCloseable, RelayUrlInterface {

    /**
     * Registers the free action with UniffiLib.CLEANER against this object, and cleanable.clean()
     * later runs it.
     */
    constructor(pointer: Pointer) {
        this.pointer = pointer
        this.cleanable = UniffiLib.CLEANER.register(this, UniffiCleanAction(pointer))
    }

    /**
     * Leaves pointer null, so the clean action does nothing and any callWithPointer throws
     * NullPointerException at pointer!! in uniffiClonePointer.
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
     * Starts at 1, the reference held by the object itself. A value of 0 means the native object
     * has already been freed.
     */
    private val callCounter: AtomicLong = AtomicLong(1)

    /**
     * compareAndSet turns a second destroy into a no-op, so the initial reference is dropped only
     * once.
     */
    override fun destroy() {
        if (this.wasDestroyed.compareAndSet(false, true)) {
            if (this.callCounter.decrementAndGet() == 0L) {
                cleanable.clean()
            }
        }
    }

    /**
     * Lets use {} blocks release the object, with the same effect as destroy.
     */
    @Synchronized
    override fun close() {
        this.destroy()
    }

    /**
     * Raises the counter in a compare-and-set loop, refusing once it is 0 or at Long.MAX_VALUE. It
     * runs block and then decrements in finally, so a destroy that lands mid-call defers the free
     * until the block returns or throws.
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
            // block gets a freshly cloned pointer, not the stored one.
            return block(this.uniffiClonePointer())
        } finally {
            if (this.callCounter.decrementAndGet() == 0L) {
                cleanable.clean()
            }
        }
    }

    /**
     * Skips the native free when the pointer is null, as with the NoPointer constructor.
     */
    private class UniffiCleanAction(private val pointer: Pointer?) : Runnable {
        override fun run() {
            pointer?.let { ptr ->
                uniffiRustCall { status ->
                    UniffiLib.INSTANCE.uniffi_nostr_sdk_ffi_fn_free_relayurl(ptr, status)
                }
            }
        }
    }

    /**
     * Asks the native side for a clone of the handle, so lowered values and calls each get their
     * own reference.
     */
    fun uniffiClonePointer(): Pointer {
        return uniffiRustCall() { status ->
            UniffiLib.INSTANCE.uniffi_nostr_sdk_ffi_fn_clone_relayurl(pointer!!, status)
        }
    }

    // The Rust Display text: the URL as parsed.
    override fun toString(): String {
        return FfiConverterString.lift(
            callWithPointer {
                uniffiRustCall() { status ->
                    UniffiLib.INSTANCE.uniffi_nostr_sdk_ffi_fn_method_relayurl_uniffi_trait_display(
                        it,
                        status,
                    )
                }
            },
        )
    }

    companion object {
        /**
         * Throws NostrSdkException if the native parse reports an error. On success the returned
         * pointer is wrapped in a new RelayUrl through FfiConverterTypeRelayUrl.lift.
         */
        @Throws(NostrSdkException::class)
        fun `parse`(`url`: String): RelayUrl =
            uniffiRustCallWithError(NostrSdkException) { status ->
                UniffiLib.INSTANCE.uniffi_nostr_sdk_ffi_fn_constructor_relayurl_parse(
                    FfiConverterString.lower(`url`),
                    status,
                )
            }.let { FfiConverterTypeRelayUrl.lift(it) }
    }

}

/**
 * Moves RelayUrl across the FFI as a raw pointer. lower hands over a cloned pointer, lift wraps a
 * pointer in a new RelayUrl, and in buffers the pointer travels as an 8-byte long.
 */
object FfiConverterTypeRelayUrl : FfiConverter<RelayUrl, Pointer> {
    override fun lower(value: RelayUrl): Pointer = value.uniffiClonePointer()

    override fun lift(value: Pointer): RelayUrl = RelayUrl(value)

    /**
     * Reads back the 8-byte address that write stores and wraps it in a new RelayUrl.
     */
    override fun read(buf: ByteBuffer): RelayUrl = lift(Pointer(buf.getLong()))

    override fun allocationSize(value: RelayUrl) = 8UL

    override fun write(value: RelayUrl, buf: ByteBuffer) {
        buf.putLong(Pointer.nativeValue(lower(value)))
    }
}
