/*
 * Sets the inherited overlay's base, lobby and payment URLs from the native web bridge data model
 * held by UnityActivity.
 */
package apps.rummycircle.com.mobilerummy.bridges.views;

import apps.rummycircle.com.mobilerummy.UnityActivity;

import org.cocos2dx.javascript.LoadOverlay;

public class LoadOverlayUnity extends LoadOverlay {

    @Override
    protected void setBaseUrl() {
        baseurl = UnityActivity.getUnityDataModel().getNativeWebBridgeDataModel().getMrcUrl();
        // Plain concatenation, so the base URL must end with a slash for the lobby path to join
        // correctly.
        lobbyUrl = baseurl + "player/lobby.html";
        paymentUrl = UnityActivity.getUnityDataModel().getNativeWebBridgeDataModel().getSecureurl() + "SecurePayment/techProcessGateway.do";
    }
}
