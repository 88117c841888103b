/*
 * Defers either the controller's go-back step or a posted web-view handler for an overlay
 * activity. The kind number picks which one runs.
 */
package webview.tasks;

import android.webkit.WebView;

import com.bralanor.pgwebview.communication.external.eventbus.events.GoBackWebviewPGEvent;
import com.bralanor.pgwebview.controller.WindowWebviewController;
import com.bralanor.pgwebview.ui.OverlayWebviewActivity;
import com.bralanor.pgwebview.ui.OverlayWebviewActivity$initialize$client$1;

public final class NavigationRunnable implements Runnable {
    public final int kind;
    public final Object target;
    public final Object argument;

    public NavigationRunnable(Object target, Object argument, int kind) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                // Kind 0 expects the controller in target and the go-back event in argument.
                WindowWebviewController.goBack$lambda_5((WindowWebviewController) target, (GoBackWebviewPGEvent) argument);
                return;
            default:
                // Every other kind expects a WebView in target and the activity in argument. Other
                // types throw ClassCastException.
                OverlayWebviewActivity$initialize$client$1.handlePostedWebView((WebView) target, (OverlayWebviewActivity) argument);
                return;
        }
    }
}
