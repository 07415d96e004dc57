/*
 * A single-method fun interface, so a Kotlin lambda can stand for a Producer<T>; TaskQueue stores
 * these.
 */
package functions

fun interface Producer<T> {
    fun produce(): T
}
