/*
 * Gson fills the three private fields by reflection from the snake_case JSON keys named in the
 * annotations. There are no setters, and a getter returns null when its key is absent from the
 * JSON.
 */
package bralanor.permissions.models;

import com.google.gson.annotations.SerializedName;

/**
 * Server texts of one permission dialog: title, body and button.
 */
public class DialogContent {

    @SerializedName("title_text")
    private String titleText;

    @SerializedName("body_text")
    private String bodyText;

    @SerializedName("cta_text")
    private String ctaText;

    public String getTitleText() {
        return titleText;
    }

    public String getBodyText() {
        return bodyText;
    }

    public String getCtaText() {
        return ctaText;
    }
}
