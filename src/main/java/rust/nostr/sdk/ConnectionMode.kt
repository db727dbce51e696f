/*
 * Closed set of modes that Connection.mode lowers across the native boundary; Direct carries no
 * data, while Proxy and Tor each carry one field.
 */
package rust.nostr.sdk

sealed class ConnectionMode {
    companion object;
    

    
    /**
     * Direct connection
     */
    
    object Direct : ConnectionMode()
    

    
    data class Proxy(
        val `addr`: kotlin.String) : ConnectionMode() {
        companion object
    }
    


    
    /**
     * customPath is nullable, so a Tor mode can be built without giving a path.
     */
    data class Tor(
        val `customPath`: kotlin.String?) : ConnectionMode() {
        companion object
    }
    
}
