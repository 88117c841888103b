/*
 * Starts the native email-validation flow for a confirm-email deep link, or takes the base offline
 * path (flag reset, tracking event, toast) when there is no connection.
 */
package bralanor.PGDeeplink.router;

import android.content.Context;
import android.net.Uri;

import apps.rummycircle.com.mobilerummy.bridges.NavigationBridge;

import bralanor.utils.NativeUtil;

import java.lang.ref.WeakReference;

public class ConfirmEmailRouter extends Router {

    @Override
    public void route(Uri routeUri, WeakReference<Context> context) {

        if(!NativeUtil.isConnected()) {
            handleInternetDisconnected(context);
            return;
        }

        NavigationBridge.emailValidation();
    }

}
