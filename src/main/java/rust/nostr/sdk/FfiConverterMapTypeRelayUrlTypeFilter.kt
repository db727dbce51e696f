/*
 * Converts a map of RelayUrl to Filter to and from a byte buffer: a 4-byte entry count, then each
 * key followed by its value, each part handled by the key and value converters. allocationSize
 * must equal the bytes write emits so the buffer can be sized first.
 */
package rust.nostr.sdk

import java.nio.ByteBuffer

public object FfiConverterMapTypeRelayUrlTypeFilter: FfiConverterRustBuffer<Map<RelayUrl, Filter>> {
    override fun read(buf: ByteBuffer): Map<RelayUrl, Filter> {
        val len = buf.getInt()
        return buildMap<RelayUrl, Filter>(len) {
            repeat(len) {
                val k = FfiConverterTypeRelayUrl.read(buf)
                val v = FfiConverterTypeFilter.read(buf)
                // A key repeated in the buffer overwrites the earlier entry, which leaves fewer
                // than len entries in the map.
                this[k] = v
            }
        }
    }

    override fun allocationSize(value: Map<RelayUrl, Filter>): ULong {
        val spaceForMapSize = 4UL
        val spaceForChildren = value.map { (k, v) ->
            FfiConverterTypeRelayUrl.allocationSize(k) +
            FfiConverterTypeFilter.allocationSize(v)
        }.sum()
        return spaceForMapSize + spaceForChildren
    }

    override fun write(value: Map<RelayUrl, Filter>, buf: ByteBuffer) {
        buf.putInt(value.size)
        value.forEach { (k, v) ->
            FfiConverterTypeRelayUrl.write(k, buf)
            FfiConverterTypeFilter.write(v, buf)
        }
    }
}
