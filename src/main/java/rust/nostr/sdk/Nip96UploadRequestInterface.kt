/*
 * The calls that Nip96UploadRequest offers, as an interface that callers can implement or mock.
 */
package rust.nostr.sdk

interface Nip96UploadRequestInterface {
    fun `authorization`(): String
    fun `url`(): String
}
