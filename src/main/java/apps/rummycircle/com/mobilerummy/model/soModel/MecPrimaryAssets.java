/*
 * Top-level Gson model that maps keys under "so_file" to Asset entries and lists Feature entries
 * under "feature"; Gson leaves a field null when its key is absent.
 */
package apps.rummycircle.com.mobilerummy.model.soModel;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.List;

public class MecPrimaryAssets {

    @SerializedName("so_file")
    private HashMap<String, Asset> soLibrary;

    @SerializedName("feature")
    private List<Feature> feature;


    public HashMap<String, Asset> getSoLibrary() {
        return soLibrary;
    }

    public List<Feature> getFeature() {
        return feature;
    }

}
