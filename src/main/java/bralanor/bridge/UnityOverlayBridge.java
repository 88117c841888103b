/*
 * Lets Unity-side code drive a native web overlay and hear back about it. Each static command hops
 * onto the UI thread of UnityActivity.app, registers the one shared bridge instance as a lifecycle
 * callback on OverlayManager, and then forwards the call. The manager later calls that instance
 * back, and each callback becomes a message for the Unity object named by unityObject.
 * isOverlayOpenOrMinimized is the one query, and it answers on the caller's thread.
 */
package bralanor.bridge;

import android.app.Activity;

import apps.rummycircle.com.mobilerummy.UnityActivity;

import bralanor.overlay.OverlayManager;
import bralanor.overlay.interfaces.IOverlayLifecycleCallback;

public class UnityOverlayBridge implements IOverlayLifecycleCallback {
    /**
     * Every message to Unity goes to this object name. The method names sent are isOverlayOpen,
     * showErrorMsg and onOverlayClosed.
     */
    private static final String unityObject = "WebViewCommunicationBridge";
    /**
     * A single callback object shared by all static commands. It holds no state of its own, so one
     * instance serves them all.
     */
    private static final UnityOverlayBridge instance  = new UnityOverlayBridge();
    public static void createOverlayWithURL(final String overlayType, final String url){
        final Activity activity = UnityActivity.app;
        // The work is posted to the UI thread, so this returns before the overlay exists, and
        // callers may invoke it from any thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                OverlayManager instance = OverlayManager.getInstance();
                // The bridge is registered before each action so that lifecycle events raised by
                // that action reach it.
                instance.addLifecycleCallback(UnityOverlayBridge.instance);
                String baseUrl = UnityActivity.getUnityDataModel().getNativeWebBridgeDataModel().getMrcUrl();
                // Drops the last character of the configured base before appending url, so a base
                // ending in '/' and a url starting with '/' join with a single slash. The base
                // must be non-empty, or substring throws.
                baseUrl = baseUrl.substring(0, baseUrl.length() - 1);
                baseUrl += url;
                instance.createOverlayWithURL(activity, overlayType, baseUrl);
            }
        });
    }

    public static void destroyOverlayIfExists(){
        final Activity activity = UnityActivity.app;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                OverlayManager instance = OverlayManager.getInstance();
                instance.addLifecycleCallback(UnityOverlayBridge.instance);
                instance.destroyOverlayIfExists();
            }
        });
    }

    public static void minimizeOverlay(){
        final Activity activity = UnityActivity.app;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                OverlayManager instance = OverlayManager.getInstance();
                instance.addLifecycleCallback(UnityOverlayBridge.instance);
                instance.minimizeOverlay();
            }
        });
    }

    public static void maximizeOverlay(){
        final Activity activity = UnityActivity.app;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                OverlayManager instance = OverlayManager.getInstance();
                instance.addLifecycleCallback(UnityOverlayBridge.instance);
                instance.maximizeOverlay();
            }
        });
    }

    public static void setData(final String key, final String value){
        final Activity activity = UnityActivity.app;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                OverlayManager instance = OverlayManager.getInstance();
                instance.addLifecycleCallback(UnityOverlayBridge.instance);
                instance.setData(key,value);
            }
        });
    }

    /**
     * Unlike the commands, this reads the manager directly on the calling thread instead of
     * posting to the UI thread.
     */
    public static boolean isOverlayOpenOrMinimized(){
        return OverlayManager.getInstance().isOverlayOpenOrMinimized();
    }


    /**
     * Visible and maximized both report isOverlayOpen as true, while minimized reports false.
     * isFirstTime is not passed on.
     */
    @Override
    public void onOverlayVisible(boolean isFirstTime) {
        UnityActivity.SendMessageToUnity(unityObject,"isOverlayOpen","true");
    }

    @Override
    public void onOverlayMinimized() {
        UnityActivity.SendMessageToUnity(unityObject,"isOverlayOpen","false");

    }

    @Override
    public void onOverlayMaximized() {
        UnityActivity.SendMessageToUnity(unityObject,"isOverlayOpen","true");
    }

    @Override
    public void onURLLoaded(String url) {

    }

    @Override
    public void onError(final Error e) {
        // The error's message is sent as-is and may be null.
        UnityActivity.SendMessageToUnity(unityObject,"showErrorMsg",e.getMessage());
    }

    @Override
    public void onOverlayClosed() {
        // Closing is reported as its own message with an empty payload, not as isOverlayOpen
        // false.
        UnityActivity.SendMessageToUnity(unityObject,"onOverlayClosed","");
    }
}
