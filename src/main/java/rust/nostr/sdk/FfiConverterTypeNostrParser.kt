/*
 * Converts NostrParser objects to and from native pointers: lower hands out a cloned pointer, lift
 * wraps a received pointer, and read and write move that pointer through a buffer as one 8-byte
 * long.
 */
package rust.nostr.sdk

import com.sun.jna.Pointer
import java.nio.ByteBuffer

public object FfiConverterTypeNostrParser: FfiConverter<NostrParser, Pointer> {
    override fun lower(`value`: NostrParser): Pointer = value.uniffiClonePointer()

    override fun lift(`value`: Pointer): NostrParser = NostrParser(`value`)

    override fun read(`buf`: ByteBuffer): NostrParser {
        // Pointers are read as 8 bytes.
        return lift(Pointer(`buf`.getLong()))
    }

    override fun allocationSize(`value`: NostrParser) = 8UL

    override fun write(`value`: NostrParser, `buf`: ByteBuffer) {
        // Pointers are written as 8 bytes.
        `buf`.putLong(Pointer.nativeValue(lower(`value`)))
    }
}
