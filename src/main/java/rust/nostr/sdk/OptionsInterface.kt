/*
 * The calls that Options offers, as an interface that callers can implement or mock.
 */
package rust.nostr.sdk

import java.time.Duration

/**
 * Every method returns an Options, so setters can be chained; whether that is the receiver or a
 * new object is up to the implementation.
 */
interface OptionsInterface {
    fun `autoconnect`(`val`: Boolean): Options
    fun `automaticAuthentication`(`enabled`: Boolean): Options
    fun `connection`(`connection`: Connection): Options
    /**
     * connectionTimeout alone takes a nullable Duration; timeout and maxAvgLatency need a value.
     */
    fun `connectionTimeout`(`timeout`: Duration?): Options
    fun `difficulty`(`difficulty`: kotlin.UByte): Options
    fun `filteringMode`(`mode`: RelayFilteringMode): Options
    fun `gossip`(`enabled`: Boolean): Options
    fun `maxAvgLatency`(`max`: Duration): Options
    fun `minPow`(`difficulty`: kotlin.UByte): Options
    fun `relayLimits`(`limits`: RelayLimits): Options
    fun `reqFiltersChunkSize`(`reqFiltersChunkSize`: kotlin.UByte): Options
    fun `timeout`(`timeout`: Duration): Options
}
