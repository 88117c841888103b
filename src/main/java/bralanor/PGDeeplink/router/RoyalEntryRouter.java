/*
 * Hands a royal-entry deep link to NavigationBridge in a bundle holding the full URI string and
 * the link source, when connected; otherwise the base offline path runs. A private helper tracks a
 * discarded-link event with the ROYAL_ENTRY_NOT_ELIGIBLE reason, using the repository's URI and
 * source.
 */
package bralanor.PGDeeplink.router;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import apps.rummycircle.com.mobilerummy.bridges.NavigationBridge;

import bralanor.PGDeeplink.DeepLinkRepository;
import bralanor.utils.NativeUtil;

import java.lang.ref.WeakReference;

import org.cocos2dx.javascript.AppSettings;

public class RoyalEntryRouter extends Router {

    @Override
    public void route(Uri routeUri, WeakReference<Context> context) {
        if (NativeUtil.isConnected()) {
            Bundle bundle = new Bundle();
            bundle.putString("ROYAL_ENTRY_ROUTER_URI", routeUri.toString());
            bundle.putString("DL_SOURCE", dlSource);
            NavigationBridge.handleRoyalEntryDeepLink(bundle);
        }
        else
            handleInternetDisconnected(context);
    }

    private void royalEntryNotEligibleEvent()
    {
        Log.i("AFDEBUG", "royalEntryNotEligibleEvent: ");

        Uri routeUri = DeepLinkRepository.getInstance().getInferredUri();
        // Unlike the offline event, there is no null check here, so the repository must hold an
        // inferred URI or getQueryParameter throws.
        NativeUtil.trackEvents(AppSettings.getApplication().getApplicationContext(),"action_failed", "deepLinking/deepLinkDiscarded", "",
                NativeUtil.getDLMetadata(AppSettings.getApplication().getApplicationContext(),"dl Royal Entry not eligible","ROYAL_ENTRY_NOT_ELIGIBLE",String.valueOf(routeUri),DeepLinkRepository.getInstance().getDlSource(),
                        routeUri.getQueryParameter("campaign_info"), null, null, null, null, null));

    }
}
