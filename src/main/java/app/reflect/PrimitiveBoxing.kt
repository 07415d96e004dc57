/*
 * Maps a KClass to its Java class, swapping primitives for their boxed wrappers: Int::class gives
 * java.lang.Integer instead of int, while a non-primitive class such as String comes back
 * unchanged. The cast to ClassBasedDeclarationContainer reads jClass from Kotlin's class
 * reference.
 */
package app.reflect

import kotlin.jvm.internal.ClassBasedDeclarationContainer
import kotlin.reflect.KClass

fun <T : Any> KClass<T>.toWrapperClass(): Class<T> {
    // 获取 KClass 对应的 Java 类
    @Suppress("UNCHECKED_CAST")
    val clazz = (this as ClassBasedDeclarationContainer).jClass as Class<T>

    // 如果不是原子类型，直接返回对应的 Java 类
    if (!clazz.isPrimitive) {
        return clazz
    }

    // 如果是原子类型，使用包装类型
    @Suppress("UNCHECKED_CAST")
    return when (clazz.name) {
        "int" -> Int::class.javaObjectType
        "long" -> Long::class.javaObjectType
        "short" -> Short::class.javaObjectType
        "byte" -> Byte::class.javaObjectType
        "char" -> Char::class.javaObjectType
        "boolean" -> Boolean::class.javaObjectType
        "float" -> Float::class.javaObjectType
        "double" -> Double::class.javaObjectType
        "void" -> Void::class.javaObjectType
        else -> clazz
    } as Class<T>
}
