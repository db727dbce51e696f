/*
 * Wraps a native signer object, held as a JNA pointer, and exposes its operations as Kotlin calls.
 * Companion factories build an instance from keys, a connect session or a caller-supplied custom
 * signer, each lifting the returned handle into a NostrSigner. Every instance method goes through
 * callWithPointer, which raises a shared call counter, passes a cloned handle to the native
 * function and lowers the counter afterwards. destroy removes the initial count, so the native
 * object is freed only once no call is running. Suspend methods pass the native future to
 * uniffiRustCallAsync, together with poll, complete and free functions matching the result kind
 * and a lift function.
 */
package rust.nostr.sdk

import com.sun.jna.Pointer
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicLong

open class NostrSigner : Disposable, AutoCloseable, NostrSignerInterface {

    /**
     * The registered UniffiCleanAction keeps its own copy of the pointer, so cleanable.clean() can
     * free the native object without reading this instance's fields.
     */
    constructor(pointer: Pointer) {
        this.pointer = pointer
        this.cleanable = UniffiLib.CLEANER.register(this, UniffiCleanAction(pointer))
    }

    /**
     * This constructor can be used to instantiate a fake object. Any
     * attempt to actually use an object constructed this way will fail as there is no
     * connected Rust object.
     */
    @Suppress("UNUSED_PARAMETER")
    constructor(noPointer: NoPointer) {
        // The fake object has a null pointer, so its clean action does nothing and any method call
        // fails at the pointer!! in uniffiClonePointer.
        this.pointer = null
        this.cleanable = UniffiLib.CLEANER.register(this, UniffiCleanAction(pointer))
    }

    protected val pointer: Pointer?
    protected val cleanable: UniffiCleaner.Cleanable

    /**
     * Makes destroy idempotent: only the first call removes the owner's count, so a second destroy
     * or close cannot drive the counter below the number of running calls.
     */
    private val wasDestroyed: AtomicBoolean = AtomicBoolean(false)
    /**
     * Starts at 1 for the owner's reference, and each running call adds one. Example: an idle
     * object is at 1 and during one call it is at 2. If destroy runs mid-call the count drops to
     * 1, and the call's finally then drops it to 0 and frees the object.
     */
    private val callCounter: AtomicLong = AtomicLong(1)

    override fun destroy() {
        if (this.wasDestroyed.compareAndSet(false, true)) {
            // Zero is reached here only if no call is running; otherwise the last finishing call
            // performs the clean.
            if (this.callCounter.decrementAndGet() == 0L) {
                cleanable.clean()
            }
        }
    }

    /**
     * close only delegates, so closing after destroy, or twice, changes nothing.
     */
    @Synchronized
    override fun close() {
        this.destroy()
    }

    /**
     * The compare-and-set loop retries whenever another thread changes the counter between the
     * read and the update, so no increment is lost and no call can start after the count has
     * reached zero.
     */
    internal inline fun <R> callWithPointer(block: (ptr: Pointer) -> R): R {
        do {
            val c = this.callCounter.get()
            // A count of zero means the native object has been freed or is being freed, so handing
            // out its pointer is refused.
            if (c == 0L) {
                throw IllegalStateException("${this.javaClass.simpleName} object has already been destroyed")
            }
            // Stops the increment from wrapping to a negative count, which would break the zero
            // test that triggers freeing.
            if (c == Long.MAX_VALUE) {
                throw IllegalStateException("${this.javaClass.simpleName} call counter would overflow")
            }
        } while (! this.callCounter.compareAndSet(c, c + 1L))
        // Now we can safely do the method call without the pointer being freed concurrently.
        try {
            // The block gets a fresh handle from uniffiClonePointer rather than the stored pointer
            // itself.
            return block(this.uniffiClonePointer())
        } finally {
            // This decrement always matches the increment performed above.
            if (this.callCounter.decrementAndGet() == 0L) {
                // If destroy ran while this call was in flight, this thread performs the free.
                cleanable.clean()
            }
        }
    }

    /**
     * Asks the native side for another handle to the same object; callWithPointer holds a count
     * while this runs, so the stored pointer is still live.
     */
    fun uniffiClonePointer(): Pointer {
        val status = UniffiRustCallStatus()
        val returnValue = UniffiLib.INSTANCE.uniffi_nostr_sdk_ffi_fn_clone_nostrsigner(pointer!!, status)
        // A failed status becomes an exception here, before any handle is returned.
        uniffiCheckCallStatus(UniffiNullRustCallStatusErrorHandler, status)
        return returnValue
    }

    
    /**
     * Synchronous: the native call completes inside callWithPointer and its raw result is lifted
     * into a SignerBackend.
     */
    override fun `backend`(): SignerBackend {
            return FfiConverterTypeSignerBackend.lift(
    callWithPointer {
    val status = UniffiRustCallStatus()
    val returnValue = UniffiLib.INSTANCE.uniffi_nostr_sdk_ffi_fn_method_nostrsigner_backend(it, status)
    uniffiCheckCallStatus(UniffiNullRustCallStatusErrorHandler, status)
    returnValue
}
    )
    }
    

