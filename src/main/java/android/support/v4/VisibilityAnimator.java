/*
 * Sets a view's visibility and plays an animation resource on it.
 */
package android.support.v4;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

public class VisibilityAnimator {
    public static void setVisibility(View target, Context context, int animResId, int visibility) {
        // Stops any animation already running before the new one starts.
        target.clearAnimation();
        Animation animationIn = AnimationUtils.loadAnimation(context, animResId);
        target.setVisibility(visibility);
        target.startAnimation(animationIn);
    }
}
