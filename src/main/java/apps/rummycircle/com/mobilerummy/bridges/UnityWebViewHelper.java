/*
 * Bridges commands from the Unity scene to native web views laid over the activity's frame layout,
 * each kept in a static sparse array under an integer widget id. Most commands hop to the
 * activity's UI thread, look the view up by id, and do nothing if no view is stored there, so
 * createWebview must run before other commands for that id take effect. Positions arrive in
 * Unity's coordinate space: calculateScale fits that space to the device size measured by
 * updateDimensions and stores a shared scale and offsets. The getScaled helpers then use those
 * values, treating incoming y as measured from the bottom edge. Load, animation, content-size,
 * script and crash events flow back to Unity as messages to one named object. All state is static,
 * so createInstance and registerUnityWebViewListener must have run before any command.
 */
package apps.rummycircle.com.mobilerummy.bridges;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import apps.rummycircle.com.mobilerummy.UnityActivity;
import apps.rummycircle.com.mobilerummy.bridges.data.WebViewContentSizeTemplate;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

import org.cocos2dx.javascript.AppSettings;

/**
 * Only one instance exists, and it is kept only so the constructor runs; every command is a static
 * method working on the shared static fields below.
 */
public class UnityWebViewHelper {
    /**
     * Receiver object on the Unity side for every load, animation, content-size, script and crash
     * message sent from the callback methods below.
     */
    public static final String unityObject = "WebViewCommunicationBridge";
    private static final String TAG = "UnityWebViewHelper";
    /**
     * Live views keyed by the widget id Unity chose. Entries are added on creation and removed on
     * destroy, both on the UI thread, so a command for an unknown or destroyed id finds null and
     * is skipped.
     */
    private static SparseArray<UnityWebView> webViews;
    /**
     * Device size in pixels; the defaults are overwritten first by the activity's scene size and
     * then by updateDimensions.
     */
    private static int deviceHeight = 1080, deviceWidth = 720;
    private static UnityActivityInterfaceForWebview sUnityActivity;
    /**
     * Margins in device pixels that center the scaled Unity area; written by calculateScale and
     * added during position conversion.
     */
    private static int offsetLeft, offsetTop;
    /**
     * Device pixels per Unity unit, set by calculateScale; stays 1.0 until the first frame or
     * animation call that computes it.
     */
    private static double scale = 1.0;
    private static FrameLayout sLayout;
    /**
     * Bound to the looper of the thread that built the helper; callInMainThread posts its tasks
     * here.
     */
    private static Handler sHandler;
    private static UnityWebViewHelper unityWebViewHelper;
    private static UnityWebViewInterface unityWebViewInterface;
    private static int viewTag;

    /**
     * Rebinding the static layout, activity and a fresh map means views registered under an
     * earlier activity are no longer reachable through this helper.
     */
    private UnityWebViewHelper(UnityActivityInterfaceForWebview activity, FrameLayout layout) {
        sLayout = layout;
        sHandler = new Handler(Looper.myLooper());
        sUnityActivity = activity;
        deviceWidth = sUnityActivity.getSceneWidth();
        deviceHeight = sUnityActivity.getSceneHeight();
        webViews = new SparseArray<>();
        // Replaces the scene size just read with the real display size.
        updateDimensions();
    }

