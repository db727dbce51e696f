/*
 * Encodes an optional AdmitStatus as a tag byte, 0 for null and 1 otherwise, followed by the
 * AdmitStatus encoding when a value is present; read checks the tag before delegating.
 */
package rust.nostr.sdk

import java.nio.ByteBuffer

public object FfiConverterOptionalTypeAdmitStatus: FfiConverterRustBuffer<AdmitStatus?> {
    override fun read(buf: ByteBuffer): AdmitStatus? {
        // Any nonzero tag is treated as present.
        if (buf.get().toInt() == 0) {
            return null
        }
        return FfiConverterTypeAdmitStatus.read(buf)
    }

    override fun allocationSize(value: AdmitStatus?): ULong {
        if (value == null) {
            return 1UL
        } else {
            return 1UL + FfiConverterTypeAdmitStatus.allocationSize(value)
        }
    }

    override fun write(value: AdmitStatus?, buf: ByteBuffer) {
        if (value == null) {
            buf.put(0)
        } else {
            buf.put(1)
            FfiConverterTypeAdmitStatus.write(value, buf)
        }
    }
}
