/*
 * Defers one of four calls until run. The kind number picks the call, and target and argument are
 * cast to the types that call needs.
 */
package webview.tasks;

import com.bralanor.pgwebview.communication.external.eventbus.events.LoadHtmlWebviewPGEvent;
import com.bralanor.pgwebview.controller.WindowWebviewController;
import com.bralanor.pgwebview.ui.OverlayWebviewActivity;

import in.juspay.hypersdk.core.Renderer;
import in.juspay.services.HyperServices;

public final class DispatchRunnable implements Runnable {
    public final Object target;
    public final int kind;
    public final Object argument;

    public DispatchRunnable(Object target, Object argument, int kind) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void run() {
        // A kind that does not match its objects throws ClassCastException. Any kind other than 0
        // to 2, including negative values, goes to the default branch.
        switch (kind) {
            case 0:
                // Kind 0 hands the controller and the load-html event to the controller's deferred
                // loadHtml step.
                WindowWebviewController.loadHtml$lambda_1((WindowWebviewController) target, (LoadHtmlWebviewPGEvent) argument);
                break;
            case 1:
                // Kind 1 passes the activity and a text string to its static handler.
                OverlayWebviewActivity.handlePostedText((OverlayWebviewActivity) target, (String) argument);
                break;
            case 2:
                Renderer.a((Renderer) target, (String[]) argument);
                break;
            default:
                // The default branch passes the services object and a Throwable to h.
                HyperServices.h((HyperServices) target, (Throwable) argument);
                break;
        }
    }
}
