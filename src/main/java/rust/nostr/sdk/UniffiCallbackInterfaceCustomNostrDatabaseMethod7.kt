/*
 * Declares a JNA callback taking only a handle before its completion arguments, and completing
 * with no value.
 */
package rust.nostr.sdk

internal fun interface UniffiCallbackInterfaceCustomNostrDatabaseMethod7 : com.sun.jna.Callback {
    fun callback(
        uniffiHandle: Long,
        uniffiFutureCallback: UniffiForeignFutureCompleteVoid,
        uniffiCallbackData: Long,
        uniffiOutReturn: UniffiForeignFuture,
    )
}
