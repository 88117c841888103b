/*
 * Gathers several unrelated callbacks: a JSON reader that builds an nj.g_2 from a filename and
 * Base64 contents, a context query that returns the target SDK version as text, a hook that clears
 * an io.sentry.e_2 scope, and a static parser that maps font style names to 1, 2 or 3. The JSON
 * reader reports all missing required properties together in one IllegalStateException instead of
 * failing at the first.
 */
package app.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Base64;
import android.util.JsonReader;

import java.io.IOException;

import xp.x1_2;

public final class FileEntryAdapter implements v.a_2, al.g_2.a_2, oj.a_2.a_3, x1_2 {
    /**
     * Appends the int and then the char, and returns the whole buffer. For example, a buffer
     * holding "a" with 12 and 'x' yields "a12x".
     */
    public static String appendCharPair(StringBuilder sb, int i, char c) {
        sb.append(i);
        sb.append(c);
        return sb.toString();
    }

    @Override
    public Object a(JsonReader jsonReader) throws IOException {
        zj.d_2 reportEncoder = oj.a_2.a;
        jsonReader.beginObject();
        byte[] contents = null;
        String filename = null;
        while (jsonReader.hasNext()) {
            String nextName = jsonReader.nextName();
            nextName.getClass();
            if (nextName.equals("filename")) {
                String nextString = jsonReader.nextString();
                if (nextString == null) {
                    throw new NullPointerException("Null filename");
                }
                filename = nextString;
            } else if (nextName.equals("contents")) {
                // Flag 2 is Base64.NO_WRAP. A null decode result raises the NullPointerException
                // below.
                byte[] decode = Base64.decode(jsonReader.nextString(), 2);
                if (decode == null) {
                    throw new NullPointerException("Null contents");
                }
                contents = decode;
            } else {
                jsonReader.skipValue();
            }
        }
        jsonReader.endObject();
        // Starts empty. A null filename sets " filename", and a null contents sends the current
        // text with " contents" to d.b_2.c.
        String missing = "";
        if (filename == null) {
            missing = " filename";
        }
        if (contents == null) {
            missing = d.b_2.c(missing, " contents");
        }
        // Only an empty missing string produces the nj.g_2. Otherwise the text goes into the
        // exception message.
        if (missing.isEmpty()) {
            return new nj.g_2(filename, contents);
        }
        throw new IllegalStateException(d.b_2.c("Missing required properties:", missing));
    }

    @Override
    public String b(Context context) {
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        // Returns an empty string when no ApplicationInfo is available, and otherwise the decimal
        // targetSdkVersion, such as "33".
        return applicationInfo != null ? String.valueOf(applicationInfo.targetSdkVersion) : "";
    }

    @Override
    public void c(io.sentry.e_2 scope) {
        scope.clear();
    }

    /**
     * Maps the three accepted names to 1, 2 and 3. Matching is exact and case-sensitive, so
     * "Italic" throws IllegalArgumentException with the rejected value appended.
     */
    public static int parseFontStyle(String str) {
        if (str == null) {
            throw new NullPointerException("Name is null");
        } else if (str.equals("normal")) {
            return 1;
        } else {
            if (str.equals("italic")) {
                return 2;
            }
            if (str.equals("oblique")) {
                return 3;
            }
            throw new IllegalArgumentException("No enum constant com.horcrux.svg.TextProperties.FontStyle.".concat(str));
        }
    }

    @Override
    public Object apply(Object value) {
        i2.b_2 db = (i2.b_2) value;
        return null;
    }
}
