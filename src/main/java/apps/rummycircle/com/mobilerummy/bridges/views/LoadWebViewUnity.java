package apps.rummycircle.com.mobilerummy.bridges.views;

import apps.rummycircle.com.mobilerummy.UnityActivity;

import org.cocos2dx.javascript.LoadWebView;

/**
 * LoadWebView opened from the lobby: relative page addresses resolve against the lobby's base
 * URL.
 */
public class LoadWebViewUnity extends LoadWebView {

    @Override
    protected void setBaseUrl() {
        baseurl = UnityActivity.getUnityDataModel().getNativeWebBridgeDataModel().getMrcUrl();
    }
}