    @Throws(NostrSdkException::class)
    @Suppress("ASSIGNED_BUT_NEVER_ACCESSED_VARIABLE")
    override suspend fun `getPublicKey`(): PublicKey {
        // callWithPointer wraps only the creation of the native future, so the count is released
        // once the future handle is returned, before the future completes.
        return uniffiRustCallAsync(
            callWithPointer {
    // The handle is the only argument; the PublicKey result comes back as a pointer, so the
    // pointer poll, complete and free functions are used.
    UniffiLib.INSTANCE.uniffi_nostr_sdk_ffi_fn_method_nostrsigner_get_public_key(
        it,
        
    )
}
            ,
            { future, callback, continuation -> UniffiLib.INSTANCE.ffi_nostr_sdk_ffi_rust_future_poll_pointer(future, callback, continuation) },
            { future, continuation -> UniffiLib.INSTANCE.ffi_nostr_sdk_ffi_rust_future_complete_pointer(future, continuation) },
            { future -> UniffiLib.INSTANCE.ffi_nostr_sdk_ffi_rust_future_free_pointer(future) },
            // lift function
            { FfiConverterTypePublicKey.lift(it) },
            // Error FFI converter
            NostrSdkException.ErrorHandler,
        )
    }
    

    @Throws(NostrSdkException::class)
    @Suppress("ASSIGNED_BUT_NEVER_ACCESSED_VARIABLE")
    override suspend fun `nip04Decrypt`(`publicKey`: PublicKey, `encryptedContent`: String): String {
        // String results travel as buffers, so this call uses the rust_buffer poll, complete and
        // free trio and FfiConverterString to lift the result.
        return uniffiRustCallAsync(
            callWithPointer {
    // The public key and text are lowered to their native forms before the call; the ciphertext
    // goes through the same lowering as any string.
    UniffiLib.INSTANCE.uniffi_nostr_sdk_ffi_fn_method_nostrsigner_nip04_decrypt(
        it,
        FfiConverterTypePublicKey.lower(`publicKey`),FfiConverterString.lower(`encryptedContent`),
    )
}
            ,
            { future, callback, continuation -> UniffiLib.INSTANCE.ffi_nostr_sdk_ffi_rust_future_poll_rust_buffer(future, callback, continuation) },
            { future, continuation -> UniffiLib.INSTANCE.ffi_nostr_sdk_ffi_rust_future_complete_rust_buffer(future, continuation) },
            { future -> UniffiLib.INSTANCE.ffi_nostr_sdk_ffi_rust_future_free_rust_buffer(future) },
            // lift function
            { FfiConverterString.lift(it) },
            // Error FFI converter
            NostrSdkException.ErrorHandler,
        )
    }
    

    @Throws(NostrSdkException::class)
    @Suppress("ASSIGNED_BUT_NEVER_ACCESSED_VARIABLE")
    override suspend fun `nip04Encrypt`(`publicKey`: PublicKey, `content`: String): String {
        // Uses the same buffer-based future handling as nip04Decrypt, differing only in the native
        // function called.
        return uniffiRustCallAsync(
            callWithPointer {
    UniffiLib.INSTANCE.uniffi_nostr_sdk_ffi_fn_method_nostrsigner_nip04_encrypt(
        it,
        FfiConverterTypePublicKey.lower(`publicKey`),FfiConverterString.lower(`content`),
    )
}
            ,
            { future, callback, continuation -> UniffiLib.INSTANCE.ffi_nostr_sdk_ffi_rust_future_poll_rust_buffer(future, callback, continuation) },
            { future, continuation -> UniffiLib.INSTANCE.ffi_nostr_sdk_ffi_rust_future_complete_rust_buffer(future, continuation) },
            { future -> UniffiLib.INSTANCE.ffi_nostr_sdk_ffi_rust_future_free_rust_buffer(future) },
            // lift function
            { FfiConverterString.lift(it) },
            // Error FFI converter
            NostrSdkException.ErrorHandler,
        )
    }
    

    @Throws(NostrSdkException::class)
    @Suppress("ASSIGNED_BUT_NEVER_ACCESSED_VARIABLE")
    override suspend fun `nip44Decrypt`(`publicKey`: PublicKey, `payload`: String): String {
        // Mirrors nip04Decrypt but calls the nip44 native decrypt function with the payload
        // string.
        return uniffiRustCallAsync(
            callWithPointer {
    UniffiLib.INSTANCE.uniffi_nostr_sdk_ffi_fn_method_nostrsigner_nip44_decrypt(
        it,
        FfiConverterTypePublicKey.lower(`publicKey`),FfiConverterString.lower(`payload`),
    )
}
            ,
            { future, callback, continuation -> UniffiLib.INSTANCE.ffi_nostr_sdk_ffi_rust_future_poll_rust_buffer(future, callback, continuation) },
            { future, continuation -> UniffiLib.INSTANCE.ffi_nostr_sdk_ffi_rust_future_complete_rust_buffer(future, continuation) },
            { future -> UniffiLib.INSTANCE.ffi_nostr_sdk_ffi_rust_future_free_rust_buffer(future) },
            // lift function
            { FfiConverterString.lift(it) },
            // Error FFI converter
            NostrSdkException.ErrorHandler,
        )
    }
    

