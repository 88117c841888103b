package alvotor.src.bralanor.utils;

import android.content.Context;
import android.graphics.Typeface;

public class FantasyUtils {
    /**
     * @param context context used to reach the assets
     * @return calibri normal font typeface
     */
    public static Typeface getCalibriNormalFont(Context context) {
        // Every call reads the font from assets again, so callers using it repeatedly should keep
        // the returned Typeface.
        return Typeface.createFromAsset(context.getAssets(), "fonts/calibri.otf");
    }
    /**
     * @param context context used to reach the assets
     * @return calibri bold font typeface
     */
    public static Typeface getCalibriBoldFont(Context context) {
        return Typeface.createFromAsset(context.getAssets(), "fonts/calibrib.otf");
    }
}
