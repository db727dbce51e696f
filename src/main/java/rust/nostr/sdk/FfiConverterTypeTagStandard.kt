/*
 * Converts TagStandard values to and from a flat byte layout in a ByteBuffer. Each value is a
 * 4-byte variant number followed by that variant's fields, each encoded by its own converter
 * object in a fixed order. read decodes the number and then builds the matching variant from the
 * fields that follow. write emits the same number and fields, and allocationSize predicts how many
 * bytes write will need by adding 4 to the sizes the field converters report. The three methods
 * stay compatible only while they agree on every variant's number, field list and field order,
 * because at this level nothing in the bytes names a field. No state is kept between calls; only
 * the buffer's position moves.
 */
package rust.nostr.sdk

import java.nio.ByteBuffer

/**
 * Stateless singleton: every method works only on its arguments and on the position of the buffer
 * passed in, so one instance serves every caller.
 */
public object FfiConverterTypeTagStandard: FfiConverterRustBuffer<TagStandard> {
    /**
     * Consumes bytes from the buffer's current position and leaves the position just past the
     * decoded value, so values written back to back are read back in sequence. Each field read
     * advances the position for the next one. Kotlin evaluates constructor arguments left to
     * right, so the first listed read takes the first bytes after the number. That is why the
     * argument order in each constructor call must match the order the same variant uses in write.
     */
    override fun read(buf: ByteBuffer): TagStandard {
        // The 4-byte variant number is read with getInt in the buffer's byte order and consumed
        // before any field. Assigned numbers run from 1 to 66 without gaps. An unmatched number,
        // such as 0 or 67, reaches the else branch and throws after those 4 bytes are already
        // consumed. Because this when has an else branch, a new TagStandard variant compiles even
        // with no branch here. The compiler checks only write and allocationSize for completeness.
        return when(buf.getInt()) {
            // Number 1 carries an event id, then an optional string, an optional marker and an
            // optional public key, in the order the EventTag branch of write emits them. Each
            // optional converter handles the absent case in its own encoding.
            1 -> TagStandard.EventTag(
                FfiConverterTypeEventId.read(buf),
                FfiConverterOptionalString.read(buf),
                FfiConverterOptionalTypeMarker.read(buf),
                FfiConverterOptionalTypePublicKey.read(buf),
                )
            // Number 2 carries a list of strings. An empty list is read back through the same
            // sequence converter that wrote it, so whatever that converter emitted for zero
            // elements is consumed here.
            2 -> TagStandard.GitClone(
                FfiConverterSequenceString.read(buf),
                )
            3 -> TagStandard.GitCommit(
                FfiConverterString.read(buf),
                )
            4 -> TagStandard.GitEarliestUniqueCommitId(
                FfiConverterString.read(buf),
                )
            5 -> TagStandard.GitMaintainers(
                FfiConverterSequenceTypePublicKey.read(buf),
                )
            // Number 6 reads the Boolean last, after two optional strings. If either optional
            // consumed a different byte count than write produced, the Boolean would be decoded
            // from the wrong bytes.
            6 -> TagStandard.PublicKeyTag(
                FfiConverterTypePublicKey.read(buf),
                FfiConverterOptionalString.read(buf),
                FfiConverterOptionalString.read(buf),
                FfiConverterBoolean.read(buf),
                )
            7 -> TagStandard.EventReport(
                FfiConverterTypeEventId.read(buf),
                FfiConverterTypeReport.read(buf),
                )
            8 -> TagStandard.PubKeyReport(
                FfiConverterTypePublicKey.read(buf),
                FfiConverterTypeReport.read(buf),
                )
            // Number 9 mixes optional and required fields: an optional string, a required
            // live-event marker, then another optional string. Position alone decides which
            // optional string becomes the second and which the fourth constructor argument.
            9 -> TagStandard.PublicKeyLiveEvent(
                FfiConverterTypePublicKey.read(buf),
                FfiConverterOptionalString.read(buf),
                FfiConverterTypeLiveEventMarker.read(buf),
                FfiConverterOptionalString.read(buf),
                )
            10 -> TagStandard.Reference(
                FfiConverterString.read(buf),
                )
            11 -> TagStandard.RelayMetadataTag(
                FfiConverterString.read(buf),
                FfiConverterOptionalTypeRelayMetadata.read(buf),
                )
            12 -> TagStandard.Hashtag(
                FfiConverterString.read(buf),
                )
            13 -> TagStandard.Geohash(
                FfiConverterString.read(buf),
                )
            14 -> TagStandard.Identifier(
                FfiConverterString.read(buf),
                )
            15 -> TagStandard.ExternalIdentity(
                FfiConverterTypeIdentity.read(buf),
                )
            16 -> TagStandard.CoordinateTag(
                FfiConverterTypeCoordinate.read(buf),
                FfiConverterOptionalString.read(buf),
                )
            17 -> TagStandard.Kind(
                FfiConverterTypeKindEnum.read(buf),
                )
            18 -> TagStandard.RelayUrl(
                FfiConverterString.read(buf),
                )
            // Number 19 reads the string before the UByte difficulty, the same order write uses.
            19 -> TagStandard.Pow(
                FfiConverterString.read(buf),
                FfiConverterUByte.read(buf),
                )
            20 -> TagStandard.Delegation(
                FfiConverterTypePublicKey.read(buf),
                FfiConverterString.read(buf),
                FfiConverterString.read(buf),
                )
            21 -> TagStandard.ContentWarning(
                FfiConverterOptionalString.read(buf),
                )
            // Numbers 22, 36, 47 and 48 each carry exactly one timestamp. Only the variant number
            // decides which of the four variants the timestamp lands in.
            22 -> TagStandard.Expiration(
                FfiConverterTypeTimestamp.read(buf),
                )
            23 -> TagStandard.Subject(
                FfiConverterString.read(buf),
                )
            24 -> TagStandard.Challenge(
                FfiConverterString.read(buf),
                )
            25 -> TagStandard.Title(
                FfiConverterString.read(buf),
                )
            // Numbers 26 and 27 have identical payloads: a string followed by optional image
            // dimensions. The same holds for 50 and 51, which each carry one ULong. Since the
            // variant number is the only thing separating them, swapping two numbers here without
            // swapping them in write would silently decode an Image as a Thumb, with no error
            // raised.
            26 -> TagStandard.Image(
                FfiConverterString.read(buf),
                FfiConverterOptionalTypeImageDimensions.read(buf),
                )
            27 -> TagStandard.Thumb(
                FfiConverterString.read(buf),
                FfiConverterOptionalTypeImageDimensions.read(buf),
                )
            28 -> TagStandard.Summary(
                FfiConverterString.read(buf),
                )
            29 -> TagStandard.Description(
                FfiConverterString.read(buf),
                )
            30 -> TagStandard.Bolt11(
                FfiConverterString.read(buf),
                )
            31 -> TagStandard.Preimage(
                FfiConverterString.read(buf),
                )
            32 -> TagStandard.Relays(
                FfiConverterSequenceString.read(buf),
                )
            // Number 33 reads the amount as a ULong before the optional string, matching the
            // Amount branch of write.
            33 -> TagStandard.Amount(
                FfiConverterULong.read(buf),
                FfiConverterOptionalString.read(buf),
                )
            34 -> TagStandard.Lnurl(
                FfiConverterString.read(buf),
                )
            35 -> TagStandard.Name(
                FfiConverterString.read(buf),
                )
            36 -> TagStandard.PublishedAt(
                FfiConverterTypeTimestamp.read(buf),
                )
            37 -> TagStandard.UrlTag(
                FfiConverterString.read(buf),
                )
            38 -> TagStandard.MimeType(
                FfiConverterString.read(buf),
                )
            39 -> TagStandard.Aes256Gcm(
                FfiConverterString.read(buf),
                FfiConverterString.read(buf),
                )
            40 -> TagStandard.Sha256(
                FfiConverterString.read(buf),
                )
            41 -> TagStandard.Size(
                FfiConverterULong.read(buf),
                )
            42 -> TagStandard.Dim(
                FfiConverterTypeImageDimensions.read(buf),
                )
            43 -> TagStandard.Magnet(
                FfiConverterString.read(buf),
                )
            44 -> TagStandard.Blurhash(
                FfiConverterString.read(buf),
                )
            45 -> TagStandard.Streaming(
                FfiConverterString.read(buf),
                )
            46 -> TagStandard.Recording(
                FfiConverterString.read(buf),
                )
            47 -> TagStandard.Starts(
                FfiConverterTypeTimestamp.read(buf),
                )
            48 -> TagStandard.Ends(
                FfiConverterTypeTimestamp.read(buf),
                )
            49 -> TagStandard.LiveEventStatusTag(
                FfiConverterTypeLiveEventStatus.read(buf),
                )
            50 -> TagStandard.CurrentParticipants(
                FfiConverterULong.read(buf),
                )
            51 -> TagStandard.TotalParticipants(
                FfiConverterULong.read(buf),
                )
            52 -> TagStandard.AbsoluteUrl(
                FfiConverterString.read(buf),
                )
            53 -> TagStandard.Method(
                FfiConverterTypeHttpMethod.read(buf),
                )
            54 -> TagStandard.Payload(
                FfiConverterString.read(buf),
                )
            55 -> TagStandard.Anon(
                FfiConverterOptionalString.read(buf),
                )
            // Number 56 reads a string followed by a protocol value decoded by its own converter.
            56 -> TagStandard.Proxy(
                FfiConverterString.read(buf),
                FfiConverterTypeProtocol.read(buf),
                )
            57 -> TagStandard.Emoji(
                FfiConverterString.read(buf),
                FfiConverterString.read(buf),
                )
            // Number 58 carries no fields. Only the 4-byte number is consumed, and the variant is
            // returned without a constructor call. Number 63 below works the same way.
            58 -> TagStandard.Encrypted
            // Number 59 embeds a whole event decoded by FfiConverterTypeEvent, so the number of
            // bytes this branch consumes depends entirely on that converter.
            59 -> TagStandard.Request(
                FfiConverterTypeEvent.read(buf),
                )
            // Number 60 reads the status first and the optional string second; write keeps the
            // same order.
            60 -> TagStandard.DataVendingMachineStatusTag(
                FfiConverterTypeDataVendingMachineStatus.read(buf),
                FfiConverterOptionalString.read(buf),
                )
            61 -> TagStandard.LabelNamespace(
                FfiConverterString.read(buf),
                )
            62 -> TagStandard.Label(
                FfiConverterSequenceString.read(buf),
                )
            63 -> TagStandard.Protected
            64 -> TagStandard.Alt(
                FfiConverterString.read(buf),
                )
            65 -> TagStandard.Word(
                FfiConverterString.read(buf),
                )
            // Number 66 is the highest assigned. Any value above it currently falls into the else
            // branch, so a new variant needs a new number here and the same number in write.
            66 -> TagStandard.Web(
                FfiConverterSequenceString.read(buf),
                )
            else -> throw RuntimeException("invalid enum value, something is very wrong!!")
        }
    }

