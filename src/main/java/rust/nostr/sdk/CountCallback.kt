/*
 * Awaits the wrapped call and hands its value to the success handler, or a status to the error
 * handler.
 */
package rust.nostr.sdk

internal suspend fun <T>countCallback(
    handleSuccess: ((`T`) -> Unit),
    makeCall: (suspend () -> `T`),
    handleError: (UniffiRustCallStatus) -> Unit,
) {
    try {
        // The success handler runs inside the try, so exceptions it throws also reach the error
        // handler.
        handleSuccess(makeCall())
    } catch (e: Exception) {
        // Status 1 carries the lowered SDK error; status 2 carries the exception's string.
        if (e is `NostrSdkException`) {
            handleError(UniffiRustCallStatus.create(UNIFFI_CALL_ERROR, 
                FfiConverterTypeNostrSdkError.lower(e)))
        } else {
            handleError(UniffiRustCallStatus.create(UNIFFI_CALL_UNEXPECTED_ERROR, FfiConverterString.lower(e.toString())))
        }
    }
}
