/*
 * Plain holder of eight store URL strings, each a private field with a matching getter. The class
 * has no setters and no constructor that assigns them, so each field stays null unless something
 * outside fills it in, such as a reflection-based JSON mapper.
 */
package apps.rummycircle.com.mobilerummy.oemutils;

public class OemAppUrls {

    /**
     * Field names start with a capital letter, so a mapper keyed on field names, as Gson is by
     * default, must receive these exact keys.
     */
    private String HuaweiStoreUrl;
    private String GioneeStoreUrl;
    private String KarobonStoreUrl;
    private String MicromaxStoreUrl;
    private String OppoStoreUrl;
    private String SamsungStoreUrl;
    private String VivoStoreUrl;
    private String XiaomiStoreUrl;

    public String getHuaweiStoreUrl() {
        return HuaweiStoreUrl;
    }

    public String getGioneeStoreUrl() {
        return GioneeStoreUrl;
    }

    public String getKarobonStoreUrl() {
        return KarobonStoreUrl;
    }

    public String getMicromaxStoreUrl() {
        return MicromaxStoreUrl;
    }

    public String getOppoStoreUrl() {
        return OppoStoreUrl;
    }

    public String getVivoStoreUrl() {
        return VivoStoreUrl;
    }

    public String getXiaomiStoreUrl() {
        return XiaomiStoreUrl;
    }

    public String getSamsungStoreUrl() {
        return SamsungStoreUrl;
    }
}
