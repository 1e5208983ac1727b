package android.support.v4;

import android.content.Context;

/**
 * Color inversion filter defined only by its fragment shader asset path.
 */
public class sa extends nh {
    public sa(Context context) {
        super(context, "filter/fsh/imgproc/invert_color.glsl");
    }
}
