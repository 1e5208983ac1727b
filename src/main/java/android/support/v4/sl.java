/*
 * Defines a full-viewport quad as four x,y vertex pairs, a set of integer constants, and two
 * writable static boolean flags that start false.
 */
package android.support.v4;

public class sl {
    /**
     * Four x,y pairs span the square from -1 to 1 on both axes, ordered so a triangle strip covers
     * it with two triangles; the array reference is final but its elements can still be changed.
     */
    public static final float[] FULL_RECTANGLE_COORDS = new float[] {
            -1.0f, -1.0f,
            1.0f, -1.0f,
            -1.0f, 1.0f,
            1.0f, 1.0f,
    };
    /**
     * Java inlines these compile-time constants into referring classes, which must be recompiled
     * if a value changes; several share a value, such as V, e and j at 0.
     */
    public static final int B = 35;
    public static final int C = 84;
    public static final int D = 93;
    public static final int F = 90;
    public static final int G = 102;
    public static final int I = 49;
    public static final int V = 0;
    public static final int J = 82;
    public static final int i = 16;
    public static final int H = 87;
    public static final int r = 23;
    public static final int N = 58;
    public static final int P = 61;
    public static final int b = 5;
    public static final int q = 26;
    public static final int s = 21;
    public static final int W = 1;
    public static final int n = 11;
    public static final int K = 83;
    public static final int t = 73;
    public static final int X = 2;
    public static final int p = 30;
    public static final int A = 37;
    public static final int w = 55;
    public static final int L = 46;
    public static final int S = 70;
    public static final int Y = 3;
    public static final int e = 0;
    public static final int Z = 4;
    public static final int O = 77;
    public static final int u = 52;
    public static final int E = 98;
    public static final int x = 72;
    public static final int g = 2;
    public static final int T = 42;
    public static final int M = 76;
    public static final int R = 38;
    public static final int Q = 75;
    public static final int o = 32;
    public static final int m = 8;
    public static final int k = 2;
    public static final int z = 65;
    public static final int a = 5;
    public static final int f = 1;
    public static final int l = 5;
    public static final int j = 0;
    public static final int U = 40;
    public static final int y = 33;
    public static final int v = 74;
    /**
     * Unlike the constants above, d and h can be changed at runtime.
     */
    public static boolean d = false;
    public static boolean h = false;
}
