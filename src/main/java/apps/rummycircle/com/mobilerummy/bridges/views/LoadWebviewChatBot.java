package apps.rummycircle.com.mobilerummy.bridges.views;

/**
 * The chat bot page opened from the lobby; its own class so NativeWebViewBridge can find and close
 * it.
 */
public class LoadWebviewChatBot extends LoadWebViewUnity {
}
