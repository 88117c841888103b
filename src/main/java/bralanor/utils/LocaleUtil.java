/*
 * Reads the device's default locale: its language code, and on Android N or later the full locale
 * list, otherwise null.
 */
package bralanor.utils;

import android.os.Build;
import android.os.LocaleList;

import java.util.Locale;

public class LocaleUtil {
    public static String getPrimaryLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public static LocaleList getSecondLanguages() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return LocaleList.getDefault();
        }
        return null;
    }
}
