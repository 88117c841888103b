package bralanor.PGDeeplink.configuration;

import java.util.Map;

/**
 * Server deep-link configuration: product key (e.g. "rc") to a map of link path to route.
 */
public class DeepLinkConfiguration {
    private Map<String, Map<String, DeepLinkRoute>> config;

    public Map<String, Map<String, DeepLinkRoute>> getConfig() {
        return config;
    }
}
