/*
 * Awaits uniffiMakeCall for a Boolean answer and hands it to uniffiHandleSuccess; because both sit
 * inside the try, an Exception from either becomes an error status for uniffiHandleError.
 */
package rust.nostr.sdk

import kotlinx.coroutines.CoroutineScope

@Suppress("NAME_SHADOWING")
class UniffiCallbackInterfaceCustomNostrDatabaseHasCoordinateBeenDeletedCallbackInlinedUniffiTraitInterfaceCallAsyncWithErrorClosure(
    val uniffiHandleSuccess: (Boolean) -> Unit,
    val uniffiMakeCall: suspend () -> Boolean,
    val uniffiHandleError: (UniffiRustCallStatus.ByValue) -> Unit,
    ) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
    try {
         uniffiHandleSuccess(uniffiMakeCall())
    } catch (e: Exception) {
         // Known NostrSdkException values are lowered with UNIFFI_CALL_ERROR; anything else
         // becomes its toString() string under UNIFFI_CALL_UNEXPECTED_ERROR.
         when(e) {
                    is NostrSdkException -> uniffiHandleError(UniffiRustCallStatus.create(UNIFFI_CALL_ERROR, FfiConverterTypeNostrSdkError.lower(e)))
                    else -> uniffiHandleError(UniffiRustCallStatus.create(UNIFFI_CALL_UNEXPECTED_ERROR, FfiConverterString.lower(e.toString())))
                }
    }
    }
}
