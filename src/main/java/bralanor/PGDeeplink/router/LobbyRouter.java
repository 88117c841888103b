/*
 * Routes lobby deep links, where the "dl" query parameter names the destination. isSupported
 * checks that name against a fixed list, and route turns the query string into a key/value map
 * that is sent as JSON to the Unity layer's HandleDeeplink method. An "appReview" destination
 * opens the store listing instead and returns early. Every other path re-enables message
 * processing in the message handler three seconds later.
 */
package bralanor.PGDeeplink.router;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;

import apps.rummycircle.com.mobilerummy.UnityActivity;

import com.google.gson.Gson;

import bralanor.utils.NativeUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.cocos2dx.javascript.EdsMessageHandler;
import org.json.JSONException;
import org.json.JSONObject;

public class LobbyRouter extends Router {
    /**
     * Accepted "dl" values; only isSupported reads this list, and route does not check against it.
     */
    private static final ArrayList<String> supportedDestinations = new ArrayList<>(Arrays.asList(
            "rumbleLobby", "rumbleDetails",
            "tournamentLobbyL1", "tournamentLobbyL2",
            "tournamentCard", "tournamentDetails",
            "tournamentTutorial", "MTTGameTable",
            "MTTResult", "myJoinedGames",
            "cashLobby", "practiceLobby",
            "mm", "bt",
            "appReview"));
    /**
     * Filled during route and never cleared, so if the same instance routes again, keys from the
     * earlier URI remain.
     */
    private HashMap<String, String> deeplinkPayLoadMap = new HashMap<>();

    /**
     * True only when "dl" is present, non-empty and an exact, case-sensitive match; e.g.
     * dl=cashLobby passes, while dl=CashLobby or a missing dl fails.
     */
    public static boolean isSupported(Uri routeUri) {
        String requiredLobby = routeUri.getQueryParameter("dl");
        return !TextUtils.isEmpty(requiredLobby) && supportedDestinations.contains(requiredLobby);
    }

    @Override
    public void route(Uri routeUri, WeakReference<Context> context) {

        if (!NativeUtil.isConnected()) {
            handleInternetDisconnected(context);
            return;
        }

        String dlName = routeUri.getQueryParameter("dl");
        // Checked before parsing, so appReview links never reach Unity and never schedule the
        // delayed flag reset.
        if (!TextUtils.isEmpty(dlName) && dlName.equals("appReview")) {
            NativeUtil.redirectUserToPlaystore("com.bralanor.rummycircle.rummy");
            return;
        }
        // construct the route query params to map
        String queryParams = routeUri.getQuery();
        // A URI with no query sends nothing to Unity, but the delayed step below still runs.
        if (queryParams != null && !TextUtils.isEmpty(queryParams)) {
            String[] rumbleLobbyParams = queryParams.split("&");

            for (String paramPair :
                    rumbleLobbyParams) {
                // Each "&"-separated pair is split at its first "=", so "a=b=c" gives key "a" and
                // value "b=c"; if a key repeats, its last value wins.
                int equalTo = paramPair.indexOf("=");
                // skip parameters without a value separator
                if (equalTo < 0) {
                    continue;
                }
                String key = paramPair.substring(0, equalTo);
                String value = paramPair.substring(equalTo + 1);
                deeplinkPayLoadMap.put(key, value);
            }

            // add source
            deeplinkPayLoadMap.put("dl_source_of_invocation", dlSource);
            JSONObject payLoadData = new JSONObject();
            try {
                payLoadData.put("DEEPLINK_NAME", deeplinkPayLoadMap.get("dl"));
                // DATA holds the whole map as a JSON string nested inside this object, so the
                // receiver has to parse that value a second time.
                payLoadData.put("DATA", new Gson().toJson(deeplinkPayLoadMap));
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // send this map to unity layer.
            UnityActivity.SendMessageToUnity("UnityUIUpdateBridge", "HandleDeeplink", payLoadData.toString());
        }

        // Handler() binds to the calling thread's looper, so route must run on a thread that has
        // one; the flag is set after 3000 ms whether or not a payload was sent.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                EdsMessageHandler.getInstance().setIsProcessMessage(true);
            }
        }, 3000);

    }
}
