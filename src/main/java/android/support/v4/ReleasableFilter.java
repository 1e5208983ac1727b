package android.support.v4;

/**
 * A filter as the renderer keeps it.
 */
public interface ReleasableFilter {

    /** Frees its GL objects; later calls do nothing. */
    void release();
}
