/*
 * Packs database callbacks into a JNA structure that native code reads as a table of function
 * pointers, with eight operation slots followed by a free slot. JNA lays the slots out in the
 * order of the FieldOrder list and turns each non-null Callback into a native function pointer.
 * The FieldOrder list, the constructor, uniffiSetValue and UniffiByValue all name the same nine
 * slots, so adding or reordering a slot means changing all four together.
 */
package rust.nostr.sdk

import com.sun.jna.Structure
import kotlin.jvm.JvmField

/**
 * @suppress
 */
@Structure.FieldOrder("backend", "saveEvent", "checkId", "eventById", "count", "query", "delete", "wipe", "uniffiFree")
internal open class UniffiVTableCallbackInterfaceCustomNostrDatabase: Structure {
    @JvmField var backend: UniffiCallbackInterfaceCustomNostrDatabaseMethod0? = null
    @JvmField var saveEvent: UniffiCallbackInterfaceCustomNostrDatabaseMethod1? = null
    @JvmField var checkId: UniffiCallbackInterfaceCustomNostrDatabaseMethod2? = null
    /**
     * Takes an event id pointer and completes with a RustBuffer.
     */
    @JvmField var eventById: UniffiCallbackInterfaceCustomNostrDatabaseMethod3? = null
    /**
     * Takes a filters pointer and completes with a U64.
     */
    @JvmField var count: UniffiCallbackInterfaceCustomNostrDatabaseMethod4? = null
    /**
     * Takes a filter pointer and completes with a RustBuffer.
     */
    @JvmField var query: UniffiCallbackInterfaceCustomNostrDatabaseMethod5? = null
    /**
     * Takes a filter pointer and completes with no value.
     */
    @JvmField var delete: UniffiCallbackInterfaceCustomNostrDatabaseMethod6? = null
    /**
     * Takes nothing beyond the handle and completes with no value.
     */
    @JvmField var wipe: UniffiCallbackInterfaceCustomNostrDatabaseMethod7? = null
    @JvmField var uniffiFree: UniffiCallbackInterfaceFree? = null

    internal constructor(
        backend: UniffiCallbackInterfaceCustomNostrDatabaseMethod0? = null,
        saveEvent: UniffiCallbackInterfaceCustomNostrDatabaseMethod1? = null,
        checkId: UniffiCallbackInterfaceCustomNostrDatabaseMethod2? = null,
        eventById: UniffiCallbackInterfaceCustomNostrDatabaseMethod3? = null,
        count: UniffiCallbackInterfaceCustomNostrDatabaseMethod4? = null,
        query: UniffiCallbackInterfaceCustomNostrDatabaseMethod5? = null,
        delete: UniffiCallbackInterfaceCustomNostrDatabaseMethod6? = null,
        wipe: UniffiCallbackInterfaceCustomNostrDatabaseMethod7? = null,
        uniffiFree: UniffiCallbackInterfaceFree? = null,
    ) {
        this.backend = backend
        this.saveEvent = saveEvent
        this.checkId = checkId
        this.eventById = eventById
        this.count = count
        this.query = query
        this.delete = delete
        this.wipe = wipe
        this.uniffiFree = uniffiFree
    }

    /**
     * Reassigns all nine slots from other, keeping the same callback objects.
     */
    internal fun uniffiSetValue(other: UniffiVTableCallbackInterfaceCustomNostrDatabase) {
        backend = other.backend
        saveEvent = other.saveEvent
        checkId = other.checkId
        eventById = other.eventById
        count = other.count
        query = other.query
        delete = other.delete
        wipe = other.wipe
        uniffiFree = other.uniffiFree
    }



    /**
     * Forwards every slot to the parent constructor and implements Structure.ByValue, so that JNA
     * passes the table's contents instead of a pointer.
     */
    class UniffiByValue(
        backend: UniffiCallbackInterfaceCustomNostrDatabaseMethod0? = null,
        saveEvent: UniffiCallbackInterfaceCustomNostrDatabaseMethod1? = null,
        checkId: UniffiCallbackInterfaceCustomNostrDatabaseMethod2? = null,
        eventById: UniffiCallbackInterfaceCustomNostrDatabaseMethod3? = null,
        count: UniffiCallbackInterfaceCustomNostrDatabaseMethod4? = null,
        query: UniffiCallbackInterfaceCustomNostrDatabaseMethod5? = null,
        delete: UniffiCallbackInterfaceCustomNostrDatabaseMethod6? = null,
        wipe: UniffiCallbackInterfaceCustomNostrDatabaseMethod7? = null,
        uniffiFree: UniffiCallbackInterfaceFree? = null,
    ): UniffiVTableCallbackInterfaceCustomNostrDatabase(backend, saveEvent, checkId, eventById, count, query, delete, wipe, uniffiFree,), Structure.ByValue
}
