/*
 * True for null or zero-length strings; whitespace-only strings count as non-empty.
 */
package android.support.v4;

public class StringUtils {
    public static boolean isEmpty(String string) {
        return string == null || string.isEmpty();
    }
}
