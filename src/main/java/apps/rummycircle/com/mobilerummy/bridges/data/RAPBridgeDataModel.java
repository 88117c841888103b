/*
 * Holds RAP logging settings: a screenshot flag stored as an int, a logger file size limit in KB,
 * a production-log switch and the path that logs are posted to. Each is a plain getter/setter pair
 * with no range checks.
 */
package apps.rummycircle.com.mobilerummy.bridges.data;

public class RAPBridgeDataModel {

    /**
     * An int rather than a boolean. It starts at 0, and the setter accepts any int.
     */
    private int rapScreenshotEnabled = 0;
    /**
     * Defaults to 10 KB, as the field name gives the unit. Nothing here rejects zero or negative
     * values.
     */
    private int loggerFileSizeLimitInKB = 10;
    /**
     * True by default, so production logging stays on until it is turned off.
     */
    private boolean shouldEnableProductionLogs = true;
    /**
     * A relative path without a leading slash, like serverUrlForAddress in NetworkBridgeDataModel.
     */
    private String raplogPostURL = "player/uploadGameLog";

    public int getRapScreenshotEnabled() {
        return rapScreenshotEnabled;
    }

    public void setRapScreenshotEnabled(int rapScreenshotEnabled) {
        this.rapScreenshotEnabled = rapScreenshotEnabled;
    }

    public int getLoggerFileSizeLimitInKB() {
        return loggerFileSizeLimitInKB;
    }

    public void setLoggerFileSizeLimitInKB(int loggerFileSizeLimitInKB) {
        this.loggerFileSizeLimitInKB = loggerFileSizeLimitInKB;
    }

    public boolean isShouldEnableProductionLogs() {
        return shouldEnableProductionLogs;
    }

    public void setShouldEnableProductionLogs(boolean shouldEnableProductionLogs) {
        this.shouldEnableProductionLogs = shouldEnableProductionLogs;
    }

    public String getRaplogPostURL() {
        return raplogPostURL;
    }

    public void setRaplogPostURL(String raplogPostURL) {
        this.raplogPostURL = raplogPostURL;
    }
}
