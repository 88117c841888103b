/*
 * Defers one of three jobs until run: the controller's reload step, computing a value into a
 * TaskFuture, or a call on a services object with an activity. The kind number picks the job, and
 * target and argument are cast to match.
 */
package webview.tasks;

import androidx.fragment.app.FragmentActivity;

import com.bralanor.pgwebview.communication.external.eventbus.events.ReloadWebviewPGEvent;
import com.bralanor.pgwebview.controller.WindowWebviewController;

import concurrent.ResolvableFutureBase;

import futures.TaskFuture;

import in.juspay.hypersdk.core.JuspayServices;

import java.util.concurrent.Callable;

public final class ReloadRunnable implements Runnable {
    public final int kind;
    public final Object target;
    public final Object argument;

    public ReloadRunnable(Object target, Object argument, int kind) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                WindowWebviewController.reload$lambda_4((WindowWebviewController) this.target, (ReloadWebviewPGEvent) argument);

                return;
            case 1:
                // Kind 1 calls the callable and tries to store its result in the future reached
                // through the completer.
                Callable callable = (Callable)target;
                TaskFuture.Completion completion = (TaskFuture.Completion)argument;

                try {
                    Object result = callable.call();
                    TaskFuture future = ((TaskFuture.FutureCompleter)completion).this$0;
                    // A null result is stored as a sentinel so the future counts as set
                    if (ResolvableFutureBase.ATOMIC_HELPER.compareAndSet(future, null, result == null ? ResolvableFutureBase.NULL_RESULT : result)) {
                        // Runs only after this call has set the value, so completion is signalled
                        // at most once from here.
                        ResolvableFutureBase.complete(future);
                        return;
                    }
                } catch (Exception e) {
                    ((TaskFuture.FutureCompleter)completion).fail(e);
                }
                break;
            default:
                // Kind 2 and any other value reach this call, with the services object in target
                // and the activity in argument.
                JuspayServices.c((JuspayServices) target, (FragmentActivity) argument);
        }
    }
}
