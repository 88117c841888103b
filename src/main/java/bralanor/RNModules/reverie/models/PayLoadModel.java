/*
 * Gson maps the JSON's attributes object into the nested Attributes class.
 */
package bralanor.RNModules.reverie.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reverie user payload; the app reads the counters in its attributes.
 */
public class PayLoadModel {

    @SerializedName("attributes")
    @Expose
    private Attributes attributes;

    /**
     * Null when the payload has no attributes key, so callers must check for null before reading
     * the counters.
     */
    public Attributes getAttributes() {
        return attributes;
    }

    public static class Attributes {

        /**
         * A counter whose key is missing from the JSON stays 0.
         */
        @SerializedName("appToggleCount")
        @Expose
        private int appToggleCount;

        @SerializedName("KYCLaunchCount")
        @Expose
        private int KYCLaunchCount;

        public int getAppToggleCount() {
            return appToggleCount;
        }

        public int getKYCLaunchCount() {
            return KYCLaunchCount;
        }
    }
}
