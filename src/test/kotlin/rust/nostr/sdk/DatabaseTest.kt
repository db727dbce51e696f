/*
 * Tests NostrDatabase against LMDB storage on disk and against a CustomNostrDatabase supplied by
 * the caller. The helper event builds unsigned JSON with a chosen author, kind, time and content,
 * then signs it. The LMDB tests check persistence across reopening, duplicate detection, deletion
 * by filter and query ordering. The custom tests check that calls reach the caller's
 * implementation and that its exceptions come back as NostrSdkException.
 */
package rust.nostr.sdk

import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows
import org.junit.jupiter.api.io.TempDir
import java.nio.file.Path

class DatabaseTest {
    private val keys = Keys.generate()
    private val other = Keys.generate()

    /**
     * Only double quotes in the content are escaped. Content containing a backslash or a control
     * character would produce JSON that fails to parse.
     */
    private fun event(k: Keys, kind: Int, at: Long, content: String): Event =
        UnsignedEvent.fromJson(
            """{"pubkey":"${k.publicKey().toHex()}","created_at":$at,"kind":$kind,"tags":[],"content":"${content.replace("\"", "\\\"")}"}"""
        ).signWithKeys(k)

    @Test
    fun lmdbRoundTripWithReopen(@TempDir dir: Path) = runBlocking {
        val path = dir.resolve("db").toString()
        val note = event(keys, 1, 1700000000, "hello")
        // The first open writes three events, then closes so that the second open must read them
        // back from the files.
        NostrDatabase.lmdb(path).use { db ->
            assertEquals(SaveEventStatus.Saved, db.saveEvent(note))
            assertEquals(SaveEventStatus.Saved, db.saveEvent(event(keys, 0, 1700000001, "{\"name\":\"old\"}")))
            assertEquals(SaveEventStatus.Saved, db.saveEvent(event(keys, 0, 1700000002, "{\"name\":\"new\"}")))
        }
        // Opening the same path again shows that the data survived the close.
        NostrDatabase.lmdb(path).use { db ->
            assertEquals("hello", db.eventById(note.id())!!.content())
            // Two metadata events exist for one author. The test expects the one with the later
            // created_at to be returned.
            assertEquals("{\"name\":\"new\"}", db.metadata(keys.publicKey())!!.asJson())
            assertNull(db.metadata(other.publicKey()))
            // The test expects both metadata events to be counted, so the total is 3.
            assertEquals(3UL, db.count(Filter()))
            db.wipe()
            assertEquals(0UL, db.query(Filter()).len())
            assertNull(db.eventById(note.id()))
        }
    }

    @Test
    fun duplicateSaveAndDeleteThenQuery(@TempDir dir: Path) = runBlocking {
        val db = NostrDatabase.lmdb(dir.toString())
        val a = event(keys, 1, 100, "a")
        val b = event(other, 1, 200, "b")
        db.saveEvent(a)
        db.saveEvent(b)
        // Saving an event whose id is already stored reports Duplicate instead of Saved.
        assertEquals(SaveEventStatus.Duplicate, db.saveEvent(a))
        // Deleting by author removes a. Only b, written by the other key, remains.
        db.delete(Filter().authors(listOf(keys.publicKey())))
        assertEquals(listOf("b"), db.query(Filter()).toVec().map { it.content() })
        assertNull(db.eventById(a.id()))
    }

    @Test
    fun filterMatching(@TempDir dir: Path) = runBlocking {
        val db = NostrDatabase.lmdb(dir.toString())
        val notes = listOf(event(keys, 1, 100, "a"), event(keys, 7, 200, "b"), event(other, 1, 300, "c"), event(keys, 1, 400, "d"))
        notes.forEach { db.saveEvent(it) }
        fun contents(f: Filter) = db.let { runBlocking { it.query(f).toVec().map { e -> e.content() } } }
        // Results come newest first by created_at: d(400), c(300), b(200), a(100).
        assertEquals(listOf("d", "c", "b", "a"), contents(Filter()))
        assertEquals(listOf("d", "b", "a"), contents(Filter().authors(listOf(keys.publicKey()))))
        assertEquals(listOf("d", "c", "a"), contents(Filter().kinds(listOf(notes[0].kind()))))
        // Both bounds are inclusive: since 200 and until 300 keep b and c.
        assertEquals(listOf("c", "b"), contents(Filter().since(Timestamp.fromSecs(200UL)).until(Timestamp.fromSecs(300UL))))
        // The result is sorted here, so the test does not depend on the order in which matches by
        // id come back.
        assertEquals(listOf("b", "c"), contents(Filter().ids(listOf(notes[1].id(), notes[2].id()))).sorted())
        // limit keeps the newest two events.
        assertEquals(listOf("d", "c"), contents(Filter().limit(2UL)))
        assertEquals("d", db.query(Filter().kinds(listOf(notes[0].kind())).authors(listOf(keys.publicKey()))).first()!!.content())
        // Kind 1 events by keys are a and d, which gives 2.
        assertEquals(2UL, db.count(Filter().kinds(listOf(notes[3].kind())).authors(listOf(keys.publicKey()))))
        // Round-tripping a filter through JSON keeps its author condition.
        assertEquals(listOf("c"), contents(Filter.fromJson(Filter().authors(listOf(other.publicKey())).asJson())))
    }

