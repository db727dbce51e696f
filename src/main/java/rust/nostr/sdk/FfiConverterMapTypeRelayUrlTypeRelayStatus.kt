/*
 * Converts a map of RelayUrl to RelayStatus to and from a byte buffer: a 4-byte count, then each
 * key and its status in turn, each encoded by its own converter. allocationSize adds up the same
 * parts that write emits.
 */
package rust.nostr.sdk

import java.nio.ByteBuffer

public object FfiConverterMapTypeRelayUrlTypeRelayStatus: FfiConverterRustBuffer<Map<RelayUrl, RelayStatus>> {
    override fun read(buf: ByteBuffer): Map<RelayUrl, RelayStatus> {
        val len = buf.getInt()
        return buildMap<RelayUrl, RelayStatus>(len) {
            repeat(len) {
                val k = FfiConverterTypeRelayUrl.read(buf)
                val v = FfiConverterTypeRelayStatus.read(buf)
                this[k] = v
            }
        }
    }

    override fun allocationSize(value: Map<RelayUrl, RelayStatus>): ULong {
        val spaceForMapSize = 4UL
        val spaceForChildren = value.map { (k, v) ->
            FfiConverterTypeRelayUrl.allocationSize(k) +
            FfiConverterTypeRelayStatus.allocationSize(v)
        }.sum()
        return spaceForMapSize + spaceForChildren
    }

    override fun write(value: Map<RelayUrl, RelayStatus>, buf: ByteBuffer) {
        // The count comes first so read knows how many pairs follow; an empty map writes only
        // these four bytes.
        buf.putInt(value.size)
        value.forEach { (k, v) ->
            FfiConverterTypeRelayUrl.write(k, buf)
            FfiConverterTypeRelayStatus.write(v, buf)
        }
    }
}
