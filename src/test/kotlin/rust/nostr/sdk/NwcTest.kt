/*
 * Drives NIP-47 Nwc clients against wallets at nwc.example, where the wallet key in the URI
 * selects the wallet. Two Nwc objects with one key share the same balance and transactions. The
 * tests cover making, looking up and paying invoices, keysend, transaction lists, refusal of
 * overdrafts and double payments, unknown invoices and URIs missing a part.
 */
package rust.nostr.sdk

import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNotNull
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows

class NwcTest {
    /**
     * Every URI uses this one secret; only the wallet key changes between wallets.
     */
    private val secret = "0000000000000000000000000000000000000000000000000000000000000003"

    // A fresh wallet-service key names a fresh stand-in wallet.
    private fun uri(walletKey: String = Keys.generate().publicKey().toHex()) =
        NostrWalletConnectUri.parse("nostr+walletconnect://$walletKey?relay=wss%3A%2F%2Fnwc.example&secret=$secret")

    @Test
    fun walletConnect() = runBlocking {
        val key = Keys.generate().publicKey().toHex()
        val shop = Nwc(uri(key))
        val buyer = Nwc.withOpts(uri(), NostrWalletConnectOptions())
        // Balances below are checked relative to this opening value, so the tests hold whatever
        // the starting amount is.
        val opening = buyer.getBalance()

        val invoice = shop.makeInvoice(MakeInvoiceRequest(21000UL, "coffee"))
        val made = shop.lookupInvoice(LookupInvoiceRequest(invoice.paymentHash, null))
        assertEquals(listOf(invoice.invoice, "coffee"), listOf(made.invoice, made.description))
        // An invoice that has not been paid has no settledAt.
        assertNull(made.settledAt)

        assertEquals(0UL, buyer.payInvoice(PayInvoiceRequest(invoice.invoice)).feesPaid)
        // With zero fees the buyer loses exactly the invoice amount: opening - 21000.
        assertEquals(opening - 21000UL, buyer.getBalance())
        // A new client on the shop's key sees opening + 21000, so a fresh wallet starts with the
        // same balance the buyer had.
        assertEquals(opening + 21000UL, Nwc(uri(key)).getBalance())
        // single() also checks that the shop has exactly one transaction, the incoming payment.
        val paid = shop.listTransactions(ListTransactionsRequest(null)).single()
        assertEquals(TransactionType.INCOMING, paid.transactionType)
        assertNotNull(paid.settledAt)
        // Lookup by invoice string with a null payment hash works from the payer's side too.
        assertEquals(invoice.paymentHash, buyer.lookupInvoice(LookupInvoiceRequest(null, invoice.invoice)).paymentHash)

        buyer.payKeysend(PayKeysendRequest(1000UL, key))
        // A limit of 1 returns the newest transaction, which is the keysend: outgoing and 1000.
        val last = buyer.listTransactions(ListTransactionsRequest(1UL)).single()
        assertEquals(TransactionType.OUTGOING to 1000UL, last.transactionType to last.amount)
        // Both payments are taken from the buyer: 21000 + 1000 = 22000.
        assertEquals(opening - 22000UL, buyer.getBalance())

        assertEquals(key, shop.getInfo().pubkey)
        // The status map has one entry, for the single relay in the URI.
        assertEquals(listOf(RelayStatus.CONNECTED), shop.status().values.toList())
    }

    @Test
    fun refusedPayments() = runBlocking<Unit> {
        val shop = Nwc(uri())
        val buyer = Nwc(uri())
        val opening = buyer.getBalance()
        // One more than the buyer holds, so the invoice payment and the keysend below must both
        // fail.
        val tooDear = shop.makeInvoice(MakeInvoiceRequest(opening + 1UL, null))
        assertThrows<NostrSdkException> { runBlocking { buyer.payInvoice(PayInvoiceRequest(tooDear.invoice)) } }
        assertThrows<NostrSdkException> { runBlocking { buyer.payKeysend(PayKeysendRequest(opening + 1UL, shop.getInfo().pubkey)) } }
        // The failed payments leave the balance unchanged.
        assertEquals(opening, buyer.getBalance())

        val once = shop.makeInvoice(MakeInvoiceRequest(1UL, null))
        buyer.payInvoice(PayInvoiceRequest(once.invoice))
        // Paying the same invoice a second time throws.
        assertThrows<NostrSdkException> { runBlocking { buyer.payInvoice(PayInvoiceRequest(once.invoice)) } }
    }

    @Test
    fun unknownInvoice() = runBlocking {
        val wallet = Nwc(uri())
        // An invoice and a hash that no wallet issued are refused, not treated as empty results.
        assertThrows<NostrSdkException> { runBlocking { wallet.payInvoice(PayInvoiceRequest("lnbc11" + "0".repeat(64))) } }
        assertThrows<NostrSdkException> { runBlocking { wallet.lookupInvoice(LookupInvoiceRequest("0".repeat(64), null)) } }
        // A fresh wallet returns an empty list rather than an error.
        assertEquals(emptyList<LookupInvoiceResponse>(), wallet.listTransactions(ListTransactionsRequest(null)))
    }

    @Test
    fun malformedUri() {
        val key = Keys.generate().publicKey().toHex()
        // The three URIs lack the relay, the secret and a hex key in that order; each one throws.
        assertThrows<NostrSdkException> { NostrWalletConnectUri.parse("nostr+walletconnect://$key?secret=$secret") }
        assertThrows<NostrSdkException> { NostrWalletConnectUri.parse("nostr+walletconnect://$key?relay=wss://r.example") }
        assertThrows<NostrSdkException> { NostrWalletConnectUri.parse("nostr+walletconnect://nokey?relay=wss://r.example&secret=$secret") }
    }
}
