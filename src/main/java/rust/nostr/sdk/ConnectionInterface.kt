/*
 * Declares the setters that Connection implements; each returns a Connection lifted from the
 * native result, so calls can chain.
 */
package rust.nostr.sdk

interface ConnectionInterface {
    
    fun `addr`(`addr`: kotlin.String): Connection
    
    fun `embeddedTor`(`dataPath`: kotlin.String): Connection
    
    fun `mode`(`mode`: ConnectionMode): Connection
    
    fun `target`(`target`: ConnectionTarget): Connection
    
    
    companion object
}
