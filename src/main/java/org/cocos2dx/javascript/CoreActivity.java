/*
 * Base activity that feeds incoming intents to the Unity layer and starts email verification. A
 * new intent first sends an empty message to Unity, then its extras are read: a do-nothing flag, a
 * notification id that fires a click analytics event, and a landing value sent to Unity together
 * with the static userID. A data string containing "account-verification", seen in onNewIntent or
 * in the launching intent in onPostCreate, is cut after ".com/" and passed to verifyEmail, which
 * fetches it on a background thread. The static fields are shared by every instance.
 */
package org.cocos2dx.javascript;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import apps.rummycircle.com.mobilerummy.UnityActivity;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import bralanor.PGDeeplink.DeepLinkRepository;
import bralanor.utils.GameAnalytics;
import bralanor.utils.NativeUtil;
import bralanor.utils.NetworkUtils;
import bralanor.utils.UrlUtil;

public class CoreActivity extends AppCompatActivity {

    /**
     * Static and shared; it is appended into the Unity notification message, so a null here prints
     * as "null".
     */
    public static String userID;
    /**
     * Static, so a pending landing value outlives the instance; it is reset to "" only after a
     * successful send to Unity.
     */
    protected static String data_from_notification = "";
    public static boolean webViewFlag;
    protected String doNothingExtra = "";

    /**
     * Returns null in this class, so callers must handle null unless a subclass overrides it.
     */
    public FrameLayout getFrameLayout() {
        return null;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Bundle bundle = intent.getExtras();

        // Runs before the null check on extras, so every new intent sends the empty message, even
        // one without extras.
        fireOverlayCloseEvent();
        if (bundle != null) {

                if (bundle.containsKey(ApplicationConstants.DO_NOTHING)) {
                     doNothingExtra = bundle.getString(ApplicationConstants.DO_NOTHING);
                } else {
                    // Resetting to "false" when the key is absent keeps a value from an earlier
                    // intent from carrying over.
                    doNothingExtra = "false";
                }

                if (bundle.containsKey(ApplicationConstants.NOTIFICATION_ID1)) {
                    String notificationId = bundle.getString(ApplicationConstants.NOTIFICATION_ID1);
                    Log.i("GCM", "id for notification=" + notificationId);
                    // The id is placed inside the analytics path: id "5" gives
                    // "/mob/player/nv2/notification/5/clicked.html".
                    GameAnalytics.getInstance(this).fireParallelAnalytics("/mob/player/nv2/notification/" + notificationId + "/clicked.html", notificationId, "/player/pushNotification.html", "pushnotification.clicked", null, null, null, null, NativeUtil.getPushNotificationMetadata("rummycircle"), null);
                }

                if (bundle.containsKey(ApplicationConstants.LANDING)) {
                    data_from_notification = bundle.getString(ApplicationConstants.LANDING);
                    // Only a landing value containing "html" clears webViewFlag; nothing in this
                    // class sets it back to true.
                    if (data_from_notification != null && data_from_notification.indexOf("html") != -1) {
                        webViewFlag = false;
                    }

                    if (data_from_notification == null || data_from_notification == "") {
                        data_from_notification = "";
                    }

                    try {
                       // The two values are joined with "','": landing "lobby" and userID "42"
                       // give "lobby','42". If the send throws, the value stays in the static
                       // field and the message goes to Crashlytics.
                       UnityActivity.SendMessageToUnity("CommonUtility", "goToFromNotification", data_from_notification+"','"+userID);
                        data_from_notification = "";
                    } catch (Exception e) {
                        FirebaseCrashlytics.getInstance().log(e.getMessage());
                    }
                }

                // This check sits inside the bundle != null block, so a deep link that arrives
                // with no extras is not verified here; onPostCreate has no such condition.
                if (intent.getDataString() != null && intent.getDataString().contains("account-verification")) {
                    String extraData = intent.getDataString();
                    // the verification path follows ".com" and its trailing slash
                    String prefix = ".com";
                    int startIndex = extraData.indexOf(prefix);
                    // For "a.com/b", indexOf gives 1 and 1 + 4 + 1 = 6 skips ".com/", leaving "b",
                    // which verifyEmail appends to UrlUtil.mrcUrl.
                    String email = extraData.substring(startIndex + prefix.length() + 1);
                    verifyEmail(email);
                }
            }
    }

    protected void fireOverlayCloseEvent() {
        try {
        // Errors from the send are printed and swallowed so the rest of the intent handling still
        // runs.
        UnityActivity.SendMessageToUnity("", "", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Reads the intent that started the activity, which covers a launch where onNewIntent is
        // not called.
        Intent intent = getIntent();
        if (intent != null) {
            String extra = intent.getDataString();
            if (extra != null) {

                Log.i(ApplicationConstants.TAG, extra);
                if (extra.contains("account-verification")) {
                    // the verification path follows ".com" and its trailing slash
                    String prefix = ".com";
                    int startIndex = extra.indexOf(prefix);
                    String email = extra.substring(startIndex + prefix.length() + 1);
                    verifyEmail(email);
                }
            }
        }
    }

    private void verifyEmail(final String EMAIL_VERIFI) {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... voids) {
                // Stays "" if the fetch returns null or throws.
                String result = "";
                try {
                    String data = NetworkUtils.getInstance(CoreActivity.this).getData(UrlUtil.mrcUrl + EMAIL_VERIFI, false);
                    if (data != null) {
                        Log.i(ApplicationConstants.TAG, "success in verify email " + data);
                        // Lowercasing the response first makes the phrase match regardless of
                        // case.
                        if (data.toLowerCase().contains("your account has been successfully activated")) {
                            Log.i(ApplicationConstants.TAG, "Email verification successful");
                            result = "mail successfully validated.";
                        } else {
                            Log.i(ApplicationConstants.TAG, "Email verification failed!!");
                            result = "Request to validate email has failed!!";
                        }
                    } else {
                        Log.i(ApplicationConstants.TAG, "error in verify email ");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().log(e.getMessage());
                }
                return result;
            }

            @Override
            protected void onPostExecute(String result) {
                // Runs on the main thread and only writes a log line.
                if (result == null) {
                    Log.i(ApplicationConstants.TAG, "Message for account verification is empty");
                }
            }
        }.execute(null, null, null);
    }

    protected static void checkForUpdate(final String user_id, final boolean bUserInit) {
        Log.i(ApplicationConstants.TAG+" COCOS","fetching update.json file");
        // Its result is neither stored nor returned here.
        DeepLinkRepository.getInstance().isDeepLinkDataAvailable();
    }
}
