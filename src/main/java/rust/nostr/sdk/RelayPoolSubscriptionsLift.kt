/*
 * Turns a RustBuffer into a map from String to filter lists by delegating to
 * FfiConverterMapStringSequenceTypeFilter.lift.
 */
package rust.nostr.sdk

import kotlin.jvm.functions.Function1

internal object RelayPoolSubscriptionsLift : Function1<RustBuffer.ByValue,Map<String,List<Filter>>> {
    override fun invoke(it:RustBuffer.ByValue,): Map<String,List<Filter>> {
            return FfiConverterMapStringSequenceTypeFilter.lift(it)
    }
}
