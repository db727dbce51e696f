/*
 * The caller's handler of a pool's notifications: each relay message (handleMsg) and each event
 * that a subscription receives (handle). The native side calls it back through
 * uniffiCallbackInterfaceHandleNotification; an exception thrown here ends handleNotifications.
 */
package rust.nostr.sdk

interface HandleNotification {
    suspend fun `handleMsg`(`relayUrl`: RelayUrl, `msg`: RelayMessage)

    suspend fun `handle`(`relayUrl`: RelayUrl, `subscriptionId`: String, `event`: Event)
}
