/*
 * Converts a map from strings to nested relay-URL-to-filter maps to and from a byte buffer laid
 * out as a 4-byte entry count followed by each key and its inner map, back to back. read, write
 * and allocationSize walk the entries the same way, key then value. write must produce exactly
 * allocationSize bytes, and read must consume them in that same order.
 */
package rust.nostr.sdk

import java.nio.ByteBuffer

object FfiConverterMapStringMapTypeRelayUrlTypeFilter: FfiConverterRustBuffer<Map<String, Map<RelayUrl, Filter>>> {
    override fun read(buf: ByteBuffer): Map<String, Map<RelayUrl, Filter>> {
        val len = buf.getInt()
        // Entries are put in stream order, so if a key repeats, the last value read wins.
        return buildMap<String, Map<RelayUrl, Filter>>(len) {
            repeat(len) {
                val k = FfiConverterString.read(buf)
                val v = FfiConverterMapTypeRelayUrlTypeFilter.read(buf)
                put(k, v)
            }
        }
    }

    override fun allocationSize(value: Map<String, Map<RelayUrl, Filter>>): ULong {
        val spaceForMapSize = 4UL
        val spaceForChildren = value.map { (k, v) ->
            FfiConverterString.allocationSize(k) +
            FfiConverterMapTypeRelayUrlTypeFilter.allocationSize(v)
        }.sum()
        // An empty map costs exactly the 4 count bytes.
        return spaceForMapSize + spaceForChildren
    }

    override fun write(value: Map<String, Map<RelayUrl, Filter>>, buf: ByteBuffer) {
        buf.putInt(value.size)
        value.forEach { (k, v) ->
            FfiConverterString.write(k, buf)
            FfiConverterMapTypeRelayUrlTypeFilter.write(v, buf)
        }
    }
}
