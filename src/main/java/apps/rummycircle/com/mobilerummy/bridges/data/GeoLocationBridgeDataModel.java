/*
 * Holds geolocation settings: whether to run the check, which states are blocked, how often to
 * fetch location, and whether mock locations are allowed. Every value is a plain getter/setter
 * pair except the blocked-state list, whose setter appends to one list that the object owns. The
 * instance is mutable and has no synchronization, so a reader sees whatever the last setter left.
 */
package apps.rummycircle.com.mobilerummy.bridges.data;

import java.util.ArrayList;
import java.util.List;

public class GeoLocationBridgeDataModel {

    private boolean shouldDoGeoLocationCheck = false;
    /**
     * Created once here and never reassigned, so getBlockedStates always hands out this same live
     * list. A caller that modifies the returned list changes the model.
     */
    private List<String> blockedStates = new ArrayList<>();
    /**
     * Stored as an int in milliseconds: 2 × 60 × 60 × 1000 = 7,200,000.
     */
    private int intervalLocationFetch = 7200000;  //2 hours
    private boolean shouldAllowMockLocation = false;

    public void setShouldAllowMockLocation(boolean shouldAllowMockLocation) {
        this.shouldAllowMockLocation = shouldAllowMockLocation;
    }

    public boolean isShouldDoGeoLocationCheck() {
        return shouldDoGeoLocationCheck;
    }

    public void setShouldDoGeoLocationCheck(boolean shouldDoGeoLocationCheck) {
        this.shouldDoGeoLocationCheck = shouldDoGeoLocationCheck;
    }

    public List<String> getBlockedStates() {
        return blockedStates;
    }

    /**
     * Appends rather than replaces. Calling it with ["X"] and then ["Y"] leaves ["X","Y"], and a
     * repeated name is kept as a duplicate. A null argument makes ArrayList.addAll throw
     * NullPointerException.
     */
    public void setBlockedStates(List<String> blockedState) {
        blockedStates.addAll(blockedState);
    }

    public int getIntervalLocationFetch() {
        return intervalLocationFetch;
    }

    public void setIntervalLocationFetch(int intervalLocationFetch) {
        this.intervalLocationFetch = intervalLocationFetch;
    }

    public boolean isShouldAllowMockLocation() {
        return shouldAllowMockLocation;
    }
}
