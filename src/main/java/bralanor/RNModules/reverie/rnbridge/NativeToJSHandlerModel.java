package bralanor.RNModules.reverie.rnbridge;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Message sent from native to the React layer: serialized with Gson as {"key": ..., "payload": ...}.
 */
public class NativeToJSHandlerModel {

    @SerializedName("key")
    @Expose
    private String key;

    @SerializedName("payload")
    @Expose
    private String payload;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getPayload() {
        return payload;
    }

    public void setPayload(String payload) {
        this.payload = payload;
    }
}
