/*
 * Plain holder for the player's id, name and ssid, filled through setters. userId is 0 and the
 * strings are null until they are set.
 */
package bralanor.carrom.models;

/**
 * The player's details sent to the game under "userParams".
 */
public class UserParams {

    private long userId;
    private String userName;
    private String ssid;

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * The SSID accessors read and write the ssid field.
     */
    public String getSSID() {
        return ssid;
    }

    public void setSSID(String ssid) {
        this.ssid = ssid;
    }
}
