/*
 * Encodes a GitIssue as content, repository coordinate, list of public keys, optional subject and
 * list of labels, written in that order with no framing of its own. read, allocationSize and write
 * walk the fields in the same order and delegate each field to its own converter.
 */
package rust.nostr.sdk

import java.nio.ByteBuffer

public object FfiConverterTypeGitIssue: FfiConverterRustBuffer<GitIssue> {
    override fun read(buf: ByteBuffer): GitIssue {
        return GitIssue(
            FfiConverterString.read(buf),
            FfiConverterTypeCoordinate.read(buf),
            FfiConverterSequenceTypePublicKey.read(buf),
            FfiConverterOptionalString.read(buf),
            FfiConverterSequenceString.read(buf),
        )
    }

    override fun allocationSize(value: GitIssue) = (
            FfiConverterString.allocationSize(value.`content`)
            + FfiConverterTypeCoordinate.allocationSize(value.`repository`)
            + FfiConverterSequenceTypePublicKey.allocationSize(value.`publicKeys`)
            + FfiConverterOptionalString.allocationSize(value.`subject`)
            + FfiConverterSequenceString.allocationSize(value.`labels`)
    )

    override fun write(value: GitIssue, buf: ByteBuffer) {
        FfiConverterString.write(value.`content`, buf)
        FfiConverterTypeCoordinate.write(value.`repository`, buf)
        FfiConverterSequenceTypePublicKey.write(value.`publicKeys`, buf)
        // subject is nullable, so the optional converter handles the null case here rather than
        // this code.
        FfiConverterOptionalString.write(value.`subject`, buf)
        FfiConverterSequenceString.write(value.`labels`, buf)
    }
}
