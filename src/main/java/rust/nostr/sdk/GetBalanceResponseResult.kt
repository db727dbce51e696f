package rust.nostr.sdk

/**
 * Holds only an unsigned balance, so it needs no destroy.
 */
public data class GetBalanceResponseResult (
    var `balance`: kotlin.ULong
) {

    companion object
}
