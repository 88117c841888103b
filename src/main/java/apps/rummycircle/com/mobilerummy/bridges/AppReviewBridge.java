/*
 * Starts the Google Play in-app review flow when the game asks for it, and only on Play Store
 * builds. The zero-argument entry point uses UnityActivity.app and first sends a
 * "ps_trigger_of_app_rating_overlay" analytics event tagged with initiation_point "lobby". The
 * overload that takes an activity skips that event. Both hand the activity to performAppReview,
 * which requests a ReviewInfo asynchronously and launches the review flow only if that request
 * succeeds.
 */
package apps.rummycircle.com.mobilerummy.bridges;

import android.app.Activity;
import android.util.Log;

import apps.rummycircle.com.mobilerummy.UnityActivity;

import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.gms.tasks.Task;

import bralanor.utils.NativeUtil;

import org.cocos2dx.javascript.AppSettings;
import org.json.JSONException;
import org.json.JSONObject;

public class AppReviewBridge extends BaseBridge {

    private static final String TAG = "AppReviewBridge";
    /**
     * Recreated on every performAppReview call and read back inside that call's completion
     * listener.
     */
    public static ReviewManager reviewManager;
    private static AppReviewBridge appReviewBridge;

    /**
     * Created on the first call and reused after that.
     */
    public static AppReviewBridge getInstance() {
        if (appReviewBridge == null) {
            appReviewBridge = new AppReviewBridge();
        }

        return appReviewBridge;
    }

    // Runs the in-app review flow on the given activity
    private static void performAppReview(Activity parentActivity) {

        // We will be calling in-App review flow if and only if it is a PlayStore Build...
        if (AppSettings.isPlayStoreBuild()) {

            reviewManager = ReviewManagerFactory.create(parentActivity);
            Task<ReviewInfo> request = reviewManager.requestReviewFlow();

            // Runs once the asynchronous request completes; a failed request is only logged and is
            // not retried.
            request.addOnCompleteListener(task -> {

                if (task.isSuccessful()) {

                    ReviewInfo result = task.getResult();
                    // Launching needs both the ReviewInfo from this request and the activity the
                    // dialog is shown over.
                    Task<Void> flow = reviewManager.launchReviewFlow(parentActivity, result);
                    Log.d(TAG, "request.Success :: In app Review Function Fired");

                    // The Play review API does not report whether the dialog appeared or the user
                    // rated, so this listener can only log.
                    flow.addOnCompleteListener(task1 ->
                            Log.d(TAG, "showRateUsDialog() :: Rate us Dialog shown to User but not sure of the Result it will give..."));

                } else {
                    Log.d(TAG, "showRateUsDialog() :: Error in showing Rate us Dialog...");
                }

            });

        }

    }

    // InApp Review Function with ZERO args, uses the current UnityActivity
    public static void showAppReviewDialog() {
        Activity activity = UnityActivity.app;

        JSONObject jsonObject;
        // If the metadata is not valid JSON, the catch below swallows the JSONException and no
        // event is sent, but the review flow still runs.
        String metaData = NativeUtil.getAnalyticsMetadata(activity,"");

        try {
            jsonObject = new JSONObject(metaData);
            jsonObject.put("initiation_point", "lobby");
            NativeUtil.trackEvents(activity, "ps_trigger_of_app_rating_overlay","trigger_of_app_rating_overlay","", jsonObject.toString());
            Log.d("PLAYSTORE_BI", "FIRED ps_trigger_of_app_rating_overlay");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // UnityActivity.app must be non-null, because activity.getClass() dereferences it here.
        Log.d(TAG, "showAppReviewDialog :: In app Review Function setting Context to " + activity.getClass().getSimpleName());
        performAppReview(activity);
    }

    // Same InApp Review function but with the calling activity as arg
    public static void showAppReviewDialog(Activity activity) {
        Log.d(TAG, "showAppReviewDialog :: In app Review Function setting Context to " + activity.getClass().getSimpleName());
        performAppReview(activity);
    }

}
