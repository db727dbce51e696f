/*
 * Serializes a map from relay URLs to optional relay metadata in the same count-then-pairs layout.
 * Each key goes through the relay URL converter and each possibly-null value through the optional
 * metadata converter.
 */
package rust.nostr.sdk

import java.nio.ByteBuffer

object FfiConverterMapTypeRelayUrlOptionalTypeRelayMetadata: FfiConverterRustBuffer<Map<RelayUrl, RelayMetadata?>> {
    override fun read(buf: ByteBuffer): Map<RelayUrl, RelayMetadata?> {
        val len = buf.getInt()
        return buildMap<RelayUrl, RelayMetadata?>(len) {
            repeat(len) {
                val k = FfiConverterTypeRelayUrl.read(buf)
                // A missing value is decoded by the optional converter, so a key with no metadata
                // still becomes an entry mapped to null.
                val v = FfiConverterOptionalTypeRelayMetadata.read(buf)
                put(k, v)
            }
        }
    }

    override fun allocationSize(value: Map<RelayUrl, RelayMetadata?>): ULong {
        val spaceForMapSize = 4UL
        val spaceForChildren = value.map { (k, v) ->
            FfiConverterTypeRelayUrl.allocationSize(k) +
            FfiConverterOptionalTypeRelayMetadata.allocationSize(v)
        }.sum()
        return spaceForMapSize + spaceForChildren
    }

    override fun write(value: Map<RelayUrl, RelayMetadata?>, buf: ByteBuffer) {
        buf.putInt(value.size)
        value.forEach { (k, v) ->
            FfiConverterTypeRelayUrl.write(k, buf)
            FfiConverterOptionalTypeRelayMetadata.write(v, buf)
        }
    }
}
