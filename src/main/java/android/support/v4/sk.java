/*
 * Holds two public static boolean flags and a String, starting false, true and null.
 */
package android.support.v4;

public class sk {

    public static boolean b = false;

    public static boolean a = true;

    public static String c = null;

}
