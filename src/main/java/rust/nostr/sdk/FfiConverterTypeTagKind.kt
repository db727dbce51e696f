/*
 * Converts TagKind values to and from a flat byte form in a ByteBuffer. Each value is a four-byte
 * int discriminant from 1 to 61. Only SingleLetter and Unknown add a payload after it, and
 * FfiConverterTypeSingleLetterTag and FfiConverterString produce those bytes. read, allocationSize
 * and write each switch over the same list of variants, so each variant's number and payload size
 * must match across all three methods. If they drift apart, bytes written for one kind decode as
 * another. read and write work at the buffer's current position and leave it just past the encoded
 * value.
 */
package rust.nostr.sdk

import java.nio.ByteBuffer

/**
 * Singleton with no fields, so one instance serves every call. The only mutable state involved is
 * the ByteBuffer the caller passes to read or write, and those methods advance its position.
 */
public object FfiConverterTypeTagKind: FfiConverterRustBuffer<TagKind> {
    /**
     * Takes the discriminant first, then the nested payload for the two kinds that carry data, so
     * the buffer must sit at the start of an encoded TagKind. Example: bytes 00 00 00 0C in a
     * big-endian buffer give 12. That maps to Expiration and consumes exactly four bytes.
     */
    override fun read(buf: ByteBuffer): TagKind {
        // getInt reads four bytes and advances the position by four. With fewer than four bytes
        // remaining it throws BufferUnderflowException before any mapping happens. Zero, negative
        // values and anything above 61 fall to the else branch and throw RuntimeException, so
        // malformed input never turns into a default kind.
        return when(buf.getInt()) {
            // Numbering starts at 1, not 0, and follows the order of the variants. write emits the
            // same number for each kind, and that pairing is the whole encoding of the unit kinds.
            1 -> TagKind.Alt
            2 -> TagKind.Client
            3 -> TagKind.Commit
            4 -> TagKind.Dependency
            5 -> TagKind.Extension
            6 -> TagKind.License
            7 -> TagKind.Maintainers
            8 -> TagKind.Protected
            9 -> TagKind.RelayUrl
            10 -> TagKind.Nonce
            11 -> TagKind.ContentWarning
            12 -> TagKind.Expiration
            13 -> TagKind.Subject
            14 -> TagKind.Challenge
            15 -> TagKind.Title
            16 -> TagKind.Image
            17 -> TagKind.Thumb
            18 -> TagKind.Summary
            19 -> TagKind.PublishedAt
            20 -> TagKind.Description
            21 -> TagKind.Bolt11
            22 -> TagKind.Preimage
            23 -> TagKind.Relays
            24 -> TagKind.Amount
            25 -> TagKind.Lnurl
            26 -> TagKind.MlsProtocolVersion
            27 -> TagKind.MlsCiphersuite
            28 -> TagKind.MlsExtensions
            29 -> TagKind.Name
            30 -> TagKind.Option
            31 -> TagKind.Url
            32 -> TagKind.Aes256Gcm
            33 -> TagKind.Size
            34 -> TagKind.Dim
            35 -> TagKind.File
            36 -> TagKind.Magnet
            37 -> TagKind.Blurhash
            38 -> TagKind.Streaming
            39 -> TagKind.Recording
            40 -> TagKind.Server
            41 -> TagKind.Starts
            42 -> TagKind.Ends
            43 -> TagKind.Status
            44 -> TagKind.CurrentParticipants
            45 -> TagKind.TotalParticipants
            46 -> TagKind.Tracker
            47 -> TagKind.Method
            48 -> TagKind.Payload
            49 -> TagKind.Anon
            50 -> TagKind.Proxy
            51 -> TagKind.Emoji
            52 -> TagKind.Encrypted
            53 -> TagKind.Repository
            54 -> TagKind.Request
            55 -> TagKind.Runtime
            56 -> TagKind.PollType
            57 -> TagKind.Response
            58 -> TagKind.Web
            59 -> TagKind.Word
            // One of only two variants that carry data. Its payload is decoded from the bytes
            // right after the discriminant, and whatever that converter consumes or throws passes
            // straight through to the caller.
            60 -> TagKind.SingleLetter(
                FfiConverterTypeSingleLetterTag.read(buf),
                )
            // Catch-all kind that wraps a string. FfiConverterString decodes the string from the
            // bytes after the discriminant, so that converter alone decides how many bytes the
            // payload takes.
            61 -> TagKind.Unknown(
                FfiConverterString.read(buf),
                )
            else -> throw RuntimeException("invalid enum value, something is very wrong!!")
        }
    }

