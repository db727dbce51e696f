/*
 * Awaits makeCall for an optional Event and passes the result to handleSuccess, including when the
 * Event is null.
 */
package rust.nostr.sdk

/**
 * A class that helps the Rust code call async methods defined in Kotlin
 */
class EventByIdCallAsync(
  private val handleSuccess: (Event?) -> Unit,
  private val makeCall: suspend () -> Event?,
  private val handleError: (UniffiRustCallStatus.ByValue) -> Unit
) {
  suspend fun call() {
    try {
      handleSuccess(makeCall())
    } catch (e: Exception) {
      // A NostrSdkException is lowered as a typed error with UNIFFI_CALL_ERROR. Any other
      // exception is reported as UNIFFI_CALL_UNEXPECTED_ERROR and carries only its toString text.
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
