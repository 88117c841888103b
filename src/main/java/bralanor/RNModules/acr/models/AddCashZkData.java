package bralanor.RNModules.acr.models;

import java.util.Map;

/**
 * The add-cash part of the remote config, passed on to the add-cash app under "zkData": the URLs
 * of its APIs and pages by name.
 */
public class AddCashZkData {
    private Map<String, String> apiUrls;
}
