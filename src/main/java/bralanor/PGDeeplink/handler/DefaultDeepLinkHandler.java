/*
 * Routes an incoming URI to the first registered processor whose matches check accepts it, runs
 * that processor and reports whether any processor handled it. The processors are either passed in
 * by the caller or taken from a default set of two built here.
 */
package bralanor.PGDeeplink.handler;

import android.net.Uri;
import android.util.Log;

import bralanor.PGDeeplink.processor.DeepLinkProcessor;
import bralanor.PGDeeplink.processor.My11CircleDeepLinkProcessor;
import bralanor.PGDeeplink.processor.RummyCircleDeepLinkProcessor;

import java.util.HashSet;
import java.util.Set;

public class DefaultDeepLinkHandler implements DeepLinkHandler {

    private static final String TAG = "DefaultDeepLinkHandler";
    private Set<DeepLinkProcessor> deepLinkProcessors;

    public DefaultDeepLinkHandler(Set<DeepLinkProcessor> processors) {
        deepLinkProcessors = processors;
    }

    public DefaultDeepLinkHandler() {
        createProcessors();
    }

    @Override
    public boolean handle(final Uri uri) {
        boolean processed = false;
        // The loop stops at the first match, so at most one processor runs per URI; a HashSet has
        // no defined order, so if two matchers overlapped, which one runs would be unpredictable.
        for (final DeepLinkProcessor processor : deepLinkProcessors) {
            if (processor.matches(uri)) {
                Log.i(TAG, "handle: " + uri);
                processor.process(uri);
                processed = true;
                break;
            }
        }
        return processed;
    }

    private void createProcessors() {
        deepLinkProcessors = new HashSet<>();
        final DeepLinkProcessor rcDeepLinkProcessor = new RummyCircleDeepLinkProcessor();
        deepLinkProcessors.add(rcDeepLinkProcessor);
        final DeepLinkProcessor m11cDeepLinkProcessor = new My11CircleDeepLinkProcessor();
        deepLinkProcessors.add(m11cDeepLinkProcessor);
    }
}
