/*
 * Tests NostrSigner with the KEYS backend and with the CUSTOM backend wrapping a
 * CustomNostrSigner. Both report the right key and sign verifiable events, and messages encrypted
 * with NIP-04 and NIP-44 for a peer decrypt on the peer's side. A tampered NIP-44 payload is
 * rejected, and errors thrown inside a custom signer reach the caller as NostrSdkException with
 * the message kept.
 */
package rust.nostr.sdk

import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows

class SignerTest {
    /**
     * A fixed secret key, so alice's public key is the same on every run.
     */
    private val alice = Keys.parse("0000000000000000000000000000000000000000000000000000000000000003")
    private val bob = Keys.generate()
    private fun unsigned(author: PublicKey) = UnsignedEvent.fromJson(
        """{"pubkey":"${author.toHex()}","created_at":1700000000,"kind":1,"tags":[],"content":"hi"}""",
    )

    // A caller's own signer: it keeps keys and signs with them, and can be told to fail.
    private class KeysBackedSigner(val keys: Keys, val fail: Boolean = false) : CustomNostrSigner {
        // The encryption methods are forwarded to a keys signer for the same keys.
        private val inner = NostrSigner.keys(keys)
        override fun backend() = SignerBackend.CUSTOM
        // With fail set, getPublicKey throws Generic("locked") instead of returning the key.
        override suspend fun getPublicKey(): PublicKey? = if (fail) throw NostrSdkException.Generic("locked") else keys.publicKey()
        override suspend fun signEvent(unsignedEvent: UnsignedEvent): Event? = unsignedEvent.signWithKeys(keys)
        override suspend fun nip04Encrypt(publicKey: PublicKey, content: String) = inner.nip04Encrypt(publicKey, content)
        override suspend fun nip04Decrypt(publicKey: PublicKey, encryptedContent: String) = inner.nip04Decrypt(publicKey, encryptedContent)
        override suspend fun nip44Encrypt(publicKey: PublicKey, content: String) = inner.nip44Encrypt(publicKey, content)
        // error() throws an IllegalStateException; the test expects it to arrive as a
        // NostrSdkException whose message keeps this text.
        override suspend fun nip44Decrypt(publicKey: PublicKey, payload: String): String = error("no NIP-44 here")
    }

    @Test
    fun keysSigner() = runBlocking {
        val signer = NostrSigner.keys(alice)
        val peer = NostrSigner.keys(bob)
        assertEquals(SignerBackend.KEYS, signer.backend())
        assertEquals(alice.publicKey().toHex(), signer.getPublicKey().toHex())
        val event = signer.signEvent(unsigned(alice.publicKey()))
        assertTrue(event.verify())
        assertEquals(alice.publicKey().toHex(), event.author().toHex())
        // Alice encrypts to bob, and bob decrypts using alice's public key, because both sides
        // derive the same shared secret.
        assertEquals("secret", peer.nip04Decrypt(alice.publicKey(), signer.nip04Encrypt(bob.publicKey(), "secret")))
        val payload = signer.nip44Encrypt(bob.publicKey(), "secret")
        assertEquals("secret", peer.nip44Decrypt(alice.publicKey(), payload))
        // Swaps the character at index 40 between 'A' and 'B' so the payload stays in the Base64
        // alphabet, and decryption must fail when the payload is checked.
        val tampered = payload.substring(0, 40) + (if (payload[40] == 'A') 'B' else 'A') + payload.substring(41)
        assertThrows<NostrSdkException> { runBlocking { peer.nip44Decrypt(alice.publicKey(), tampered) } }
        Unit
    }

    @Test
    fun customSigner() = runBlocking {
        val signer = NostrSigner.custom(KeysBackedSigner(alice))
        assertEquals(SignerBackend.CUSTOM, signer.backend())
        assertEquals(alice.publicKey().toHex(), signer.getPublicKey().toHex())
        val event = unsigned(alice.publicKey()).sign(signer)
        assertTrue(event.verify())
        assertEquals(alice.publicKey().toHex(), event.author().toHex())
        // The custom signer's nip44Encrypt goes to its inner keys signer, so bob's plain keys
        // signer can decrypt it.
        assertEquals("secret", NostrSigner.keys(bob).nip44Decrypt(alice.publicKey(), signer.nip44Encrypt(bob.publicKey(), "secret")))
        val error = assertThrows<NostrSdkException> { runBlocking { signer.nip44Decrypt(bob.publicKey(), "x") } }
        assertTrue(error.message!!.contains("no NIP-44 here"))
        val locked = NostrSigner.custom(KeysBackedSigner(alice, fail = true))
        // The exception keeps the exact message "locked".
        assertEquals("locked", assertThrows<NostrSdkException> { runBlocking { locked.getPublicKey() } }.message)
    }
}
