/*
 * Holds a cookie string and a "cookie set" flag in static fields that are shared process-wide. The
 * getInstance accessor is optional, since every other member is static.
 */
package bralanor.utils;

public class MrcUtil {

    public static MrcUtil instance = null;

    public static MrcUtil getInstance() {
        if(instance == null) {
            instance = new MrcUtil();
        }
        return instance;
    }

    private static String cookieFromMrc = "";
    private static boolean mrcCookieSet = false;


    public static void setMrcCookieOnRegister(String cookieVal) {
        cookieFromMrc = cookieVal;
    }

    public static String getCookieVal() {
        return cookieFromMrc;
    }

    public static boolean getCookieSetFlag() {
        return mrcCookieSet;
    }

    public static void setCookieSetFlag(boolean val) {
        mrcCookieSet = val;
    }

    /**
     * Resets only the cookie string. The flag read by getCookieSetFlag keeps its value until
     * setCookieSetFlag is called.
     */
    public static void clearMrcCookie() {
        cookieFromMrc = "";
    }
}
