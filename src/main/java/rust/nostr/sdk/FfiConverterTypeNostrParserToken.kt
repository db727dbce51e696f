/*
 * Encodes NostrParserToken as a 4-byte variant tag followed by that variant's payload. Tags run 1
 * to 6: Nostr carries a Nip21Enum, while Url, Hashtag and Text each carry one string. LineBreak
 * and Whitespace carry nothing, so they take only the 4 tag bytes. Read, write and allocationSize
 * must agree on every tag number and payload, or the buffer falls out of step.
 */
package rust.nostr.sdk

import java.nio.ByteBuffer

public object FfiConverterTypeNostrParserToken : FfiConverterRustBuffer<NostrParserToken> {
    override fun read(`buf`: ByteBuffer): NostrParserToken {
        // A tag outside 1 to 6 means the buffer does not match what write produced, so reading
        // stops with an exception rather than guessing a variant.
        return when(buf.getInt()) {
            1 -> NostrParserToken.Nostr(
                FfiConverterTypeNip21Enum.read(`buf`),
                )
            2 -> NostrParserToken.Url(
                FfiConverterString.read(`buf`),
                )
            3 -> NostrParserToken.Hashtag(
                FfiConverterString.read(`buf`),
                )
            4 -> NostrParserToken.Text(
                FfiConverterString.read(`buf`),
                )
            5 -> NostrParserToken.LineBreak
            6 -> NostrParserToken.Whitespace
            else -> throw RuntimeException("invalid enum value, something is very wrong!!")
        }
    }

    /**
     * Each size is the 4-byte tag plus the payload's size. For example, a Text token costs 4 plus
     * whatever the string converter reports for v1.
     */
    override fun allocationSize(`value`: NostrParserToken) = when(`value`) {
        is NostrParserToken.Nostr -> {
            (
                4UL + FfiConverterTypeNip21Enum.allocationSize(`value`.`v1`)
            )
        }
        is NostrParserToken.Url -> {
            (
                4UL + FfiConverterString.allocationSize(`value`.`v1`)
            )
        }
        is NostrParserToken.Hashtag -> {
            (
                4UL + FfiConverterString.allocationSize(`value`.`v1`)
            )
        }
        is NostrParserToken.Text -> {
            (
                4UL + FfiConverterString.allocationSize(`value`.`v1`)
            )
        }
        is NostrParserToken.LineBreak -> {
            // Add the size for the Int that specifies the variant plus the size needed for all fields
            (
                4UL
            )
        }
        is NostrParserToken.Whitespace -> {
            // Add the size for the Int that specifies the variant plus the size needed for all fields
            (
                4UL
            )
        }
    }

    override fun write(`value`: NostrParserToken, `buf`: ByteBuffer) {
        // Each branch writes its tag before the payload, which is the order read consumes them in.
        when(`value`) {
            is NostrParserToken.Nostr -> {
                buf.putInt(1)
                FfiConverterTypeNip21Enum.write(`value`.`v1`, `buf`)
                Unit
            }
            is NostrParserToken.Url -> {
                buf.putInt(2)
                FfiConverterString.write(`value`.`v1`, `buf`)
                Unit
            }
            is NostrParserToken.Hashtag -> {
                buf.putInt(3)
                FfiConverterString.write(`value`.`v1`, `buf`)
                Unit
            }
            is NostrParserToken.Text -> {
                buf.putInt(4)
                FfiConverterString.write(`value`.`v1`, `buf`)
                Unit
            }
            is NostrParserToken.LineBreak -> {
                buf.putInt(5)
                Unit
            }
            is NostrParserToken.Whitespace -> {
                buf.putInt(6)
                Unit
            }
        }
    }
}
