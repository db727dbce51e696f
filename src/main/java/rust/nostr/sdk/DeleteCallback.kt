/*
 * Executes the wrapped suspending call, reporting success with its value or failure as a status.
 */
package rust.nostr.sdk

internal suspend fun <T>deleteCallback(
    handleSuccess: ((`T`) -> Unit),
    makeCall: (suspend () -> `T`),
    handleError: (UniffiRustCallStatus) -> Unit,
) {
    try {
        handleSuccess(makeCall())
    } catch (e: Exception) {
        // A NostrSdkException is lowered as-is under status 1; other exceptions lose their type
        // and keep only text.
        if (e is `NostrSdkException`) {
            handleError(UniffiRustCallStatus.create(UNIFFI_CALL_ERROR, 
                FfiConverterTypeNostrSdkError.lower(e)))
        } else {
            handleError(UniffiRustCallStatus.create(UNIFFI_CALL_UNEXPECTED_ERROR, FfiConverterString.lower(e.toString())))
        }
    }
}
