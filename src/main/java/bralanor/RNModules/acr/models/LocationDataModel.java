/*
 * Write-only holder for a location. Every value, coordinates included, is a String, so callers
 * format numbers before setting them; unset fields stay null.
 */
package bralanor.RNModules.acr.models;

/**
 * The player's location sent to the add-cash app under "geo".
 */
public class LocationDataModel {
    private String state;
    private String city;
    private String latitude;
    private String longitude;

    public void setState(String state) {
        this.state = state;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }
}
