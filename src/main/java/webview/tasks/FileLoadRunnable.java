/*
 * Defers either a controller file-load step or a task whose outcome goes to a callback. The kind
 * number picks which one, and target and argument are cast to match.
 */
package webview.tasks;

import callbacks.ResultCallback;

import com.bralanor.pgwebview.communication.external.eventbus.events.LoadFileWebviewPGEvent;
import com.bralanor.pgwebview.controller.WindowWebviewController;

import work.ResultTask;

public final class FileLoadRunnable implements Runnable {
    public final int kind;
    public final Object target;
    public final Object argument;

    public FileLoadRunnable(Object target, Object argument, int kind) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                WindowWebviewController.loadFile$lambda_2((WindowWebviewController) target, (LoadFileWebviewPGEvent) argument);
                return;
            default:
                // Every kind other than 0 takes this branch, with the task in target and the
                // callback in argument.
                ResultTask task = (ResultTask) target;
                ResultCallback callback = (ResultCallback) argument;

                try {
                    // The try also covers onSuccess, so an Exception thrown by the callback itself
                    // is passed to onError as well. An Error is not caught and leaves run.
                    callback.onSuccess(task.execute());
                } catch (Exception e) {
                    callback.onError(e);
                }

                return;
        }
    }
}
