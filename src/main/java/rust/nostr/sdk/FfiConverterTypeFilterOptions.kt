/*
 * Serializes the three FilterOptions variants to and from a ByteBuffer as a 4-byte int tag
 * followed by that variant's field, if it has one. read, allocationSize and write must agree on
 * tags 1 to 3 and on the field layout, because the bytes that write produces are decoded by read.
 */
package rust.nostr.sdk

import java.nio.ByteBuffer

public object FfiConverterTypeFilterOptions: FfiConverterRustBuffer<FilterOptions> {
    override fun read(buf: ByteBuffer): FilterOptions {
        // Any tag outside 1 to 3 throws rather than falling back to a default variant.
        return when(buf.getInt()) {
            1 -> FilterOptions.ExitOnEose
            2 -> FilterOptions.WaitForEventsAfterEose(
                FfiConverterUShort.read(buf),
                )
            3 -> FilterOptions.WaitDurationAfterEose(
                FfiConverterDuration.read(buf),
                )
            else -> throw RuntimeException("invalid enum value, something is very wrong!!")
        }
    }

    /**
     * Counts 4 bytes for the tag plus the field's size; ExitOnEose has no field, so it needs just
     * 4 bytes.
     */
    override fun allocationSize(value: FilterOptions) = when(value) {
        is FilterOptions.ExitOnEose -> (
            4UL
        )
        is FilterOptions.WaitForEventsAfterEose -> (
            4UL
            + FfiConverterUShort.allocationSize(value.`num`)
        )
        is FilterOptions.WaitDurationAfterEose -> (
            4UL
            + FfiConverterDuration.allocationSize(value.`duration`)
        )
    }

    override fun write(value: FilterOptions, buf: ByteBuffer) {
        when(value) {
            is FilterOptions.ExitOnEose -> {
                buf.putInt(1)
                Unit
            }
            is FilterOptions.WaitForEventsAfterEose -> {
                buf.putInt(2)
                FfiConverterUShort.write(value.`num`, buf)
                Unit
            }
            is FilterOptions.WaitDurationAfterEose -> {
                buf.putInt(3)
                FfiConverterDuration.write(value.`duration`, buf)
                Unit
            }
        }.let { /* this makes the `when` an expression, which ensures it is exhaustive */ }
    }
}
