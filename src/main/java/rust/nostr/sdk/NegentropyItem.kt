/*
 * One event that the caller already holds, given to a sync as its id and creation time. Crosses
 * the FFI as a buffer of the two object pointers.
 */
package rust.nostr.sdk

import java.nio.ByteBuffer

data class NegentropyItem(
    var `id`: EventId,
    var `timestamp`: Timestamp,
) : Disposable {
    override fun destroy() {
        Disposable.destroy(
            `id`,
            `timestamp`,
        )
    }

    companion object
}

object FfiConverterTypeNegentropyItem : FfiConverterRustBuffer<NegentropyItem> {
    override fun read(buf: ByteBuffer) = NegentropyItem(FfiConverterTypeEventId.read(buf), FfiConverterTypeTimestamp.read(buf))

    override fun allocationSize(value: NegentropyItem) = 16UL

    override fun write(value: NegentropyItem, buf: ByteBuffer) {
        FfiConverterTypeEventId.write(value.`id`, buf)
        FfiConverterTypeTimestamp.write(value.`timestamp`, buf)
    }
}
