/*
 * Defers one of three calls until run. The kind number picks the call, and target and argument are
 * cast to the types that call needs.
 */
package webview.tasks;

import com.bralanor.pgwebview.communication.external.eventbus.events.GoForwardWebviewPGEvent;
import com.bralanor.pgwebview.controller.WindowWebviewController;

import in.juspay.hypersdk.core.Renderer;
import in.juspay.services.HyperServices;

import org.json.JSONObject;

public final class ForwardRunnable implements Runnable {
    public final int kind;
    public final Object target;
    public final Object argument;

    public ForwardRunnable(Object target, Object argument, int kind) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void run() {
        // Kind 0 runs the controller's deferred go-forward step with the event. Kind 1 passes a
        // string to the renderer's b. Any other kind passes a JSONObject to the services object's
        // b.
        switch (kind) {
            case 0:
                WindowWebviewController.goForward$lambda_8((WindowWebviewController) target, (GoForwardWebviewPGEvent) argument);

                break;
            case 1:
                // A kind whose objects are not of that case's types throws ClassCastException.
                Renderer.b((Renderer) target, (String) argument);
                break;
            default:
                HyperServices.b((HyperServices) target, (JSONObject) argument);
                break;
        }
    }
}
