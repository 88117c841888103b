package bralanor.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * URL encoding as done by JavaScript's encodeURIComponent.
 */
public class EncodingUtil {

    /**
     * Like URLEncoder in UTF-8, except that a space becomes %20 and ! ' ( ) ~ stay unencoded.
     */
    public static String encodeURIComponent(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8")
                    .replaceAll("\\+", "%20")
                    .replaceAll("%21", "!")
                    .replaceAll("%27", "'")
                    .replaceAll("%28", "(")
                    .replaceAll("%29", ")")
                    .replaceAll("%7E", "~");
        } catch (UnsupportedEncodingException e) {
            return s;
        }
    }
}
