/*
 * Claims URIs for this processor's host, which switches to a lite domain in the lite flavour, and
 * routes them into the game or the app's other screens. When nothing is running, the flow
 * cold-starts the app. It drops the link when the repository has no data, when the link is marked
 * for discard, or when a flavour-specific asset check fails. With a game running or the game check
 * ignored, it hands off to Unity. Otherwise it acts on the top activity for a logged-in user.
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

public class RummyCircleDeepLinkProcessor extends DeepLinkProcessor {
    @Override
    public boolean matches(final Uri uri) {
        // These are plain substring checks, so any host that merely contains the domain also
        // matches; a null host is rejected.
        if (NativeUtil.isRCLiteFlavour()) {
            return uri.getHost() != null && uri.getHost().contains("rummycirclelite.com");
        } else {
            return uri.getHost() != null && uri.getHost().contains("rummycircle.com");
        }
    }

    @Override
    public void initiateFlow() {

        List<Activity> activityStack = AppSettings.getApplication().getActivityStack();
        int stackSize = activityStack.size();
        boolean isRummyRunning = NativeUtil.isRummyGameRunning();
        // Read up front; when true, the Unity hand-off below runs even when no game is live.
        boolean ignoreGameCheck = DeepLinkRepository.getInstance().getIgnoreGameState();
        Log.d("Deeplinking", "isRummyRunning " + isRummyRunning);

        if (!isRummyRunning && stackSize == 0) {
            launchAppFromSplash();
        } else {

            // With no deep-link data there is nothing to do, so the else branch returns.
            if (DeepLinkRepository.getInstance().isDeepLinkDataAvailable()) {
                if (NativeUtil.getInstance().isDeepLinkToBeDiscarded()) {
                    NativeUtil.getInstance().checkAndSendDLFailureEvent();
                    DeepLinkRepository.getInstance().clearDeepLinkData();
                    return;
                } else {
                    // For this flavour, the link is dropped with a failure event when the
                    // lobby-asset check returns true.
                    if ("ralbetia".equals(AppSettings.PRODUCT_FLAVOR_REVERIE_PRIMARY) && NativeUtil.getInstance().areRCLobbyAssetsApplicableAndNotDownloaded()) {
                        NativeUtil.getInstance().checkAndSendDLFailureEvent();
                        DeepLinkRepository.getInstance().clearDeepLinkData();
                        return;
                    }
                    // Every path in this block returns, and none of them clears the repository
                    // data.
                    if (isRummyRunning || ignoreGameCheck) {
                        try {
                            // Any occurrence of the substring in the inferred URI, for example a
                            // path like /poker/lobby, selects the Unity switch request instead of
                            // bringing UnityActivity forward.
                            if (DeepLinkRepository.getInstance().getInferredUri().toString().contains("poker")) {
                                UnityActivity.SendMessageToUnity("NavigationBridge", "switchToRN", "POKER");
                            } else if (AppSettings.getApplication().getDeepLinkActivity() != null && !AppSettings.getApplication().getDeepLinkActivity().isFinishing()) {
                                //get current activity's context
                                Context context = AppSettings.getApplication().getDeepLinkActivity();
                                Intent intent = new Intent(context, UnityActivity.class);
                                Bundle bundle = new Bundle();
                                Gson gson = new Gson();
                                String data = gson.toJson(UnityDataMapper.getInstance().getUnityDataModel());
                                bundle.putString("UNITY_DATA_MODEL_KEY", data);
                                intent.putExtra("KEY_UNITY_BUNDLE", bundle);
                                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                context.startActivity(intent);
                                Log.i("UNITY_BRIDGE_MAIN", "UnityActivity started, RDLP");
                                AppSettings.getApplication().getDeepLinkActivity().finish();
                            }
                        } catch (Exception e) {
                            // Failures are only printed.
                            e.printStackTrace();
                        }
                        return;
                    }
                }

            } else {
                return;
            }

            // The stack is non-empty here: the empty-stack, no-game case cold-started above, and a
            // running game returned in the block before.
            Activity top = activityStack.get(stackSize - 1);
            Context context = AppSettings.getApplication().getApplicationContext();
            boolean isLoggedIn = PreferenceManager.getInstance(context).isLoggedInStatus();
            if (isLoggedIn) {
                if (top instanceof MainActivity) {
                    // Checks the stored URI from getURI, not the inferred one used above.
                    if (DeepLinkRepository.getInstance().getURI().toString().contains("poker")) {
                        Intent pokerIntent = new Intent(context, MainActivity.class);
                        // Reordering brings the existing MainActivity forward; here the cleanup
                        // runs after it, while in the other branch the cleanup runs before
                        // switchToRC.
                        pokerIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        top.startActivity(pokerIntent);
                        NativeUtil.getInstance().cleanUpAndUpdateValuesBeforeSwitchingToRC(top);
                    } else {
                        NativeUtil.getInstance().cleanUpAndUpdateValuesBeforeSwitchingToRC(top);
                        NativeUtil.getInstance().switchToRC(top, null, "DeepLink");
                    }
                } else if (top instanceof SplashActivityNew) {
                    // On the splash screen only a normal upgrade dialog is cleared, through the
                    // remind-me-later path; logged-out users and other top activities get no
                    // action.
                    if (NativeUtil.getInstance().getUpgradeDialogState() == RummyEnums.UpgradeDialogStage.NORMAL_UPGRADE.ordinal()) {
                        NativeUtil.getInstance().removeUpgradeDialog(top);
                        ((SplashActivityNew) top).onRemindMeLaterClicked();
                    }
                } else if (top instanceof welrilor.src.bralanor.activities.SplashActivityNew) {
                    if (NativeUtil.getInstance().getUpgradeDialogState() == RummyEnums.UpgradeDialogStage.NORMAL_UPGRADE.ordinal()) {
                        NativeUtil.getInstance().removeUpgradeDialog(top);
                        ((welrilor.src.bralanor.activities.SplashActivityNew) top).onRemindMeLaterClicked();
                    }
                }
            }
        }


    }

}
