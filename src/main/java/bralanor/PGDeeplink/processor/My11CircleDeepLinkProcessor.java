/*
 * Claims URIs whose host contains this processor's domain and, once the URI is stored, steers the
 * running app. With no activities and no rummy game running, it cold-starts through the splash
 * path. Otherwise it acts only when the repository holds deep-link data and the user is logged in.
 * In that case the activity on top of the stack decides the action: a pending normal upgrade
 * dialog is cleared on the splash screen, MainActivity is reordered to the front, or Unity's
 * navigation bridge is sent a switch request.
 */
package bralanor.PGDeeplink.processor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import apps.rummycircle.com.mobilerummy.UnityActivity;
import apps.rummycircle.com.mobilerummy.bridges.data.UnityDataMapper;
import apps.rummycircle.com.mobilerummy.util.PreferenceManager;
import apps.rummycircle.com.mobilerummy.util.RummyEnums;

import com.google.gson.Gson;

import bralanor.PGDeeplink.DeepLinkRepository;
import bralanor.RNModules.reverie.view.MainActivity;
import bralanor.utils.NativeUtil;

import java.util.List;

import org.cocos2dx.javascript.AppSettings;

import welrilor.src.bralanor.activities.SplashActivityNew;

public class My11CircleDeepLinkProcessor extends DeepLinkProcessor {
    @Override
    public boolean matches(final Uri uri) {
        // A URI without a host, such as an opaque one, is rejected instead of throwing.
        return uri.getHost() != null && uri.getHost().contains("my11circle.com");
    }

    @Override
    public void initiateFlow() {
        List<Activity> activityStack = AppSettings.getApplication().getActivityStack();
        int stackSize = activityStack.size();
        boolean IsRummyRunning = NativeUtil.isRummyGameRunning();
        // Cold start: nothing is on the stack and no game is running, so the app is launched and
        // the stored URI is not cleared here.
        if (stackSize < 1 && IsRummyRunning == false) {
            launchAppFromSplash();
        } else {

            if (DeepLinkRepository.getInstance().isDeepLinkDataAvailable()) {
                // A link marked for discard is reported as a failure and its data is cleared, so
                // nothing acts on it later.
                if (NativeUtil.getInstance().isDeepLinkToBeDiscarded()) {

                    NativeUtil.getInstance().checkAndSendDLFailureEvent();
                    DeepLinkRepository.getInstance().clearDeepLinkData();
                    return;
                }

                boolean isLoggedIn = PreferenceManager.getInstance(AppSettings.getApplication().getApplicationContext()).isLoggedInStatus();
                // When the user is logged out nothing happens, and the repository data is kept.
                if (isLoggedIn) {
                    if (stackSize > 0) {
                        Activity top = activityStack.get(stackSize - 1);
                        if (top instanceof SplashActivityNew) {
                            // Only a normal upgrade dialog is handled: it is removed and the
                            // remind-me-later path is taken so the splash can continue; other
                            // dialog states are left alone.
                            if (NativeUtil.getInstance().getUpgradeDialogState() == RummyEnums.UpgradeDialogStage.NORMAL_UPGRADE.ordinal()) {
                                NativeUtil.getInstance().removeUpgradeDialog(top);
                                ((SplashActivityNew) top).onRemindMeLaterClicked();
                            }
                        } else if (top instanceof welrilor.src.bralanor.activities.SplashActivityNew) {
                            if (NativeUtil.getInstance().getUpgradeDialogState() == RummyEnums.UpgradeDialogStage.NORMAL_UPGRADE.ordinal()) {
                                NativeUtil.getInstance().removeUpgradeDialog(top);
                                ((welrilor.src.bralanor.activities.SplashActivityNew) top).onRemindMeLaterClicked();
                            }
                        } else if (top instanceof MainActivity) {
                            bringLobbyActivityToFront(top, MainActivity.class);
                        } else {
                            UnityActivity.SendMessageToUnity("NavigationBridge", "switchToRN", "MEC");
                        }
                    } else {
                        // An empty stack reaches this line only when a rummy game is running.
                        UnityActivity.SendMessageToUnity("NavigationBridge", "switchToRN", "MEC");
                    }
                }

            }
        }
    }

    /**
     * Reorders an existing instance of activityClass to the front from the live deep-link
     * activity, passing the Unity data model as JSON in a nested bundle, and then finishes the
     * deep-link activity; nothing happens if that activity is missing or finishing.
     */
    private void bringLobbyActivityToFront(Context context, Class<?> activityClass) {
        try {
            if (AppSettings.getApplication().getDeepLinkActivity() != null && !AppSettings.getApplication().getDeepLinkActivity().isFinishing()) {
                //get current activity's context
                Context contextTemp = AppSettings.getApplication().getDeepLinkActivity();
                Intent intent = new Intent(contextTemp, activityClass);
                Bundle bundle = new Bundle();
                Gson gson = new Gson();
                String data = gson.toJson(UnityDataMapper.getInstance().getUnityDataModel());
                bundle.putString("UNITY_DATA_MODEL_KEY", data);
                intent.putExtra("KEY_UNITY_BUNDLE", bundle);
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                contextTemp.startActivity(intent);
                Log.i("UNITY_BRIDGE_MAIN", "UnityActivity started, M11DLP");
                AppSettings.getApplication().getDeepLinkActivity().finish();
            }
        } catch (Exception e) {
            // Any failure is only printed, so the deep-link activity may stay open.
            e.printStackTrace();
        }
    }
}
