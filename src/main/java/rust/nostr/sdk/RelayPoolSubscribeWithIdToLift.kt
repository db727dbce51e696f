/*
 * Turns a RustBuffer result into an Output by delegating to FfiConverterTypeOutput.lift.
 */
package rust.nostr.sdk

import kotlin.jvm.functions.Function1

internal object RelayPoolSubscribeWithIdToLift : Function1<RustBuffer.ByValue,Output> {
    override fun invoke(it:RustBuffer.ByValue,): Output {
            return FfiConverterTypeOutput.lift(it)
    }
}