    /**
     * Returns the byte count write emits for this value: 4 for the discriminant plus the payload
     * size. Every unit kind adds 0, so Alt or Word costs exactly 4 bytes. SingleLetter and Unknown
     * add whatever their converters report for the wrapped value. This total must stay equal to
     * what write puts, or a buffer sized from it is either too small or left with unused trailing
     * bytes.
     */
    override fun allocationSize(value: TagKind) = 4UL + when(value) {
        is TagKind.Alt -> 0UL
        is TagKind.Client -> 0UL
        is TagKind.Commit -> 0UL
        is TagKind.Dependency -> 0UL
        is TagKind.Extension -> 0UL
        is TagKind.License -> 0UL
        is TagKind.Maintainers -> 0UL
        is TagKind.Protected -> 0UL
        is TagKind.RelayUrl -> 0UL
        is TagKind.Nonce -> 0UL
        is TagKind.ContentWarning -> 0UL
        is TagKind.Expiration -> 0UL
        is TagKind.Subject -> 0UL
        is TagKind.Challenge -> 0UL
        is TagKind.Title -> 0UL
        is TagKind.Image -> 0UL
        is TagKind.Thumb -> 0UL
        is TagKind.Summary -> 0UL
        is TagKind.PublishedAt -> 0UL
        is TagKind.Description -> 0UL
        is TagKind.Bolt11 -> 0UL
        is TagKind.Preimage -> 0UL
        is TagKind.Relays -> 0UL
        is TagKind.Amount -> 0UL
        is TagKind.Lnurl -> 0UL
        is TagKind.MlsProtocolVersion -> 0UL
        is TagKind.MlsCiphersuite -> 0UL
        is TagKind.MlsExtensions -> 0UL
        is TagKind.Name -> 0UL
        is TagKind.Option -> 0UL
        is TagKind.Url -> 0UL
        is TagKind.Aes256Gcm -> 0UL
        is TagKind.Size -> 0UL
        is TagKind.Dim -> 0UL
        is TagKind.File -> 0UL
        is TagKind.Magnet -> 0UL
        is TagKind.Blurhash -> 0UL
        is TagKind.Streaming -> 0UL
        is TagKind.Recording -> 0UL
        is TagKind.Server -> 0UL
        is TagKind.Starts -> 0UL
        is TagKind.Ends -> 0UL
        is TagKind.Status -> 0UL
        is TagKind.CurrentParticipants -> 0UL
        is TagKind.TotalParticipants -> 0UL
        is TagKind.Tracker -> 0UL
        is TagKind.Method -> 0UL
        is TagKind.Payload -> 0UL
        is TagKind.Anon -> 0UL
        is TagKind.Proxy -> 0UL
        is TagKind.Emoji -> 0UL
        is TagKind.Encrypted -> 0UL
        is TagKind.Repository -> 0UL
        is TagKind.Request -> 0UL
        is TagKind.Runtime -> 0UL
        is TagKind.PollType -> 0UL
        is TagKind.Response -> 0UL
        is TagKind.Web -> 0UL
        is TagKind.Word -> 0UL
        is TagKind.SingleLetter -> FfiConverterTypeSingleLetterTag.allocationSize(value.singleLetter)
        is TagKind.Unknown -> FfiConverterString.allocationSize(value.unknown)
    }

