/*
 * A database written by the caller: NostrDatabase.custom wraps it, and the native side calls it
 * back through uniffiCallbackInterfaceCustomNostrDatabase.
 */
package rust.nostr.sdk

import com.sun.jna.Pointer
import java.nio.ByteBuffer

interface CustomNostrDatabase {
    fun `backend`(): String

    @Throws(NostrSdkException::class)
    suspend fun `saveEvent`(`event`: Event): SaveEventStatus?

    @Throws(NostrSdkException::class)
    suspend fun `checkId`(`eventId`: EventId): DatabaseEventStatus

    @Throws(NostrSdkException::class)
    suspend fun `eventById`(`eventId`: EventId): Event?

    @Throws(NostrSdkException::class)
    suspend fun `count`(`filters`: Filter): ULong

    @Throws(NostrSdkException::class)
    suspend fun `query`(`filter`: Filter): List<Event>

    @Throws(NostrSdkException::class)
    suspend fun `delete`(`filter`: Filter)

    @Throws(NostrSdkException::class)
    suspend fun `wipe`()
}

object FfiConverterTypeCustomNostrDatabase : FfiConverter<CustomNostrDatabase, Pointer> {
    // The caller's object stays here; only its handle crosses to the native side.
    internal val handleMap = UniffiHandleMap<CustomNostrDatabase>()

    override fun lower(value: CustomNostrDatabase): Pointer = Pointer(handleMap.insert(value))

    override fun lift(value: Pointer): CustomNostrDatabase = handleMap.get(Pointer.nativeValue(value))

    override fun read(buf: ByteBuffer): CustomNostrDatabase = lift(Pointer(buf.getLong()))

    override fun allocationSize(value: CustomNostrDatabase) = 8UL

    override fun write(value: CustomNostrDatabase, buf: ByteBuffer) {
        buf.putLong(Pointer.nativeValue(lower(value)))
    }
}
