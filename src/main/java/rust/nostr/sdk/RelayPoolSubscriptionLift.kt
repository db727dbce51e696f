/*
 * Turns a RustBuffer into an optional filter list through FfiConverterOptionalSequenceTypeFilter,
 * so the result may be null.
 */
package rust.nostr.sdk

import kotlin.jvm.functions.Function1

internal object RelayPoolSubscriptionLift : Function1<RustBuffer.ByValue,List<Filter>?> {
    override fun invoke(it:RustBuffer.ByValue,): List<Filter>? {
            return FfiConverterOptionalSequenceTypeFilter.lift(it)
    }
}
