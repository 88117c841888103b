/*
 * Gson model whose so_file key fills a map of named Asset entries and whose feature key fills a
 * list; a key missing from the JSON leaves its field null.
 */
package apps.rummycircle.com.mobilerummy.model;

import apps.rummycircle.com.mobilerummy.model.soModel.Asset;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.List;

public class MecPrimaryAssets {

    @SerializedName("so_file")
    private HashMap<String, Asset> soLibrary;

    @SerializedName("feature")
    private List<Feature> feature = null;

    public HashMap<String, Asset> getSoLibrary() {
        return soLibrary;
    }

    public List<Feature> getFeature() {
        return feature;
    }
}
