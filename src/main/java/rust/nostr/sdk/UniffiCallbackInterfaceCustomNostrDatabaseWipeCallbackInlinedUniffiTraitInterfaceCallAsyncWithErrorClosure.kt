/*
 * Runs a suspending database wipe and sends its outcome to one of two handlers. A normal return
 * goes to the success handler. A thrown exception is turned into a Rust call status and goes to
 * the error handler.
 */
package rust.nostr.sdk

import kotlinx.coroutines.CoroutineScope

class UniffiCallbackInterfaceCustomNostrDatabaseWipeCallbackInlinedUniffiTraitInterfaceCallAsyncWithErrorClosure internal constructor(
    private val uniffiHandleSuccess: (kotlin.Unit) -> Unit,
    private val uniffiMakeCall: suspend () -> kotlin.Unit,
    private val uniffiHandleError: (UniffiRustCallStatus.ByValue) -> Unit,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val uniffiRustCallStatus = try {
            // The early return skips the error path, so the error handler runs only after an
            // exception was caught.
            return uniffiHandleSuccess(uniffiMakeCall())
        } catch (e: NostrSdkException) {
            // Expected error, serialize it into uniffiCallStatus
            UniffiRustCallStatus.create(
                UNIFFI_CALL_ERROR,
                FfiConverterTypeNostrSdkError.lower(e)
            )
        } catch (e: kotlin.Exception) {
            // Unexpected error
            UniffiRustCallStatus.create(UNIFFI_CALL_UNEXPECTED_ERROR, FfiConverterString.lower(e.toString()))
        }
        return uniffiHandleError(uniffiRustCallStatus)
    }
}
