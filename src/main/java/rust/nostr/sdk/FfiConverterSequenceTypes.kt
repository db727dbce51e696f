/*
 * Converters of sequences (an i32 count, then each item): of event objects, for filters
 * and query results, and of the messages and sync items of relays.
 */
package rust.nostr.sdk

import java.nio.ByteBuffer

/**
 * List(len) runs the lambda for index 0 upward, so the events keep the order they have in the
 * buffer.
 */
object FfiConverterSequenceTypeEvent : FfiConverterRustBuffer<List<Event>> {
    override fun read(buf: ByteBuffer): List<Event> {
        val len = buf.getInt()
        return List<Event>(len) { FfiConverterTypeEvent.read(buf) }
    }

    /**
     * Every event's size is added to the 4-byte count, and an empty list takes only those 4 bytes.
     */
    override fun allocationSize(value: List<Event>): ULong =
        4UL + value.map { FfiConverterTypeEvent.allocationSize(it) }.sum()

    override fun write(value: List<Event>, buf: ByteBuffer) {
        buf.putInt(value.size)
        // The items are written one after another with no separators, so each item's own encoding
        // has to tell read where it ends.
        value.iterator().forEach { FfiConverterTypeEvent.write(it, buf) }
    }
}

object FfiConverterSequenceTypeEventId : FfiConverterRustBuffer<List<EventId>> {
    override fun read(buf: ByteBuffer): List<EventId> {
        val len = buf.getInt()
        // Each EventId is read with the same buffer, which advances past it before the next one is
        // read.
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
        // The number of items built is exactly the count read, so a count larger than the data
        // remaining runs past the end of the buffer.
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
        // The count comes first, then each Kind in order.
        return List<Kind>(len) { FfiConverterTypeKind.read(buf) }
    }

    override fun allocationSize(value: List<Kind>): ULong =
        4UL + value.map { FfiConverterTypeKind.allocationSize(it) }.sum()

    override fun write(value: List<Kind>, buf: ByteBuffer) {
        buf.putInt(value.size)
        // write puts bytes in the order read consumes them, so a list written and then read
        // returns the same items in the same order.
        value.iterator().forEach { FfiConverterTypeKind.write(it, buf) }
    }
}

object FfiConverterSequenceTypeClientMessage : FfiConverterRustBuffer<List<ClientMessage>> {
    override fun read(buf: ByteBuffer): List<ClientMessage> {
        val len = buf.getInt()
        // The count is a signed i32 read in the buffer's byte order.
        return List<ClientMessage>(len) { FfiConverterTypeClientMessage.read(buf) }
    }

    override fun allocationSize(value: List<ClientMessage>): ULong =
        4UL + value.map { FfiConverterTypeClientMessage.allocationSize(it) }.sum()

    override fun write(value: List<ClientMessage>, buf: ByteBuffer) {
        buf.putInt(value.size)
        value.iterator().forEach { FfiConverterTypeClientMessage.write(it, buf) }
    }
}

object FfiConverterSequenceTypeNegentropyItem : FfiConverterRustBuffer<List<NegentropyItem>> {
    override fun read(buf: ByteBuffer): List<NegentropyItem> {
        val len = buf.getInt()
        return List<NegentropyItem>(len) { FfiConverterTypeNegentropyItem.read(buf) }
    }

    /**
     * The size is computed by mapping each item to its size and summing the results.
     */
    override fun allocationSize(value: List<NegentropyItem>): ULong =
        4UL + value.map { FfiConverterTypeNegentropyItem.allocationSize(it) }.sum()

    override fun write(value: List<NegentropyItem>, buf: ByteBuffer) {
        buf.putInt(value.size)
        value.iterator().forEach { FfiConverterTypeNegentropyItem.write(it, buf) }
    }
}

object FfiConverterSequenceTypeReconciliationSendFailureItem : FfiConverterRustBuffer<List<ReconciliationSendFailureItem>> {
    override fun read(buf: ByteBuffer): List<ReconciliationSendFailureItem> {
        val len = buf.getInt()
        // The items are read in order, each with FfiConverterTypeReconciliationSendFailureItem.
        return List<ReconciliationSendFailureItem>(len) { FfiConverterTypeReconciliationSendFailureItem.read(buf) }
    }

    override fun allocationSize(value: List<ReconciliationSendFailureItem>): ULong =
        4UL + value.map { FfiConverterTypeReconciliationSendFailureItem.allocationSize(it) }.sum()

    override fun write(value: List<ReconciliationSendFailureItem>, buf: ByteBuffer) {
        buf.putInt(value.size)
        value.iterator().forEach { FfiConverterTypeReconciliationSendFailureItem.write(it, buf) }
    }
}
