package bralanor.PGDeeplink.router;

import android.content.Context;
import android.net.Uri;

import java.lang.ref.WeakReference;

/**
 * Created by RouterFactory for NEW_GEO_DEMO. route does nothing, not even a connectivity check.
 */
public class NewGeoDemoRouter extends Router {

    @Override
    public void route(Uri routeUri, WeakReference<Context> context) {
    }
}
