/*
 * The top-level object that Gson turns into the carrom launch JSON, with the key names set by
 * SerializedName. The metadata appears under "otherData". Any field whose setter is never called
 * stays null and is left out of the output.
 */
package bralanor.carrom.models;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import bralanor.utils.Utils;

public class UnityConfigData {

    @SerializedName(value = "userParams")
    private UserParams userParams;

    @SerializedName(value = "otherData")
    private ConfigMetaData configMetaData;

    @SerializedName(value = "zkData")
    private JsonObject zkData;

    @SerializedName(value = "carromPayload")
    private JsonObject carromPayload;

    @SerializedName(value = "channelId")
    private int channelId = Utils.getChannelIdForCarrom();

    public void setUserParams(UserParams userParams) {
        this.userParams = userParams;
    }

    public void setZkData(JsonObject zkData) {
        this.zkData = zkData;
    }

    public void setCarromPayload(JsonObject carromPayload) {
        this.carromPayload = carromPayload;
    }

    public void setConfigMetaData(ConfigMetaData configMetaData) {
        this.configMetaData = configMetaData;
    }
}
