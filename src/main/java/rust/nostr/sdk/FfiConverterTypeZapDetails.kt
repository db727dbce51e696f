/*
 * Converts ZapDetails objects to and from native pointers, directly or as one long in a
 * ByteBuffer; read and write go through lift and lower.
 */
package rust.nostr.sdk

import com.sun.jna.Pointer
import java.nio.ByteBuffer

public object FfiConverterTypeZapDetails: FfiConverter<ZapDetails, Pointer> {
    override fun lower(value: ZapDetails): Pointer = value.uniffiClonePointer()

    override fun lift(value: Pointer): ZapDetails = ZapDetails(value)

    override fun read(buf: ByteBuffer): ZapDetails {
        // Pointers are always read as 8 bytes.
        return lift(Pointer(buf.getLong()))
    }

    /**
     * Fixed size, matching the single long that write puts into the buffer.
     */
    override fun allocationSize(value: ZapDetails) = 8UL

    override fun write(value: ZapDetails, buf: ByteBuffer) {
        // Pointers are always written as 8 bytes.
        buf.putLong(Pointer.nativeValue(lower(value)))
    }
}
