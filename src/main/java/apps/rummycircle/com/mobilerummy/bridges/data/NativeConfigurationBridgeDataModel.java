/*
 * Holds session values for the native configuration bridge: ssid, user name, a zk configuration
 * string, splash start time and user id. Each is a plain getter/setter pair with no validation.
 */
package apps.rummycircle.com.mobilerummy.bridges.data;

public class NativeConfigurationBridgeDataModel {

    /**
     * All three strings start as "" rather than null, so their getters return non-null values
     * until a caller stores null.
     */
    private String ssid = "", userName = "", zkConfig = "";
    /**
     * Stays -1 until setSplashStartTime records a value.
     */
    private long splashStartTime = -1;
    /**
     * Stays 0 until setUserId is called.
     */
    private long userId = 0;

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public long getSplashStartTime() {
        return splashStartTime;
    }

    public void setSplashStartTime(long splashStartTime) {
        this.splashStartTime = splashStartTime;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getZkConfig() {
        return zkConfig;
    }

    public void setZkConfig(String zkConfig) {
        this.zkConfig = zkConfig;
    }
}
