/*
 * Serializes NostrParserOptions as four booleans in a fixed order: nostrUris, urls, hashtags,
 * text. Read passes them positionally to the constructor, so its order must match both write and
 * the constructor's parameters. The allocation size is the sum of the four boolean sizes.
 */
package rust.nostr.sdk

import java.nio.ByteBuffer

public object FfiConverterTypeNostrParserOptions: FfiConverterRustBuffer<NostrParserOptions> {
    override fun read(`buf`: ByteBuffer): NostrParserOptions {
        return NostrParserOptions(
            FfiConverterBoolean.read(`buf`),
            FfiConverterBoolean.read(`buf`),
            FfiConverterBoolean.read(`buf`),
            FfiConverterBoolean.read(`buf`),
        )
    }

    override fun allocationSize(`value`: NostrParserOptions) = (
            FfiConverterBoolean.allocationSize(`value`.`nostrUris`) +
            FfiConverterBoolean.allocationSize(`value`.`urls`) +
            FfiConverterBoolean.allocationSize(`value`.`hashtags`) +
            FfiConverterBoolean.allocationSize(`value`.`text`)
    )

    /**
     * Reordering these writes without reordering read in the same way would silently swap flags
     * between fields.
     */
    override fun write(`value`: NostrParserOptions, `buf`: ByteBuffer) {
        FfiConverterBoolean.write(`value`.`nostrUris`, `buf`)
        FfiConverterBoolean.write(`value`.`urls`, `buf`)
        FfiConverterBoolean.write(`value`.`hashtags`, `buf`)
        FfiConverterBoolean.write(`value`.`text`, `buf`)
    }
}
