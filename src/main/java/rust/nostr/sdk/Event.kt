/*
 * Kotlin handle to a native Event object, freed once destroy() has run and no call is still
 * running; FfiConverterTypeEvent moves it across the FFI as a pointer.
 */
package rust.nostr.sdk

import com.sun.jna.Pointer
import java.nio.ByteBuffer
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicLong

interface EventInterface {
    fun `id`(): EventId
    fun `author`(): PublicKey
    fun `createdAt`(): Timestamp
    fun `kind`(): Kind
    fun `tags`(): Tags
    fun `content`(): String
    fun `asJson`(): String
    fun `verify`(): Boolean
}

/**
 * Wraps one native event pointer and counts running calls, so destroy() frees the native object
 * only after every call already inside callWithPointer has finished.
 */
open class Event : Disposable, AutoCloseable, EventInterface {

    constructor(pointer: Pointer) {
        this.pointer = pointer
        this.cleanable = UniffiLib.CLEANER.register(this, UniffiCleanAction(pointer))
    }

    /**
     * Makes an instance without a native object: its clean action skips the free, and any method
     * reaches pointer!! in uniffiClonePointer and throws NullPointerException.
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
     * Holds 1 for the instance's own reference plus 1 per call in progress; the value 0 means the
     * native event has been freed and no call may start.
     */
    private val callCounter: AtomicLong = AtomicLong(1)

    /**
     * The wasDestroyed flag ensures that the own reference is dropped once, however many times
     * destroy() or close() runs; if calls are still running, the last of them frees the object
     * instead.
     */
    override fun destroy() {
        if (this.wasDestroyed.compareAndSet(false, true)) {
            if (this.callCounter.decrementAndGet() == 0L) {
                cleanable.clean()
            }
        }
    }

    /**
     * Close goes through destroy, so using the instance in a use block or calling destroy directly
     * gives the same release.
     */
    @Synchronized
    override fun close() {
        this.destroy()
    }

    /**
     * Increments the counter with a compare-and-set loop, which retries when another thread
     * changed it between the read and the swap, then runs the block on a cloned pointer and
     * decrements afterwards.
     */
    internal inline fun <R> callWithPointer(block: (ptr: Pointer) -> R): R {
        do {
            val c = this.callCounter.get()
            // A zero count means the native event was already freed, so the call is refused before
            // it can touch the pointer.
            if (c == 0L) {
                throw IllegalStateException("${this.javaClass.simpleName} object has already been destroyed")
            }
            // Refuses to add once the count sits at Long.MAX_VALUE, since one more increment would
            // wrap to a negative count.
            if (c == Long.MAX_VALUE) {
                throw IllegalStateException("${this.javaClass.simpleName} call counter would overflow")
            }
        } while (! this.callCounter.compareAndSet(c, c + 1L))
        // The decrement is in finally, so a block that throws still gives back its count; if
        // destroy() ran meanwhile, this decrement reaches 0 and frees the event.
        try {
            return block(this.uniffiClonePointer())
        } finally {
            if (this.callCounter.decrementAndGet() == 0L) {
                cleanable.clean()
            }
        }
    }

    /**
     * Run by clean(); it calls the native free only for a non-null pointer, so an instance made
     * from NoPointer releases nothing.
     */
    private class UniffiCleanAction(private val pointer: Pointer?) : Runnable {
        override fun run() {
            pointer?.let { ptr ->
                uniffiRustCall { status ->
                    UniffiLib.INSTANCE.uniffi_nostr_sdk_ffi_fn_free_event(ptr, status)
                }
            }
        }
    }

    /**
     * Asks the native side to clone the held pointer; each method and each lower call works on
     * such a clone.
     */
    fun uniffiClonePointer(): Pointer {
        return uniffiRustCall() { status ->
            UniffiLib.INSTANCE.uniffi_nostr_sdk_ffi_fn_clone_event(pointer!!, status)
        }
    }

