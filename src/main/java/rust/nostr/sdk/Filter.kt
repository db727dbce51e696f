/*
 * Kotlin handle to a native Filter object (a NIP-01 filter), freed once destroy() has run and no
 * call is still running; FfiConverterTypeFilter moves it across the FFI as a pointer.
 */
package rust.nostr.sdk

import com.sun.jna.Pointer
import java.nio.ByteBuffer
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicLong

/**
 * Every member except asJson returns a Filter, so calls can be chained. The Kotlin receiver is
 * left untouched, and each call hands back a second handle.
 */
interface FilterInterface {
    fun `ids`(`ids`: List<EventId>): Filter
    fun `authors`(`authors`: List<PublicKey>): Filter
    fun `kinds`(`kinds`: List<Kind>): Filter
    fun `since`(`timestamp`: Timestamp): Filter
    fun `until`(`timestamp`: Timestamp): Filter
    fun `limit`(`limit`: ULong): Filter
    fun `asJson`(): String
}

open class Filter : Disposable, AutoCloseable, FilterInterface {

    /**
     * Wraps a pointer that the native side has already produced, as lift does for every returned
     * Filter. Registering with UniffiLib.CLEANER pairs this handle with a UniffiCleanAction over
     * that same pointer.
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

    /**
     * An empty filter, which every event matches; each builder member returns a new Filter with
     * one more condition.
     */
    constructor() :
        this(
            uniffiRustCall() { status ->
                UniffiLib.INSTANCE.uniffi_nostr_sdk_ffi_fn_constructor_filter_new(status)
            }
        )

    protected val pointer: Pointer?
    protected val cleanable: UniffiCleaner.Cleanable

    /**
     * Flipped by the first destroy or close only, so repeated calls give up the handle's own count
     * just once.
     */
    private val wasDestroyed: AtomicBoolean = AtomicBoolean(false)
    /**
     * Starts at 1 for the handle itself, and each running call adds 1 and removes it when it ends.
     * Reaching 0 is what leads to cleanable.clean(). Example: count 1; a call starts (2); destroy
     * runs mid-call (1, nothing freed); the call ends (0, freed).
     */
    private val callCounter: AtomicLong = AtomicLong(1)

    override fun destroy() {
        if (this.wasDestroyed.compareAndSet(false, true)) {
            if (this.callCounter.decrementAndGet() == 0L) {
                cleanable.clean()
            }
        }
    }

    /**
     * Only wraps destroy, which is already atomic; being AutoCloseable lets the handle be used
     * with use { }.
     */
    @Synchronized
    override fun close() {
        this.destroy()
    }

    /**
     * Claims a count before the native call, so a destroy on another thread cannot free the
     * pointer mid-call. The loop retries compareAndSet until no other thread has changed the count
     * in between.
     */
    internal inline fun <R> callWithPointer(block: (ptr: Pointer) -> R): R {
        do {
            val c = this.callCounter.get()
            // A count of 0 means the object was freed, and nothing ever raises the count from 0
            // again.
            if (c == 0L) {
                throw IllegalStateException("${this.javaClass.simpleName} object has already been destroyed")
            }
            // Refuses the call rather than letting the count wrap to a negative value, where the 0
            // checks would no longer hold.
            if (c == Long.MAX_VALUE) {
                throw IllegalStateException("${this.javaClass.simpleName} call counter would overflow")
            }
        } while (! this.callCounter.compareAndSet(c, c + 1L))
        try {
            // The block is handed a fresh clone from uniffiClonePointer, not the stored pointer.
            return block(this.uniffiClonePointer())
        } finally {
            // Whichever of this call or destroy brings the count to 0 runs the free, so the free
            // comes after the last running call.
            if (this.callCounter.decrementAndGet() == 0L) {
                cleanable.clean()
            }
        }
    }

    /**
     * A nested class holding only the pointer, so the action keeps no reference to the Filter it
     * cleans up after.
     */
    private class UniffiCleanAction(private val pointer: Pointer?) : Runnable {
        override fun run() {
            // A handle built with NoPointer reaches here with null and frees nothing.
            pointer?.let { ptr ->
                uniffiRustCall { status ->
                    UniffiLib.INSTANCE.uniffi_nostr_sdk_ffi_fn_free_filter(ptr, status)
                }
            }
        }
    }

    /**
     * Asks the native side for a clone on every call. Both callWithPointer and
     * FfiConverterTypeFilter.lower pass such clones across the FFI, never the stored pointer.
     */
    fun uniffiClonePointer(): Pointer {
        return uniffiRustCall() { status ->
            UniffiLib.INSTANCE.uniffi_nostr_sdk_ffi_fn_clone_filter(pointer!!, status)
        }
    }

    /**
     * The whole list is lowered in one step by the sequence converter, as in authors and kinds.
     * The returned pointer is lifted into a new Filter with its own count, so the receiver and the
     * result each need destroy or close.
     */
    override fun `ids`(`ids`: List<EventId>): Filter =
        callWithPointer {
            uniffiRustCall() { status ->
                UniffiLib.INSTANCE.uniffi_nostr_sdk_ffi_fn_method_filter_ids(
                    it,
                    FfiConverterSequenceTypeEventId.lower(`ids`),
                    status,
                )
            }
        }.let { FfiConverterTypeFilter.lift(it) }

    override fun `authors`(`authors`: List<PublicKey>): Filter =
        callWithPointer {
            uniffiRustCall() { status ->
                UniffiLib.INSTANCE.uniffi_nostr_sdk_ffi_fn_method_filter_authors(
                    it,
                    FfiConverterSequenceTypePublicKey.lower(`authors`),
                    status,
                )
            }
        }.let { FfiConverterTypeFilter.lift(it) }

