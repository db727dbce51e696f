/*
 * Converters of optional values (an i8 tag, then the value when it is 1) and of sequences (an i32
 * count, then each item).
 */
package rust.nostr.sdk

import java.nio.ByteBuffer
import java.time.Duration

/**
 * Example: "ab" takes 1 + (4 + 2) = 7 bytes (tag 01, length 00 00 00 02, then the two bytes),
 * while null takes the single byte 00.
 */
object FfiConverterOptionalString : FfiConverterRustBuffer<String?> {
    override fun read(buf: ByteBuffer): String? {
        // Only a tag of 0 means null, so any other tag value is read as present.
        if (buf.get().toInt() == 0) {
            return null
        }
        return FfiConverterString.read(buf)
    }

    override fun allocationSize(value: String?): ULong =
        if (value == null) 1UL else 1UL + FfiConverterString.allocationSize(value)

    override fun write(value: String?, buf: ByteBuffer) {
        if (value == null) {
            buf.put(0)
        } else {
            buf.put(1)
            FfiConverterString.write(value, buf)
        }
    }
}

/**
 * A present duration takes 1 + 12 = 13 bytes, and null takes 1 byte.
 */
object FfiConverterOptionalDuration : FfiConverterRustBuffer<Duration?> {
    override fun read(buf: ByteBuffer): Duration? {
        if (buf.get().toInt() == 0) {
            return null
        }
        return FfiConverterDuration.read(buf)
    }

    override fun allocationSize(value: Duration?): ULong =
        if (value == null) 1UL else 1UL + FfiConverterDuration.allocationSize(value)

    override fun write(value: Duration?, buf: ByteBuffer) {
        if (value == null) {
            buf.put(0)
        } else {
            buf.put(1)
            FfiConverterDuration.write(value, buf)
        }
    }
}

object FfiConverterOptionalTypeEventId : FfiConverterRustBuffer<EventId?> {
    override fun read(buf: ByteBuffer): EventId? {
        // The tag byte is consumed first, so a null leaves the buffer positioned at the next
        // field.
        if (buf.get().toInt() == 0) {
            return null
        }
        return FfiConverterTypeEventId.read(buf)
    }

    override fun allocationSize(value: EventId?): ULong =
        if (value == null) 1UL else 1UL + FfiConverterTypeEventId.allocationSize(value)

    override fun write(value: EventId?, buf: ByteBuffer) {
        if (value == null) {
            buf.put(0)
        } else {
            buf.put(1)
            FfiConverterTypeEventId.write(value, buf)
        }
    }
}

object FfiConverterOptionalTypeEvent : FfiConverterRustBuffer<Event?> {
    override fun read(buf: ByteBuffer): Event? {
        if (buf.get().toInt() == 0) {
            return null
        }
        return FfiConverterTypeEvent.read(buf)
    }

    /**
     * The size of a present Event is whatever FfiConverterTypeEvent reports, plus the 1-byte tag.
     */
    override fun allocationSize(value: Event?): ULong =
        if (value == null) 1UL else 1UL + FfiConverterTypeEvent.allocationSize(value)

    override fun write(value: Event?, buf: ByteBuffer) {
        if (value == null) {
            buf.put(0)
        } else {
            buf.put(1)
            FfiConverterTypeEvent.write(value, buf)
        }
    }
}

object FfiConverterOptionalTypePublicKey : FfiConverterRustBuffer<PublicKey?> {
    override fun read(buf: ByteBuffer): PublicKey? {
        if (buf.get().toInt() == 0) {
            return null
        }
        return FfiConverterTypePublicKey.read(buf)
    }

    override fun allocationSize(value: PublicKey?): ULong =
        if (value == null) 1UL else 1UL + FfiConverterTypePublicKey.allocationSize(value)

    /**
     * write and allocationSize branch on the same null test, so the bytes written always match the
     * size computed.
     */
    override fun write(value: PublicKey?, buf: ByteBuffer) {
        if (value == null) {
            buf.put(0)
        } else {
            buf.put(1)
            FfiConverterTypePublicKey.write(value, buf)
        }
    }
}

/**
 * Follows the same tag-then-value layout, with RelayOptions encoded by its own converter.
 */
object FfiConverterOptionalTypeRelayOptions : FfiConverterRustBuffer<RelayOptions?> {
    override fun read(buf: ByteBuffer): RelayOptions? {
        if (buf.get().toInt() == 0) {
            return null
        }
        return FfiConverterTypeRelayOptions.read(buf)
    }

    override fun allocationSize(value: RelayOptions?): ULong =
        if (value == null) 1UL else 1UL + FfiConverterTypeRelayOptions.allocationSize(value)

    override fun write(value: RelayOptions?, buf: ByteBuffer) {
        if (value == null) {
            buf.put(0)
        } else {
            buf.put(1)
            FfiConverterTypeRelayOptions.write(value, buf)
        }
    }
}

