/*
 * Null-safe equality where a null first argument equals only null.
 */
package billing;

public final class ObjectsUtil extends BaseUtil {
    public static boolean objectsEqual(Object obj, Object obj2) {
        return obj == obj2 || (obj != null && obj.equals(obj2));
    }
}