    /**
     * This method and the getters that follow share one pattern: borrow a cloned pointer, call the
     * native method, and lift the raw result through that type's converter.
     */
    override fun `id`(): EventId =
        callWithPointer {
            uniffiRustCall() { status ->
                UniffiLib.INSTANCE.uniffi_nostr_sdk_ffi_fn_method_event_id(
                    it,
                    status,
                )
            }
        }.let { FfiConverterTypeEventId.lift(it) }

    override fun `author`(): PublicKey =
        callWithPointer {
            uniffiRustCall() { status ->
                UniffiLib.INSTANCE.uniffi_nostr_sdk_ffi_fn_method_event_author(
                    it,
                    status,
                )
            }
        }.let { FfiConverterTypePublicKey.lift(it) }

    override fun `createdAt`(): Timestamp =
        callWithPointer {
            uniffiRustCall() { status ->
                UniffiLib.INSTANCE.uniffi_nostr_sdk_ffi_fn_method_event_created_at(
                    it,
                    status,
                )
            }
        }.let { FfiConverterTypeTimestamp.lift(it) }

    override fun `kind`(): Kind =
        callWithPointer {
            uniffiRustCall() { status ->
                UniffiLib.INSTANCE.uniffi_nostr_sdk_ffi_fn_method_event_kind(
                    it,
                    status,
                )
            }
        }.let { FfiConverterTypeKind.lift(it) }

    override fun `tags`(): Tags =
        callWithPointer {
            uniffiRustCall() { status ->
                UniffiLib.INSTANCE.uniffi_nostr_sdk_ffi_fn_method_event_tags(
                    it,
                    status,
                )
            }
        }.let { FfiConverterTypeTags.lift(it) }

    override fun `content`(): String =
        callWithPointer {
            uniffiRustCall() { status ->
                UniffiLib.INSTANCE.uniffi_nostr_sdk_ffi_fn_method_event_content(
                    it,
                    status,
                )
            }
        }.let { FfiConverterString.lift(it) }

    /**
     * Unlike the other getters, this one uses uniffiRustCallWithError, so a native failure to
     * serialize arrives as NostrSdkException.
     */
    @Throws(NostrSdkException::class)
    override fun `asJson`(): String =
        callWithPointer {
            uniffiRustCallWithError(NostrSdkException) { status ->
                UniffiLib.INSTANCE.uniffi_nostr_sdk_ffi_fn_method_event_as_json(
                    it,
                    status,
                )
            }
        }.let { FfiConverterString.lift(it) }

    /**
     * The native side returns a raw value that FfiConverterBoolean turns into true or false.
     */
    override fun `verify`(): Boolean =
        callWithPointer {
            uniffiRustCall() { status ->
                UniffiLib.INSTANCE.uniffi_nostr_sdk_ffi_fn_method_event_verify(
                    it,
                    status,
                )
            }
        }.let { FfiConverterBoolean.lift(it) }


    companion object {
        /**
         * Builds an event from a JSON string; on a native parse error NostrSdkException is thrown
         * and no instance is made.
         */
        @Throws(NostrSdkException::class)
        fun `fromJson`(`json`: String): Event =
            uniffiRustCallWithError(NostrSdkException) { status ->
                UniffiLib.INSTANCE.uniffi_nostr_sdk_ffi_fn_constructor_event_from_json(
                    FfiConverterString.lower(`json`),
                    status,
                )
            }.let { FfiConverterTypeEvent.lift(it) }
    }
}

object FfiConverterTypeEvent : FfiConverter<Event, Pointer> {
    /**
     * Lowering passes a cloned pointer, so the native side receives its own pointer while this
     * instance keeps its pointer and its cleanup.
     */
    override fun lower(value: Event): Pointer = value.uniffiClonePointer()

    override fun lift(value: Pointer): Event = Event(value)

    /**
     * Reads back the 8-byte address that write stored and wraps it, registering a fresh clean
     * action for the new instance.
     */
    override fun read(buf: ByteBuffer): Event = lift(Pointer(buf.getLong()))

    override fun allocationSize(value: Event) = 8UL

    override fun write(value: Event, buf: ByteBuffer) {
        buf.putLong(Pointer.nativeValue(lower(value)))
    }
}
