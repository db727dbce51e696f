/*
 * Converts a map from relay URLs to lists of reconciliation send failure items. Each value is a
 * nested sequence, so the list's own encoded length and elements follow its key before the next
 * key begins.
 */
package rust.nostr.sdk

import java.nio.ByteBuffer

object FfiConverterMapTypeRelayUrlSequenceTypeReconciliationSendFailureItem: FfiConverterRustBuffer<Map<RelayUrl, List<ReconciliationSendFailureItem>>> {
    override fun read(buf: ByteBuffer): Map<RelayUrl, List<ReconciliationSendFailureItem>> {
        val len = buf.getInt()
        return buildMap<RelayUrl, List<ReconciliationSendFailureItem>>(len) {
            repeat(len) {
                val k = FfiConverterTypeRelayUrl.read(buf)
                val v = FfiConverterSequenceTypeReconciliationSendFailureItem.read(buf)
                put(k, v)
            }
        }
    }

    override fun allocationSize(value: Map<RelayUrl, List<ReconciliationSendFailureItem>>): ULong {
        val spaceForMapSize = 4UL
        // Each entry costs the key's size plus the whole encoded list, and these are summed onto
        // the 4 count bytes. An empty list still adds whatever the sequence converter counts for
        // it.
        val spaceForChildren = value.map { (k, v) ->
            FfiConverterTypeRelayUrl.allocationSize(k) +
            FfiConverterSequenceTypeReconciliationSendFailureItem.allocationSize(v)
        }.sum()
        return spaceForMapSize + spaceForChildren
    }

    override fun write(value: Map<RelayUrl, List<ReconciliationSendFailureItem>>, buf: ByteBuffer) {
        buf.putInt(value.size)
        value.forEach { (k, v) ->
            FfiConverterTypeRelayUrl.write(k, buf)
            // The list is written right after its key, matching the order read expects.
            FfiConverterSequenceTypeReconciliationSendFailureItem.write(v, buf)
        }
    }
}
