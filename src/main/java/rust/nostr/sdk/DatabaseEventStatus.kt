/*
 * Whether a database holds an event id: saved, deleted, or never seen. It crosses the FFI as an
 * i32 variant from 1.
 */
package rust.nostr.sdk

import java.nio.ByteBuffer

enum class DatabaseEventStatus {
    SAVED,
    DELETED,
    NOT_EXISTENT;
}

object FfiConverterTypeDatabaseEventStatus : FfiConverterRustBuffer<DatabaseEventStatus> {
    override fun read(buf: ByteBuffer) = DatabaseEventStatus.values()[buf.getInt() - 1]

    override fun allocationSize(value: DatabaseEventStatus) = 4UL

    override fun write(value: DatabaseEventStatus, buf: ByteBuffer) {
        buf.putInt(value.ordinal + 1)
    }
}
