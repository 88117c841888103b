/*
 * Times an image load: i stamps the start, and d, run when the image is set, writes the elapsed
 * milliseconds into the target's s and invalidates the target so it redraws.
 */
package image.timing;

import android.graphics.drawable.Animatable;

import t7.d_2;

import image.timing.b_2;

/** Measures the time from submitting a request until the final image is set. */
public final class ImageLoadTimer extends d_2 {
    /**
     * Stays -1 until i runs; if d fires first, s becomes the current time plus 1.
     */
    public long startTimeMillis = -1;
    public b_2 timingTarget;

    public ImageLoadTimer(u7.a_2 target) {
        this.timingTarget = target;
    }

    @Override
    public final void d(String str, Object obj, Animatable animatable) {
        long currentTimeMillis = System.currentTimeMillis();
        b_2 target = this.timingTarget;
        if (target != null) {
            ((u7.a_2) target).s = currentTimeMillis - this.startTimeMillis;
            ((u7.a_2) target).invalidateSelf();
        }
    }

    @Override
    public final void i(Object obj, String str) {
        this.startTimeMillis = System.currentTimeMillis();
    }
}
