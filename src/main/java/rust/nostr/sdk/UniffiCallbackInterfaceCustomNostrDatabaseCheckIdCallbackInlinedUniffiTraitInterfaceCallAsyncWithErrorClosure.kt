/*
 * Runs makeCall and passes its DatabaseEventStatus to handleSuccess, or turns a thrown Exception
 * into a call status for handleError.
 */
package rust.nostr.sdk

import kotlinx.coroutines.CoroutineScope

// Runs the foreign call and reports either its result or the error status back to Rust.
class UniffiCallbackInterfaceCustomNostrDatabaseCheckIdCallbackInlinedUniffiTraitInterfaceCallAsyncWithErrorClosure internal constructor(
        private val handleSuccess: (DatabaseEventStatus) -> Unit,
        private val makeCall: suspend () -> DatabaseEventStatus,
        private val handleError: (UniffiRustCallStatus.ByValue) -> Unit,
    ) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        try {
            // handleSuccess sits inside the try, so an exception it throws is also caught and sent
            // to handleError.
            handleSuccess(makeCall())
        } catch (e: kotlin.Exception) {
            if (e is NostrSdkException) {
                handleError(
                    
                    UniffiRustCallStatus.create(
                        UNIFFI_CALL_ERROR,
                        FfiConverterTypeNostrSdkError.lower(e),
                    )
                    
                )
            } else {
                // Other exceptions, a coroutine CancellationException included, go out as an
                // unexpected error carrying e.toString(), e.g. "java.lang.IllegalStateException:
                // x" for IllegalStateException("x").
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
