/*
 * Gson model wrapping one Asset under the JSON key asset; @Expose keeps the field when Gson
 * requires that annotation.
 */
package apps.rummycircle.com.mobilerummy.model;

import apps.rummycircle.com.mobilerummy.model.soModel.Asset;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Feature {

    @Expose
    @SerializedName("asset")
    private Asset asset;

    public Asset getAsset() {
        return asset;
    }
}
