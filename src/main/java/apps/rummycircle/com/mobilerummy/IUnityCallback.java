package apps.rummycircle.com.mobilerummy;

/**
 * Set by Unity through UnityActivity.setUnityCallback (an AndroidJavaProxy on the C# side).
 * SendMessageToUnity passes the interface and method names as their UnityAndroidEnumBridge ids.
 */
public interface IUnityCallback {
    void onExecute(int interfaceId, int methodId, String value);
}
