/*
 * Runs RelayPool and Relay against relays at *.relay.test. Pools publish, subscribe and fetch, and
 * they pass notifications to a Collect handler that pushes them into unbounded channels; the test
 * reads those channels with five-second timeouts. Relay-level calls (count, fetch, subscriptions,
 * negentropy sync, stats, ban) are checked, as are forged events, bad URLs and notifications
 * stopping on disconnect, unsubscribe and shutdown. A last test calls an AdmitPolicy through the
 * generated callback table and reads its answer back.
 */
package rust.nostr.sdk

import com.sun.jna.Pointer
import kotlinx.coroutines.async
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows
import org.junit.jupiter.api.io.TempDir
import java.nio.file.Path
import java.time.Duration

class RelayTest {
    private val keys = Keys.generate()
    /**
     * Timeout used for connect, fetch, count and tryConnect.
     */
    private val second = Duration.ofSeconds(1)

    /**
     * The default created_at makes notes with the same content identical; callers pass distinct
     * times to tell events apart and to order them.
     */
    private fun note(content: String, at: Long = 1700000000): Event =
        UnsignedEvent.fromJson(
            """{"pubkey":"${keys.publicKey().toHex()}","created_at":$at,"kind":1,"tags":[],"content":"$content"}"""
        ).signWithKeys(keys)

    /**
     * Matches only this test's key, so events from other keys on the same relay are not counted.
     */
    private fun mine() = Filter().authors(listOf(keys.publicKey()))

    private class Collect : HandleNotification {
        // UNLIMITED capacity means send never suspends the notification loop.
        val events = Channel<String>(Channel.UNLIMITED)
        val messages = Channel<String>(Channel.UNLIMITED)
        override suspend fun handle(relayUrl: RelayUrl, subscriptionId: String, event: Event) { events.send(event.content()) }
        override suspend fun handleMsg(relayUrl: RelayUrl, msg: RelayMessage) { messages.send(msg.asJson()) }
    }

    @Test
    fun onePoolPublishesTheOtherFetchesAndIsNotified(@TempDir dir: Path) = runBlocking {
        val url = "wss://pools.relay.test"
        val writer = RelayPool()
        // The reader stores what it receives in LMDB under the temp dir; this is counted after
        // shutdown.
        val reader = RelayPool.withDatabase(NostrDatabase.lmdb(dir.resolve("db").toString()))
        for (pool in listOf(writer, reader)) {
            assertTrue(pool.addRelay(url, RelayOptions()))
            pool.connect(second)
        }
        // Adding a URL the pool already has returns false.
        assertFalse(writer.addRelay(url, RelayOptions()))
        val first = note("first")
        val sent = writer.sendEvent(first)
        assertEquals(first.id().toHex(), sent.id.toHex())
        // success lists the relays that accepted the event.
        assertEquals(listOf(url), sent.output.success.map { it.toString() })

        val handler = Collect()
        val sub = reader.subscribe(listOf(mine()), SubscribeOptions())
        assertEquals(1, sub.output.success.size)
        assertEquals(setOf(sub.id), reader.subscriptions().keys)
        assertEquals(1, reader.subscription(sub.id).size)
        // handleNotifications runs until shutdown, so it is started with async and awaited later.
        val listening = async { reader.handleNotifications(handler) }
        assertEquals("first", withTimeout(5000) { handler.events.receive() })
        // The raw messages come in order: the stored EVENT for this subscription, then its EOSE.
        assertTrue(withTimeout(5000) { handler.messages.receive() }.startsWith("[\"EVENT\",\"${sub.id}\""))
        assertEquals("[\"EOSE\",\"${sub.id}\"]", withTimeout(5000) { handler.messages.receive() })
        // Sent after EOSE, so "second" arrives as a live event.
        writer.batchEvent(listOf(note("second", 1700000001)))
        assertEquals("second", withTimeout(5000) { handler.events.receive() })
        reader.shutdown()
        // Awaiting shows that handleNotifications returns once the pool shuts down.
        withTimeout(5000) { listening.await() }

        // Both the stored and the live event reached the reader's database: 2.
        assertEquals(2UL, reader.database().count(mine()))
        assertEquals(2UL, writer.fetchEvents(listOf(mine()), second, FilterOptions.ExitOnEose).len())
        assertEquals(listOf(url), writer.relays().keys.toList())
        writer.removeRelay(url)
        assertTrue(writer.relays().isEmpty())
    }