    override fun `kinds`(`kinds`: List<Kind>): Filter =
        callWithPointer {
            uniffiRustCall() { status ->
                UniffiLib.INSTANCE.uniffi_nostr_sdk_ffi_fn_method_filter_kinds(
                    it,
                    FfiConverterSequenceTypeKind.lower(`kinds`),
                    status,
                )
            }
        }.let { FfiConverterTypeFilter.lift(it) }

    /**
     * The Timestamp crosses as a clone from FfiConverterTypeTimestamp.lower, so the caller's
     * Timestamp handle keeps its own count and stays usable after the call.
     */
    override fun `since`(`timestamp`: Timestamp): Filter =
        callWithPointer {
            uniffiRustCall() { status ->
                UniffiLib.INSTANCE.uniffi_nostr_sdk_ffi_fn_method_filter_since(
                    it,
                    FfiConverterTypeTimestamp.lower(`timestamp`),
                    status,
                )
            }
        }.let { FfiConverterTypeFilter.lift(it) }

    /**
     * Same path as since: the Timestamp is cloned, and the result is a new Filter handle.
     */
    override fun `until`(`timestamp`: Timestamp): Filter =
        callWithPointer {
            uniffiRustCall() { status ->
                UniffiLib.INSTANCE.uniffi_nostr_sdk_ffi_fn_method_filter_until(
                    it,
                    FfiConverterTypeTimestamp.lower(`timestamp`),
                    status,
                )
            }
        }.let { FfiConverterTypeFilter.lift(it) }

    /**
     * The only member here that passes a plain number, lowered by FfiConverterULong rather than as
     * a pointer.
     */
    override fun `limit`(`limit`: ULong): Filter =
        callWithPointer {
            uniffiRustCall() { status ->
                UniffiLib.INSTANCE.uniffi_nostr_sdk_ffi_fn_method_filter_limit(
                    it,
                    FfiConverterULong.lower(`limit`),
                    status,
                )
            }
        }.let { FfiConverterTypeFilter.lift(it) }

    /**
     * FfiConverterString.lift turns the returned value into the Kotlin String. No new Filter is
     * made, so only the receiver's count is touched.
     */
    override fun `asJson`(): String =
        callWithPointer {
            uniffiRustCall() { status ->
                UniffiLib.INSTANCE.uniffi_nostr_sdk_ffi_fn_method_filter_as_json(
                    it,
                    status,
                )
            }
        }.let { FfiConverterString.lift(it) }

    companion object {
        @Throws(NostrSdkException::class)
        fun `fromJson`(`json`: String): Filter =
            uniffiRustCallWithError(NostrSdkException) { status ->
                UniffiLib.INSTANCE.uniffi_nostr_sdk_ffi_fn_constructor_filter_from_json(
                    FfiConverterString.lower(`json`),
                    status,
                )
            }.let { FfiConverterTypeFilter.lift(it) }
    }

}

/**
 * Lowering clones, so every lower or write gives the native side its own pointer. lift and read
 * build a fresh handle starting at count 1 each time.
 */
object FfiConverterTypeFilter : FfiConverter<Filter, Pointer> {
    override fun lower(value: Filter): Pointer = value.uniffiClonePointer()

    override fun lift(value: Pointer): Filter = Filter(value)

    override fun read(buf: ByteBuffer): Filter = lift(Pointer(buf.getLong()))

    /**
     * Constant, because only the pointer is stored, whatever conditions the filter holds.
     */
    override fun allocationSize(value: Filter) = 8UL

    override fun write(value: Filter, buf: ByteBuffer) {
        // Pointer.nativeValue gives the address as a long, and read rebuilds it with
        // Pointer(long), so these two must stay a matching pair.
        buf.putLong(Pointer.nativeValue(lower(value)))
    }
}

/**
 * Puts one tag byte before the value: 0 means null, and 1 is followed by the 8 pointer bytes.
 */
object FfiConverterOptionalTypeFilter : FfiConverterRustBuffer<Filter?> {
    override fun read(buf: ByteBuffer): Filter? {
        // Any tag other than 0 is taken as present.
        if (buf.get().toInt() == 0) {
            return null
        }
        return FfiConverterTypeFilter.read(buf)
    }

    /**
     * Example: null takes 1 byte, and a Filter takes 1 + 8 = 9.
     */
    override fun allocationSize(value: Filter?): ULong =
        if (value == null) 1UL else 1UL + FfiConverterTypeFilter.allocationSize(value)

    override fun write(value: Filter?, buf: ByteBuffer) {
        if (value == null) {
            buf.put(0)
        } else {
            buf.put(1)
            FfiConverterTypeFilter.write(value, buf)
        }
    }
}

/**
 * Writes a 4-byte signed count, then 8 bytes per Filter in list order.
 */
object FfiConverterSequenceTypeFilter : FfiConverterRustBuffer<List<Filter>> {
    override fun read(buf: ByteBuffer): List<Filter> {
        val len = buf.getInt()
        // Each element consumes its own 8 bytes in turn; a negative count makes List(...) throw
        // IllegalArgumentException.
        return List<Filter>(len) { FfiConverterTypeFilter.read(buf) }
    }

    /**
     * Example: three filters take 4 + 3 × 8 = 28 bytes.
     */
    override fun allocationSize(value: List<Filter>): ULong =
        4UL + value.map { FfiConverterTypeFilter.allocationSize(it) }.sum()

    override fun write(value: List<Filter>, buf: ByteBuffer) {
        buf.putInt(value.size)
        value.iterator().forEach { FfiConverterTypeFilter.write(it, buf) }
    }
}
