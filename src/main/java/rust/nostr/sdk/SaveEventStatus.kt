/*
 * What saving an event came to: saved, already stored, or refused with the reason. It crosses the
 * FFI as an i32 variant (from 1), then the reason for Refused.
 */
package rust.nostr.sdk

import java.nio.ByteBuffer

sealed class SaveEventStatus {
    object Saved : SaveEventStatus()

    object Duplicate : SaveEventStatus()

    data class Refused(val `reason`: String) : SaveEventStatus() {
        companion object
    }
}

/**
 * The variant goes as a 4-byte tag counted from 1, followed by the reason string only for Refused;
 * read, allocationSize and write must keep to this one layout.
 */
object FfiConverterTypeSaveEventStatus : FfiConverterRustBuffer<SaveEventStatus> {
    override fun read(buf: ByteBuffer): SaveEventStatus =
        when (buf.getInt()) {
            1 -> SaveEventStatus.Saved
            2 -> SaveEventStatus.Duplicate
            3 -> SaveEventStatus.Refused(FfiConverterString.read(buf))
            else -> throw RuntimeException("invalid SaveEventStatus variant")
        }

    /**
     * Example: Saved and Duplicate take 4 bytes, while Refused takes 4 plus whatever
     * FfiConverterString needs for the reason.
     */
    override fun allocationSize(value: SaveEventStatus): ULong =
        when (value) {
            is SaveEventStatus.Refused -> 4UL + FfiConverterString.allocationSize(value.`reason`)
            else -> 4UL
        }

    /**
     * The tags written here are the ones read expects: Saved 1, Duplicate 2, Refused 3, with the
     * reason written right after its tag.
     */
    override fun write(value: SaveEventStatus, buf: ByteBuffer) {
        when (value) {
            SaveEventStatus.Saved -> buf.putInt(1)
            SaveEventStatus.Duplicate -> buf.putInt(2)
            is SaveEventStatus.Refused -> {
                buf.putInt(3)
                FfiConverterString.write(value.`reason`, buf)
            }
        }
    }
}

/**
 * Puts one flag byte first: 0 with nothing after for null, or 1 followed by the status, so null
 * takes 1 byte and Duplicate takes 5.
 */
object FfiConverterOptionalTypeSaveEventStatus : FfiConverterRustBuffer<SaveEventStatus?> {
    override fun read(buf: ByteBuffer): SaveEventStatus? {
        // Any flag byte other than 0 counts as a present value.
        if (buf.get().toInt() == 0) {
            return null
        }
        return FfiConverterTypeSaveEventStatus.read(buf)
    }

    override fun allocationSize(value: SaveEventStatus?): ULong =
        if (value == null) 1UL else 1UL + FfiConverterTypeSaveEventStatus.allocationSize(value)

    override fun write(value: SaveEventStatus?, buf: ByteBuffer) {
        if (value == null) {
            buf.put(0)
        } else {
            buf.put(1)
            FfiConverterTypeSaveEventStatus.write(value, buf)
        }
    }
}
