package bralanor.utils;

public class Constants {

    /**
     * Browser plugin flags sent with classic analytics: request key, plugin mime type, value. A
     * native app has none of them.
     */
    public static final String[][] pluginMap = {
            {"fla", "application/x-shockwave-flash", "0"},
            {"java", "application/x-java-vm", "0"},
            {"dir", "application/x-director", "0"},
            {"qt", "video/quicktime", "0"},
            {"realp", "audio/x-pn-realaudio-plugin", "0"},
            {"pdf", "application/pdf", "0"},
            {"wma", "application/x-mplayer2", "0"},
            {"gears", "application/x-googlegears", "0"},
            {"ag", "application/x-silverlight", "0"}
    };
}