    /** A caller's own database: events in memory, the last filter it was handed kept as JSON. */
    private class MemoryDatabase : CustomNostrDatabase {
        val events = linkedMapOf<String, Event>()
        var lastFilter = ""
        override fun backend() = "memory"
        override suspend fun saveEvent(event: Event): SaveEventStatus? =
            if (events.putIfAbsent(event.id().toHex(), event) == null) SaveEventStatus.Saved else SaveEventStatus.Duplicate
        override suspend fun checkId(eventId: EventId) =
            if (events.containsKey(eventId.toHex())) DatabaseEventStatus.SAVED else DatabaseEventStatus.NOT_EXISTENT
        override suspend fun eventById(eventId: EventId) = events[eventId.toHex()]
        override suspend fun count(filters: Filter) = query(filters).size.toULong()
        /**
         * Ignores the filter and returns every event, newest insertion first. The filter is only
         * recorded, so the test can see what reached this object.
         */
        override suspend fun query(filter: Filter): List<Event> {
            lastFilter = filter.asJson()
            return events.values.reversed()
        }
        /**
         * Clears everything whatever the filter.
         */
        override suspend fun delete(filter: Filter) {
            lastFilter = filter.asJson()
            events.clear()
        }
        override suspend fun wipe() = events.clear()
    }

    @Test
    fun customDatabaseIsDrivenThroughNostrDatabase() = runBlocking {
        val mine = MemoryDatabase()
        val db = NostrDatabase.custom(mine)
        val a = event(keys, 1, 100, "a")
        assertEquals(SaveEventStatus.Saved, db.saveEvent(a))
        assertEquals(SaveEventStatus.Duplicate, db.saveEvent(a))
        db.saveEvent(event(keys, 1, 200, "b"))
        assertEquals("a", db.eventById(a.id())!!.content())
        assertNull(db.eventById(event(other, 1, 1, "x").id()))
        // The order comes from MemoryDatabase.query, which reverses insertion order.
        assertEquals(listOf("b", "a"), db.query(Filter().limit(5UL)).toVec().map { it.content() })
        assertTrue(mine.lastFilter.contains("\"limit\":5"), mine.lastFilter)
        // count goes through query, so it also ignores the filter and reports all stored events.
        assertEquals(2UL, db.count(Filter()))
        db.delete(Filter().authors(listOf(keys.publicKey())))
        assertTrue(mine.lastFilter.contains(keys.publicKey().toHex()), mine.lastFilter)
        // Zero, because delete cleared the whole map.
        assertEquals(0UL, db.count(Filter()))
        db.saveEvent(a)
        db.wipe()
        assertTrue(mine.events.isEmpty())
    }

    @Test
    fun customDatabaseErrorsReachTheCaller() = runBlocking {
        // Delegation to a fresh MemoryDatabase keeps every other method working, and these three
        // overrides fail.
        val failing = object : CustomNostrDatabase by MemoryDatabase() {
            override suspend fun saveEvent(event: Event): SaveEventStatus? = throw NostrSdkException.Generic("disk full")
            override suspend fun delete(filter: Filter) = throw NostrSdkException.Generic("disk full")
            override suspend fun count(filters: Filter): ULong = throw IllegalStateException("closed")
        }
        val db = NostrDatabase.custom(failing)
        // contains is used here because this check needs only the original text somewhere in the
        // message.
        assertTrue(assertThrows<NostrSdkException> { runBlocking { db.saveEvent(event(keys, 1, 1, "a")) } }.message!!.contains("disk full"))
        // A NostrSdkException keeps its own message; any other exception arrives as its text.
        assertEquals("disk full", assertThrows<NostrSdkException> { runBlocking { db.delete(Filter()) } }.message)
        assertEquals("java.lang.IllegalStateException: closed", assertThrows<NostrSdkException> { runBlocking { db.count(Filter()) } }.message)
    }
}