    @Throws(NostrSdkException::class)
    @Suppress("ASSIGNED_BUT_NEVER_ACCESSED_VARIABLE")
    override suspend fun `nip44Encrypt`(`publicKey`: PublicKey, `content`: String): String {
        // Mirrors nip04Encrypt but calls the nip44 native encrypt function.
        return uniffiRustCallAsync(
            callWithPointer {
    UniffiLib.INSTANCE.uniffi_nostr_sdk_ffi_fn_method_nostrsigner_nip44_encrypt(
        it,
        FfiConverterTypePublicKey.lower(`publicKey`),FfiConverterString.lower(`content`),
    )
}
            ,
            { future, callback, continuation -> UniffiLib.INSTANCE.ffi_nostr_sdk_ffi_rust_future_poll_rust_buffer(future, callback, continuation) },
            { future, continuation -> UniffiLib.INSTANCE.ffi_nostr_sdk_ffi_rust_future_complete_rust_buffer(future, continuation) },
            { future -> UniffiLib.INSTANCE.ffi_nostr_sdk_ffi_rust_future_free_rust_buffer(future) },
            // lift function
            { FfiConverterString.lift(it) },
            // Error FFI converter
            NostrSdkException.ErrorHandler,
        )
    }
    

    @Throws(NostrSdkException::class)
    @Suppress("ASSIGNED_BUT_NEVER_ACCESSED_VARIABLE")
    override suspend fun `signEvent`(`unsignedEvent`: UnsignedEvent): Event {
        // The signed Event returns as a pointer, so the pointer future functions are used and
        // FfiConverterTypeEvent lifts the result.
        return uniffiRustCallAsync(
            callWithPointer {
    UniffiLib.INSTANCE.uniffi_nostr_sdk_ffi_fn_method_nostrsigner_sign_event(
        it,
        FfiConverterTypeUnsignedEvent.lower(`unsignedEvent`),
    )
}
            ,
            { future, callback, continuation -> UniffiLib.INSTANCE.ffi_nostr_sdk_ffi_rust_future_poll_pointer(future, callback, continuation) },
            { future, continuation -> UniffiLib.INSTANCE.ffi_nostr_sdk_ffi_rust_future_complete_pointer(future, continuation) },
            { future -> UniffiLib.INSTANCE.ffi_nostr_sdk_ffi_rust_future_free_pointer(future) },
            // lift function
            { FfiConverterTypeEvent.lift(it) },
            // Error FFI converter
            NostrSdkException.ErrorHandler,
        )
    }
    

    

    
    /**
     * Each factory lowers its argument, calls a native constructor, checks the status and lifts
     * the new handle into a NostrSigner.
     */
    companion object {
    /**
     * The caller's CustomNostrSigner is lowered so the native signer can use it for its
     * operations.
     */
    fun `custom`(`custom`: CustomNostrSigner): NostrSigner {
            val status = UniffiRustCallStatus()
            val returnValue = UniffiLib.INSTANCE.uniffi_nostr_sdk_ffi_fn_constructor_nostrsigner_custom(FfiConverterTypeCustomNostrSigner.lower(`custom`),status)
            uniffiCheckCallStatus(UniffiNullRustCallStatusErrorHandler, status)
            return FfiConverterTypeNostrSigner.lift(returnValue)
    }
    
    /**
     * Builds a signer backed by the given Keys.
     */
    fun `keys`(`keys`: Keys): NostrSigner {
            val status = UniffiRustCallStatus()
            val returnValue = UniffiLib.INSTANCE.uniffi_nostr_sdk_ffi_fn_constructor_nostrsigner_keys(FfiConverterTypeKeys.lower(`keys`),status)
            uniffiCheckCallStatus(UniffiNullRustCallStatusErrorHandler, status)
            return FfiConverterTypeNostrSigner.lift(returnValue)
    }
    
    /**
     * Builds a signer backed by the given NostrConnect session.
     */
    fun `nostrConnect`(`connect`: NostrConnect): NostrSigner {
            val status = UniffiRustCallStatus()
            val returnValue = UniffiLib.INSTANCE.uniffi_nostr_sdk_ffi_fn_constructor_nostrsigner_nostr_connect(FfiConverterTypeNostrConnect.lower(`connect`),status)
            uniffiCheckCallStatus(UniffiNullRustCallStatusErrorHandler, status)
            return FfiConverterTypeNostrSigner.lift(returnValue)
    }
    
    }
    

    /**
     * Frees the native object through its free function and checks the status; a null pointer, as
     * in the fake object, makes run do nothing.
     */
    private class UniffiCleanAction(private val pointer: Pointer?) : Runnable {
        override fun run() {
            pointer?.let { ptr ->
                val status = UniffiRustCallStatus()
                UniffiLib.INSTANCE.uniffi_nostr_sdk_ffi_fn_free_nostrsigner(ptr, status)
                uniffiCheckCallStatus(UniffiNullRustCallStatusErrorHandler, status)
            }
        }
    }
}
