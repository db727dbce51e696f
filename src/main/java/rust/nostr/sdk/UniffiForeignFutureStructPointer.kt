/*
 * Mirrors a native struct holding a pointer result followed by a call status. JNA lays the fields
 * out in the order of the FieldOrder list, so that list must match the two fields.
 */
package rust.nostr.sdk

import com.sun.jna.Pointer
import com.sun.jna.Structure
import kotlin.jvm.JvmField

/**
 * @suppress
 */
@Structure.FieldOrder("returnValue", "callStatus")
internal open class UniffiForeignFutureStructPointer: Structure {
    @JvmField var returnValue: Pointer
    @JvmField var callStatus: UniffiRustCallStatus.ByValue

    internal constructor(
        returnValue: Pointer = Pointer.NULL,
        callStatus: UniffiRustCallStatus.ByValue = UniffiRustCallStatus.ByValue(),
    ) {
        this.returnValue = returnValue
        this.callStatus = callStatus
    }

    /**
     * Assigns both fields from other, so this struct then shares other's callStatus object.
     */
    internal fun uniffiSetValue(other: UniffiForeignFutureStructPointer) {
        returnValue = other.returnValue
        callStatus = other.callStatus
    }



    /**
     * Marked Structure.ByValue so that JNA passes the struct's contents rather than a pointer to
     * it.
     */
    class UniffiByValue(
        returnValue: Pointer = Pointer.NULL,
        callStatus: UniffiRustCallStatus.ByValue = UniffiRustCallStatus.ByValue(),
    ): UniffiForeignFutureStructPointer(returnValue, callStatus), Structure.ByValue
}
