package rust.nostr.sdk

/**
 * Holds only an unsigned balance, so unlike the records above it needs no destroy.
 */
public data class GetBalanceResponseResult (
    var `balance`: kotlin.ULong
) {

    companion object
}
