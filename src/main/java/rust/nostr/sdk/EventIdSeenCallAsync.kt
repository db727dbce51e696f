/*
 * This is a generic version of the async bridge. It awaits makeCall for any result type T and
 * gives that result to handleSuccess.
 */
package rust.nostr.sdk

/**
 * A class that helps the Rust code call async methods defined in Kotlin
 */
class EventIdSeenCallAsync<T>(
  private val handleSuccess: (T) -> Unit,
  private val makeCall: suspend () -> T,
  private val handleError: (UniffiRustCallStatus.ByValue) -> Unit
) {
  suspend fun call() {
    try {
      handleSuccess(makeCall())
    } catch (e: Exception) {
      // A NostrSdkException keeps its typed error payload, while any other exception is reported
      // as unexpected using its string form.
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
