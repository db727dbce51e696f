/*
 * Runs the async count call and passes its ULong result to handleSuccess, or turns a thrown
 * Exception into a call status for handleError.
 */
package rust.nostr.sdk

import kotlinx.coroutines.CoroutineScope

// Runs the foreign call and reports either its result or the error status back to Rust.
class UniffiCallbackInterfaceCustomNostrDatabaseCountCallbackInlinedUniffiTraitInterfaceCallAsyncWithErrorClosure internal constructor(
        private val handleSuccess: (kotlin.ULong) -> Unit,
        private val makeCall: suspend () -> kotlin.ULong,
        private val handleError: (UniffiRustCallStatus.ByValue) -> Unit,
    ) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        try {
            // Because handleSuccess runs inside the try, an exception thrown while reporting the
            // result is also caught and reported as an error.
            handleSuccess(makeCall())
        } catch (e: kotlin.Exception) {
            // A NostrSdkException is lowered with its own converter under UNIFFI_CALL_ERROR; any
            // other Exception, a CancellationException included, becomes
            // UNIFFI_CALL_UNEXPECTED_ERROR with its toString() text.
            if (e is NostrSdkException) {
                handleError(
                    
                    UniffiRustCallStatus.create(
                        UNIFFI_CALL_ERROR,
                        FfiConverterTypeNostrSdkError.lower(e),
                    )
                    
                )
            } else {
                handleError(
                    
                    UniffiRustCallStatus.create(
                        UNIFFI_CALL_UNEXPECTED_ERROR,
                        FfiConverterString.lower(e.toString()),
                    )
                    
                )
            }
        }
    }
}
