/*
 * Holds one downloadable asset as Gson reads it from snake_case JSON keys: a base URL, a file
 * name, and a version map that TreeMap keeps sorted by integer key.
 */
package apps.rummycircle.com.mobilerummy.model.soModel;

import com.google.gson.annotations.SerializedName;

import java.util.TreeMap;

public class Asset {

    @SerializedName("base_url")
    private String baseUrl;
    @SerializedName("file_name")
    private String fileName;
    @SerializedName("version_map")
    private TreeMap<Integer, String> versionMap;

    public String getBaseUrl() {
        return baseUrl;
    }

    public String getFileName() {
        return fileName;
    }

    public TreeMap<Integer, String> getVersionMap() {
        return versionMap;
    }
}
