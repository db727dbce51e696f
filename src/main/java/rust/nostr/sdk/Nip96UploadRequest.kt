/*
 * Wraps a native upload-request handle and exposes its authorization string and URL, with equality
 * and hashing delegated to native code. A counter that starts at 1 keeps the handle alive. Each
 * call through callWithPointer raises the counter, runs on a cloned pointer, then lowers it again.
 * destroy or close drops the initial count, and whichever decrement reaches zero runs the
 * registered cleaner to free the handle. Instances come from the suspend create factory, which
 * awaits a native future and lifts the pointer it yields.
 */
package rust.nostr.sdk

import com.sun.jna.Pointer
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicLong

open class Nip96UploadRequest : Disposable, AutoCloseable,
    Nip96UploadRequestInterface {

    private val wasDestroyed: AtomicBoolean = AtomicBoolean(false)
    /**
     * One count belongs to the owner until destroy, and each in-flight call adds one more; zero
     * means the handle is freed and no further calls are allowed.
     */
    private val callCounter: AtomicLong = AtomicLong(1)

    protected val pointer: Pointer?
    protected val cleanable: UniffiCleaner.Cleanable

    constructor(pointer: Pointer) {
        this.pointer = pointer
        // The cleaner frees the pointer once this object becomes unreachable, or earlier when
        // cleanable.clean() is called.
        this.cleanable = UniffiLib.CLEANER.register(this, UniffiCleanAction(pointer))
    }

    // Creates an instance that holds no native pointer.
    constructor(noPointer: NoPointer) {
        this.pointer = null
        // pointer is null here, so the clean action's null check makes cleanup a no-op.
        this.cleanable = UniffiLib.CLEANER.register(this, UniffiCleanAction(pointer))
    }

    override fun destroy() {
        // Only allow a single call to this method.
        if (this.wasDestroyed.compareAndSet(false, true)) {
            // This decrement always matches the initial count of 1 given at creation time.
            if (this.callCounter.decrementAndGet() == 0L) {
                // If a call is still running, the counter stays above zero here, and that call's
                // finally block does the cleanup instead.
                cleanable.clean()
            }
        }
    }

    @Synchronized
    override fun close() {
        this.destroy()
    }

    internal inline fun <R> callWithPointer(block: (ptr: Pointer) -> R): R {
        // Check and increment the call counter, to keep the object alive.
        // This needs a compare-and-set retry loop in case of concurrent updates.
        do {
            val c = this.callCounter.get()
            // For example, after destroy with no calls running, c is 0 and check throws
            // IllegalStateException before any native call.
            check(c != 0L) { "${this::class.java.simpleName} object has already been destroyed" }
            check(c != Long.MAX_VALUE) { "${this::class.java.simpleName} call counter would overflow" }
        } while (! this.callCounter.compareAndSet(c, c + 1L))
        // Now we can safely do the method call without the pointer being freed concurrently.
        try {
            // The native method gets a pointer made by uniffiClonePointer rather than the stored
            // field.
            return block(this.uniffiClonePointer())
        } finally {
            // This decrement always matches the increment we performed above.
            if (this.callCounter.decrementAndGet() == 0L) {
                cleanable.clean()
            }
        }
    }

    // Nested class, so the cleanup action holds no reference to this object.
    private class UniffiCleanAction(private val pointer: Pointer?) : Runnable {
        override fun run() {
            pointer?.let { ptr ->
                uniffiRustCall { status ->
                    UniffiLib.INSTANCE.uniffi_nostr_sdk_ffi_fn_free_nip96uploadrequest(ptr, status)
                }
            }
        }
    }

    fun uniffiClonePointer(): Pointer {
        // pointer!! throws NullPointerException for instances built with NoPointer, so those
        // cannot make native calls.
        return uniffiRustCall() { status ->
            UniffiLib.INSTANCE.uniffi_nostr_sdk_ffi_fn_clone_nip96uploadrequest(pointer!!, status)
        }
    }

    
    override fun `authorization`(): String {
            return FfiConverterString.lift(
    callWithPointer {
    uniffiRustCall() { _status ->
    UniffiLib.INSTANCE.uniffi_nostr_sdk_ffi_fn_method_nip96uploadrequest_authorization(
        it, _status)
}
    }
    )
    }
    
    override fun `url`(): String {
            return FfiConverterString.lift(
    callWithPointer {
    uniffiRustCall() { _status ->
    UniffiLib.INSTANCE.uniffi_nostr_sdk_ffi_fn_method_nip96uploadrequest_url(
        it, _status)
}
    }
    )
    }
    

    

    
    override fun equals(other: Any?): Boolean {
            if (this === other) return true
            // The type check must come first, because lower needs a Nip96UploadRequest to pass to
            // the native comparison.
            if (other !is Nip96UploadRequest) return false
            return FfiConverterBoolean.lift(
    callWithPointer {
    uniffiRustCall() { _status ->
    UniffiLib.INSTANCE.uniffi_nostr_sdk_ffi_fn_method_nip96uploadrequest_uniffi_trait_eq_eq(
        it,
        FfiConverterTypeNip96UploadRequest.lower(other),_status)
}
    }
    )
    }
    
    override fun hashCode(): Int {
            // The native hash is an unsigned 64-bit value, and toInt keeps only its low 32 bits.
            return FfiConverterULong.lift(
    callWithPointer {
    uniffiRustCall() { _status ->
    UniffiLib.INSTANCE.uniffi_nostr_sdk_ffi_fn_method_nip96uploadrequest_uniffi_trait_hash(
        it, _status)
}
    }
    ).toInt()
    }
    
    
    

    companion object {
        
    /**
     * The native constructor returns a future that is polled, completed and freed through the
     * three callbacks; a native error surfaces as NostrSdkException through ErrorHandler.
     */
    @Throws(NostrSdkException::class) suspend fun `create`(`signer`: NostrSigner, `config`: Nip96ServerConfig, `fileData`: kotlin.ByteArray): Nip96UploadRequest {
            return uniffiRustCallAsync(
        UniffiLib.INSTANCE.uniffi_nostr_sdk_ffi_fn_constructor_nip96uploadrequest_create(
        FfiConverterTypeNostrSigner.lower(`signer`),FfiConverterTypeNip96ServerConfig.lower(`config`),FfiConverterByteArray.lower(`fileData`),        ),
        { future, callback, continuation -> UniffiLib.INSTANCE.ffi_nostr_sdk_ffi_rust_future_poll_pointer(future, callback, continuation) },
        { future, continuation -> UniffiLib.INSTANCE.ffi_nostr_sdk_ffi_rust_future_complete_pointer(future, continuation) },
        { future -> UniffiLib.INSTANCE.ffi_nostr_sdk_ffi_rust_future_free_pointer(future) },
        // lift function
        { FfiConverterTypeNip96UploadRequest.lift(it) },
        // Error FFI converter
        NostrSdkException.ErrorHandler,
    )
        }
    

    }

}
