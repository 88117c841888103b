/*
 * Holds network settings: a base URL, a fusion URL under that base, a channel id and a relative
 * path for the address lookup. Values go in and out through plain setters and getters that store
 * the arguments unchanged.
 */
package apps.rummycircle.com.mobilerummy.bridges.data;

public class NetworkBridgeDataModel {

    /**
     * Read by getMrcUrl and written by setMRCUrl.
     */
    private String mrcUtil = "https://m.game.example/";
    /**
     * The default is the default mrcUtil address with player/ appended. Changing either field
     * through its setter does not update the other.
     */
    private String fusionUrl = "https://m.game.example/player/";
    private String channelID = "";
    /**
     * Has no leading slash, while the default mrcUtil ends with one.
     */
    private String serverUrlForAddress = "player/account/getStateFromGeoLoc";

    /**
     * Whether the app was opened from the splash screen.
     */
    private boolean isLaunchedFromSplashScreen = false;

    public void setMRCUrl(String mrcUrl) {
        this.mrcUtil = mrcUrl;
    }


    public void setFusionUrl(String fusionurl) {
        this.fusionUrl = fusionurl;
    }

    public String getMrcUrl() {
        return mrcUtil;
    }

    public String getFusionUrl() {
        return fusionUrl;
    }

    public String getChannelId() {
        return channelID;
    }

    public void setChannelID(String channelID) {
        this.channelID = channelID;
    }

    public String getServerUrlForAddress() {
        return serverUrlForAddress;
    }

    public void setServerUrlForAddress(String serverUrlForAddress) {
        this.serverUrlForAddress = serverUrlForAddress;
    }

}
