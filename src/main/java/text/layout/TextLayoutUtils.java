/*
 * Collects unrelated static helpers: precondition checks, a formatter that tolerates mismatched
 * placeholders, a run penalty over a byte matrix, a lazily built one-thread executor, per-line
 * text metrics for React Native in dp, and a one-time load of the mapbufferjni library. The cached
 * executor and the loaded flag are set on first use and kept afterwards.
 */
package text.layout;

import android.graphics.Rect;
import android.os.Trace;
import android.text.Layout;
import android.text.Spannable;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewParent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import cg.fb_2;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactMarker;
import com.facebook.react.bridge.ReactMarkerConstants;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.soloader.SoLoader;

import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import lg.u1_2;
import lg.w1_2;

import ri.d_2;

import s.g1_2;

import yl.b_2;

public final class TextLayoutUtils implements u1_2 {
    public static final TextLayoutUtils INSTANCE = new TextLayoutUtils();
    public static ThreadPoolExecutor executor;
    public static volatile boolean nativeLibLoaded;
    public static TextLayoutUtils previousInstance;
    /**
     * Both arrays hold 15 entries; this one lists _sno and _sid twice, so a search by value finds
     * the first copy of each.
     */
    public static final String[] reservedParams = {"_ln", "_fot", "_fvt", "_ldl", "_id", "_lair", "_fi", "_lte", "_se", "_npa", "_sno", "_sid", "_lgclid", "_sno", "_sid"};
    public static final String[] reservedUserProperties = {"firebase_last_notification", "first_open_time", "first_visit_time", "last_deep_link_referrer", "user_id", "last_advertising_id_reset", "first_open_after_install", "lifetime_user_engagement", "session_user_engagement", "non_personalized_ads", "ga_session_number", "ga_session_id", "last_gclid", "session_number", "session_id"};

    /**
     * Acts only when an input connection exists and the editor has no hint; takes the hint from
     * the first g1_2 among the View ancestors, or leaves hintText null if none is found.
     */
    public static void applyHintFromParent(View view, EditorInfo editorInfo, InputConnection inputConnection) {
        if (inputConnection != null && editorInfo.hintText == null) {
            for (ViewParent parent = view.getParent(); parent instanceof View; parent = parent.getParent()) {
                if (parent instanceof g1_2) {
                    editorInfo.hintText = ((g1_2) parent).a();
                    return;
                }
            }
        }
    }

    public static void checkArgument(boolean z, String str) {
        if (!z) {
            throw new IllegalArgumentException(str);
        }
    }

    public static void checkNotFalse(Boolean bool) {
        // A null argument passes; only an explicit false throws.
        if (bool != null && !bool) {
            throw new IllegalArgumentException();
        }
    }

    public static void checkNotNull(Object obj, String str) {
        if (obj == null) {
            throw new NullPointerException(String.valueOf(str));
        }
    }

    public static void checkState(boolean z) {
        if (!z) {
            throw new IllegalStateException();
        }
    }

    /**
     * Replaces each "%s" in order with the next argument; arguments left over are appended in
     * square brackets.
     */
    public static String lenientFormat(String template, Object... args) {
        // The capacity guesses 16 characters per argument plus the template; it only limits
        // regrowth.
        StringBuilder builder = new StringBuilder(args.length * 16 + template.length());
        int argIndex = 0;
        int start = 0;
        for (; argIndex < args.length; argIndex++) {
            int placeholder = template.indexOf("%s", start);
            // Out of placeholders, so the remaining arguments go into the bracketed tail:
            // lenientFormat("x=%s", 1, 2, 3) fills in 1, then adds " [2, 3]" to give "x=1 [2, 3]".
            if (placeholder == -1) {
                break;
            }
            builder.append(template.substring(start, placeholder));
            builder.append(args[argIndex]);
            start = placeholder + 2;
        }
        builder.append(template.substring(start));
        if (argIndex < args.length) {
            builder.append(" [");
            builder.append(args[argIndex]);
            for (int i = argIndex + 1; i < args.length; i++) {
                builder.append(", ");
                builder.append(args[i]);
            }
            builder.append(']');
        }
        return builder.toString();
    }

