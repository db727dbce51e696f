/*
 * Encodes an optional CommentTarget as a leading presence byte, 0 for null and 1 for a value, with
 * the CommentTarget encoding appended only in the second case.
 */
package rust.nostr.sdk

import java.nio.ByteBuffer

public object FfiConverterOptionalTypeCommentTarget: FfiConverterRustBuffer<rust.nostr.sdk.CommentTarget?> {
    override fun read(buf: ByteBuffer): rust.nostr.sdk.CommentTarget? {
        if (buf.get().toInt() == 0) {
            return null
        }
        return FfiConverterTypeCommentTarget.read(buf)
    }

    override fun allocationSize(value: rust.nostr.sdk.CommentTarget?): ULong {
        if (value == null) {
            return 1UL
        } else {
            // The extra byte is the presence tag written before the value.
            return 1UL + FfiConverterTypeCommentTarget.allocationSize(value)
        }
    }

    override fun write(value: rust.nostr.sdk.CommentTarget?, buf: ByteBuffer) {
        if (value == null) {
            buf.put(0)
        } else {
            buf.put(1)
            FfiConverterTypeCommentTarget.write(value, buf)
        }
    }
}
