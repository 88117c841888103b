/*
 * Answers which store link to use and whether the build is a store-specific one. getAppStoreUrl
 * compares the primary flavor setting in AppSettings with a fixed name, ignoring case, and returns
 * one of two URLs held in UrlUtil. Each build check takes no input and returns false.
 */
package apps.rummycircle.com.mobilerummy.oemutils;

import bralanor.utils.NativeUtil;
import bralanor.utils.UrlUtil;

import org.cocos2dx.javascript.AppSettings;

public class OemUtils {

    //region OEM Const
    private static final String OEM_STORE_HUAWEI = "OEM_STORE_HUAWEI";
    private static final String OEM_STORE_GIONEE = "OEM_STORE_GIONEE";
    private static final String OEM_STORE_SAMSUNG = "OEM_STORE_SAMSUNG";
    private static final String OEM_STORE_XIAOMI = "OEM_STORE_XIAOMI";
    private static final String OEM_STORE_OPPO = "OEM_STORE_OPPO";
    private static final String OEM_STORE_VIVO = "OEM_STORE_VIVO";
    private static final String OEM_STORE_KARBON = "OEM_STORE_KARBON";
    private static final String OEM_STORE_MICROMAX = "OEM_STORE_MICROMAX";
    private static final String OEM_SAMSUNG_AURA = "OEM_SAMSUNG_AURA";
    //endregion

    //region Const Values
    private static final String SOURCE_LANDING_PAGE = "LANDING_PAGE";
    //endregion


    public static String getAppStoreUrl() {
        OemAppUrls oemAppUrls = NativeUtil.oemAppUrls;
        // equalsIgnoreCase is called on the literal, so a null flavor setting yields false and
        // returns reverieBaseUrl instead of throwing.
        if ("ralbetia".equalsIgnoreCase(AppSettings.PRODUCT_FLAVOR_RUMMYCIRCLE_PRIMARY)) {
            return UrlUtil.mrcUrl;
        }else {
            return UrlUtil.reverieBaseUrl;
        }
    }

    /**
     * Returns a constant false, so no store detection runs.
     */
    public static boolean isOemStore() {
        return false;
    }


    public static boolean isGioneeStoreBuild() {
        return false;
    }

    public static boolean isKarbonStoreBuild() {
        return false;
    }

    public static boolean isMicromaxStoreBuild() {
        return false;
    }

    public static boolean isSamsungAuraBuild() {
        return false;
    }

}
