package bralanor.android.analytics;

/**
 * One classic analytics event: the tracked page URL and the time it was queued.
 */
public class ClassicAnalyticsObj {

    private final long timeStamp;
    private String url;

    public ClassicAnalyticsObj(String url) {
        this.url = url;
        this.timeStamp = System.currentTimeMillis();
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
