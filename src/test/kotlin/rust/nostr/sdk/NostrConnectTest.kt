package rust.nostr.sdk

import java.time.Duration
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows

class NostrConnectTest {
    /**
     * A fixed remote secret key, so the expected author of every signed note is known.
     */
    private val remoteHex = "0000000000000000000000000000000000000000000000000000000000000005"
    private val remote = Keys.parse(remoteHex).publicKey().toHex()
    /**
     * The note already names the remote key as pubkey, so the signed result must come from the
     * remote signer.
     */
    private val note = UnsignedEvent.fromJson(
        """{"pubkey":"$remote","created_at":1700000000,"kind":1,"tags":[],"content":"hi"}""",
    )

    // Approves every request but those of the refused methods, and keeps the methods it saw.
    private class Actions(val refused: Set<String> = emptySet()) : NostrConnectSignerActions {
        // approve runs from the serving coroutine on IO threads, so additions are synchronized on
        // the list.
        val seen = mutableListOf<String>()
        override fun approve(req: NostrConnectRequest): Boolean {
            synchronized(seen) { seen.add(req.method) }
            // Returning false makes the client's call fail with a message containing "refused".
            return req.method !in refused
        }
    }

    @Test
    fun roundTrip() = runBlocking {
        val url = "ws://nip46.test/round-trip"
        val signer = NostrConnectRemoteSigner.init(SecretKey.parse(remoteHex), listOf(url), "s3cret")
        assertEquals(listOf(url), signer.relays())
        val actions = Actions()
        // serve runs until it is cancelled; launching it on Dispatchers.IO keeps runBlocking's
        // thread free for the client.
        val serving = launch(Dispatchers.IO) { signer.serve(actions) }
        val bunker = signer.bunkerUri().toString()
        // The relay URL is percent-encoded in the query, and the secret is copied as given.
        assertEquals("bunker://$remote?relay=ws%3A%2F%2Fnip46.test%2Fround-trip&secret=s3cret", bunker)
        // The client waits up to five seconds for each reply.
        val client = NostrConnect(NostrConnectUri.parse(bunker), Keys.generate(), Duration.ofSeconds(5), null)
        assertEquals(listOf(url), client.relays().map { it.toString() })
        assertEquals(bunker, client.bunkerUri().toString())
        assertEquals(remote, client.getPublicKey().toHex())
        val event = client.signEvent(note)
        assertTrue(event.verify())
        assertEquals(remote, event.author().toHex())
        val viaSigner = NostrSigner.nostrConnect(client)
        assertEquals(SignerBackend.NOSTR_CONNECT, viaSigner.backend())
        assertEquals(remote, note.sign(viaSigner).author().toHex())
        // One connect comes before get_public_key, and the two sign_event calls come from
        // signEvent and from note.sign through the NostrSigner wrapper.
        assertEquals(listOf("connect", "get_public_key", "sign_event", "sign_event"), actions.seen)
        // Without this, runBlocking would wait for the never-ending serve child.
        serving.cancelAndJoin()
    }

    @Test
    fun clientInitiatedConnection() = runBlocking {
        val app = Keys.generate()
        // In this flow the URI names the app's key and relay; fromUri takes its relays from the
        // URI.
        val uri = NostrConnectUri.parse("nostrconnect://${app.publicKey().toHex()}?relay=ws%3A%2F%2Fnip46.test%2Fapp&secret=xyz")
        val client = NostrConnect(uri, app, Duration.ofSeconds(5), null)
        val signer = NostrConnectRemoteSigner.fromUri(uri, SecretKey.parse(remoteHex))
        assertEquals(listOf("ws://nip46.test/app"), signer.relays())
        val serving = launch(Dispatchers.IO) { signer.serve(Actions()) }
        assertEquals(remote, client.getPublicKey().toHex())
        serving.cancelAndJoin()
        // A bunker URI needs a relay, and "abc" is not a valid public key, so both parse calls
        // throw.
        assertThrows<NostrSdkException> { NostrConnectUri.parse("bunker://$remote") }
        assertThrows<NostrSdkException> { NostrConnectUri.parse("bunker://abc?relay=ws://nip46.test/x") }
        // Ends the lambda with Unit so the test method returns void instead of the last exception.
        Unit
    }

    @Test
    fun refusedRequestsFail() = runBlocking {
        val url = "ws://nip46.test/refused"
        val signer = NostrConnectRemoteSigner.init(SecretKey.parse(remoteHex), listOf(url), "s3cret")
        val serving = launch(Dispatchers.IO) { signer.serve(Actions(refused = setOf("sign_event"))) }
        val client = NostrConnect(signer.bunkerUri(), Keys.generate(), Duration.ofSeconds(5), null)
        assertEquals(remote, client.getPublicKey().toHex())
        // assertThrows takes a non-suspending lambda, so the suspending call is wrapped in its own
        // runBlocking.
        val refused = assertThrows<NostrSdkException> { runBlocking { client.signEvent(note) } }
        assertTrue(refused.message!!.contains("refused"))
        // Only the colons are encoded here; the raw slashes are still accepted by parse.
        val wrongSecret = NostrConnectUri.parse("bunker://$remote?relay=${url.replace(":", "%3A")}&secret=guess")
        val intruder = NostrConnect(wrongSecret, Keys.generate(), Duration.ofSeconds(5), null)
        val denied = assertThrows<NostrSdkException> { runBlocking { intruder.getPublicKey() } }
        // A wrong secret gets exactly "invalid secret", not a timeout.
        assertEquals("invalid secret", denied.message)
        serving.cancelAndJoin()
    }

    @Test
    fun noAnswerTimesOut() = runBlocking {
        // No signer serves this relay, so no answer ever arrives.
        val uri = NostrConnectUri.parse("bunker://$remote?relay=ws://nip46.test/nobody")
        val client = NostrConnect(uri, Keys.generate(), Duration.ofMillis(300), null)
        val error = assertThrows<NostrSdkException> { runBlocking { client.getPublicKey() } }
        // After 300 ms the call fails with a message that starts with "timeout".
        assertTrue(error.message!!.startsWith("timeout"))
    }
}
