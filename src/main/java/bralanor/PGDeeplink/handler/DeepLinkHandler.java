/*
 * Receives a deep-link Uri; handle reports its outcome as a boolean.
 */
package bralanor.PGDeeplink.handler;

import android.net.Uri;

public interface DeepLinkHandler {
    boolean handle(Uri uri);
}
