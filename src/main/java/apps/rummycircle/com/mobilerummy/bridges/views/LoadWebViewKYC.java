package apps.rummycircle.com.mobilerummy.bridges.views;

/**
 * The KYC page opened from the lobby; its own class so NativeWebViewBridge can find and close it.
 */
public class LoadWebViewKYC extends LoadWebViewUnity {
}
