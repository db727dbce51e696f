/*
 * The calls that Timestamp offers, as an interface that callers can implement or mock.
 */
package rust.nostr.sdk

interface TimestampInterface {
    fun `asSecs`(): ULong
    fun `toHumanDatetime`(): kotlin.String
}
