/*
 * Declares what the splash screen's presenter and view offer each other. The Presenter side covers
 * progress, config, A/B, upgrade, permission and online-player sync steps. The View side covers
 * progress and logo animations, the login, auto-login and registration hand-offs, snack bars,
 * toasts and the upgrade dialog.
 */
package welrilor.src.bralanor.contracts;

import apps.rummycircle.com.mobilerummy.model.ConfigABValue;
import apps.rummycircle.com.mobilerummy.util.RummyEnums;

import io.reactivex.subjects.BehaviorSubject;

public class SplashContract {
    /**
     * Extends UserContract.View, so a splash view must also implement every error, loader,
     * tutorial and lobby method declared there.
     */
    public interface View extends UserContract.View {
        void updateProgress(int progress);

        void loginUser(ConfigABValue configAB, boolean isAutoLogin, String source);

        void registerUser(final ConfigABValue configAB, final boolean isFacebookLogin, final String source);

        void autoLogin();

        void translateLogoAnimation();

        void showSnackBarError(RummyEnums.USERPATH requestType, int messageID, int actionId);

        void showAppUpgradeDialog();

        void showToast(int messageID);

        /**
         * This is the only query among this View's own methods; the rest are void commands.
         */
        boolean isNetworkConnected();

        void setImagesForAnimation(RummyEnums.AnimationType animType, int flowType);

        void checkPermissionsAtRuntime();

        void checkGooglePlayAppUpdate();
        void checkLocation();
    }

    public interface Presenter {
        void fetchData();

        void startProgressCounter();

        void getUserEndFlow(RummyEnums.USERPATH request);

        void startListeningForSystemPermissionEvent();

        void markCoinAnimCompleted();

        void getGCMIdFromCloud();

        void syncUpgradeData();

        void syncOnlinePlayer();

        void stopProgress();

        void resumeProgress();

        void syncConfigData();

        void getConfigAB(RummyEnums.USERPATH request);

        void setAppABFlow(RummyEnums.FlowType flowType);

        /**
         * Takes an RxJava BehaviorSubject, which replays its latest String to each new subscriber,
         * so a subscriber added after an emission still gets that value.
         */
        void delayAndTransitionToAutoLoginFlow(BehaviorSubject<String> checkAndSyncLogin);

        void animateCoin();
    }
}
