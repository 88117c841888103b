/*
 * Sends a deep link either to a chatbot or to a full-screen web view, but only when the device is
 * online; offline links go to handleInternetDisconnected with the caller's weak context. Online
 * links with "chatbot" in their text go to handleChatBotDL. All other online links are packed into
 * a Bundle that NavigationBridge uses to open the web view. The Bundle holds the URL, the
 * orientation from DeepLinkRepository, a transparency flag parsed from the query, and tracking
 * keys.
 */
package bralanor.PGDeeplink.router;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import apps.rummycircle.com.mobilerummy.R;
import apps.rummycircle.com.mobilerummy.bridges.NavigationBridge;

import bralanor.PGDeeplink.DeepLinkRepository;
import bralanor.utils.JsUtilsInterface;
import bralanor.utils.NativeUtil;

import java.lang.ref.WeakReference;

import org.cocos2dx.javascript.AppSettings;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * WebViewFullScreenRouter is responsible for launching a Full Screen webview
 * activity that can load any url
 */
public class WebViewFullScreenRouter extends Router {

    /**
     * Overriding the route method so as to launch the full screen webview,
     * or a chat bot for chatbot deep links.
     */
    @Override
    public void route(final Uri deeplinkUri, final WeakReference<Context> context) {
        // Resource keys are read through the application context, not the weak reference, which
        // may no longer hold a context.
        Context appContext = AppSettings.getApplication();

        if (NativeUtil.isConnected()) {
            // This is a plain substring match on the whole URI, so "chatbot" anywhere in it, the
            // query included, picks the chatbot branch.
            if (deeplinkUri.toString().contains("chatbot")) {
                handleChatBotDL(deeplinkUri);
            } else {
                String queryParams = deeplinkUri.getQuery();
                boolean isBackgroundTransparent = false;
                if (!TextUtils.isEmpty(queryParams)) {
                    // Parameters are split on "&" and matched against the transparency key by
                    // substring, so any name containing the key matches, and the break stops at
                    // the first match.
                    String[] queryParamsArray = queryParams.split("&");
                    for (String aQueryParam : queryParamsArray) {
                        if (!TextUtils.isEmpty(aQueryParam)
                                && aQueryParam.contains(appContext.getResources()
                                .getString(R.string.isBackGroundTransparent))) {
                            // For "key=true" the text after the first "=" is "true", which gives
                            // true; "key=yes", "key=" or no "=" at all leaves the flag false.
                            int index = aQueryParam.indexOf("=");
                            if (index != -1) {
                                String param = aQueryParam.substring(index + 1);
                                if (!TextUtils.isEmpty(param)) {
                                    isBackgroundTransparent = Boolean.valueOf(param);
                                }
                            }
                            break;
                        }
                    }
                }

                // Links containing the KYC resource text set a shared JsUtilsInterface flag before
                // the web view is launched.
                if (deeplinkUri.toString().contains(appContext.getResources().getString(R.string.kyc))) {
                    JsUtilsInterface.setIsKycForNativeInitiated(true);
                }

                Bundle fullScreenWebBundle = new Bundle();
                fullScreenWebBundle.putString(appContext.getResources().getString(R.string.url),
                        deeplinkUri.toString());
                fullScreenWebBundle.putString(appContext.getResources().getString(R.string.orientation),
                        DeepLinkRepository.getInstance().getOrientationForWebView());
                fullScreenWebBundle.putBoolean(appContext.getResources()
                                .getString(R.string.isBackGroundTransparent),
                        isBackgroundTransparent);

                // AddCashRevampActivity reads these same source, screen_type,
                // dl_source_of_invocation and inferred_url keys from its intent for landing
                // tracking.
                fullScreenWebBundle.putString("source", "deepLink");
                fullScreenWebBundle.putString("screen_type", "FS_WEB_VIEW");
                fullScreenWebBundle.putString("dl_source_of_invocation", dlSource);
                fullScreenWebBundle.putString("inferred_url", String.valueOf(deeplinkUri));

                NavigationBridge.launchFullScreenWebViewActivity(fullScreenWebBundle);
            }
        } else {
            handleInternetDisconnected(context);
        }
    }

    /**
     * Method to launch the WhatsApp or Haptik chat bot for DL based on the deeplinkUri.
     */
    private void handleChatBotDL(final Uri deeplinkUri) {
        // Only two substrings are checked: a chatbot link with neither launches nothing, and a
        // link with both takes the first branch.
        if (deeplinkUri.toString().contains("whatsapp")) {
            NativeUtil.launchWatsAppChatBot("");
        } else if (deeplinkUri.toString().contains("haptik")) {
            JSONObject object = new JSONObject();
            // If put throws, the error is printed and the bot still launches, with the empty
            // object's text "{}".
            try {
                object.put("initiationPoint", "DL");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            NativeUtil.launchHaptikChatBot("", object.toString());
        }
    }
}
