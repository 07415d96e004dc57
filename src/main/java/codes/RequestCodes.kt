/*
 * Hands out increasing request codes, 1, then 2 and so on, counting from zero again in each new
 * process.
 */
package codes

object RequestCodes {
    private var last = 0

    fun next() = ++last
}