    /**
     * Puts the discriminant and then any payload at the buffer's current position, mirroring read
     * step for step. The buffer needs at least allocationSize(value) bytes remaining, otherwise
     * putInt throws BufferOverflowException partway through the value.
     */
    override fun write(value: TagKind, buf: ByteBuffer) {
        // Each arm ends in Unit so that all arms share one type. The trailing let then makes the
        // when an expression, which the compiler checks for exhaustiveness. A new TagKind variant
        // therefore fails to compile here until it is given a number.
        when(value) {
            is TagKind.Alt -> {
                // Writes 1 as a four-byte int and advances the position by 4. read maps 1 back to
                // Alt, which closes the round trip.
                buf.putInt(1)
                Unit
            }
            is TagKind.Client -> {
                buf.putInt(2)
                Unit
            }
            is TagKind.Commit -> {
                buf.putInt(3)
                Unit
            }
            is TagKind.Dependency -> {
                buf.putInt(4)
                Unit
            }
            is TagKind.Extension -> {
                buf.putInt(5)
                Unit
            }
            is TagKind.License -> {
                buf.putInt(6)
                Unit
            }
            is TagKind.Maintainers -> {
                buf.putInt(7)
                Unit
            }
            is TagKind.Protected -> {
                buf.putInt(8)
                Unit
            }
            is TagKind.RelayUrl -> {
                buf.putInt(9)
                Unit
            }
            is TagKind.Nonce -> {
                buf.putInt(10)
                Unit
            }
            is TagKind.ContentWarning -> {
                buf.putInt(11)
                Unit
            }
            is TagKind.Expiration -> {
                buf.putInt(12)
                Unit
            }
            is TagKind.Subject -> {
                buf.putInt(13)
                Unit
            }
            is TagKind.Challenge -> {
                buf.putInt(14)
                Unit
            }
            is TagKind.Title -> {
                buf.putInt(15)
                Unit
            }
            is TagKind.Image -> {
                buf.putInt(16)
                Unit
            }
            is TagKind.Thumb -> {
                buf.putInt(17)
                Unit
            }
            is TagKind.Summary -> {
                buf.putInt(18)
                Unit
            }
            is TagKind.PublishedAt -> {
                buf.putInt(19)
                Unit
            }
            is TagKind.Description -> {
                buf.putInt(20)
                Unit
            }
            is TagKind.Bolt11 -> {
                // Unit kinds such as Bolt11 write only their number and nothing after it, matching
                // the 0 that allocationSize adds for them.
                buf.putInt(21)
                Unit
            }
            is TagKind.Preimage -> {
                buf.putInt(22)
                Unit
            }
            is TagKind.Relays -> {
                buf.putInt(23)
                Unit
            }
            is TagKind.Amount -> {
                buf.putInt(24)
                Unit
            }
            is TagKind.Lnurl -> {
                buf.putInt(25)
                Unit
            }
            is TagKind.MlsProtocolVersion -> {
                buf.putInt(26)
                Unit
            }
            is TagKind.MlsCiphersuite -> {
                buf.putInt(27)
                Unit
            }
            is TagKind.MlsExtensions -> {
                buf.putInt(28)
                Unit
            }
            is TagKind.Name -> {
                buf.putInt(29)
                Unit
            }
            is TagKind.Option -> {
                buf.putInt(30)
                Unit
            }
            is TagKind.Url -> {
                buf.putInt(31)
                Unit
            }
            is TagKind.Aes256Gcm -> {
                buf.putInt(32)
                Unit
            }
            is TagKind.Size -> {
                buf.putInt(33)
                Unit
            }
            is TagKind.Dim -> {
                buf.putInt(34)
                Unit
            }
            is TagKind.File -> {
                buf.putInt(35)
                Unit
            }
            is TagKind.Magnet -> {
                buf.putInt(36)
                Unit
            }
            is TagKind.Blurhash -> {
                buf.putInt(37)
                Unit
            }
            is TagKind.Streaming -> {
                buf.putInt(38)
                Unit
            }
            is TagKind.Recording -> {
                buf.putInt(39)
                Unit
            }
            is TagKind.Server -> {
                buf.putInt(40)
                Unit
            }
            is TagKind.Starts -> {
                buf.putInt(41)
                Unit
            }
            is TagKind.Ends -> {
                buf.putInt(42)
                Unit
            }
            is TagKind.Status -> {
                buf.putInt(43)
                Unit
            }
            is TagKind.CurrentParticipants -> {
                buf.putInt(44)
                Unit
            }
            is TagKind.TotalParticipants -> {
                buf.putInt(45)
                Unit
            }
            is TagKind.Tracker -> {
                buf.putInt(46)
                Unit
            }
            is TagKind.Method -> {
                buf.putInt(47)
                Unit
            }
            is TagKind.Payload -> {
                buf.putInt(48)
                Unit
            }
            is TagKind.Anon -> {
                buf.putInt(49)
                Unit
            }
            is TagKind.Proxy -> {
                buf.putInt(50)
                Unit
            }
            is TagKind.Emoji -> {
                buf.putInt(51)
                Unit
            }
            is TagKind.Encrypted -> {
                buf.putInt(52)
                Unit
            }
            is TagKind.Repository -> {
                buf.putInt(53)
                Unit
            }
            is TagKind.Request -> {
                buf.putInt(54)
                Unit
            }
            is TagKind.Runtime -> {
                buf.putInt(55)
                Unit
            }
            is TagKind.PollType -> {
                buf.putInt(56)
                Unit
            }
            is TagKind.Response -> {
                buf.putInt(57)
                Unit
            }
            is TagKind.Web -> {
                buf.putInt(58)
                Unit
            }
            is TagKind.Word -> {
                // 59 is the last unit kind. Numbers 60 and 61 belong to the two kinds that carry
                // payloads.
                buf.putInt(59)
                Unit
            }
            is TagKind.SingleLetter -> {
                // The discriminant goes first so that read can pick the SingleLetter branch before
                // it decodes the payload.
                buf.putInt(60)
                // The payload follows the int directly. Its length is the same amount
                // allocationSize adds for this kind.
                FfiConverterTypeSingleLetterTag.write(value.singleLetter, buf)
                Unit
            }
            is TagKind.Unknown -> {
                // 61 is the highest number in use and pairs with the Unknown branch of read.
                buf.putInt(61)
                // Encodes the wrapped string through the same converter read uses, so writing and
                // then reading returns the same text, including an empty string.
                FfiConverterString.write(value.unknown, buf)
                Unit
            }
        }.let { /* this makes the `when` an expression, which ensures it is exhaustive */ }
    }


}