    /**
     * Returns, as a ULong, the exact number of bytes write will produce for this value: 4 for the
     * variant number written by putInt, plus each field's size from the same converter write uses
     * for that field. For example, Encrypted or Protected gives 4, which matches their single
     * putInt in write. A Hashtag gives 4 plus whatever FfiConverterString reports for its text.
     * This when is the expression body and has no else branch, so the compiler rejects any
     * TagStandard subtype left uncovered. A field written but not counted here would make the
     * estimate short by that field's size.
     */
    override fun allocationSize(value: TagStandard) = when(value) {
        is TagStandard.EventTag -> (
            4UL
            + FfiConverterTypeEventId.allocationSize(value.`eventId`)
            + FfiConverterOptionalString.allocationSize(value.`relayUrl`)
            + FfiConverterOptionalTypeMarker.allocationSize(value.`marker`)
            + FfiConverterOptionalTypePublicKey.allocationSize(value.`publicKey`)
        )
        is TagStandard.GitClone -> (
            4UL
            + FfiConverterSequenceString.allocationSize(value.`urls`)
        )
        is TagStandard.GitCommit -> (
            4UL
            + FfiConverterString.allocationSize(value.`hash`)
        )
        is TagStandard.GitEarliestUniqueCommitId -> (
            4UL
            + FfiConverterString.allocationSize(value.`commit`)
        )
        is TagStandard.GitMaintainers -> (
            4UL
            + FfiConverterSequenceTypePublicKey.allocationSize(value.`publicKeys`)
        )
        is TagStandard.PublicKeyTag -> (
            4UL
            + FfiConverterTypePublicKey.allocationSize(value.`publicKey`)
            + FfiConverterOptionalString.allocationSize(value.`relayUrl`)
            + FfiConverterOptionalString.allocationSize(value.`alias`)
            + FfiConverterBoolean.allocationSize(value.`uppercase`)
        )
        is TagStandard.EventReport -> (
            4UL
            + FfiConverterTypeEventId.allocationSize(value.`eventId`)
            + FfiConverterTypeReport.allocationSize(value.`report`)
        )
        is TagStandard.PubKeyReport -> (
            4UL
            + FfiConverterTypePublicKey.allocationSize(value.`publicKey`)
            + FfiConverterTypeReport.allocationSize(value.`report`)
        )
        is TagStandard.PublicKeyLiveEvent -> (
            4UL
            + FfiConverterTypePublicKey.allocationSize(value.`publicKey`)
            + FfiConverterOptionalString.allocationSize(value.`relayUrl`)
            + FfiConverterTypeLiveEventMarker.allocationSize(value.`marker`)
            + FfiConverterOptionalString.allocationSize(value.`proof`)
        )
        is TagStandard.Reference -> (
            4UL
            + FfiConverterString.allocationSize(value.`reference`)
        )
        is TagStandard.RelayMetadataTag -> (
            4UL
            + FfiConverterString.allocationSize(value.`relayUrl`)
            + FfiConverterOptionalTypeRelayMetadata.allocationSize(value.`rw`)
        )
        is TagStandard.Hashtag -> (
            4UL
            + FfiConverterString.allocationSize(value.`hashtag`)
        )
        is TagStandard.Geohash -> (
            4UL
            + FfiConverterString.allocationSize(value.`geohash`)
        )
        is TagStandard.Identifier -> (
            4UL
            + FfiConverterString.allocationSize(value.`identifier`)
        )
        is TagStandard.ExternalIdentity -> (
            4UL
            + FfiConverterTypeIdentity.allocationSize(value.`identity`)
        )
        is TagStandard.CoordinateTag -> (
            4UL
            + FfiConverterTypeCoordinate.allocationSize(value.`coordinate`)
            + FfiConverterOptionalString.allocationSize(value.`relayUrl`)
        )
        is TagStandard.Kind -> (
            4UL
            + FfiConverterTypeKindEnum.allocationSize(value.`kind`)
        )
        is TagStandard.RelayUrl -> (
            4UL
            + FfiConverterString.allocationSize(value.`relayUrl`)
        )
        is TagStandard.Pow -> (
            4UL
            + FfiConverterString.allocationSize(value.`nonce`)
            + FfiConverterUByte.allocationSize(value.`difficulty`)
        )
        is TagStandard.Delegation -> (
            4UL
            + FfiConverterTypePublicKey.allocationSize(value.`delegator`)
            + FfiConverterString.allocationSize(value.`conditions`)
            + FfiConverterString.allocationSize(value.`sig`)
        )
        is TagStandard.ContentWarning -> (
            4UL
            + FfiConverterOptionalString.allocationSize(value.`reason`)
        )
        is TagStandard.Expiration -> (
            4UL
            + FfiConverterTypeTimestamp.allocationSize(value.`timestamp`)
        )
        is TagStandard.Subject -> (
            4UL
            + FfiConverterString.allocationSize(value.`subject`)
        )
        is TagStandard.Challenge -> (
            4UL
            + FfiConverterString.allocationSize(value.`challenge`)
        )
        is TagStandard.Title -> (
            4UL
            + FfiConverterString.allocationSize(value.`title`)
        )
        is TagStandard.Image -> (
            4UL
            + FfiConverterString.allocationSize(value.`url`)
            + FfiConverterOptionalTypeImageDimensions.allocationSize(value.`dimensions`)
        )
        is TagStandard.Thumb -> (
            4UL
            + FfiConverterString.allocationSize(value.`url`)
            + FfiConverterOptionalTypeImageDimensions.allocationSize(value.`dimensions`)
        )
        is TagStandard.Summary -> (
            4UL
            + FfiConverterString.allocationSize(value.`summary`)
        )
        is TagStandard.Description -> (
            4UL
            + FfiConverterString.allocationSize(value.`desc`)
        )
        is TagStandard.Bolt11 -> (
            4UL
            + FfiConverterString.allocationSize(value.`bolt11`)
        )
        is TagStandard.Preimage -> (
            4UL
            + FfiConverterString.allocationSize(value.`preimage`)
        )
        is TagStandard.Relays -> (
            4UL
            + FfiConverterSequenceString.allocationSize(value.`urls`)
        )
        is TagStandard.Amount -> (
            4UL
            + FfiConverterULong.allocationSize(value.`millisats`)
            + FfiConverterOptionalString.allocationSize(value.`bolt11`)
        )
        is TagStandard.Lnurl -> (
            4UL
            + FfiConverterString.allocationSize(value.`lnurl`)
        )
        is TagStandard.Name -> (
            4UL
            + FfiConverterString.allocationSize(value.`name`)
        )
        is TagStandard.PublishedAt -> (
            4UL
            + FfiConverterTypeTimestamp.allocationSize(value.`timestamp`)
        )
        is TagStandard.UrlTag -> (
            4UL
            + FfiConverterString.allocationSize(value.`url`)
        )
        is TagStandard.MimeType -> (
            4UL
            + FfiConverterString.allocationSize(value.`mime`)
        )
        is TagStandard.Aes256Gcm -> (
            4UL
            + FfiConverterString.allocationSize(value.`key`)
            + FfiConverterString.allocationSize(value.`iv`)
        )
        is TagStandard.Sha256 -> (
            4UL
            + FfiConverterString.allocationSize(value.`hash`)
        )
        is TagStandard.Size -> (
            4UL
            + FfiConverterULong.allocationSize(value.`size`)
        )
        is TagStandard.Dim -> (
            4UL
            + FfiConverterTypeImageDimensions.allocationSize(value.`dimensions`)
        )
        is TagStandard.Magnet -> (
            4UL
            + FfiConverterString.allocationSize(value.`uri`)
        )
        is TagStandard.Blurhash -> (
            4UL
            + FfiConverterString.allocationSize(value.`blurhash`)
        )
        is TagStandard.Streaming -> (
            4UL
            + FfiConverterString.allocationSize(value.`url`)
        )
        is TagStandard.Recording -> (
            4UL
            + FfiConverterString.allocationSize(value.`url`)
        )
        is TagStandard.Starts -> (
            4UL
            + FfiConverterTypeTimestamp.allocationSize(value.`timestamp`)
        )
        is TagStandard.Ends -> (
            4UL
            + FfiConverterTypeTimestamp.allocationSize(value.`timestamp`)
        )
        is TagStandard.LiveEventStatusTag -> (
            4UL
            + FfiConverterTypeLiveEventStatus.allocationSize(value.`status`)
        )
        is TagStandard.CurrentParticipants -> (
            4UL
            + FfiConverterULong.allocationSize(value.`num`)
        )
        is TagStandard.TotalParticipants -> (
            4UL
            + FfiConverterULong.allocationSize(value.`num`)
        )
        is TagStandard.AbsoluteUrl -> (
            4UL
            + FfiConverterString.allocationSize(value.`url`)
        )
        is TagStandard.Method -> (
            4UL
            + FfiConverterTypeHttpMethod.allocationSize(value.`method`)
        )
        is TagStandard.Payload -> (
            4UL
            + FfiConverterString.allocationSize(value.`hash`)
        )
        is TagStandard.Anon -> (
            4UL
            + FfiConverterOptionalString.allocationSize(value.`msg`)
        )
        is TagStandard.Proxy -> (
            4UL
            + FfiConverterString.allocationSize(value.`id`)
            + FfiConverterTypeProtocol.allocationSize(value.`protocol`)
        )
        is TagStandard.Emoji -> (
            4UL
            + FfiConverterString.allocationSize(value.`shortcode`)
            + FfiConverterString.allocationSize(value.`url`)
        )
        is TagStandard.Encrypted -> (
            4UL
        )
        is TagStandard.Request -> (
            4UL
            + FfiConverterTypeEvent.allocationSize(value.`event`)
        )
        is TagStandard.DataVendingMachineStatusTag -> (
            4UL
            + FfiConverterTypeDataVendingMachineStatus.allocationSize(value.`status`)
            + FfiConverterOptionalString.allocationSize(value.`extraInfo`)
        )
        is TagStandard.LabelNamespace -> (
            4UL
            + FfiConverterString.allocationSize(value.`namespace`)
        )
        is TagStandard.Label -> (
            4UL
            + FfiConverterSequenceString.allocationSize(value.`label`)
        )
        is TagStandard.Protected -> (
            4UL
        )
        is TagStandard.Alt -> (
            4UL
            + FfiConverterString.allocationSize(value.`summary`)
        )
        is TagStandard.Word -> (
            4UL
            + FfiConverterString.allocationSize(value.`word`)
        )
        is TagStandard.Web -> (
            4UL
            + FfiConverterSequenceString.allocationSize(value.`urls`)
        )
    }