    /**
     * Reads the full display size, using getRealMetrics on API 17 and up so system bars are
     * included. It then orients the size by game identifier: for 1 the width becomes the longer
     * side, for 2 the height does, and any other value keeps the display's own orientation. For
     * example, metrics of 1080 wide by 2340 high under identifier 1 become width 2340 and height
     * 1080.
     */
    public static void updateDimensions() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) AppSettings.getApplication().getSystemService(Context.WINDOW_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            wm.getDefaultDisplay().getRealMetrics(displayMetrics);
        } else {
            wm.getDefaultDisplay().getMetrics(displayMetrics);
        }
        // Logs the values held before this update overwrites them.
        Log.i(TAG + "VIEW_DIMEN", deviceHeight + " " + deviceWidth);
        deviceHeight = displayMetrics.heightPixels;
        deviceWidth = displayMetrics.widthPixels;
        if (GameIdentifierBridge.getGameIdentifier() == 1) {
            if (deviceWidth < deviceHeight) {
                Log.i(TAG + "CHANGED_DIMEN", deviceHeight + " " + deviceWidth);
                deviceHeight = displayMetrics.widthPixels;
                deviceWidth = displayMetrics.heightPixels;
            }
        } else if (GameIdentifierBridge.getGameIdentifier() == 2) {
            if (deviceHeight < deviceWidth) {
                Log.i(TAG + "CHANGED_DIMEN", deviceHeight + " " + deviceWidth);
                deviceHeight = displayMetrics.widthPixels;
                deviceWidth = displayMetrics.heightPixels;
            }
        }
    }

    /**
     * The first call, and the first call from each new lobby activity, builds the helper for that
     * activity's layout; later calls from the same activity return it and ignore their arguments.
     */
    public static UnityWebViewHelper createInstance(UnityActivityInterfaceForWebview activity, FrameLayout layout) {
        if (unityWebViewHelper == null || sUnityActivity != activity)
            unityWebViewHelper = new UnityWebViewHelper(activity, layout);
        return unityWebViewHelper;
    }

    /**
     * The view starts at wrap-content size, and its real bounds come later from setWebViewFrame.
     * The listener is called without a null check, so registerUnityWebViewListener must have run
     * first. A second create with the same id replaces the map entry.
     */
    public static void createWebview(final int widgetid, String viewidentifier) {
        Log.i(TAG + "UNITY_BRIDGE", "createWebview");
        sUnityActivity.runOnActivityUIThread(new Runnable() {
            @Override
            public void run() {
                UnityWebView report_webview = new UnityWebView(sUnityActivity.getContextForWebview(), widgetid);

                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                sLayout.addView(report_webview, params);

                Log.i(TAG + "UNITY_BRIDGE", sLayout instanceof FrameLayout ? "true" : "false");
                unityWebViewInterface.unityWebViewCreated(report_webview, viewidentifier);
                webViews.put(widgetid, report_webview);
            }
        });
    }

    /**
     * Removes both the map entry and the view from the layout; an unknown id is ignored.
     */
    public static void destroyWebView(final int widgetid) {
        Log.i(TAG + "UNITY_BRIDGE", "destroyWebview");
        sUnityActivity.runOnActivityUIThread(new Runnable() {
            @Override
            public void run() {
                UnityWebView req = webViews.get(widgetid);
                if (req != null) {
                    webViews.remove(widgetid);
                    sLayout.removeView(req);
                }
            }
        });
    }

    public static void loadUrlWebview(final int widgetId, final String strURL) {
        sUnityActivity.runOnActivityUIThread(new Runnable() {
            @Override
            public void run() {
                UnityWebView req = webViews.get(widgetId);
                if (req != null) {
                    Log.i(TAG + "UNITY_BRIDGE", "loadurl");
                    req.loadUrl(strURL);
                }
            }
        });
    }

    /**
     * Only 1 shows the view; any other value hides it with GONE, so it also takes no layout space.
     */
    public static void setVisibleWebview(final int widgetId, final int isVisible) {
        sUnityActivity.runOnActivityUIThread(new Runnable() {
            @Override
            public void run() {
                UnityWebView req = webViews.get(widgetId);
                if (req != null) {
                    req.setVisibility(isVisible == 1 ? View.VISIBLE : View.GONE);
                }
            }
        });
    }

    /**
     * devWidth and devHeight give the size of the Unity space the frame is expressed in.
     * calculateScale runs on the calling thread before posting, so the runnable uses whatever
     * scale and offsets the most recent such call left. Example: a 2340x1080 device with Unity at
     * 1280x720 gives scale 1.5 and offsetLeft 210. A frame at x 100, y 50, 400x300 then becomes x
     * 360, width 600, height 450 and top 1080-(450+75)=555.
     */
    public static void setWebViewFrame(final int widgetId, final float x, final float y, final int width, final int height, int devWidth, int devHeight) {
        calculateScale(devWidth, devHeight);
        Log.i(TAG + "UNITY_BRIDGE", "setWebViewFrame " + x + " " + y + " " + width + " " + height + " " + devHeight + " " + devWidth);
        sUnityActivity.runOnActivityUIThread(new Runnable() {
            @Override
            public void run() {
                UnityWebView req = webViews.get(widgetId);
                if (req != null) {
                    int posX = getScaledX(x);
                    int posY = getScaledYTop(y, height);
                    int scaledWidth = getScaledXSize(width);
                    int scaledHeight = getScaledYSize(height);
                    Log.i(TAG + "UNITY_BRIDGE", "setWebViewFrame : " + posX + " " + posY + " " + scaledWidth + " " + scaledHeight);
                    if (sUnityActivity.useScale()) {
                        req.setWebViewRect(posX, posY, scaledWidth, scaledHeight);
                    } else {
                        // Without useScale the Unity values are applied unchanged, although
                        // calculateScale above has still updated the shared scale.
                        req.setWebViewRect((int) x, (int) y, width, height);
                    }
                }
            }
        });
    }

    /**
     * The script runs only once the view reports a URL, and it is executed as a javascript: URL on
     * the current page.
     */
    public static void evaluateJS(final int widgetId, final String js) {
        sUnityActivity.runOnActivityUIThread(new Runnable() {
            @Override
            public void run() {
                UnityWebView req = webViews.get(widgetId);
                if (req != null && req.getUrl() != null) {
                    req.loadUrl("javascript:" + js);
                }
            }
        });
    }

    /**
     * Implemented in native code; its answer reaches the web view only inverted, through
     * _shouldStartLoading.
     */
    private native static boolean shouldStartLoading(int width, String url);

    private static int getScaledXSize(int width) {
        return (int) (width * scale);
    }

    private static int getScaledYSize(int height) {
        return (int) (height * scale);
    }

    private static int getScaledX(float x) {
        return (int) (x * scale) + offsetLeft;
    }

    /**
     * Turns a bottom-based y into the view's top edge in device pixels: the scaled bottom offset
     * plus the scaled height, subtracted from deviceHeight.
     */
    private static int getScaledYTop(float y, int viewHeight) {
        return deviceHeight - (getScaledYSize(viewHeight) + getScaledY(y));
    }

    private static int getScaledY(float y) {
        return (int) (y * scale) + offsetTop;
    }

    // Fits the Unity window into the device, centering it along the axis with spare room
    private static void calculateScale(int devWidth, int devHeight) {
        // Each ratio is device pixels per Unity unit on one axis, and the smaller one becomes the
        // scale. (widthScale - heightScale) * devWidth equals deviceWidth minus the scaled width,
        // so half of it is the margin on each side; the vertical case works the same way.
        double widthScale = deviceWidth / (double) devWidth;
        double heightScale = deviceHeight / (double) devHeight;
        if (widthScale > heightScale) {
            if (sUnityActivity.useScale()) {
                offsetLeft = (int) (((widthScale - heightScale) / 2.0) * ((double) devWidth));
            } else {
                offsetLeft = 0;
            }
            offsetTop = 0;
            scale = heightScale;
        } else if (heightScale > widthScale) {
            offsetLeft = 0;
            if (sUnityActivity.useScale()) {
                offsetTop = (int) (((heightScale - widthScale) / 2.0) * ((double) devHeight));
            } else {
                offsetTop = 0;
            }
            scale = widthScale;
        } else {
            // With equal ratios there is no spare room, and both offsets keep whatever the
            // previous call set.
            scale = widthScale;
        }
    }

    /**
     * Scripted sequence: after 2 seconds it creates view 11, and 1 second later it frames it at
     * 800x600 in a 1280x720 space, loads a page and shows it. The gap lets the posted creation run
     * first, since the later calls skip an id that is not yet in the map.
     */
    public static void testWebviewcalls() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                createWebview(11, "iden");
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Log.i(TAG, "run: testWebviewcalls");
                        setWebViewFrame(11, 0f, 0f, 800, 600, 1280, 720);
                        loadUrlWebview(11, "https://www.google.com");
                        setVisibleWebview(11, 1);
                    }
                }, 1000);
            }
        }, 2000);
    }

    /**
     * The duration arrives in seconds and is passed on in milliseconds, so 0.25 becomes 250. As in
     * setWebViewFrame, the target is converted only when useScale is true; height is needed
     * because the y conversion places the view's top edge.
     */
    public static void moveToAnimate(final int widgetId, final float duration, final int x, final int y, final int height, int devWidth, int devHeight) {
        Log.i(TAG + "UNITY_BRIDGE", "moveToAnimate : " + widgetId + " " + duration + " " + x + " " + y + " " + devWidth + " " + devHeight);
        calculateScale(devWidth, devHeight);
        sUnityActivity.runOnActivityUIThread(new Runnable() {
            @Override
            public void run() {
                UnityWebView req = webViews.get(widgetId);
                if (req != null) {
                    if (sUnityActivity.useScale()) {
                        req.animateMove((int) (duration * 1000), getScaledX(x), getScaledYTop(y, height));
                    } else {
                        req.animateMove((int) (duration * 1000), x, y);
                    }
                }
            }
        });
    }

    /**
     * The scale factors pass through unconverted; only the duration changes, from seconds to
     * milliseconds.
     */
    public static void scaleToAnimate(final int widgetId, final float duration, final float scaleX, final float scaleY) {
        Log.i(TAG + "UNITY_BRIDGE", "scaleToAnimate : " + widgetId + " " + duration + " " + scaleX + " " + scaleY);
        sUnityActivity.runOnActivityUIThread(new Runnable() {
            @Override
            public void run() {
                UnityWebView req = webViews.get(widgetId);
                if (req != null) {
                    req.animateScale((int) (duration * 1000), scaleX, scaleY);
                }
            }
        });
    }

    /**
     * Unlike moveToAnimate, the target position is always converted with the current scale,
     * whatever useScale returns.
     */
    public static void scaleToAnimateAndMove(final int widgetId, final float duration, final float scaleX, final float scaleY, final int x, final int y, final int height, int devWidth, int devHeight) {
        Log.i(TAG + "UNITY_BRIDGE", "scaleToAnimate : " + widgetId + " " + duration + " " + scaleX + " " + scaleY);
        calculateScale(devWidth, devHeight);
        sUnityActivity.runOnActivityUIThread(new Runnable() {
            @Override
            public void run() {
                UnityWebView req = webViews.get(widgetId);
                if (req != null) {
                    req.animateScaleAndMove((int) (duration * 1000), scaleX, scaleY, getScaledX(x), getScaledYTop(y, height));
                }
            }
        });
    }

    /**
     * Returns the negation of the native answer, so true here corresponds to false from native
     * code.
     */
    public static boolean _shouldStartLoading(int id, String url) {
        return !shouldStartLoading(id, url);
    }

    /**
     * Unity receives only the id; the URL is logged and not sent.
     */
    public static void _didFinishLoading(int id, String url) {
        Log.i(TAG + "UNITY_BRIDGE", "_didFinishLoading " + id + " url " + url);
        UnityActivity.SendMessageToUnity(unityObject, "onWebviewLoaded", String.valueOf(id));
    }

    /**
     * The Unity method name keeps its leading underscore here, unlike onWebviewLoaded; the URL is
     * only logged.
     */
    public static void _didFailLoading(int id, String url) {
        Log.i(TAG + "UNITY_BRIDGE", "_didFailLoading " + id + " message " + url);
        UnityActivity.SendMessageToUnity(unityObject, "_didFailLoading", String.valueOf(id));
    }

    public static void _onAnimationFinish(int id) {
        Log.i(TAG + "UNITY_BRIDGE", "_onAnimationFinish " + id);
        UnityActivity.SendMessageToUnity(unityObject, "onWebviewAnimFinish", String.valueOf(id));
    }

    /**
     * Sends the size data as JSON; the id itself is only logged.
     */
    public static void _onSetContentSize(int id, WebViewContentSizeTemplate sizeData) {
        Log.i(TAG + "UNITY_BRIDGE", "_onOnSetContentSize " + id);
        UnityActivity.SendMessageToUnity(unityObject, "OnSetContentSize", new Gson().toJson(sizeData));
    }


    /**
     * Forwards the data string as given; the id is not sent.
     */
    public static void _onJsCallback(int id, String data) {
        UnityActivity.SendMessageToUnity(unityObject, "_onJsCallback", data);
        Log.i(TAG + "UNITY_BRIDGE", "_onJsCallback " + data);
    }

    /**
     * After setting the scheme, the listener is told about the view again with the scheme as its
     * identifier. The listener therefore fires once at creation and once more for each scheme
     * change.
     */
    public static void setJavascriptInterfaceScheme(final int id, final String data) {
        sUnityActivity.runOnActivityUIThread(() -> {
            UnityWebView req = webViews.get(id);
            if (req != null) {
                req.setJavascriptInterfaceScheme(data);
                unityWebViewInterface.unityWebViewCreated(req, data);
            }
        });
    }

    /**
     * Arguments are reordered into loadDataWithBaseURL's order, with no history URL.
     */
    public static void loadData(final int id, final String data, final String mimeType,
                                final String encoding, final String baseURL) {
        sUnityActivity.runOnActivityUIThread(new Runnable() {
            @Override
            public void run() {
                UnityWebView req = webViews.get(id);
                if (req != null) {
                    req.loadDataWithBaseURL(baseURL, data, mimeType, encoding, null);
                }
            }
        });
    }

    /**
     * Same as loadData but with no MIME type or encoding given.
     */
    public static void loadHTMLString(final int id, final String data, final String baseURL) {
        sUnityActivity.runOnActivityUIThread(new Runnable() {
            @Override
            public void run() {
                UnityWebView req = webViews.get(id);
                if (req != null) {
                    req.loadDataWithBaseURL(baseURL, data, null, null, null);
                }
            }
        });
    }

    /**
     * The path goes straight to loadUrl, so callers pass it in URL form.
     */
    public static void loadFile(final int id, final String filePath) {
        sUnityActivity.runOnActivityUIThread(new Runnable() {
            @Override
            public void run() {
                UnityWebView req = webViews.get(id);
                if (req != null) {
                    req.loadUrl(filePath);
                }
            }
        });
    }

    public static void stopLoading(final int id) {
        sUnityActivity.runOnActivityUIThread(new Runnable() {
            @Override
            public void run() {
                UnityWebView req = webViews.get(id);
                if (req != null) {
                    req.stopLoading();
                }
            }
        });
    }

    public static void reload(final int id) {
        sUnityActivity.runOnActivityUIThread(new Runnable() {
            @Override
            public void run() {
                UnityWebView req = webViews.get(id);
                if (req != null) {
                    req.reload();
                }
            }
        });
    }

    /**
     * Posts the callable to sHandler's thread and blocks the caller until it has run, returning
     * its result; an exception thrown inside comes back wrapped in ExecutionException. It must not
     * be called from sHandler's own thread, since the queued task could not run while that thread
     * waits.
     */
    public static <T> T callInMainThread(Callable<T> callable) throws ExecutionException, InterruptedException {
        FutureTask<T> future = new FutureTask<>(callable);
        sHandler.post(future);
        return future.get();
    }

    /**
     * Synchronous query that runs the lookup on the handler thread. It returns false for an
     * unknown id, and also when the wait fails or is interrupted.
     */
    public static boolean canGoBack(final int id) {
        Callable<Boolean> canGoBackCallable = new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                UnityWebView req = webViews.get(id);
                return req != null && req.canGoBack();
            }
        };

        boolean canGoBack = false;
        try {
            canGoBack = callInMainThread(canGoBackCallable).booleanValue();
        } catch (ExecutionException | InterruptedException ex) {
        }

        return canGoBack;
    }

    /**
     * Same pattern as canGoBack, with false for an unknown id or a failed wait.
     */
    public static boolean canGoForward(final int id) {
        Callable<Boolean> canGoForwardCallable = new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                UnityWebView req = webViews.get(id);
                return req != null && req.canGoForward();
            }
        };

        boolean canGoForward = false;
        try {
            canGoForward = callInMainThread(canGoForwardCallable).booleanValue();
        } catch (ExecutionException | InterruptedException ex) {
        }

        return canGoForward;
    }

    public static void goBack(final int id) {
        sUnityActivity.runOnActivityUIThread(new Runnable() {
            @Override
            public void run() {
                UnityWebView req = webViews.get(id);
                if (req != null) {
                    req.goBack();
                }
            }
        });
    }

    public static void goForward(final int id) {
        sUnityActivity.runOnActivityUIThread(new Runnable() {
            @Override
            public void run() {
                UnityWebView req = webViews.get(id);
                if (req != null) {
                    req.goForward();
                }
            }
        });
    }

    public static void setScalesPageToFit(final int id, final boolean isContentScaled) {
        sUnityActivity.runOnActivityUIThread(new Runnable() {
            @Override
            public void run() {
                UnityWebView req = webViews.get(id);
                if (req != null) {
                    req.setScalesPageToFit(isContentScaled);
                }
            }
        });
    }

    /**
     * Anything that does not implement UnityWebViewInterface throws ClassCastException, and the
     * listener stays unset.
     */
    public static void registerUnityWebViewListener(Activity activity) {
        if (activity instanceof UnityWebViewInterface) {
            unityWebViewInterface = (UnityWebViewInterface) activity;
        } else {
            throw new ClassCastException(activity.toString()
                    + "must implement UnityWebViewListener");
        }
    }

    /**
     * Unity gets an empty payload without the id; a failure while sending is logged to Crashlytics
     * instead of propagating.
     */
    public static void onWebviewCrashed(final int id) {
        try {
            // webview crash - notify unity
            UnityActivity.SendMessageToUnity(unityObject, "OnWebviewCrash", "");
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(e.getMessage());
        }
    }

    /**
     * Called on the UI thread when a view is created and whenever its scheme is set. schemeTxt is
     * the creation identifier or the new scheme.
     */
    public interface UnityWebViewInterface {
        void unityWebViewCreated(UnityWebView webView, String schemeTxt);
    }
}
