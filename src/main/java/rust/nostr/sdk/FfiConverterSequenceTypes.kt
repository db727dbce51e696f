/*
 * Converters of sequences of event objects (an i32 count, then each object's pointer), for filters
 * and query results.
 */
package rust.nostr.sdk

import java.nio.ByteBuffer

object FfiConverterSequenceTypeEvent : FfiConverterRustBuffer<List<Event>> {
    override fun read(buf: ByteBuffer): List<Event> {
        val len = buf.getInt()
        return List<Event>(len) { FfiConverterTypeEvent.read(buf) }
    }

    override fun allocationSize(value: List<Event>): ULong =
        4UL + value.map { FfiConverterTypeEvent.allocationSize(it) }.sum()

    override fun write(value: List<Event>, buf: ByteBuffer) {
        buf.putInt(value.size)
        value.iterator().forEach { FfiConverterTypeEvent.write(it, buf) }
    }
}

object FfiConverterSequenceTypeEventId : FfiConverterRustBuffer<List<EventId>> {
    override fun read(buf: ByteBuffer): List<EventId> {
        val len = buf.getInt()
        return List<EventId>(len) { FfiConverterTypeEventId.read(buf) }
    }

    override fun allocationSize(value: List<EventId>): ULong =
        4UL + value.map { FfiConverterTypeEventId.allocationSize(it) }.sum()

    override fun write(value: List<EventId>, buf: ByteBuffer) {
        buf.putInt(value.size)
        value.iterator().forEach { FfiConverterTypeEventId.write(it, buf) }
    }
}

object FfiConverterSequenceTypePublicKey : FfiConverterRustBuffer<List<PublicKey>> {
    override fun read(buf: ByteBuffer): List<PublicKey> {
        val len = buf.getInt()
        return List<PublicKey>(len) { FfiConverterTypePublicKey.read(buf) }
    }

    override fun allocationSize(value: List<PublicKey>): ULong =
        4UL + value.map { FfiConverterTypePublicKey.allocationSize(it) }.sum()

    override fun write(value: List<PublicKey>, buf: ByteBuffer) {
        buf.putInt(value.size)
        value.iterator().forEach { FfiConverterTypePublicKey.write(it, buf) }
    }
}

object FfiConverterSequenceTypeKind : FfiConverterRustBuffer<List<Kind>> {
    override fun read(buf: ByteBuffer): List<Kind> {
        val len = buf.getInt()
        return List<Kind>(len) { FfiConverterTypeKind.read(buf) }
    }

    override fun allocationSize(value: List<Kind>): ULong =
        4UL + value.map { FfiConverterTypeKind.allocationSize(it) }.sum()

    override fun write(value: List<Kind>, buf: ByteBuffer) {
        buf.putInt(value.size)
        value.iterator().forEach { FfiConverterTypeKind.write(it, buf) }
    }
}
