/*
 * When a relay's fetch stops waiting for events: the same choice as FilterOptions, which a pool's
 * fetch takes, under the name that a single relay's fetch uses.
 */
package rust.nostr.sdk

typealias ReqExitPolicy = FilterOptions

internal val FfiConverterTypeReqExitPolicy = FfiConverterTypeFilterOptions
