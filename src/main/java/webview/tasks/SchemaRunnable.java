/*
 * Defers one of three jobs until run: the controller's schema step, posting text to an overlay
 * fragment, or running a task whose failure is reported to a TaskFuture. The kind number picks the
 * job.
 */
package webview.tasks;

import com.bralanor.pgwebview.communication.external.eventbus.events.SetJavaScriptInterfaceSchemaWebviewPGEvent;
import com.bralanor.pgwebview.controller.WindowWebviewController;
import com.bralanor.pgwebview.ui.OverlayMinMaxFragment;

import futures.TaskFuture;

public final class SchemaRunnable implements Runnable {
    public final int kind;
    public final Object target;
    public final Object argument;

    public SchemaRunnable(Object target, Object argument, int kind) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                // Kind 0 expects the controller in target and the schema event in argument.
                WindowWebviewController.setJavaScriptInterfaceSchema$lambda_7((WindowWebviewController) target, (SetJavaScriptInterfaceSchemaWebviewPGEvent) argument);

                return;
            case 1:
                // Kind 1 expects the fragment in target and a String in argument.
                OverlayMinMaxFragment.handlePostedText((OverlayMinMaxFragment) target, (String) argument);
                return;
            default:
                // Every other kind runs the wrapped task. A normal return completes nothing here;
                // only a failure reaches the completer.
                Runnable task = (Runnable) target;
                TaskFuture.Completion completer = (TaskFuture.Completion) argument;

                try {
                    task.run();
                    return;
                } catch (Exception e) {
                    // Report the failure to the future, then rethrow it
                    ((TaskFuture.FutureCompleter) completer).fail(e);
                    // Runnable.run throws no checked exceptions, so e can only be unchecked here,
                    // and rethrowing it fits run's signature.
                    throw e;
                }
        }
    }
}
