package bralanor.AppsFlyer;

import android.content.Context;

import com.appsflyer.AppsFlyerLib;
import com.appsflyer.deeplink.DeepLinkListener;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends in-app events and the user's identity to AppsFlyer.
 */
public class AppsFlyersInstance {

    private static AppsFlyersInstance instance;
    private final Context context;

    private AppsFlyersInstance(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized AppsFlyersInstance getInstance(Context context) {
        if (instance == null) {
            instance = new AppsFlyersInstance(context);
        }
        return instance;
    }

    /**
     * Also subscribes the listener to AppsFlyer deep link results.
     */
    public static AppsFlyersInstance getInstance(Context context, DeepLinkListener deepLinkListener) {
        AppsFlyerLib.getInstance().subscribeForDeepLink(deepLinkListener);
        return getInstance(context);
    }

    /**
     * eventValues may be null for an event without values.
     */
    public void sendEvent(String eventName, Map<String, Object> eventValues) {
        AppsFlyerLib.getInstance().logEvent(context, eventName, eventValues);
    }

    /**
     * Gives AppsFlyer the new push token, used for uninstall measurement.
     */
    public void triggerFirebaseToken(String token) {
        AppsFlyerLib.getInstance().updateServerUninstallToken(context, token);
    }

    public void setUserID(long userId) {
        AppsFlyerLib.getInstance().setCustomerUserId(String.valueOf(userId));
    }

    /**
     * The session id goes with every later AppsFlyer report as additional data.
     */
    public void setSessionId(String sessionId) {
        HashMap<String, Object> additionalData = new HashMap<>();
        additionalData.put("sessionId", sessionId);
        AppsFlyerLib.getInstance().setAdditionalData(additionalData);
    }
}
