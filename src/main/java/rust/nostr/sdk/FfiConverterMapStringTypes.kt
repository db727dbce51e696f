/*
 * Converters of maps keyed by a string (a subscription id or a relay URL): an i32 count, then each
 * key followed by its value.
 */
package rust.nostr.sdk

import java.nio.ByteBuffer

/**
 * Entries are written in the map's iteration order.
 */
object FfiConverterMapStringTypeFilter : FfiConverterRustBuffer<Map<String, Filter>> {
    override fun read(buf: ByteBuffer): Map<String, Filter> {
        val len = buf.getInt()
        return buildMap<String, Filter>(len) {
            // If a key appears twice, the later value replaces the earlier one, so the map can end
            // up smaller than the count read.
            repeat(len) { put(FfiConverterString.read(buf), FfiConverterTypeFilter.read(buf)) }
        }
    }

    override fun allocationSize(value: Map<String, Filter>): ULong =
        4UL + value.map { (k, v) -> FfiConverterString.allocationSize(k) + FfiConverterTypeFilter.allocationSize(v) }.sum()

    override fun write(value: Map<String, Filter>, buf: ByteBuffer) {
        buf.putInt(value.size)
        value.forEach { (k, v) ->
            FfiConverterString.write(k, buf)
            FfiConverterTypeFilter.write(v, buf)
        }
    }
}

/**
 * Each value is a list with its own i32 count, so an empty list still takes 4 bytes.
 */
object FfiConverterMapStringSequenceTypeFilter : FfiConverterRustBuffer<Map<String, List<Filter>>> {
    override fun read(buf: ByteBuffer): Map<String, List<Filter>> {
        val len = buf.getInt()
        return buildMap<String, List<Filter>>(len) {
            repeat(len) { put(FfiConverterString.read(buf), FfiConverterSequenceTypeFilter.read(buf)) }
        }
    }

    override fun allocationSize(value: Map<String, List<Filter>>): ULong =
        4UL + value.map { (k, v) -> FfiConverterString.allocationSize(k) + FfiConverterSequenceTypeFilter.allocationSize(v) }.sum()

    /**
     * For each entry the key is written before its list, which is the order read consumes them.
     */
    override fun write(value: Map<String, List<Filter>>, buf: ByteBuffer) {
        buf.putInt(value.size)
        value.forEach { (k, v) ->
            FfiConverterString.write(k, buf)
            FfiConverterSequenceTypeFilter.write(v, buf)
        }
    }
}

/**
 * Each Relay value is encoded by FfiConverterTypeRelay, directly after its key.
 */
object FfiConverterMapStringTypeRelay : FfiConverterRustBuffer<Map<String, Relay>> {
    override fun read(buf: ByteBuffer): Map<String, Relay> {
        val len = buf.getInt()
        return buildMap<String, Relay>(len) {
            repeat(len) { put(FfiConverterString.read(buf), FfiConverterTypeRelay.read(buf)) }
        }
    }

    override fun allocationSize(value: Map<String, Relay>): ULong =
        4UL + value.map { (k, v) -> FfiConverterString.allocationSize(k) + FfiConverterTypeRelay.allocationSize(v) }.sum()

    override fun write(value: Map<String, Relay>, buf: ByteBuffer) {
        buf.putInt(value.size)
        value.forEach { (k, v) ->
            FfiConverterString.write(k, buf)
            FfiConverterTypeRelay.write(v, buf)
        }
    }
}
