/*
 * Shows the upgrade prompt if NativeUtil judges it valid and tracks an upgrade landing event with
 * the URI and source; no connectivity check is made.
 */
package bralanor.PGDeeplink.router;

import android.content.Context;
import android.net.Uri;

import bralanor.utils.NativeUtil;

import java.lang.ref.WeakReference;

public class UpgradeRouter extends Router {

    @Override
    public void route(Uri routeUri, WeakReference<Context> context) {
        NativeUtil.showUpgradeAfterLoginIfValid(NativeUtil.getAppContext(),true);
        NativeUtil.trackUpgradeDeepLinkLandingEvent(routeUri, dlSource);
    }
}
