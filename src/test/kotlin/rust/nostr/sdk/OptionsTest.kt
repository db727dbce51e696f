/*
 * Checks that Connection built through chained setters compares by value, with equal hash codes
 * whatever the setter order. Different modes or targets compare unequal, addr rejects a value
 * without host and port, and each Options setter chains without throwing.
 */
package rust.nostr.sdk

import java.time.Duration
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNotEquals
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows

class OptionsTest {
    @Test
    fun connectionAndOptionsBuilders() {
        val proxy = Connection().mode(ConnectionMode.Proxy("127.0.0.1:9050")).addr("127.0.0.1:9050").target(ConnectionTarget.ONION)
        assertEquals(Connection().mode(ConnectionMode.Proxy("127.0.0.1:9050")).addr("127.0.0.1:9050").target(ConnectionTarget.ONION), proxy)
        assertEquals(proxy.hashCode(), Connection().mode(ConnectionMode.Proxy("127.0.0.1:9050")).addr("127.0.0.1:9050").target(ConnectionTarget.ONION).hashCode())
        // Same settings in reverse order; equality and hashCode must not depend on call order.
        val reordered = Connection().target(ConnectionTarget.ONION).addr("127.0.0.1:9050").mode(ConnectionMode.Proxy("127.0.0.1:9050"))
        assertEquals(proxy, reordered)
        assertEquals(proxy.hashCode(), reordered.hashCode())
        assertNotEquals(Connection().mode(ConnectionMode.Tor(null)).embeddedTor("/tmp/tor"), proxy)
        // A Connection with only the mode set differs from one with only the target set.
        assertNotEquals(Connection().mode(ConnectionMode.Direct), Connection().target(ConnectionTarget.ALL))
        // The address is checked as soon as addr is called, so a string with no port throws.
        assertThrows<NostrSdkException> { Connection().addr("no port") }
        // The last value set wins: connectionTimeout(null) is replaced by five seconds. Only that
        // the chain builds is checked.
        Options().autoconnect(true).automaticAuthentication(false).gossip(true).difficulty(1u).minPow(2u)
            .reqFiltersChunkSize(10u).connectionTimeout(null).connectionTimeout(Duration.ofSeconds(5))
            .filteringMode(RelayFilteringMode.BLACKLIST).maxAvgLatency(Duration.ofMillis(1500))
            .timeout(Duration.ofSeconds(30)).connection(proxy).relayLimits(RelayLimits())
    }
}