    @Test
    fun relayOfAPool() = runBlocking {
        val url = "wss://one.relay.test"
        val pool = RelayPool()
        pool.addRelay(url, RelayOptions())
        val relay = pool.relay(url)
        assertEquals(url, relay.url().toString())
        // A relay added to a pool stays INITIALIZED until connect is called.
        assertEquals(RelayStatus.INITIALIZED, relay.status())
        relay.connect()
        assertTrue(relay.isConnected())
        val ev = note("hello")
        // sendEvent returns the id of the event the relay accepted.
        assertEquals(ev.id().toHex(), relay.sendEvent(ev).toHex())
        relay.sendMsg(ClientMessage.fromJson("""["EVENT",${note("again", 1700000005).asJson()}]"""))
        // The relay holds "hello" and "again": 2.
        assertEquals(2UL, relay.countEvents(mine(), second))
        // "again" has the later created_at (1700000005), so it comes first in the result.
        assertEquals("again", relay.fetchEvents(mine(), second, FilterOptions.ExitOnEose).first()!!.content())
        val id = relay.subscribe(mine(), SubscribeOptions())
        assertEquals(setOf(id), relay.subscriptions().keys)
        relay.unsubscribe(id)
        // After unsubscribe, looking up the id gives null.
        assertNull(relay.subscription(id))

        // The first item was never sent, so it exists only locally; ev is on both sides.
        val items = listOf(NegentropyItem(note("local only").id(), Timestamp.now()), NegentropyItem(ev.id(), Timestamp.now()))
        val report = relay.syncWithItems(mine(), items, SyncOptions())
        // local lists only the local-only id, and remote holds the one relay event not in the
        // items, "again".
        assertEquals(listOf(items[0].id.toHex()), report.local.map { it.toHex() })
        assertEquals(1, report.remote.size)
        assertTrue(relay.sync(mine(), SyncOptions()).remote.isEmpty())
        assertEquals(1, pool.sync(mine(), SyncOptions()).output.success.size)

        assertEquals(RelayConnectionStats(1UL, 1UL), relay.stats())
        assertEquals(0UL, relay.queue())
        assertEquals(ConnectionMode.Direct, relay.connectionMode())
        relay.opts()
        // Once banned, tryConnect throws and the relay ends TERMINATED.
        relay.ban()
        assertThrows<NostrSdkException> { runBlocking { relay.tryConnect(second) } }
        assertEquals(RelayStatus.TERMINATED, relay.status())
        assertFalse(relay.isConnected())
    }

    @Test
    fun relayRefusesABadSignatureAndAMalformedUrlFails() = runBlocking {
        val url = "ws://strict.relay.test"
        val pool = RelayPool()
        pool.addRelay(url, RelayOptions())
        pool.connect(null)
        val json = note("signed").asJson()
        // Changing the content after signing no longer matches the id and signature, so the relay
        // refuses it.
        val forged = json.replace("\"content\":\"signed\"", "\"content\":\"forged\"")
        val out = pool.sendMsgTo(listOf(url), ClientMessage.fromJson("""["EVENT",$forged]"""))
        assertEquals(0, out.success.size)
        assertEquals(1, out.failed.size)
        // The pool reports the refusal as a failed relay, while Relay.sendMsg throws.
        assertThrows<NostrSdkException> { pool.relay(url).sendMsg(ClientMessage.fromJson("""["EVENT",$forged]""")) }
        // A URL with an http scheme and a space is refused by addRelay.
        assertThrows<NostrSdkException> { pool.addRelay("http://not a relay", RelayOptions()) }
        // A filter for a key that never published gives zero events, not an error.
        assertEquals(0UL, pool.fetchEvents(listOf(Filter().authors(listOf(Keys.generate().publicKey()))), second, FilterOptions.ExitOnEose).len())
    }

