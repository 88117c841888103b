/*
 * Defers one of three calls until run. The kind number picks the call, and target and argument are
 * cast to the types that call needs.
 */
package webview.tasks;

import com.bralanor.pgwebview.communication.external.eventbus.events.CreateWebviewPGEvent;
import com.bralanor.pgwebview.controller.WindowWebviewController;

import in.juspay.hypersdk.analytics.LogSessioniser;

import kotlinx.coroutines.CancellableContinuation;
import kotlinx.coroutines.rx2.SchedulerCoroutineDispatcher;

import org.json.JSONObject;

public final class ActionRunnable implements Runnable {
    public final int kind;
    public final Object target;
    public final Object argument;

    public ActionRunnable(Object target, Object argument, int kind) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void run() {
        // The casts match kind, so a kind paired with objects of the wrong types throws
        // ClassCastException when run.
        switch (this.kind) {
            case 0:
                // In this case target is the event and argument is the controller, the reverse of
                // the other runnables' controller cases.
                WindowWebviewController.create$lambda_12((CreateWebviewPGEvent) target, (WindowWebviewController) argument);
                return;
            case 1:
                {
                    // Here target is the JSON payload and argument is the string. They are passed
                    // to d in reverse order, string first.
                    JSONObject payload = (JSONObject) this.target;
                    LogSessioniser.d((String) this.argument, payload);
                    return;
                }
            default:
                // Every kind other than 0 and 1 lands here, with the continuation in target and
                // the dispatcher in argument.
                SchedulerCoroutineDispatcher.a((CancellableContinuation) this.target, (SchedulerCoroutineDispatcher) this.argument);
                return;
        }
    }
}
