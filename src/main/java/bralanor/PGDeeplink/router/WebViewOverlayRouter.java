/*
 * Opens an overlay web view for a deep link when the device is online; otherwise it passes the
 * weak context to handleInternetDisconnected. The Bundle pairs the link URL with overlay content
 * and size strings, read from the NativeUtil singleton at the moment of routing. It also carries
 * the deep-link tracking keys before NavigationBridge launches the overlay.
 */
package bralanor.PGDeeplink.router;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import apps.rummycircle.com.mobilerummy.R;
import apps.rummycircle.com.mobilerummy.bridges.NavigationBridge;

import bralanor.utils.NativeUtil;

import java.lang.ref.WeakReference;

import org.cocos2dx.javascript.AppSettings;

/**
 * Webview Overlay Router is responsible for launching an Overlay webview that
 * can load any url
 */
public class WebViewOverlayRouter extends Router {

    /**
     * Overriding the super class's route() to launch an Overlay webview activity.
     */
    @Override
    public void route(final Uri deeplinkUri, final WeakReference<Context> context) {
        Context appContext = AppSettings.getApplication();
        if (NativeUtil.isConnected()) {
            Bundle game_data = new Bundle();
            game_data.putString(appContext.getResources().getString(R.string.url),
                    deeplinkUri.toString());
            game_data.putString(appContext.getResources().getString(R.string.data),
                    NativeUtil.getInstance().getOverlayData());
            game_data.putString(appContext.getResources().getString(R.string.overlaySizeData),
                    NativeUtil.getInstance().getOverlaySizeData());

            game_data.putString("source", "deepLink");
            // WEB_OVERLAY sets this launch apart from the full-screen router's FS_WEB_VIEW under
            // the same screen_type key.
            game_data.putString("screen_type", "WEB_OVERLAY");
            game_data.putString("dl_source_of_invocation", dlSource);
            game_data.putString("inferred_url", String.valueOf(deeplinkUri));
            NavigationBridge.launchWebViewOverlayRouter(game_data);
        } else {
            handleInternetDisconnected(context);
        }
    }
}
