/*
 * Blurs a bitmap in place by passing a fixed iteration count and a caller-chosen radius to
 * NativeBlurFilter.a. It exposes a cache key built from those two numbers, so results made with
 * the same settings share one key.
 */
package image.blur;

import android.graphics.Bitmap;

import cachekey.CacheKey;
import cachekey.StringCacheKey;

import checks.Checks;

import com.facebook.imagepipeline.nativecode.NativeBlurFilter;

import java.util.Locale;

import processing.PostProcessorBase;

public final class BlurPostProcessor extends PostProcessorBase {
    public StringCacheKey cacheKey;
    public final int iterations;
    public final int radius;

    /**
     * A radius of zero or less fails the second argument check. The iteration count is always 2.
     */
    public BlurPostProcessor(final int radius) {
        final boolean b = true;
        Checks.checkArgument(b);
        final boolean b2 = radius > 0 ? b : false;
        Checks.checkArgument(b2);
        this.iterations = 2;
        this.radius = radius;
    }

    @Override
    public final CacheKey getCacheKey() {
        // The key string is built on first request and kept, so later calls return the same
        // StringCacheKey. For example, radius 5 gives "i2r5". A null locale means the numbers are
        // formatted without localization.
        if (this.cacheKey == null) {
            final String string = String.format((Locale) null, "i%dr%d", new Object[] { this.iterations, this.radius });
            this.cacheKey = new StringCacheKey(string);
        }
        return this.cacheKey;
    }

    @Override
    public final void process(final Bitmap bitmap) {
        NativeBlurFilter.a(this.iterations, this.radius, bitmap);
    }
}
