/*
 * Serves as a stateless, serializable read-only empty map for any key type. Every lookup misses,
 * size is 0, and entries, keys and values return the shared empty set and list. equals is true for
 * any empty Map, which is consistent with hashCode 0.
 */
package util.collections

import java.io.Serializable

internal object EmptyMap : Map<Any?, Nothing>, Serializable {
    /**
     * Deserialization returns this singleton instead of a second instance.
     */
    private fun readResolve(): Any = EmptyMap

    override val entries: Set<Map.Entry<Any?, Nothing>> get() = EmptySet

    override val keys: Set<Any?> get() = EmptySet

    override val size: Int get() = 0

    override val values: Collection<Nothing> get() = EmptyList

    override fun isEmpty(): Boolean = true

    override fun containsKey(key: Any?): Boolean = false

    override fun containsValue(value: Nothing): Boolean = false

    override operator fun get(key: Any?): Nothing? = null

    override fun equals(other: Any?): Boolean {
        return other is Map<*, *> && other.isEmpty()
    }

    override fun hashCode(): Int = 0

    override fun toString(): String = "{}"

    private const val serialVersionUID: Long = 8246714829545688274L
}