    @Test
    fun disconnectOrUnsubscribeStopsNotifications() = runBlocking {
        val url = "ws://quiet.relay.test"
        val pool = RelayPool()
        pool.addRelay(url, RelayOptions())
        pool.connect(null)
        val handler = Collect()
        val listening = async { pool.handleNotifications(handler) }
        // The subscription uses the caller's id "quiet", which unsubscribe uses below.
        pool.subscribeWithId("quiet", listOf(mine()), SubscribeOptions())
        pool.sendEvent(note("heard"))
        assertEquals("heard", withTimeout(5000) { handler.events.receive() })
        pool.relay(url).disconnect()
        // A second pool publishes "missed" while this pool's relay is disconnected.
        RelayPool().apply { addRelay(url, RelayOptions()); connect(null) }.sendEvent(note("missed", 1700000001))
        pool.connect(null)
        pool.sendEvent(note("heard again", 1700000003))
        // After reconnecting, the next event delivered is "heard again".
        assertEquals("heard again", withTimeout(5000) { handler.events.receive() })
        // The pool's database holds "heard" and "heard again" but not "missed": 2.
        assertEquals(2UL, pool.database().count(mine()))
        pool.unsubscribe("quiet")
        assertTrue(pool.subscriptions().isEmpty())
        pool.sendEvent(note("unheard", 1700000002))
        pool.shutdown()
        withTimeout(5000) { listening.await() }
        // "unheard" was sent after unsubscribe, so the channel must be empty after shutdown.
        assertTrue(handler.events.tryReceive().isFailure)
    }

    @Test
    fun anAdmitPolicysAnswerGoesBackAsAPlainStatus() = runBlocking {
        // Accepts every connection and rejects every event with the subscription id and the
        // content joined by a space.
        val policy = object : AdmitPolicy {
            override suspend fun admitConnection(relayUrl: RelayUrl) = AdmitStatus.Success
            override suspend fun admitEvent(relayUrl: RelayUrl, subscriptionId: String, event: Event) =
                AdmitStatus.Rejected("$subscriptionId ${event.content()}")
        }
        // Lowering the policy gives a pointer, and its numeric value is the handle the callback
        // entries take.
        val handle = Pointer.nativeValue(FfiConverterTypeAdmitPolicy.lower(policy))
        val answers = Channel<AdmitStatus>(Channel.UNLIMITED)
        // The callback lifts the result buffer back into an AdmitStatus and hands it to the
        // channel.
        val done = object : UniffiForeignFutureCompleteRustBuffer {
            override fun callback(callbackData: Long, result: UniffiForeignFutureStructRustBuffer.UniffiByValue) {
                answers.trySend(FfiConverterTypeAdmitStatus.lift(result.returnValue))
            }
        }
        // A lambda, so each call gets a freshly lowered RelayUrl.
        val url = { FfiConverterTypeRelayUrl.lower(RelayUrl.parse("wss://admit.relay.test")) }
        // Calls the callback-table entry directly with the handle, arguments, completion callback,
        // callbackData 0 and a future out-value.
        uniffiCallbackInterfaceAdmitPolicy.admitConnection.callback(handle, url(), done, 0, UniffiForeignFuture())
        assertEquals(AdmitStatus.Success, withTimeout(5000) { answers.receive() })
        uniffiCallbackInterfaceAdmitPolicy.admitEvent.callback(
            handle, url(), FfiConverterString.lower("sub"), FfiConverterTypeEvent.lower(note("spam")), done, 0, UniffiForeignFuture()
        )
        // The rejection comes back as plain data: "sub" plus " " plus "spam".
        assertEquals(AdmitStatus.Rejected("sub spam"), withTimeout(5000) { answers.receive() })
    }
}
