package bralanor.PGDeeplink;

/**
 * Deep-link data kept until the landing screen is shown, for the "landedOnIntendedScreen" event.
 */
public class DLTrackingData {
    private String inferredUrl;
    private String dlSource;
    private String screenType;

    public DLTrackingData(String inferredUrl, String dlSource, String screenType) {
        this.inferredUrl = inferredUrl;
        this.dlSource = dlSource;
        this.screenType = screenType;
    }

    public String getInferredUrl() {
        return inferredUrl;
    }

    public String getDlSource() {
        return dlSource;
    }

    public String getScreenType() {
        return screenType;
    }
}