    /**
     * Writes the variant number with putInt, then the variant's fields, each through the converter
     * that read uses at the same position. The buffer position ends just past the value. putInt
     * throws BufferOverflowException when fewer than four bytes remain, so the buffer should have
     * at least allocationSize(value) bytes free before this call.
     */
    override fun write(value: TagStandard, buf: ByteBuffer) {
        // Each branch ends in Unit, so every branch has the same type and the trailing let can
        // treat the when as an expression.
        when(value) {
            is TagStandard.EventTag -> {
                // Number 1 must equal the number read maps to EventTag. The four fields follow in
                // exactly the order read consumes them.
                buf.putInt(1)
                FfiConverterTypeEventId.write(value.`eventId`, buf)
                FfiConverterOptionalString.write(value.`relayUrl`, buf)
                FfiConverterOptionalTypeMarker.write(value.`marker`, buf)
                FfiConverterOptionalTypePublicKey.write(value.`publicKey`, buf)
                Unit
            }
            is TagStandard.GitClone -> {
                buf.putInt(2)
                FfiConverterSequenceString.write(value.`urls`, buf)
                Unit
            }
            is TagStandard.GitCommit -> {
                buf.putInt(3)
                FfiConverterString.write(value.`hash`, buf)
                Unit
            }
            is TagStandard.GitEarliestUniqueCommitId -> {
                buf.putInt(4)
                FfiConverterString.write(value.`commit`, buf)
                // Numbers 3 and 4 both write a single string, so only the number tells the two
                // variants apart on the reading side.
                Unit
            }
            is TagStandard.GitMaintainers -> {
                buf.putInt(5)
                FfiConverterSequenceTypePublicKey.write(value.`publicKeys`, buf)
                Unit
            }
            is TagStandard.PublicKeyTag -> {
                buf.putInt(6)
                FfiConverterTypePublicKey.write(value.`publicKey`, buf)
                FfiConverterOptionalString.write(value.`relayUrl`, buf)
                FfiConverterOptionalString.write(value.`alias`, buf)
                // The Boolean goes last, matching its position in the number-6 branch of read.
                FfiConverterBoolean.write(value.`uppercase`, buf)
                Unit
            }
            is TagStandard.EventReport -> {
                buf.putInt(7)
                FfiConverterTypeEventId.write(value.`eventId`, buf)
                FfiConverterTypeReport.write(value.`report`, buf)
                Unit
            }
            is TagStandard.PubKeyReport -> {
                buf.putInt(8)
                FfiConverterTypePublicKey.write(value.`publicKey`, buf)
                FfiConverterTypeReport.write(value.`report`, buf)
                Unit
            }
            is TagStandard.PublicKeyLiveEvent -> {
                buf.putInt(9)
                FfiConverterTypePublicKey.write(value.`publicKey`, buf)
                FfiConverterOptionalString.write(value.`relayUrl`, buf)
                // The marker is required, unlike the optional strings on either side of it, so the
                // non-optional converter is used here and in read.
                FfiConverterTypeLiveEventMarker.write(value.`marker`, buf)
                FfiConverterOptionalString.write(value.`proof`, buf)
                Unit
            }
            is TagStandard.Reference -> {
                buf.putInt(10)
                FfiConverterString.write(value.`reference`, buf)
                Unit
            }
            is TagStandard.RelayMetadataTag -> {
                buf.putInt(11)
                FfiConverterString.write(value.`relayUrl`, buf)
                FfiConverterOptionalTypeRelayMetadata.write(value.`rw`, buf)
                Unit
            }
            is TagStandard.Hashtag -> {
                buf.putInt(12)
                FfiConverterString.write(value.`hashtag`, buf)
                Unit
            }
            is TagStandard.Geohash -> {
                buf.putInt(13)
                FfiConverterString.write(value.`geohash`, buf)
                Unit
            }
            is TagStandard.Identifier -> {
                buf.putInt(14)
                FfiConverterString.write(value.`identifier`, buf)
                Unit
            }
            is TagStandard.ExternalIdentity -> {
                buf.putInt(15)
                FfiConverterTypeIdentity.write(value.`identity`, buf)
                Unit
            }
            is TagStandard.CoordinateTag -> {
                buf.putInt(16)
                FfiConverterTypeCoordinate.write(value.`coordinate`, buf)
                FfiConverterOptionalString.write(value.`relayUrl`, buf)
                Unit
            }
            is TagStandard.Kind -> {
                buf.putInt(17)
                FfiConverterTypeKindEnum.write(value.`kind`, buf)
                Unit
            }
            is TagStandard.RelayUrl -> {
                buf.putInt(18)
                FfiConverterString.write(value.`relayUrl`, buf)
                Unit
            }
            is TagStandard.Pow -> {
                buf.putInt(19)
                FfiConverterString.write(value.`nonce`, buf)
                // The string is written before the UByte difficulty, as read expects for number
                // 19.
                FfiConverterUByte.write(value.`difficulty`, buf)
                Unit
            }
            is TagStandard.Delegation -> {
                buf.putInt(20)
                FfiConverterTypePublicKey.write(value.`delegator`, buf)
                FfiConverterString.write(value.`conditions`, buf)
                FfiConverterString.write(value.`sig`, buf)
                Unit
            }
            is TagStandard.ContentWarning -> {
                buf.putInt(21)
                FfiConverterOptionalString.write(value.`reason`, buf)
                Unit
            }
            is TagStandard.Expiration -> {
                buf.putInt(22)
                FfiConverterTypeTimestamp.write(value.`timestamp`, buf)
                Unit
            }
            is TagStandard.Subject -> {
                buf.putInt(23)
                FfiConverterString.write(value.`subject`, buf)
                Unit
            }
            is TagStandard.Challenge -> {
                buf.putInt(24)
                FfiConverterString.write(value.`challenge`, buf)
                Unit
            }
            is TagStandard.Title -> {
                buf.putInt(25)
                FfiConverterString.write(value.`title`, buf)
                Unit
            }
            is TagStandard.Image -> {
                // Image and Thumb write the same field shape and differ only by the numbers 26 and
                // 27.
                buf.putInt(26)
                FfiConverterString.write(value.`url`, buf)
                FfiConverterOptionalTypeImageDimensions.write(value.`dimensions`, buf)
                Unit
            }
            is TagStandard.Thumb -> {
                buf.putInt(27)
                FfiConverterString.write(value.`url`, buf)
                FfiConverterOptionalTypeImageDimensions.write(value.`dimensions`, buf)
                Unit
            }
            is TagStandard.Summary -> {
                buf.putInt(28)
                FfiConverterString.write(value.`summary`, buf)
                Unit
            }
            is TagStandard.Description -> {
                buf.putInt(29)
                FfiConverterString.write(value.`desc`, buf)
                Unit
            }
            is TagStandard.Bolt11 -> {
                buf.putInt(30)
                FfiConverterString.write(value.`bolt11`, buf)
                Unit
            }
            is TagStandard.Preimage -> {
                buf.putInt(31)
                FfiConverterString.write(value.`preimage`, buf)
                Unit
            }
            is TagStandard.Relays -> {
                buf.putInt(32)
                FfiConverterSequenceString.write(value.`urls`, buf)
                Unit
            }
            is TagStandard.Amount -> {
                buf.putInt(33)
                // The ULong goes before the optional string, the order read uses for number 33.
                FfiConverterULong.write(value.`millisats`, buf)
                FfiConverterOptionalString.write(value.`bolt11`, buf)
                Unit
            }
            is TagStandard.Lnurl -> {
                buf.putInt(34)
                FfiConverterString.write(value.`lnurl`, buf)
                Unit
            }
            is TagStandard.Name -> {
                buf.putInt(35)
                FfiConverterString.write(value.`name`, buf)
                Unit
            }
            is TagStandard.PublishedAt -> {
                buf.putInt(36)
                FfiConverterTypeTimestamp.write(value.`timestamp`, buf)
                Unit
            }
            is TagStandard.UrlTag -> {
                buf.putInt(37)
                FfiConverterString.write(value.`url`, buf)
                Unit
            }
            is TagStandard.MimeType -> {
                buf.putInt(38)
                FfiConverterString.write(value.`mime`, buf)
                Unit
            }
            is TagStandard.Aes256Gcm -> {
                buf.putInt(39)
                FfiConverterString.write(value.`key`, buf)
                FfiConverterString.write(value.`iv`, buf)
                Unit
            }
            is TagStandard.Sha256 -> {
                buf.putInt(40)
                FfiConverterString.write(value.`hash`, buf)
                Unit
            }
            is TagStandard.Size -> {
                buf.putInt(41)
                FfiConverterULong.write(value.`size`, buf)
                Unit
            }
            is TagStandard.Dim -> {
                buf.putInt(42)
                FfiConverterTypeImageDimensions.write(value.`dimensions`, buf)
                Unit
            }
            is TagStandard.Magnet -> {
                buf.putInt(43)
                FfiConverterString.write(value.`uri`, buf)
                Unit
            }
            is TagStandard.Blurhash -> {
                buf.putInt(44)
                FfiConverterString.write(value.`blurhash`, buf)
                Unit
            }
            is TagStandard.Streaming -> {
                buf.putInt(45)
                FfiConverterString.write(value.`url`, buf)
                Unit
            }
            is TagStandard.Recording -> {
                buf.putInt(46)
                FfiConverterString.write(value.`url`, buf)
                Unit
            }
            is TagStandard.Starts -> {
                // Starts and Ends, like Expiration and PublishedAt, write one timestamp each. The
                // number is the only distinguishing byte content.
                buf.putInt(47)
                FfiConverterTypeTimestamp.write(value.`timestamp`, buf)
                Unit
            }
            is TagStandard.Ends -> {
                buf.putInt(48)
                FfiConverterTypeTimestamp.write(value.`timestamp`, buf)
                Unit
            }
            is TagStandard.LiveEventStatusTag -> {
                buf.putInt(49)
                FfiConverterTypeLiveEventStatus.write(value.`status`, buf)
                Unit
            }
            is TagStandard.CurrentParticipants -> {
                // CurrentParticipants and TotalParticipants both write one ULong. The numbers 50
                // and 51 are what keep them apart when read.
                buf.putInt(50)
                FfiConverterULong.write(value.`num`, buf)
                Unit
            }
            is TagStandard.TotalParticipants -> {
                buf.putInt(51)
                FfiConverterULong.write(value.`num`, buf)
                Unit
            }
            is TagStandard.AbsoluteUrl -> {
                buf.putInt(52)
                FfiConverterString.write(value.`url`, buf)
                Unit
            }
            is TagStandard.Method -> {
                buf.putInt(53)
                FfiConverterTypeHttpMethod.write(value.`method`, buf)
                Unit
            }
            is TagStandard.Payload -> {
                buf.putInt(54)
                FfiConverterString.write(value.`hash`, buf)
                Unit
            }
            is TagStandard.Anon -> {
                buf.putInt(55)
                FfiConverterOptionalString.write(value.`msg`, buf)
                Unit
            }
            is TagStandard.Proxy -> {
                buf.putInt(56)
                FfiConverterString.write(value.`id`, buf)
                FfiConverterTypeProtocol.write(value.`protocol`, buf)
                Unit
            }
            is TagStandard.Emoji -> {
                buf.putInt(57)
                FfiConverterString.write(value.`shortcode`, buf)
                FfiConverterString.write(value.`url`, buf)
                Unit
            }
            is TagStandard.Encrypted -> {
                // Encrypted writes only its number. allocationSize reports 4 for it, and read
                // consumes nothing after the number.
                buf.putInt(58)
                Unit
            }
            is TagStandard.Request -> {
                buf.putInt(59)
                // The nested event is written in full by its own converter, and allocationSize
                // counts it through that same converter.
                FfiConverterTypeEvent.write(value.`event`, buf)
                Unit
            }
            is TagStandard.DataVendingMachineStatusTag -> {
                buf.putInt(60)
                FfiConverterTypeDataVendingMachineStatus.write(value.`status`, buf)
                FfiConverterOptionalString.write(value.`extraInfo`, buf)
                Unit
            }
            is TagStandard.LabelNamespace -> {
                buf.putInt(61)
                FfiConverterString.write(value.`namespace`, buf)
                Unit
            }
            is TagStandard.Label -> {
                buf.putInt(62)
                FfiConverterSequenceString.write(value.`label`, buf)
                Unit
            }
            is TagStandard.Protected -> {
                // Protected, like Encrypted, writes only its number and has no payload.
                buf.putInt(63)
                Unit
            }
            is TagStandard.Alt -> {
                buf.putInt(64)
                FfiConverterString.write(value.`summary`, buf)
                Unit
            }
            is TagStandard.Word -> {
                buf.putInt(65)
                FfiConverterString.write(value.`word`, buf)
                Unit
            }
            is TagStandard.Web -> {
                // 66 is the last number assigned. A new variant needs an unused number here, a
                // branch in read mapping that number back, and a size branch in allocationSize.
                buf.putInt(66)
                FfiConverterSequenceString.write(value.`urls`, buf)
                Unit
            }
        }.let { /* this makes the `when` an expression, which ensures it is exhaustive */ }
    }
}
