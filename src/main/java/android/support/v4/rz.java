package android.support.v4;

import android.content.Context;

/**
 * Grayscale filter defined only by its fragment shader asset path.
 */
public class rz extends nh {
    public rz(Context context) {
        super(context, "filter/fsh/imgproc/gray_scale.glsl");
    }
}
