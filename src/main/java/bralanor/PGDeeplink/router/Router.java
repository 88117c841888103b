/*
 * Base class for deep-link routers: RoutingManager sets the link source with setDLSource, then
 * calls route with the inferred URI and a weak reference to the current screen. Subclasses share
 * an offline path that re-enables message processing, tracks a discarded-link event and shows a
 * retry toast.
 */
package bralanor.PGDeeplink.router;

import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import apps.rummycircle.com.mobilerummy.R;

import bralanor.PGDeeplink.DeepLinkRepository;
import bralanor.utils.NativeUtil;

import java.lang.ref.WeakReference;

import org.cocos2dx.javascript.AppSettings;
import org.cocos2dx.javascript.EdsMessageHandler;

public abstract class Router {

    private static final String TAG = "Router";

    public abstract void route(Uri routeUri, WeakReference<Context> context);

    /**
     * Set through setDLSource before route runs; subclasses read it directly, and it stays null if
     * it was never set.
     */
    protected String dlSource;

    public void setDLSource(String dlSource) {
        this.dlSource = dlSource;
    }

    void handleInternetDisconnected(WeakReference<Context> context) {
        EdsMessageHandler.getInstance().setIsProcessMessage(true);
        internetConnectionFailureDLEvent();
        // context.get() is called twice with no null check, so the referenced screen must still be
        // alive when a subclass takes this path.
        Toast.makeText(context.get(), context.get().getResources().getString(R.string.retry_later), Toast.LENGTH_SHORT).show();
    }

    private void internetConnectionFailureDLEvent()
    {
        Log.i("AFDEBUG", "internetConnectionFailureDLEvent: ");


        Uri routeUri = DeepLinkRepository.getInstance().getInferredUri();
        // Nothing is tracked when the repository has no inferred URI; the failure reason is always
        // INTERNET_CONNECTION_ERROR.
        if(routeUri !=null){
            NativeUtil.trackEvents(AppSettings.getApplication().getApplicationContext(),"action_failed", "deepLinking/deepLinkDiscarded", "",
                    NativeUtil.getDLMetadata(AppSettings.getApplication().getApplicationContext(),"deepLink no internet connection","INTERNET_CONNECTION_ERROR",String.valueOf(routeUri),DeepLinkRepository.getInstance().getDlSource(),
                            routeUri.getQueryParameter("campaign_info"), null, null, null, null, null));
        }

    }
}
