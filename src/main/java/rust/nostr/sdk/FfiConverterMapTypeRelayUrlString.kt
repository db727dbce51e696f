/*
 * Converts a map from relay URLs to strings using the shared layout: a 4-byte count, then each
 * relay URL immediately followed by its string.
 */
package rust.nostr.sdk

import java.nio.ByteBuffer

object FfiConverterMapTypeRelayUrlString: FfiConverterRustBuffer<Map<RelayUrl, String>> {
    override fun read(buf: ByteBuffer): Map<RelayUrl, String> {
        val len = buf.getInt()
        return buildMap<RelayUrl, String>(len) {
            repeat(len) {
                val k = FfiConverterTypeRelayUrl.read(buf)
                val v = FfiConverterString.read(buf)
                put(k, v)
            }
        }
    }

    override fun allocationSize(value: Map<RelayUrl, String>): ULong {
        val spaceForMapSize = 4UL
        val spaceForChildren = value.map { (k, v) ->
            FfiConverterTypeRelayUrl.allocationSize(k) +
            FfiConverterString.allocationSize(v)
        }.sum()
        return spaceForMapSize + spaceForChildren
    }

    override fun write(value: Map<RelayUrl, String>, buf: ByteBuffer) {
        // The count comes from value.size and is written before any entry, because read sizes its
        // loop from this first Int.
        buf.putInt(value.size)
        value.forEach { (k, v) ->
            FfiConverterTypeRelayUrl.write(k, buf)
            FfiConverterString.write(v, buf)
        }
    }
}
