/*
 * Serializes Person as its public key followed by an optional relay URL, delegating each field to
 * its own converter. The buffer size is the sum of both fields, and read must follow write's field
 * order.
 */
package rust.nostr.sdk

import java.nio.ByteBuffer

public object FfiConverterTypePerson: FfiConverterRustBuffer<Person> {
    override fun read(`buf`: ByteBuffer): Person {
        return Person(
            FfiConverterTypePublicKey.read(`buf`),
            FfiConverterOptionalTypeRelayUrl.read(`buf`),
        )
    }

    override fun allocationSize(`value`: Person) = (
            FfiConverterTypePublicKey.allocationSize(`value`.`publicKey`) +
            FfiConverterOptionalTypeRelayUrl.allocationSize(`value`.`relayUrl`)
    )

    override fun write(`value`: Person, `buf`: ByteBuffer) {
        FfiConverterTypePublicKey.write(`value`.`publicKey`, `buf`)
        FfiConverterOptionalTypeRelayUrl.write(`value`.`relayUrl`, `buf`)
    }
}
