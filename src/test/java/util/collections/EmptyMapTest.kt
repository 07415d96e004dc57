/*
 * Checks that EmptyMap behaves as an empty Map: its views are the shared EmptySet and EmptyList
 * objects, it equals every empty map in both directions but no non-empty map, set or null, hashes
 * to 0 and prints as {}.
 */
package util.collections

import org.junit.Assert.*
import org.junit.Test
import java.io.*

class EmptyMapTest {
    @Test
    fun emptyEqualsEmptyMapsOnlyAndDeserializesToItself() {
        val m: Map<Any?, Any?> = EmptyMap
        assertTrue(m.isEmpty() && m.size == 0 && m["a"] == null && !m.containsKey(null))
        assertSame(EmptySet, m.keys)
        assertSame(EmptySet, m.entries)
        assertSame(EmptyList, m.values)
        assertTrue(m.keys.isEmpty() && m.values.isEmpty())
        assertTrue(m == HashMap<Any, Any>() && HashMap<Any, Any>() == m)
        assertFalse(m == mapOf(1 to 2) || m.equals(emptySet<Any>()) || m.equals(null))
        assertEquals(0, m.hashCode())
        assertEquals("{}", m.toString())
        val out = ByteArrayOutputStream()
        ObjectOutputStream(out).use { it.writeObject(m) }
        // assertSame, because a deserialized map must resolve to the one instance and not to a
        // second equal one.
        assertSame(EmptyMap, ObjectInputStream(ByteArrayInputStream(out.toByteArray())).readObject())
    }
}
