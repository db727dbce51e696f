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
            handleError(UniffiRustCallStatus.create(1.toByte(), 
                FfiConverterTypeNostrSdkError.lower(e)))
        } else {
            handleError(UniffiRustCallStatus.create(2.toByte(), FfiConverterString.lower(e.toString())))
        }
    }
}
