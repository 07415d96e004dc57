/*
 * A serializable empty-list singleton: readResolve returns this one instance after
 * deserialization, and equals and hashCode follow the List contract, so it equals any empty list
 * and hashes as 1.
 */
package util.collections

import java.io.Serializable

internal object EmptyList : List<Nothing> by emptyList(), RandomAccess, Serializable {
    private fun readResolve(): Any = EmptyList

    override fun equals(other: Any?): Boolean = other is List<*> && other.isEmpty()

    override fun hashCode(): Int = 1

    override fun toString(): String = "[]"

    private const val serialVersionUID: Long = -7390468764508069838L
}
