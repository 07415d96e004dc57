/*
 * A public class with no members of its own.
 */
package billing;

public class BaseUtil {
}
