/*
 * Defers one of three calls until run: the controller's close step, passing a value to an overlay
 * activity, or handing a request to a processor. The kind number picks the call, and target and
 * argument are cast to match.
 */
package webview.tasks;

import com.bralanor.pgwebview.communication.external.eventbus.events.CloseWebviewPGEvent;
import com.bralanor.pgwebview.controller.WindowWebviewController;
import com.bralanor.pgwebview.ui.OverlayWebviewActivity;

import requests.Request;
import requests.RequestProcessor;

public final class WebviewTaskRunnable implements Runnable {
    public final int kind;
    public final Object target;
    public final Object argument;

    public WebviewTaskRunnable(Object target, Object argument, int kind) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                // Kind 0 expects the controller in target and the close event in argument.
                WindowWebviewController.close$lambda_13((WindowWebviewController) this.target, (CloseWebviewPGEvent) argument);

                break;
            case 1:
                // Kind 1 expects the activity in target and a String in argument.
                OverlayWebviewActivity.handlePostedValue((OverlayWebviewActivity) target, (String) argument);

                break;
            default:
                // Every other kind expects a RequestProcessor in target and a Request in argument.
                // Mismatched types throw ClassCastException.
                RequestProcessor owner = (RequestProcessor) target;
                Request payload = (Request) argument;

                // Passes the request's first and second fields to process. The Request object
                // itself is not passed on.
                owner.process(payload.first, payload.second);
                break;
        }
    }
}
