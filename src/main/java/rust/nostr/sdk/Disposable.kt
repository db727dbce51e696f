/*
 * Releasing native objects: Disposable.destroy frees what a value holds, NoPointer marks an
 * instance that holds no native object.
 */
package rust.nostr.sdk

interface Disposable {
    fun destroy()

    companion object {
        fun destroy(vararg args: Any?) {
            for (arg in args) {
                when (arg) {
                    is Disposable -> arg.destroy()
                    is Iterable<*> -> arg.forEach { destroy(it) }
                    is Map<*, *> -> arg.forEach { (k, v) -> destroy(k, v) }
                    is Array<*> -> arg.forEach { destroy(it) }
                }
            }
        }
    }
}

object NoPointer
