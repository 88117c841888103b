/*
 * Mutable holder for device size, network id, user agent, location, entry and reward models,
 * experiment path numbers and gateway capabilities. Objects are stored and returned by reference,
 * so if a caller changes a map or list it got from a getter, the model changes too.
 */
package bralanor.RNModules.acr.models;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ConfigDataModel {
    /**
     * Starts as an empty HashMap, so getEdsZoneMap returns non-null unless setEdsZoneMap has been
     * given null.
     */
    private Map<String,String> edsZoneMap = new HashMap<>();
    private RoyalEntryDataModel royalEntry;
    private LocationDataModel geo;
    private AddCashUserParams userParams;
    private AddCashZkData zkData;
    private String source;
    private String useragent;
    private String diagonalscreensize;
    private String ssid;
    private RewardStoreModel reward;
    /**
     * Int fields read 0 until set, and a getter cannot tell that default apart from a real 0.
     */
    private int testPath;
    private int deviceHeight;
    private int deviceWidth;
    private int paj2AbPath;
    /**
     * Null until setGatewayCapabilities is called; the getter returns that same list.
     */
    private ArrayList<String> gatewayCapabilities;

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public void setUserParams(AddCashUserParams userParams) { this.userParams = userParams; }

    public String getUseragent() {
        return useragent;
    }

    public void setUseragent(String useragent) {
        this.useragent = useragent;
    }

    public void setDiagonalscreensize(String diagonalscreensize) {
        this.diagonalscreensize = diagonalscreensize;
    }

    public LocationDataModel getGeo() {
        return geo;
    }

    public void setGeo(LocationDataModel geo) {
        this.geo = geo;
    }

    public RoyalEntryDataModel getRoyalEntry() {
        return royalEntry;
    }

    public void setRoyalEntry(RoyalEntryDataModel royalEntry) {
        this.royalEntry = royalEntry;
    }

    public Map<String, String> getEdsZoneMap() {
        return edsZoneMap;
    }

    /**
     * Keeps the passed instance itself, so later changes by the caller show up through
     * getEdsZoneMap.
     */
    public void setEdsZoneMap(Map<String, String> edsZoneMap) {
        this.edsZoneMap = edsZoneMap;
    }

    public void setZkData(AddCashZkData zkData) {
        this.zkData = zkData;
    }

    public RewardStoreModel getReward() {
        return reward;
    }

    public void setReward(final RewardStoreModel reward) {
        this.reward = reward;
    }

    public int getTestPath() {
        return testPath;
    }

    public void setTestPath(final int testPath) {
        this.testPath = testPath;
    }

    public int getDeviceHeight() {
        return deviceHeight;
    }

    public void setDeviceHeight(final int deviceHeight) {
        this.deviceHeight = deviceHeight;
    }

    public int getDeviceWidth() {
        return deviceWidth;
    }

    public void setDeviceWidth(final int deviceWidth) {
        this.deviceWidth = deviceWidth;
    }

    public int getPaj2AbPath() {
        return paj2AbPath;
    }

    public void setPaj2AbPath(final int paj2AbPath) {
        this.paj2AbPath = paj2AbPath;
    }

    public ArrayList<String> getGatewayCapabilities() {
        return gatewayCapabilities;
    }

    public void setGatewayCapabilities(ArrayList<String> gatewayCapabilities) {
        this.gatewayCapabilities = gatewayCapabilities;
    }
}
