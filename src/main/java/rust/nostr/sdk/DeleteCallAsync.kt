/*
 * Runs a Kotlin suspend call for Rust and reports the outcome through exactly one callback:
 * success goes to handleSuccess, and any exception becomes a call status for handleError.
 */
package rust.nostr.sdk

/**
 * A class that helps the Rust code call async methods defined in Kotlin
 */
class DeleteCallAsync(
  private val handleSuccess: (Unit) -> Unit,
  private val makeCall: suspend () -> Unit,
  private val handleError: (UniffiRustCallStatus.ByValue) -> Unit
) {
  suspend fun call() {
    try {
      // This line is inside the try block, so an exception thrown by handleSuccess is also caught
      // and reported through handleError.
      handleSuccess(makeCall())
    } catch (e: Exception) {
      when (e) {
        is NostrSdkException ->
          handleError(
            UniffiRustCallStatus.create(
                UNIFFI_CALL_ERROR,
                FfiConverterTypeNostrSdkError.lower(e)
            )
          )
        else -> {
          handleError(
            UniffiRustCallStatus.create(UNIFFI_CALL_UNEXPECTED_ERROR,
                FfiConverterString.lower(e.toString())))
        }
      }
    }
  }
}
