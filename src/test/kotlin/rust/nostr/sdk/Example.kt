package rust.nostr.sdk

// The README's example: make keys, parse an unsigned event, sign it and print the signed JSON.
fun main() {
    val keys = Keys.generate()
    val json = """{"pubkey":"${keys.publicKey().toHex()}","created_at":${Timestamp.now().asSecs()},"kind":1,"tags":[],"content":"hello nostr"}"""
    val event = UnsignedEvent.fromJson(json).signWithKeys(keys)
    println(event.asJson())
}
