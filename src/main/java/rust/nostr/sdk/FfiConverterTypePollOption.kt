/*
 * Serializes PollOption as two strings, id then text. Because both fields share a type, swapping
 * the order in read or write would not fail but would silently exchange id and text.
 */
package rust.nostr.sdk

import java.nio.ByteBuffer

public object FfiConverterTypePollOption: FfiConverterRustBuffer<PollOption> {
    override fun read(`buf`: ByteBuffer): PollOption {
        return PollOption(
            FfiConverterString.read(`buf`),
            FfiConverterString.read(`buf`),
        )
    }

    override fun allocationSize(`value`: PollOption) = (
            FfiConverterString.allocationSize(`value`.`id`) +
            FfiConverterString.allocationSize(`value`.`text`)
    )

    override fun write(`value`: PollOption, `buf`: ByteBuffer) {
        FfiConverterString.write(`value`.`id`, `buf`)
        FfiConverterString.write(`value`.`text`, `buf`)
    }
}
