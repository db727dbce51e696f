/*
 * Runs a suspending call and routes its result or its failure to exactly one of the two handlers.
 */
package rust.nostr.sdk

internal suspend fun <T>checkIdCallback(
    handleSuccess: ((`T`) -> Unit),
    makeCall: (suspend () -> `T`),
    handleError: (UniffiRustCallStatus) -> Unit,
) {
    try {
        handleSuccess(makeCall())
    } catch (e: Exception) {
        // SDK errors become status 1; any other exception becomes status 2 with its toString text.
        if (e is `NostrSdkException`) {
            handleError(UniffiRustCallStatus.create(UNIFFI_CALL_ERROR, 
                FfiConverterTypeNostrSdkError.lower(e)))
        } else {
            handleError(UniffiRustCallStatus.create(UNIFFI_CALL_UNEXPECTED_ERROR, FfiConverterString.lower(e.toString())))
        }
    }
}
