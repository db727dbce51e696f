/*
 * The results of a pool's calls that carry more than an Output: the id of a sent event, the id of
 * a new subscription, and a sync's Reconciliation; and a relay's connection counts. All cross the
 * FFI as buffers, their fields in order.
 */
package rust.nostr.sdk

import java.nio.ByteBuffer

/**
 * Pairs a sent event's id with its Output; destroy() passes both fields to Disposable.destroy.
 */
data class SendEventOutput(
    var `id`: EventId,
    var `output`: Output,
) : Disposable {
    override fun destroy() {
        Disposable.destroy(
            `id`,
            `output`,
        )
    }

    companion object
}

/**
 * Has the same shape as SendEventOutput, but the id is a plain String, which is still passed to
 * Disposable.destroy with the output.
 */
data class SubscribeOutput(
    var `id`: String,
    var `output`: Output,
) : Disposable {
    override fun destroy() {
        Disposable.destroy(
            `id`,
            `output`,
        )
    }

    companion object
}

/**
 * Two plain counters with no Disposable members, so it has no destroy().
 */
data class RelayConnectionStats(
    var `attempts`: ULong,
    var `success`: ULong,
) {
    companion object
}

/**
 * Reads the id and then the Output; write keeps that order, and allocationSize adds the two parts.
 */
object FfiConverterTypeSendEventOutput : FfiConverterRustBuffer<SendEventOutput> {
    override fun read(buf: ByteBuffer) = SendEventOutput(FfiConverterTypeEventId.read(buf), FfiConverterTypeOutput.read(buf))

    override fun allocationSize(value: SendEventOutput) =
        FfiConverterTypeEventId.allocationSize(value.`id`) + FfiConverterTypeOutput.allocationSize(value.`output`)

    override fun write(value: SendEventOutput, buf: ByteBuffer) {
        FfiConverterTypeEventId.write(value.`id`, buf)
        FfiConverterTypeOutput.write(value.`output`, buf)
    }
}

/**
 * The String id comes first in the buffer, before the Output.
 */
object FfiConverterTypeSubscribeOutput : FfiConverterRustBuffer<SubscribeOutput> {
    override fun read(buf: ByteBuffer) = SubscribeOutput(FfiConverterString.read(buf), FfiConverterTypeOutput.read(buf))

    override fun allocationSize(value: SubscribeOutput) =
        FfiConverterString.allocationSize(value.`id`) + FfiConverterTypeOutput.allocationSize(value.`output`)

    override fun write(value: SubscribeOutput, buf: ByteBuffer) {
        FfiConverterString.write(value.`id`, buf)
        FfiConverterTypeOutput.write(value.`output`, buf)
    }
}

/**
 * read passes four EventId sequences positionally and then the send-failure map; write lists
 * local, remote, sent and received, so the Reconciliation constructor must take them in that order
 * for a round trip to keep each list in place.
 */
object FfiConverterTypeReconciliation : FfiConverterRustBuffer<Reconciliation> {
    override fun read(buf: ByteBuffer) = Reconciliation(
        FfiConverterSequenceTypeEventId.read(buf),
        FfiConverterSequenceTypeEventId.read(buf),
        FfiConverterSequenceTypeEventId.read(buf),
        FfiConverterSequenceTypeEventId.read(buf),
        FfiConverterMapTypeRelayUrlSequenceTypeReconciliationSendFailureItem.read(buf),
    )

    /**
     * Sums the four sequence sizes and adds the map's size; an empty list still costs whatever
     * FfiConverterSequenceTypeEventId reports for it.
     */
    override fun allocationSize(value: Reconciliation) =
        listOf(value.`local`, value.`remote`, value.sent, value.received).map { FfiConverterSequenceTypeEventId.allocationSize(it) }.sum() +
            FfiConverterMapTypeRelayUrlSequenceTypeReconciliationSendFailureItem.allocationSize(value.`sendFailures`)

    override fun write(value: Reconciliation, buf: ByteBuffer) {
        listOf(value.`local`, value.`remote`, value.sent, value.received).forEach { FfiConverterSequenceTypeEventId.write(it, buf) }
        FfiConverterMapTypeRelayUrlSequenceTypeReconciliationSendFailureItem.write(value.`sendFailures`, buf)
    }
}

/**
 * Nests a whole Reconciliation before the Output, so its size is the report's full size plus the
 * output's.
 */
object FfiConverterTypeReconciliationOutput : FfiConverterRustBuffer<ReconciliationOutput> {
    override fun read(buf: ByteBuffer) = ReconciliationOutput(FfiConverterTypeReconciliation.read(buf), FfiConverterTypeOutput.read(buf))

    override fun allocationSize(value: ReconciliationOutput) =
        FfiConverterTypeReconciliation.allocationSize(value.report) + FfiConverterTypeOutput.allocationSize(value.output)

    override fun write(value: ReconciliationOutput, buf: ByteBuffer) {
        FfiConverterTypeReconciliation.write(value.report, buf)
        FfiConverterTypeOutput.write(value.output, buf)
    }
}

/**
 * Each failure item is an EventId followed by its error text.
 */
object FfiConverterTypeReconciliationSendFailureItem : FfiConverterRustBuffer<ReconciliationSendFailureItem> {
    override fun read(buf: ByteBuffer) = ReconciliationSendFailureItem(FfiConverterTypeEventId.read(buf), FfiConverterString.read(buf))

    override fun allocationSize(value: ReconciliationSendFailureItem) =
        FfiConverterTypeEventId.allocationSize(value.id) + FfiConverterString.allocationSize(value.`error`)

    override fun write(value: ReconciliationSendFailureItem, buf: ByteBuffer) {
        FfiConverterTypeEventId.write(value.id, buf)
        FfiConverterString.write(value.`error`, buf)
    }
}

object FfiConverterTypeRelayConnectionStats : FfiConverterRustBuffer<RelayConnectionStats> {
    override fun read(buf: ByteBuffer) = RelayConnectionStats(FfiConverterULong.read(buf), FfiConverterULong.read(buf))

    /**
     * Fixed at 16: two ULong counts of 8 bytes each, written attempts first, then success.
     */
    override fun allocationSize(value: RelayConnectionStats) = 16UL

    override fun write(value: RelayConnectionStats, buf: ByteBuffer) {
        FfiConverterULong.write(value.`attempts`, buf)
        FfiConverterULong.write(value.`success`, buf)
    }
}
