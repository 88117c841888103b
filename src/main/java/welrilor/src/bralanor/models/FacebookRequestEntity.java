/*
 * Request body that Gson turns into JSON. It holds the device id and name, a nested "value" object
 * with the social user id and token, extra "nae" data and a location state. It has only setters,
 * so it is filled in before it is serialized.
 */
package welrilor.src.bralanor.models;

import com.google.gson.annotations.SerializedName;

public class FacebookRequestEntity {

	@SerializedName("deviceId")
	  private String deviceId;
	
	@SerializedName("deviceName")
	  private String deviceName;
	
	@SerializedName("value")
	  private FacebookValueEntity facebookValueEntity;
	
	/**
	 * Typed as Object, so Gson serializes whatever structure is set at runtime.
	 */
	@SerializedName("nae")
	  private Object naeData;
	
	@SerializedName("geoLocState")
	  private String geoLocState;
	
	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}
	
	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}
	
	public void setNaeData(Object naeData) {
		this.naeData = naeData;
	}
	
	public void setGeoLocState(String geoLocState) {
		this.geoLocState = geoLocState;
	}

	public void setFacebookValueEntity(FacebookValueEntity facebookValueEntity) {
		this.facebookValueEntity = facebookValueEntity;
	}
}
