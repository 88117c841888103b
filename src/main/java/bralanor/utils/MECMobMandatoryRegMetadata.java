/*
 * Holds the analytics fields for a mandatory mobile registration event, alongside whatever
 * AnalyticsMetadata serializes. Gson writes each field under the snake_case key in its
 * SerializedName annotation, and the setters take plain strings.
 */
package bralanor.utils;

import com.google.gson.annotations.SerializedName;

public class MECMobMandatoryRegMetadata extends AnalyticsMetadata {

    @SerializedName("source_screen")
    String sourceScreen;
    @SerializedName("mec_paj_ab_path")
    String mecPAJABPath;
    @SerializedName("source_form")
    String sourceForm;
    @SerializedName("state")
    String state;

    public void setSourceScreen(String sourceScreen) {
        this.sourceScreen = sourceScreen;
    }

    public void setMecPAJABPath(String mecPAJABPath) {
        this.mecPAJABPath = mecPAJABPath;
    }

    public void setSourceForm(String sourceForm) {
        this.sourceForm = sourceForm;
    }

    public void setState(String state) {
        this.state = state;
    }

    /**
     * Defines the screen from which the request originated
     */
    public enum SourceScreen{
        /**
         * The setters accept any string, so nothing in this class limits sourceScreen to these
         * constants.
         */
        REGISTER_SCREEN,
        LOGIN_SCREEN,
        REGISTER_VIA_FB,
        LOGIN_VIA_FB,
        CONNECT_VIA_FB,
    }

    /**
     * Defines the source of Request
     */
    public enum SourceForm{
        /**
         * Likewise, setSourceForm takes a string and does not check it against these values.
         */
        FB_MOBILE,
        FB_MOBILE_EMAIL,
        FB_EMAIL,
        FB_ACCT_LINK_POPUP
    }
}