    /**
     * Scores every run of five or more equal cells in each row (or column) as 3 plus the run's
     * length beyond five.
     */
    public static int computeRunPenalty(b_2 matrix, boolean z) {
        int i;
        int i2;
        int i3 = 0;
        // With z true the outer loop walks the first index of a (c entries) and the inner loop the
        // second (b entries); z false swaps them, so both directions share one run count.
        if (z) {
            i = matrix.c;
        } else {
            i = matrix.b;
        }
        if (z) {
            i2 = matrix.b;
        } else {
            i2 = matrix.c;
        }
        byte[][] cells = matrix.a;
        for (int i4 = 0; i4 < i; i4++) {
            // -1 starts each line's run; if the first cell is itself -1 the count still becomes 1,
            // so the result is the same.
            byte b2 = -1;
            int i5 = 0;
            for (int i6 = 0; i6 < i2; i6++) {
                byte b3 = z ? cells[i4][i6] : cells[i6][i4];
                if (b3 == b2) {
                    i5++;
                } else {
                    // A run of 7 equal cells adds 3 + 2 = 5; runs of 4 or fewer add nothing.
                    if (i5 >= 5) {
                        i3 += (i5 - 5) + 3;
                    }
                    b2 = b3;
                    i5 = 1;
                }
            }
            // Scores a run that reaches the end of the line, which the else branch above never
            // sees.
            if (i5 >= 5) {
                i3 += (i5 - 5) + 3;
            }
        }
        return i3;
    }

    public static ThreadPoolExecutor getExecutor() {
        if (executor == null) {
            // At most one thread with an unbounded queue, so tasks run one at a time in arrival
            // order and none are refused for lack of room; with core timeout allowed, the thread
            // exits after 10 idle seconds and a new one starts when work arrives.
            ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(1, 1, 10, TimeUnit.SECONDS, new LinkedBlockingQueue(), new d_2());
            threadPoolExecutor.allowCoreThreadTimeOut(true);
            executor = threadPoolExecutor;
        }
        return executor;
    }

    public static WritableArray getLineMetrics(Spannable spannable, Layout layout, TextPaint textPaint, ReactContext reactContext) {
        DisplayMetrics displayMetrics = reactContext.getResources().getDisplayMetrics();
        WritableArray createArray = Arguments.createArray();
        // Measure glyph heights at an enlarged size for precision, then scale back down.
        TextPaint textPaint2 = new TextPaint(textPaint);
        // Measuring at 100 times the size and dividing by 100 afterwards keeps fractional heights
        // that integer Rect bounds would round away.
        textPaint2.setTextSize(textPaint2.getTextSize() * 100.0f);
        Rect rect = new Rect();
        textPaint2.getTextBounds("T", 0, 1, rect);
        // Cap height comes from "T" and x-height from "x", in dp: a bound 2000px tall at density 2
        // gives 2000 / 100 / 2 = 10.
        double height = rect.height() / 100.0f / displayMetrics.density;
        Rect rect2 = new Rect();
        textPaint2.getTextBounds("x", 0, 1, rect2);
        double height2 = rect2.height() / 100.0f / displayMetrics.density;
        int i2 = 0;
        int lineCount = layout.getLineCount();
        while (i2 < lineCount) {
            Rect rect3 = new Rect();
            layout.getLineBounds(i2, rect3);
            WritableMap createMap = Arguments.createMap();
            // Each pixel value is divided by density to give dp; a line top of 40px at density 2
            // reports y = 20.
            createMap.putDouble("x", layout.getLineLeft(i2) / displayMetrics.density);
            createMap.putDouble("y", rect3.top / displayMetrics.density);
            createMap.putDouble("width", layout.getLineWidth(i2) / displayMetrics.density);
            createMap.putDouble("height", rect3.height() / displayMetrics.density);
            createMap.putDouble("descender", layout.getLineDescent(i2) / displayMetrics.density);
            // Layout reports ascent as a negative offset above the baseline, so it is negated into
            // a positive height.
            createMap.putDouble("ascender", -layout.getLineAscent(i2) / displayMetrics.density);
            createMap.putDouble("baseline", layout.getLineBaseline(i2) / displayMetrics.density);
            // Cap height and x-height come from the paint, not the line, so every entry carries
            // the same two values.
            createMap.putDouble("capHeight", height);
            createMap.putDouble("xHeight", height2);
            createMap.putString("text", spannable.subSequence(layout.getLineStart(i2), layout.getLineEnd(i2)).toString());
            createArray.pushMap(createMap);
            i2++;
        }
        return createArray;
    }

    public static final void loadMapBufferSo() {
        if (!nativeLibLoaded) {
            // The flag is set before loading, so a load that throws is not retried by later calls.
            nativeLibLoaded = true;
            Trace.beginSection("ReadableMapBufferSoLoader.staticInit::load:mapbufferjni");
            ReactMarker.logMarker(ReactMarkerConstants.LOAD_REACT_NATIVE_MAPBUFFER_SO_FILE_START);
            SoLoader.m(0, "mapbufferjni");
            ReactMarker.logMarker(ReactMarkerConstants.LOAD_REACT_NATIVE_MAPBUFFER_SO_FILE_END);
            Trace.endSection();
        }
    }

    @Override
    public Object b() {
        List list = w1_2.a;
        // Provides the u1_2 value by delegating to fb_2.b.b().c().
        return fb_2.b.b().c();
    }
}
