package apps.rummycircle.com.mobilerummy.factory;

import welrilor.src.bralanor.activities.FBMobileVerificationActivity;
import welrilor.src.bralanor.activities.LearnRummyActivity;
import welrilor.src.bralanor.activities.PlaceHolderActivity;
import welrilor.src.bralanor.activities.SplashActivityNew;
import welrilor.src.bralanor.activities.TutorialWebViewActivity;
import welrilor.src.bralanor.activities.TwoFactorAuthActivity;
import welrilor.src.bralanor.activities.UpgradeDownloadActivity;
import welrilor.src.bralanor.activities.UserActivityNew;

/**
 * Picks activity classes from the ralbetia or welrilor package, so callers never reference a
 * flavor's package directly.
 */
public class OnBoardingActivitiesFactory {
    /**
     * Every getter compares this to the literal "ralbetia"; any other value selects the
     * welrilor classes. It is public and non-final, so reassigning it switches all getters at
     * once.
     */
    public static String PRODUCT_FLAVOR_RUMMYCIRCLE_PRIMARY = "ralbetia";

    public static OnBoardingActivitiesFactory onBoardingActivitiesFactory;

    /**
     * Lazily created on first call. The factory keeps no per-instance state, so any instance
     * returns the same classes.
     */
    public static OnBoardingActivitiesFactory getInstance() {
        if (onBoardingActivitiesFactory == null) {
            onBoardingActivitiesFactory = new OnBoardingActivitiesFactory();
        }
        return onBoardingActivitiesFactory;
    }

    /**
     * Returns a raw Class, typically an Intent target. Every getter below follows the same rule:
     * primary package only when the flavor field equals "ralbetia".
     */
    public Class getPlaceHolderActivity() {
        if ("ralbetia".equals(PRODUCT_FLAVOR_RUMMYCIRCLE_PRIMARY)) {
            return PlaceHolderActivity.class;
        } else {
            return welrilor.src.bralanor.activities.PlaceHolderActivity.class;
        }
    }

    public Class getUserActivityNew() {
        if ("ralbetia".equals(PRODUCT_FLAVOR_RUMMYCIRCLE_PRIMARY)) {
            return UserActivityNew.class;
        } else {
            return welrilor.src.bralanor.activities.UserActivityNew.class;
        }
    }

    public Class getSplashActivityNew() {
        if ("ralbetia".equals(PRODUCT_FLAVOR_RUMMYCIRCLE_PRIMARY)) {
            return SplashActivityNew.class;
        } else {
            return welrilor.src.bralanor.activities.SplashActivityNew.class;
        }
    }

    public Class getTutorialWebViewActivity() {
        if ("ralbetia".equals(PRODUCT_FLAVOR_RUMMYCIRCLE_PRIMARY)) {
            return TutorialWebViewActivity.class;
        } else {
            return welrilor.src.bralanor.activities.TutorialWebViewActivity.class;
        }
    }

    public Class getLearnRummyActivity() {
        if ("ralbetia".equals(PRODUCT_FLAVOR_RUMMYCIRCLE_PRIMARY)) {
            return LearnRummyActivity.class;
        } else {
            return welrilor.src.bralanor.activities.LearnRummyActivity.class;
        }
    }

    public Class getFBMobileVerificationActivity() {
        if ("ralbetia".equals(PRODUCT_FLAVOR_RUMMYCIRCLE_PRIMARY)) {
            return FBMobileVerificationActivity.class;
        } else {
            return welrilor.src.bralanor.activities.FBMobileVerificationActivity.class;
        }
    }

    public Class getTwoFactorAuthActivity() {
        if ("ralbetia".equals(PRODUCT_FLAVOR_RUMMYCIRCLE_PRIMARY)) {
            return TwoFactorAuthActivity.class;
        } else {
            return welrilor.src.bralanor.activities.TwoFactorAuthActivity.class;
        }
    }

    public Class getUpgradeDownloadActivity() {
        if ("ralbetia".equals(PRODUCT_FLAVOR_RUMMYCIRCLE_PRIMARY)) {
            return UpgradeDownloadActivity.class;
        } else {
            return welrilor.src.bralanor.activities.UpgradeDownloadActivity.class;
        }
    }
}
