/*
 * Opens the add-cash flow for a deep link by sending a JSON model to the Unity layer's
 * LaunchAddCash method. After one second on the main thread, it re-enables message processing in
 * the message handler, unless NativeUtil still reports an add-cash flow in progress. When offline,
 * nothing is sent to Unity and the base class handler runs instead.
 */
package bralanor.PGDeeplink.router;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import apps.rummycircle.com.mobilerummy.R;
import apps.rummycircle.com.mobilerummy.UnityActivity;
import apps.rummycircle.com.mobilerummy.bridges.NavigationBridge;

import com.google.gson.Gson;

import bralanor.permissions.contracts.PermissionContract;
import bralanor.utils.NativeUtil;

import java.lang.ref.WeakReference;

import org.cocos2dx.javascript.AppSettings;
import org.cocos2dx.javascript.EdsMessageHandler;

public class AddCashRouter extends Router {

    @Override
    public void route(Uri routeUri, WeakReference<Context> context) {
        if (!NativeUtil.isConnected()) {
            handleInternetDisconnected(context);
            return;
        }

        // Maps the stored link source string to a numeric permission-origin id, which the model
        // carries as its trigger source next to the fixed "deepLink" tag.
        int triggerSource = NativeUtil.fetchPermissionOriginIdFromDLSource(dlSource);
        PermissionContract.DeeplinkDataModel contentData =
        new PermissionContract.DeeplinkDataModel("deepLink",triggerSource);
        UnityActivity.SendMessageToUnity("UnityUIUpdateBridge", "LaunchAddCash", new Gson().toJson(contentData));
        // Runs 1000 ms later on the main looper; if add-cash is in progress then, processing is
        // left as it is and not re-enabled here.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!NativeUtil.getInstance().isAddCashInProgress()) {
                    EdsMessageHandler.getInstance().setIsProcessMessage(true);
                }
            }
        }, 1000);
    }

    /**
     * Builds a bundle with the URI under the key from the url string resource, the link source and
     * a fixed ADD_CASH screen type, then stores it through NavigationBridge.setDeepLinkData.
     */
    private void composeTrackingData(Uri routeUri) {
        Bundle data = new Bundle();
        data.putString(AppSettings.getApplication().getResources().getString(R.string.url), routeUri.toString());
        data.putString("dl_source_of_invocation", dlSource);
        data.putString("screen_type", "ADD_CASH");
        NavigationBridge.setDeepLinkData(data);
    }
}
