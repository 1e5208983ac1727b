/*
 * Filter whose whole behaviour comes from the fragment shader asset path passed to
 * FragmentShaderFilter.
 */
package android.support.v4;

import android.content.Context;

public class InvertColorFilter extends FragmentShaderFilter {
    public InvertColorFilter(Context context) {
        super(context, "filter/fsh/imgproc/invert_color.glsl");
    }
}
