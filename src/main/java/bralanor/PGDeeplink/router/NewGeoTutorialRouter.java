/*
 * Launches the tutorial web view for a new-geo tutorial deep link, passing the link source as
 * tutorial_source and the full URI under the key from the url string resource. When offline, the
 * base handler runs and nothing is launched.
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

public class NewGeoTutorialRouter extends Router {
    @Override
    public void route(Uri routeUri, WeakReference<Context> context) {
        Context appContext = AppSettings.getApplication();
        if (NativeUtil.isConnected()) {
            Bundle bundle = new Bundle();
            bundle.putString("tutorial_source", dlSource);
            bundle.putString(appContext.getResources().getString(R.string.url), routeUri.toString());
            NavigationBridge.launchTutorialWebViewFromRouter(bundle);
        }
        else
            handleInternetDisconnected(context);
    }
}
