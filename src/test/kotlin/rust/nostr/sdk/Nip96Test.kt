/*
 * Checks that a NIP-96 upload request, built from a server config, a signer and the file bytes,
 * carries its own authorization. The header is "Nostr " followed by a Base64 event that verifies,
 * has kind 27235, comes from the signer's key and has tags for the upload URL, the method POST and
 * the SHA-256 hex of the file. A custom signer is asked to sign once for its own key, and a config
 * without api_url is refused.
 */
package rust.nostr.sdk

import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows
import java.security.MessageDigest
import java.util.Base64

class Nip96Test {
    private val keys = Keys.generate()
    /**
     * The api_url value becomes the upload target, so request.url() must match it exactly.
     */
    private val config = Nip96ServerConfig.fromJson("""{"api_url":"https://files.example/upload","download_url":"https://files.example"}""")

    @Test
    fun uploadRequestIsAuthorizedBySigner() = runBlocking {
        val file = "hello nip96".toByteArray()
        val request = Nip96UploadRequest.create(NostrSigner.keys(keys), config, file)
        assertEquals("https://files.example/upload", request.url())
        val auth = request.authorization()
        assertTrue(auth.startsWith("Nostr "))
        // Stripping the prefix and Base64-decoding gives the event JSON again, so the header can
        // be checked as a normal Event.
        val event = Event.fromJson(String(Base64.getDecoder().decode(auth.removePrefix("Nostr "))))
        assertTrue(event.verify())
        assertEquals(27235, event.kind().asU16().toInt())
        assertEquals(keys.publicKey().toHex(), event.author().toHex())
        // The payload tag holds the lowercase hex SHA-256 of the exact file bytes, written as two
        // hex digits per byte.
        val sha = MessageDigest.getInstance("SHA-256").digest(file).joinToString("") { "%02x".format(it) }
        assertEquals(
            listOf(listOf("u", "https://files.example/upload"), listOf("method", "POST"), listOf("payload", sha)),
            event.tags().toVec(),
        )
        assertEquals(request, request)
        assertEquals(request.hashCode(), request.hashCode())
        // Requests compare by value: a different file changes the payload hash, so the two
        // requests are unequal.
        assertTrue(request != Nip96UploadRequest.create(NostrSigner.keys(keys), config, "other".toByteArray()))
    }

    // A caller's signer that keeps the author of each event it is asked to sign.
    private class Recorder(val keys: Keys) : CustomNostrSigner {
        /**
         * Holds one entry per signEvent call, added before signing, in call order.
         */
        val authors = mutableListOf<String>()
        override fun backend() = SignerBackend.CUSTOM
        override suspend fun getPublicKey(): PublicKey? = keys.publicKey()
        override suspend fun signEvent(unsignedEvent: UnsignedEvent): Event? =
            unsignedEvent.also { authors.add(it.author().toHex()) }.signWithKeys(keys)
        /**
         * These throw through error(), so creating an upload request must not call any of the
         * encryption methods.
         */
        override suspend fun nip04Encrypt(publicKey: PublicKey, content: String): String = error("unused")
        override suspend fun nip04Decrypt(publicKey: PublicKey, encryptedContent: String): String = error("unused")
        override suspend fun nip44Encrypt(publicKey: PublicKey, content: String): String = error("unused")
        override suspend fun nip44Decrypt(publicKey: PublicKey, payload: String): String = error("unused")
    }

    @Test
    fun customSignerIsAskedToSignItsOwnEvent() = runBlocking {
        val recorder = Recorder(keys)
        Nip96UploadRequest.create(NostrSigner.custom(recorder), config, "file".toByteArray())
        // Exactly one signing call is made, and the unsigned event already names the recorder's
        // own public key.
        assertEquals(listOf(keys.publicKey().toHex()), recorder.authors)
    }

    @Test
    fun configWithoutUploadUrlIsRefused() {
        // A download_url alone is not enough: a missing api_url makes fromJson throw.
        assertThrows<NostrSdkException> { Nip96ServerConfig.fromJson("""{"download_url":"https://files.example"}""") }
    }
}
