/*
 * Gson fills these plain public fields by matching each field name to a JSON key, so renaming a
 * field stops that value from being read. A missing key leaves its string null and csPort at 0.
 */
package bralanor.utils;

/**
 * Server addresses from the remote configuration, read with Gson and copied into UrlUtil.
 */
public class ServerUrlConfiguration {
    public String practiceDaemonUrl;
    public String cashDaemonUrl;
    public String tournDaemonUrl;
    public String practiceCSUrl;
    public String cashCSUrl;
    public String tournCSUrl;
    /**
     * csPort is the only numeric entry.
     */
    public int csPort;
    public String mrcUrl;
    public String configUrl;
    public String gmsUrl;
    public String secureurl;
    public String newAnalyticsUrl;
    public String botServerUrl;
    public String fusionurl;
    public String edsNotifierUrl;
    public String lobbySocketUrl;
    public String logsUploadUrl;
    public String webUrl;
    public String reverieBaseUrl;
    public String reverieUrl;
    public String my11circleUrl;
    public String tpgAnalyticsUrl;
    public String pokerDownloadUrl;
}
