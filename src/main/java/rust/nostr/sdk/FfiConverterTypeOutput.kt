/*
 * Serializes Output as a sequence of relay URLs (success) followed by a map from relay URL to
 * string (failed). Read rebuilds it positionally, so the two fields must be read in the same order
 * they are written.
 */
package rust.nostr.sdk

import java.nio.ByteBuffer

public object FfiConverterTypeOutput: FfiConverterRustBuffer<Output> {
    override fun read(`buf`: ByteBuffer): Output {
        return Output(
            FfiConverterSequenceTypeRelayUrl.read(`buf`),
            FfiConverterMapTypeRelayUrlString.read(`buf`),
        )
    }

    override fun allocationSize(`value`: Output) = (
            FfiConverterSequenceTypeRelayUrl.allocationSize(`value`.`success`) +
            FfiConverterMapTypeRelayUrlString.allocationSize(`value`.`failed`)
    )

    override fun write(`value`: Output, `buf`: ByteBuffer) {
        FfiConverterSequenceTypeRelayUrl.write(`value`.`success`, `buf`)
        FfiConverterMapTypeRelayUrlString.write(`value`.`failed`, `buf`)
    }
}
