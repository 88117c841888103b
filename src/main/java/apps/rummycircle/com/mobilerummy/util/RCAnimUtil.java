/*
 * Loads an animation resource and starts it on the given view; the two methods differ only in
 * which resource they load.
 */
package apps.rummycircle.com.mobilerummy.util;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import apps.rummycircle.com.mobilerummy.R;

public class RCAnimUtil {

    /**
     * loadAnimation builds a fresh Animation on each call, so views never share one animation
     * object.
     */
    public static void slideUp(View v, Context ctx) {
        Animation animation = AnimationUtils.loadAnimation(ctx, R.anim.rc_slide_from_below);
        v.startAnimation(animation);
    }

    public static void slideUpFadeIn(View v, Context ctx) {
        Animation animation = AnimationUtils.loadAnimation(ctx, R.anim.rc_slide_fadein_from_below);
        v.startAnimation(animation);
    }
}
