/*
 * Provides a do-nothing AcrReactJsBridge.OnAcrEventListener: each callback, including onGoToLobby
 * and closeKYCWebView, has an empty body, so events sent to it are ignored.
 */
package bralanor.acr;

public class DefaultOnAcrEventListener implements AcrReactJsBridge.OnAcrEventListener {
    @Override
    public void onCloseGameTableOverlay() {
    }

    @Override
    public void onShowFMG() {
    }

    @Override
    public void onUpdateCashBalance() {
    }

    @Override
    public void onGoToLobby(String lobbyType) {
    }

    @Override
    public void onHideLoader() {
    }

    @Override
    public void onBackClicked() {
    }

    @Override
    public void closeKYCWebView(String url) {
    }
}
