/*
 * Supplies animation frames to a FrameCacheManager. The cache manager asks the anonymous callback
 * for the bitmap at an index, and the callback forwards that request to the BitmapSource given at
 * construction.
 */
package image.cache;

import android.graphics.Bitmap;

import animation.AnimationConfig;

import bitmap.BitmapSource;
import bitmap.FrameRenderer;

import compose.FrameCacheManager;

import ref.ResourceReference;

public final class BitmapCacheSource implements FrameRenderer {
    public final BitmapSource bitmapSource;
    public FrameCacheManager cacheManager;
    public AnimationConfig config;
    /**
     * This field initializer runs before the constructor body, so listener is already set when it
     * is passed to FrameCacheManager.
     */
    public final FrameCacheManager.Callback listener = new FrameCacheManager.Callback() {
        @Override
        public final void onUpdate() {}

        @Override
        public final ResourceReference<Bitmap> getBitmap(int index) {
            // Reads bitmapSource when the call happens. That field is set before the cache manager
            // exists, so any request from the manager finds it.
            return BitmapCacheSource.this.bitmapSource.getFrame(index);
        }
    };

    public BitmapCacheSource(BitmapSource bitmapSource, AnimationConfig config) {
        this.bitmapSource = bitmapSource;
        this.config = config;
        this.cacheManager = new FrameCacheManager(config, this.listener);
    }

}
