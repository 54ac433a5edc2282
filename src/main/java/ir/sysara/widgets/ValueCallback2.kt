/*
 * Fun interface, so a lambda can serve as one-value callback.
 */
package ir.sysara.widgets

fun interface ValueCallback2<T> {
    fun accept(value: T)
}
