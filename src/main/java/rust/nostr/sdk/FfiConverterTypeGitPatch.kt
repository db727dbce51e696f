/*
 * Encodes a GitPatch as repoId, patch content, maintainers' public keys, euc and an optional root
 * proposal id, in that order and with no tag or length of its own. Each method visits the fields
 * in this same order and delegates to the field's converter.
 */
package rust.nostr.sdk

import java.nio.ByteBuffer

public object FfiConverterTypeGitPatch: FfiConverterRustBuffer<GitPatch> {
    override fun read(buf: ByteBuffer): GitPatch {
        return GitPatch(
            FfiConverterString.read(buf),
            FfiConverterTypeGitPatchContent.read(buf),
            FfiConverterSequenceTypePublicKey.read(buf),
            FfiConverterString.read(buf),
            FfiConverterOptionalTypeEventId.read(buf),
        )
    }

    override fun allocationSize(value: GitPatch) = (
            FfiConverterString.allocationSize(value.`repoId`)
            + FfiConverterTypeGitPatchContent.allocationSize(value.`content`)
            + FfiConverterSequenceTypePublicKey.allocationSize(value.`maintainers`)
            + FfiConverterString.allocationSize(value.`euc`)
            + FfiConverterOptionalTypeEventId.allocationSize(value.`rootProposalId`)
    )

    override fun write(value: GitPatch, buf: ByteBuffer) {
        FfiConverterString.write(value.`repoId`, buf)
        FfiConverterTypeGitPatchContent.write(value.`content`, buf)
        FfiConverterSequenceTypePublicKey.write(value.`maintainers`, buf)
        FfiConverterString.write(value.`euc`, buf)
        // rootProposalId may be null; its optional converter decides how its absence is encoded
        // and sized.
        FfiConverterOptionalTypeEventId.write(value.`rootProposalId`, buf)
    }
}
