/*
 * Device and location details that go under "otherData" in the launch JSON. Most fields are filled
 * by field initializers when an instance is built, and the four location fields are set afterwards
 * through setters. isTablet, isMobilePhone and displayPPI have no initializer or setter, so they
 * stay null and Gson's default toJson leaves them out.
 */
package bralanor.carrom.models;

import android.os.Build;

import com.google.gson.annotations.SerializedName;

import bralanor.utils.NativeUtil;

public class ConfigMetaData {

    @SerializedName("appversion")
    private String appVersion = "8.33";

    @SerializedName("useragent")
    private String userAgent = NativeUtil.getCustomUserAgent();

    @SerializedName("istablet")
    private Boolean isTablet;

    @SerializedName("displayppi")
    private Double displayPPI;

    @SerializedName("hardwareid")
    private String hardwareId = NativeUtil.getDeviceId(NativeUtil.getAppContext());

    @SerializedName("deviceModel")
    private String deviceModel = Build.MODEL;

    @SerializedName("deviceVendor")
    private String deviceVendor = Build.MANUFACTURER;

    @SerializedName("osname")
    private String osName = "Android";

    @SerializedName("osVersion")
    private String osVersion = Build.VERSION.RELEASE;

    @SerializedName("ismobilephone")
    private Boolean isMobilePhone;

    @SerializedName("latitude")
    private String latitude;

    @SerializedName("longitude")
    private String longitude;

    @SerializedName("geoState")
    private String geoState;

    @SerializedName("city")
    private String city;

    public ConfigMetaData() {

    }

    public void setGeoState(String geoState) {
        this.geoState = geoState;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setCity(String city) {
        this.city = city;
    }
}
