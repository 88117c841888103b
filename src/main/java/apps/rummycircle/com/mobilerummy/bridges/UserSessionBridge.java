/*
 * Relays user session data between Unity and the native utilities. Getters fetch a value from
 * NativeUtil or JsUtilsInterface and send it back as a string to whatever Unity object and method
 * the caller names, while setUserSessionVar writes straight through. Two checks decide feature
 * flags from A/B configs in the shared data model, and onMessage forwards text to a fixed Unity
 * object.
 */
package apps.rummycircle.com.mobilerummy.bridges;

import android.util.Log;

import apps.rummycircle.com.mobilerummy.UnityActivity;
import apps.rummycircle.com.mobilerummy.model.WithdrawEtaAB;
import apps.rummycircle.com.mobilerummy.util.PreferenceManager;

import bralanor.utils.JsUtilsInterface;
import bralanor.utils.NativeUtil;

import org.cocos2dx.javascript.AppSettings;

public class UserSessionBridge extends BaseBridge {
    private static final String TAG = "UNITY_BRIDGE";

    public static void getUserSessionVarsJson(final String objectName, final String methodName) {
        Log.i(TAG, objectName + " " + methodName);
        sendUserSessionVarJson(objectName, methodName, NativeUtil.getUserSessionVarsJson());
    }

    public static void setUserSessionVar(final String key, final String value) {
        Log.i(TAG, key + " " + value);
        NativeUtil.setUserSessionVar(key, value);
    }

    public static void getMinWithdrawalAmount(final String objectName, final String methodName) {
        Log.i(TAG, objectName + " " + methodName);
        sendMinimumWithdrawableAmount(objectName, methodName, NativeUtil.getMinWithdrawalAmount());
    }

    public static void isProfileGreenDotEnabled(final String objectName, final String methodName) {
        Log.i(TAG, objectName + " " + methodName);
        sendIsGreenDotEnabled(objectName, methodName, JsUtilsInterface.isProfileGreenDotEnabled());
    }

    public static void sendUserSessionVarJson(final String objectName, final String methodName, final String data) {
        Log.i(TAG, "sendUserSessionVarJson : " + objectName + " " + methodName + " " + data);
        UnityActivity.SendMessageToUnity(objectName, methodName, data);
    }

    /**
     * The float is sent in Java's default text form, for example 100.0 for 100.
     */
    public static void sendMinimumWithdrawableAmount(final String objectName, final String methodName, final float amount) {
        Log.i(TAG, "sendMinimumWithdrawableAmount : " + objectName + " " + methodName + " " + amount);
        UnityActivity.SendMessageToUnity(objectName, methodName, amount + "");
    }

    /**
     * The flag goes over as lowercase text.
     */
    public static void sendIsGreenDotEnabled(final String objectName, final String methodName, final boolean isEnabled) {
        Log.i(TAG, "sendMinimumWithdrawableAmount : " + objectName + " " + methodName + " " + isEnabled);
        UnityActivity.SendMessageToUnity(objectName, methodName, isEnabled ? "true" : "false");
    }

    /**
     * A user gets the new menu when their id is at least the configured minimum and id mod the
     * configured value is one of the listed remainders; with no config the answer is false.
     * Example: with minimum 1000, mod 10 and remainders [0,5], user 1235 gives 5 and is included,
     * while user 1234 gives 4 and is not.
     */
    public static boolean showNewWithdrawMenu() {
        long userId = PreferenceManager.getInstance(AppSettings.getApplication().getApplicationContext()).getUserId();
        WithdrawEtaAB withdrawConfig = UnityActivity.getUnityDataModel().getNativeWebBridgeDataModel().getWithdrawEtaABConfig();
        if (withdrawConfig == null)
            return false;
        if (userId >= withdrawConfig.getWithdrawETAMinUserId()) {
            int userValue = (int) (userId % withdrawConfig.getWithdrawETAModValue());
            if (withdrawConfig.getWithdrawETARemainder().contains(userValue)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Delegates the decision for the profile-click config to JsUtilsInterface's single-path check.
     */
    public static boolean isNewProfileClickEnabled() {
        return JsUtilsInterface.checkSinglePathUserAB(UnityActivity.getUnityDataModel().getNativeWebBridgeDataModel().getNewProfileClickABConfig());
    }

    /**
     * Each message goes to the fixed EDSBridge object, with the text unchanged.
     */
    public static void onMessage(String message) {
        Log.i(TAG + " : onMsg", message);
        UnityActivity.SendMessageToUnity("EDSBridge", "OnEdsMessage", message);
    }

}
