/*
 * Checks that toWrapperClass maps each Kotlin primitive class, and Void.TYPE, to its boxed Java
 * class while String is returned unchanged.
 */
package app.reflect

import org.junit.Assert.assertEquals
import org.junit.Test

class PrimitiveBoxingTest {
    @Test
    fun primitivesBoxAndOtherClassesStay() {
        val ks = listOf(Int::class, Long::class, Short::class, Byte::class, Char::class,
            Boolean::class, Float::class, Double::class, Void.TYPE.kotlin, String::class)
        assertEquals("Integer Long Short Byte Character Boolean Float Double Void String",
            ks.joinToString(" ") { it.toWrapperClass().simpleName })
    }
}
