/*
 * Filter whose whole behaviour comes from the fragment shader asset path passed to
 * FragmentShaderFilter.
 */
package android.support.v4;

import android.content.Context;

public class GrayScaleFilter extends FragmentShaderFilter {
    public GrayScaleFilter(Context context) {
        super(context, "filter/fsh/imgproc/gray_scale.glsl");
    }
}
