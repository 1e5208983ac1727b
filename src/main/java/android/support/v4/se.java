package android.support.v4;

public class se {
    /**
     * Returns a new sd each call; sd holds no state, so instances are interchangeable.
     */
    public static sd a() {
        return new sd();
    }
}
