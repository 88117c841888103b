/*
 * Opens the reset-password web view through NavigationBridge, handing over the full deep-link URI
 * and a landscape orientation value in a bundle. It checks connectivity first and takes the base
 * offline path when there is none.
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

public class ResetPasswordRouter extends Router {

    @Override
    public void route(Uri routeUri, WeakReference<Context> context) {

        if (!NativeUtil.isConnected())
        {
            handleInternetDisconnected(context);
            return;
        }

        Context appContext = AppSettings.getApplication();
        Bundle fromKiwi = new Bundle();
        // The orientation value and the URL key both come from string resources of the
        // application, not of the screen context.
        fromKiwi.putString("orientation", appContext.getResources().getString(R.string.landscape));
        fromKiwi.putString(appContext.getResources().getString(R.string.url), routeUri.toString());
        NavigationBridge.launchResetPasswordWebViewFromRouter(fromKiwi);
    }
}
