/*
 * Checks the event model through the native bindings. It covers Timestamp value semantics, parsing
 * and re-serializing UnsignedEvent, signing with fixed keys, attaching a signature taken from
 * another event, and refusing calls on a destroyed object. Fixed keys keep author comparisons
 * stable between runs. The base JSON carries no id or sig, so the tests can check what signing
 * adds.
 */
package rust.nostr.sdk

import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNotEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows

class EventTest {
    private val keys = Keys.parse("0000000000000000000000000000000000000000000000000000000000000003")
    private val author = keys.publicKey().toHex()
    private val json = """{"pubkey":"$author","created_at":1700000000,"kind":1,"tags":[["t","nostr"]],"content":"hello"}"""

    @Test
    fun timestamp() {
        val ts = Timestamp.fromSecs(1700000000UL)
        assertEquals(1700000000UL, ts.asSecs())
        assertEquals("2023-11-14T22:13:20Z", ts.toHumanDatetime())
        assertEquals(Timestamp.fromSecs(1700000000UL), ts)
        assertEquals(Timestamp.fromSecs(1700000000UL).hashCode(), ts.hashCode())
        // now is expected to be no earlier than the fixed timestamp used above.
        assertTrue(Timestamp.now().asSecs() >= ts.asSecs())
    }

    @Test
    fun unsignedEventFromJson() {
        val unsigned = UnsignedEvent.fromJson(json)
        // The JSON has no id field, so id() returns null.
        assertNull(unsigned.id())
        assertEquals(author, unsigned.author().toHex())
        assertEquals(1700000000UL, unsigned.createdAt().asSecs())
        assertEquals(1.toUShort(), unsigned.kind().asU16())
        assertEquals(listOf(listOf("t", "nostr")), unsigned.tags().toVec())
        assertEquals("hello", unsigned.content())
        // Both compact and pretty JSON must parse back into an equal event.
        assertEquals(unsigned, UnsignedEvent.fromJson(unsigned.asJson()))
        assertEquals(unsigned, UnsignedEvent.fromJson(unsigned.asPrettyJson()))
        // A much larger created_at must also survive the round trip through pretty JSON.
        val late = UnsignedEvent.fromJson(json.replace("1700000000", "9007199254740991"))
        assertEquals(late, UnsignedEvent.fromJson(late.asPrettyJson()))
        assertEquals(unsigned.hashCode(), UnsignedEvent.fromJson(json).hashCode())
        assertNotEquals(unsigned, UnsignedEvent.fromJson(json.replace("hello", "bye")))
        assertThrows<NostrSdkException> { UnsignedEvent.fromJson("{\"kind\":1") }
    }

    @Test
    fun signWithKeysAndAddSignature() {
        val event = UnsignedEvent.fromJson(json).signWithKeys(keys)
        assertTrue(event.verify())
        assertEquals(author, event.author().toHex())
        assertEquals("hello", event.content())
        assertTrue(event.asJson().contains("\"id\":\"${event.id().toHex()}\""))
        // Pulls the signature out of the signed JSON, so it can be attached to a fresh copy of the
        // same unsigned event.
        val sig = Regex("\"sig\":\"(\\w+)\"").find(event.asJson())!!.groupValues[1]
        assertEquals(event.id().toHex(), UnsignedEvent.fromJson(json).addSignature(sig).id().toHex())
        val other = UnsignedEvent.fromJson(json.replace("hello", "bye"))
        // The signature does not match the id of an event with different content, so adding it
        // fails.
        assertThrows<NostrSdkException> { other.addSignature(sig) }
        // Parsing the same secret again gives the same public key.
        assertEquals(author, Keys.parse(keys.let { "0000000000000000000000000000000000000000000000000000000000000003" }).publicKey().toHex())
        assertNotEquals(author, Keys.generate().publicKey().toHex())
    }

    @Test
    fun destroyedObjectRefusesCalls() {
        val ts = Timestamp.fromSecs(5UL)
        // A second destroy() is accepted without error, but any later method call is expected to
        // throw IllegalStateException.
        ts.destroy()
        ts.destroy()
        assertThrows<IllegalStateException> { ts.asSecs() }
    }
}
