/*
 * Bundles a zone id with a width and a height, all kept as strings and set only through the
 * constructor.
 */
package apps.rummycircle.com.mobilerummy.bridges.data;

public class WebViewContentSizeTemplate {
    private String zoneId;
    private String width;
    private String height;

    public WebViewContentSizeTemplate(String zoneId, String width, String height) {
        this.zoneId = zoneId;
        this.width = width;
        this.height = height;
    }
}
