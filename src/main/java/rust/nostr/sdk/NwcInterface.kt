/*
 * The calls a wallet-connect (NIP-47) client offers: each is a request to the wallet service that
 * its NostrWalletConnectUri names.
 */
package rust.nostr.sdk

interface NwcInterface {
    suspend fun `getBalance`(): ULong

    suspend fun `getInfo`(): GetInfoResponse

    suspend fun `listTransactions`(`params`: ListTransactionsRequest): List<LookupInvoiceResponse>

    suspend fun `lookupInvoice`(`params`: LookupInvoiceRequest): LookupInvoiceResponse

    suspend fun `makeInvoice`(`params`: MakeInvoiceRequest): MakeInvoiceResponse

    suspend fun `payInvoice`(`params`: PayInvoiceRequest): PayInvoiceResponse

    suspend fun `payKeysend`(`params`: PayKeysendRequest): PayKeysendResponse

    suspend fun `status`(): Map<RelayUrl, RelayStatus>
}
