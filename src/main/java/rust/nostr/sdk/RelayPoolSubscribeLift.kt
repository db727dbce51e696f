/*
 * Turns a RustBuffer result into a SubscribeOutput by delegating to
 * FfiConverterTypeSubscribeOutput.lift.
 */
package rust.nostr.sdk

import kotlin.jvm.functions.Function1

internal object RelayPoolSubscribeLift : Function1<RustBuffer.ByValue,SubscribeOutput> {
    override fun invoke(it:RustBuffer.ByValue,): SubscribeOutput {
            return FfiConverterTypeSubscribeOutput.lift(it)
    }
}
