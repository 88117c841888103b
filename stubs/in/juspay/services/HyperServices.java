// Stand-in for Juspay HyperSDK's HyperServices (in.juspay:hypersdk), which Maven Central does not serve. No payment
// page opens: initiate reports initiate_result, and every process request is answered on the main thread with a
// process_result for the same action in which the user pressed back, so no payment is ever made.
package in.juspay.services;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;

import in.juspay.hypersdk.data.JuspayResponseHandler;
import in.juspay.hypersdk.ui.HyperPaymentsCallbackAdapter;

import org.json.JSONException;
import org.json.JSONObject;

public class HyperServices {
    private static final String TAG = "HyperServices";
    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final JuspayResponseHandler responseHandler = new JuspayResponseHandler() {
    };
    private HyperPaymentsCallbackAdapter callback;
    private FragmentActivity activity;
    private boolean initialised;

    public HyperServices(Context context) {
        this.context = context.getApplicationContext();
    }

    public static void preFetch(Context context, JSONObject params) {
        Log.d(TAG, "preFetch " + params);
    }

    public void initiate(JSONObject payload, HyperPaymentsCallbackAdapter callback) {
        this.callback = callback;
        initialised = true;
        JSONObject result = new JSONObject();
        try {
            result.put("requestId", payload.optString("requestId"));
            result.put("service", payload.optString("service"));
            result.put("event", "initiate_result");
            result.put("error", false);
            result.put("payload", new JSONObject().put("action", "initiate")
                    .put("package_name", context.getPackageName()));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        mainHandler.post(() -> callback.onEvent(result, responseHandler));
    }

    public boolean isInitialised() {
        return initialised;
    }

    public void process(FragmentActivity activity, JSONObject request) {
        this.activity = activity;
        JSONObject requestPayload = request.optJSONObject("payload");
        JSONObject result = new JSONObject();
        try {
            JSONObject payload = new JSONObject();
            payload.put("action", requestPayload == null ? "" : requestPayload.optString("action"));
            payload.put("orderId", requestPayload == null ? "" : requestPayload.optString("orderId"));
            payload.put("status", "backpressed");
            payload.put("realtime", new JSONObject().put("backPressed", true));
            result.put("requestId", request.optString("requestId"));
            result.put("service", request.optString("service"));
            result.put("event", "process_result");
            result.put("error", true);
            result.put("errorMessage", "user cancelled the payment");
            result.put("payload", payload);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        HyperPaymentsCallbackAdapter target = callback;
        if (target != null) {
            mainHandler.post(() -> target.onEvent(result, responseHandler));
        }
    }

    public void resetActivity(FragmentActivity activity) {
        if (this.activity == activity) {
            this.activity = null;
        }
    }

    /** The stand-in shows no page of its own, so it never consumes the back press. */
    public boolean onBackPressed() {
        return false;
    }

    public void terminate() {
        initialised = false;
        callback = null;
        activity = null;
    }
}
