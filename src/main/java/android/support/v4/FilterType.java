package android.support.v4;

/**
 * The filters of the filter list, NONE first.
 */
public enum FilterType {
    NONE,
    GRAY_SCALE,
    INVERT_COLOR,
    GAUSSIAN_BLUR
}
