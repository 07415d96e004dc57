/*
 * The Set counterpart: it equals any empty set, hashes as 0 (the Set contract's sum of no element
 * hashes) and stays a single instance through readResolve.
 */
package util.collections

import java.io.Serializable

internal object EmptySet : Set<Nothing> by emptySet(), Serializable {
    private fun readResolve(): Any = EmptySet

    override fun equals(other: Any?): Boolean = other is Set<*> && other.isEmpty()

    override fun hashCode(): Int = 0

    override fun toString(): String = "[]"

    private const val serialVersionUID: Long = 3406603774387020532L
}