/**
 * Example: ["a", "bc"] takes 4 + (4 + 1) + (4 + 2) = 15 bytes.
 */
object FfiConverterSequenceString : FfiConverterRustBuffer<List<String>> {
    override fun read(buf: ByteBuffer): List<String> {
        val len = buf.getInt()
        // Items are read in index order from the same buffer, each read advancing its position, so
        // they come out in the order they were written.
        return List<String>(len) { FfiConverterString.read(buf) }
    }

    override fun allocationSize(value: List<String>): ULong =
        4UL + value.map { FfiConverterString.allocationSize(it) }.sum()

    override fun write(value: List<String>, buf: ByteBuffer) {
        buf.putInt(value.size)
        // The count is written before any item, matching the order in which read expects them.
        value.iterator().forEach { FfiConverterString.write(it, buf) }
    }
}

/**
 * Each inner list carries its own count. Example: [["a"], []] takes 4 + (4 + 5) + 4 = 17 bytes.
 */
object FfiConverterSequenceSequenceString : FfiConverterRustBuffer<List<List<String>>> {
    override fun read(buf: ByteBuffer): List<List<String>> {
        val len = buf.getInt()
        return List<List<String>>(len) { FfiConverterSequenceString.read(buf) }
    }

    override fun allocationSize(value: List<List<String>>): ULong =
        4UL + value.map { FfiConverterSequenceString.allocationSize(it) }.sum()

    override fun write(value: List<List<String>>, buf: ByteBuffer) {
        buf.putInt(value.size)
        value.iterator().forEach { FfiConverterSequenceString.write(it, buf) }
    }
}

/**
 * An empty list is the 4-byte count 0 and nothing after it.
 */
object FfiConverterSequenceTypeRelayUrl : FfiConverterRustBuffer<List<RelayUrl>> {
    override fun read(buf: ByteBuffer): List<RelayUrl> {
        val len = buf.getInt()
        return List<RelayUrl>(len) { FfiConverterTypeRelayUrl.read(buf) }
    }

    override fun allocationSize(value: List<RelayUrl>): ULong =
        4UL + value.map { FfiConverterTypeRelayUrl.allocationSize(it) }.sum()

    override fun write(value: List<RelayUrl>, buf: ByteBuffer) {
        buf.putInt(value.size)
        value.iterator().forEach { FfiConverterTypeRelayUrl.write(it, buf) }
    }
}


/**
 * A present value takes 1 + 8 = 9 bytes, and null takes 1 byte.
 */
object FfiConverterOptionalULong : FfiConverterRustBuffer<ULong?> {
    override fun read(buf: ByteBuffer): ULong? {
        if (buf.get().toInt() == 0) {
            return null
        }
        return FfiConverterULong.read(buf)
    }

    override fun allocationSize(value: ULong?): ULong =
        if (value == null) 1UL else 1UL + FfiConverterULong.allocationSize(value)

    override fun write(value: ULong?, buf: ByteBuffer) {
        if (value == null) {
            buf.put(0)
        } else {
            buf.put(1)
            FfiConverterULong.write(value, buf)
        }
    }
}

/**
 * Uses the same layout as the other optionals, with the timestamp encoded by
 * FfiConverterTypeTimestamp.
 */
object FfiConverterOptionalTypeTimestamp : FfiConverterRustBuffer<Timestamp?> {
    override fun read(buf: ByteBuffer): Timestamp? {
        if (buf.get().toInt() == 0) {
            return null
        }
        return FfiConverterTypeTimestamp.read(buf)
    }

    override fun allocationSize(value: Timestamp?): ULong =
        if (value == null) 1UL else 1UL + FfiConverterTypeTimestamp.allocationSize(value)

    override fun write(value: Timestamp?, buf: ByteBuffer) {
        if (value == null) {
            buf.put(0)
        } else {
            buf.put(1)
            FfiConverterTypeTimestamp.write(value, buf)
        }
    }
}

/**
 * The list's size is the 4-byte count plus the sum of each response's own size.
 */
object FfiConverterSequenceTypeLookupInvoiceResponse : FfiConverterRustBuffer<List<LookupInvoiceResponse>> {
    override fun read(buf: ByteBuffer): List<LookupInvoiceResponse> {
        val len = buf.getInt()
        return List<LookupInvoiceResponse>(len) { FfiConverterTypeLookupInvoiceResponse.read(buf) }
    }

    override fun allocationSize(value: List<LookupInvoiceResponse>): ULong =
        4UL + value.map { FfiConverterTypeLookupInvoiceResponse.allocationSize(it) }.sum()

    override fun write(value: List<LookupInvoiceResponse>, buf: ByteBuffer) {
        buf.putInt(value.size)
        value.iterator().forEach { FfiConverterTypeLookupInvoiceResponse.write(it, buf) }
    }
}
