/*
 * Shrinks an encoded image to fit within 1080×1920 and re-encodes it as JPEG at the quality held
 * in NativeUtil.rapScreenshotQuality. getCompressedBitmap first reads only the image bounds and
 * computes target dimensions that keep the aspect ratio. It then decodes the full image and draws
 * it, scaled, onto a new bitmap of the target size. calculateInSampleSize derives a subsampling
 * factor for the bounds, which is stored in the options.
 */
package apps.rummycircle.com.mobilerummy.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import bralanor.utils.NativeUtil;

import java.io.ByteArrayOutputStream;

public class ImageUtils
{
    /**
     * Lazily created shared instance; the constructor is public as well, so other instances can
     * also be made.
     */
    public static ImageUtils mInstant = null;

    public ImageUtils()
    {

    }

    public static ImageUtils getInstance()
    {
        if (mInstant == null)
        {
            mInstant = new ImageUtils();
        }
        return mInstant;
    }

    public byte[] getCompressedBitmap(byte[] imagedata)
    {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // In bounds-only mode, outWidth and outHeight are filled without allocating pixels, and bm
        // is null after this call.
        options.inJustDecodeBounds = true;
        Bitmap bm = BitmapFactory.decodeByteArray(imagedata, 0, imagedata.length, options);

        int actualHeight = options.outHeight;
        int actualWidth = options.outWidth;
        float maxHeight = 1920;
        float maxWidth = 1080;
        float imgRatio = (float)actualWidth / actualHeight;

        // Images within both limits keep their size. Otherwise the ratio is compared with 9:16:
        // taller images are fitted to a height of 1920, wider ones to a width of 1080. For
        // example, 3000×4000 (ratio 0.75) becomes 1080×1440, and 1000×4000 (ratio 0.25) becomes
        // 480×1920.
        if (actualHeight > maxHeight || actualWidth > maxWidth)
        {

            if (imgRatio < (float)9 / 16)
            {
                actualWidth = (int)((maxHeight / actualHeight) * actualWidth);
                actualHeight = (int)maxHeight;
            }
            else if (imgRatio > (float)9 / 16)
            {
                actualHeight = (int)((maxWidth / actualWidth) * actualHeight);
                actualWidth = (int)maxWidth;
            }
            else
            {
                actualHeight = (int)maxHeight;
                actualWidth = (int)maxWidth;
            }
        }

        options.inSampleSize = calculateInSampleSize(options, actualWidth, actualHeight);
        options.inJustDecodeBounds = false;
        options.inDither = false;
        options.inPurgeable = true;
        options.inInputShareable = true;
        options.inTempStorage = new byte[16 * 1024];

        try
        {
            bm = BitmapFactory.decodeByteArray(imagedata, 0, imagedata.length);
        }
        catch (OutOfMemoryError exception)
        {
            exception.printStackTrace();

        }

        Bitmap scaledBitmap = null;

        try
        {
            scaledBitmap = Bitmap.createBitmap(actualWidth, actualHeight, Bitmap.Config.ARGB_8888);
        }
        catch (OutOfMemoryError exception)
        {
            exception.printStackTrace();

        }

        // Scaling about the target centre, with the source drawn centred there, makes the
        // full-size decoded image exactly fill the target bitmap.
        float ratioX = actualWidth / (float)options.outWidth;
        float ratioY = actualHeight / (float)options.outHeight;
        float middleX = actualWidth / 2.0f;
        float middleY = actualHeight / 2.0f;

        Matrix scaleMatrix = new Matrix();
        scaleMatrix.setScale(ratioX, ratioY, middleX, middleY);

        Canvas canvas = new Canvas(scaledBitmap);
        canvas.setMatrix(scaleMatrix);
        canvas.drawBitmap(bm, middleX - bm.getWidth() / 2, middleY - bm.getHeight() / 2, new Paint(Paint.FILTER_BITMAP_FLAG));
        ByteArrayOutputStream bs = new ByteArrayOutputStream();


        // JPEG drops any alpha channel, and the quality is read from NativeUtil on each call.
        scaledBitmap.compress(Bitmap.CompressFormat.JPEG, NativeUtil.rapScreenshotQuality, bs);
        return bs.toByteArray();
    }

    /**
     * Starts from the smaller of the rounded height and width ratios, then raises the factor until
     * the subsampled pixel count is at most twice the requested count. For example, 3000×4000
     * against 1080×1440 gives ratios of 3 and 3; 12,000,000/9 ≈ 1,333,333 is under the 3,110,400
     * cap, so 3 is returned.
     */
    private int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight)
    {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth)
        {
            final int heightRatio = Math.round((float)height / (float)reqHeight);
            final int widthRatio = Math.round((float)width / (float)reqWidth);
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }

        final float totalPixels = width * height;
        final float totalReqPixelsCap = reqWidth * reqHeight * 2;

        while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap)
        {
            inSampleSize++;
        }

        return inSampleSize;
    }


}
