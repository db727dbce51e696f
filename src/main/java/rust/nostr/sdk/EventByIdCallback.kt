/*
 * Awaits the wrapped call, passing its value on success or an error status built from the
 * exception on failure.
 */
package rust.nostr.sdk

internal suspend fun <T>eventByIdCallback(
    handleSuccess: ((`T`) -> Unit),
    makeCall: (suspend () -> `T`),
    handleError: (UniffiRustCallStatus) -> Unit,
) {
    try {
        handleSuccess(makeCall())
    } catch (e: Exception) {
        // Only NostrSdkException keeps its structured form under status 1; the rest become status
        // 2 strings.
        if (e is `NostrSdkException`) {
            handleError(UniffiRustCallStatus.create(UNIFFI_CALL_ERROR, 
                FfiConverterTypeNostrSdkError.lower(e)))
        } else {
            handleError(UniffiRustCallStatus.create(UNIFFI_CALL_UNEXPECTED_ERROR, FfiConverterString.lower(e.toString())))
        }
    }
}
