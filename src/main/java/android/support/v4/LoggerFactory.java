package android.support.v4;

public class LoggerFactory {
    /**
     * Returns a new Logger each call; Logger holds no state, so instances are interchangeable.
     */
    public static Logger getLogger() {
        return new Logger();
    }
}
