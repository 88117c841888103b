/*
 * Holds one object per bridge part so the bridge data can be passed around as a single value. The
 * constructor fills each of the ten fields with a fresh empty part, and UnityDataMapper then
 * replaces all but the tracking part through the setters. Getters and setters only read and store
 * references, with no copying or checks.
 */
package apps.rummycircle.com.mobilerummy.bridges.data;

public class UnityDataModel {
    private LobbySocketBridgeDataModel lobbySocketBridgeDataModel;
    private NetworkBridgeDataModel networkBridgeDataModel;
    private AppUpgradeBridgeDataModel appUpgradeBridgeDataModel;
    private NativeConfigurationBridgeDataModel nativeConfigurationBridgeDataModel;
    /**
     * The one part that UnityDataMapper.getUnityDataModel leaves as the empty instance made by the
     * constructor.
     */
    private TrackingBridgeDataModel trackingBridgeDataModel;
    private GeoLocationBridgeDataModel geoLocationBridgeDataModel;
    private DeviceInfoBridgeDataModel deviceInfoBridgeDataModel;
    private NavigationBridgeDataModel navigationBridgeDataModel;
    private NativeWebBridgeDataModel nativeWebBridgeDataModel;
    private RAPBridgeDataModel rapBridgeDataModel;

    /**
     * Returns the stored reference, so changes made through it show up in this model and in any
     * other holder of the same part.
     */
    public AppUpgradeBridgeDataModel getAppUpgradeBridgeDataModel() {
        return appUpgradeBridgeDataModel;
    }

    /**
     * Stores the argument as given; passing null replaces the default part and makes the matching
     * getter return null.
     */
    public void setAppUpgradeBridgeDataModel(AppUpgradeBridgeDataModel appUpgradeBridgeDataModel) {
        this.appUpgradeBridgeDataModel = appUpgradeBridgeDataModel;
    }

    public LobbySocketBridgeDataModel getLobbySocketBridgeDataModel() {
        return lobbySocketBridgeDataModel;
    }

    public void setLobbySocketBridgeDataModel(LobbySocketBridgeDataModel lobbySocketBridgeDataModel) {
        this.lobbySocketBridgeDataModel = lobbySocketBridgeDataModel;
    }


    public NetworkBridgeDataModel getNetworkBridgeDataModel() {
        return networkBridgeDataModel;
    }

    public void setNetworkBridgeDataModel(NetworkBridgeDataModel networkBridgeDataModel) {
        this.networkBridgeDataModel = networkBridgeDataModel;
    }

    public void setNativeConfigurationBridgeDataModel(NativeConfigurationBridgeDataModel nativeConfigurationBridgeDataModel){
        this.nativeConfigurationBridgeDataModel = nativeConfigurationBridgeDataModel;
    }

    public NativeConfigurationBridgeDataModel getNativeConfigurationBridgeDataModel() {
        return nativeConfigurationBridgeDataModel;
    }

    /**
     * Starting every field with a new empty part means each getter returns a non-null object until
     * a setter is handed null, so a caller reading a part UnityDataMapper does not set, such as
     * tracking, gets an empty object rather than null.
     */
    public UnityDataModel(){
        lobbySocketBridgeDataModel = new LobbySocketBridgeDataModel();
        networkBridgeDataModel = new NetworkBridgeDataModel();
        appUpgradeBridgeDataModel = new AppUpgradeBridgeDataModel();
        nativeConfigurationBridgeDataModel = new NativeConfigurationBridgeDataModel();
        trackingBridgeDataModel = new TrackingBridgeDataModel();
        geoLocationBridgeDataModel = new GeoLocationBridgeDataModel();
        deviceInfoBridgeDataModel = new DeviceInfoBridgeDataModel();
        navigationBridgeDataModel = new NavigationBridgeDataModel();
        nativeWebBridgeDataModel = new NativeWebBridgeDataModel();
        rapBridgeDataModel = new RAPBridgeDataModel();
    }

    public TrackingBridgeDataModel getTrackingBridgeDataModel() {
        return trackingBridgeDataModel;
    }

    public void setTrackingBridgeDataModel(TrackingBridgeDataModel trackingBridgeDataModel) {
        this.trackingBridgeDataModel = trackingBridgeDataModel;
    }

    public GeoLocationBridgeDataModel getGeoLocationBridgeDataModel() {
        return geoLocationBridgeDataModel;
    }

    public void setGeoLocationBridgeDataModel(GeoLocationBridgeDataModel geoLocationBridgeDataModel) {
        this.geoLocationBridgeDataModel = geoLocationBridgeDataModel;
    }

    public DeviceInfoBridgeDataModel getDeviceInfoBridgeDataModel() {
        return deviceInfoBridgeDataModel;
    }

    public void setDeviceInfoBridgeDataModel(DeviceInfoBridgeDataModel deviceInfoBridgeDataModel) {
        this.deviceInfoBridgeDataModel = deviceInfoBridgeDataModel;
    }

    public NavigationBridgeDataModel getNavigationBridgeDataModel() {
        return navigationBridgeDataModel;
    }

    public void setNavigationBridgeDataModel(NavigationBridgeDataModel navigationBridgeDataModel) {
        this.navigationBridgeDataModel = navigationBridgeDataModel;
    }

    public NativeWebBridgeDataModel getNativeWebBridgeDataModel() {
        return nativeWebBridgeDataModel;
    }

    public void setNativeWebBridgeDataModel(NativeWebBridgeDataModel nativeWebBridgeDataModel) {
        this.nativeWebBridgeDataModel = nativeWebBridgeDataModel;
    }
    public RAPBridgeDataModel getRapBridgeDataModel() {
        return rapBridgeDataModel;
    }

    /**
     * Follows the same pattern as the other pairs; UnityDataMapper fills this part from its RAP
     * builder.
     */
    public void setRapBridgeDataModel(RAPBridgeDataModel rapBridgeDataModel) {
        this.rapBridgeDataModel = rapBridgeDataModel;
    }

}
