/*
 * Gson model wrapping a single Asset found under the JSON key "asset".
 */
package apps.rummycircle.com.mobilerummy.model.soModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Feature {

    @SerializedName("asset")
    @Expose
    private Asset asset;


    public Asset getAsset() {
        return asset;
    }
}
