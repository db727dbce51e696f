/*
 * Sealed variants pick one EOSE behaviour: exit, wait for a UShort event count, or wait a
 * Duration.
 */
package rust.nostr.sdk

import java.time.Duration

sealed class FilterOptions {
    object ExitOnEose: FilterOptions()
    data class WaitForEventsAfterEose(val num: UShort): FilterOptions() {
        companion object
    }
    data class WaitDurationAfterEose(val duration: Duration): FilterOptions() {
        companion object
    }

    companion object
}
