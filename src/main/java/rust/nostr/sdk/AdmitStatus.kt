/*
 * An AdmitPolicy's answer: admitted, or rejected with the reason. It crosses the FFI as an i32
 * variant (from 1), then the reason for Rejected.
 */
package rust.nostr.sdk

import java.nio.ByteBuffer

sealed class AdmitStatus {
    object Success : AdmitStatus()

    data class Rejected(val `reason`: String) : AdmitStatus() {
        companion object
    }
}

object FfiConverterTypeAdmitStatus : FfiConverterRustBuffer<AdmitStatus> {
    override fun read(buf: ByteBuffer): AdmitStatus =
        when (buf.getInt()) {
            1 -> AdmitStatus.Success
            2 -> AdmitStatus.Rejected(FfiConverterString.read(buf))
            else -> throw RuntimeException("invalid AdmitStatus variant")
        }

    override fun allocationSize(value: AdmitStatus): ULong =
        when (value) {
            is AdmitStatus.Rejected -> 4UL + FfiConverterString.allocationSize(value.`reason`)
            else -> 4UL
        }

    override fun write(value: AdmitStatus, buf: ByteBuffer) {
        when (value) {
            AdmitStatus.Success -> buf.putInt(1)
            is AdmitStatus.Rejected -> {
                buf.putInt(2)
                FfiConverterString.write(value.`reason`, buf)
            }
        }
    }
}
