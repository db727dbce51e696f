/*
 * Runs uniffiMakeCall and passes its result to uniffiHandleSuccess; an Exception thrown by either
 * is converted to a call status for uniffiHandleError.
 */
package rust.nostr.sdk

import kotlinx.coroutines.CoroutineScope

@Suppress("NAME_SHADOWING")
class UniffiCallbackInterfaceCustomNostrDatabaseEventSeenOnRelaysCallbackInlinedUniffiTraitInterfaceCallAsyncWithErrorClosure(
    val uniffiHandleSuccess: (List<String>?) -> Unit,
    val uniffiMakeCall: suspend () -> List<String>?,
    val uniffiHandleError: (UniffiRustCallStatus.ByValue) -> Unit,
    ) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
    try {
         uniffiHandleSuccess(uniffiMakeCall())
    } catch (e: Exception) {
         // NostrSdkException is lowered as a typed error; any other exception travels only as its
         // toString() text, marked unexpected.
         when(e) {
                    is NostrSdkException -> uniffiHandleError(UniffiRustCallStatus.create(UNIFFI_CALL_ERROR, FfiConverterTypeNostrSdkError.lower(e)))
                    else -> uniffiHandleError(UniffiRustCallStatus.create(UNIFFI_CALL_UNEXPECTED_ERROR, FfiConverterString.lower(e.toString())))
                }
    }
    }
}
