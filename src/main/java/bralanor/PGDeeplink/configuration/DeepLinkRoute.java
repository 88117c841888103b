/*
 * Holds one deep-link route's URL, SPA URL, route type and portrait flag behind read-only getters;
 * the portrait flag is false unless set otherwise.
 */
package bralanor.PGDeeplink.configuration;

import bralanor.PGDeeplink.router.DeepLinkRouteType;

public class DeepLinkRoute {
    private String spaUrl;
    private String url;
    private DeepLinkRouteType type;
    private boolean isPortrait = false;

    public DeepLinkRouteType getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public String getSpaUrl() {
        return spaUrl;
    }

    public boolean isPortrait() {
        return isPortrait;
    }
}
