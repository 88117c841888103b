/*
 * Runs tasks one at a time on its own HandlerThread and holds that thread after each task until
 * another thread signals completion. handleMessage runs the message's Runnable, gives it a random
 * id, and reports the id through the optional callback. It then waits on a shared lock. The
 * taskCompleted flag under that lock is the only hand-off between the worker thread and the thread
 * that calls notifyTaskCompleted.
 */
package bralanor.utils;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.Random;

public class OperationHandler extends Handler {
    public static final int INVALID_TASK_ID = 1;
    private static final String HANDLER_THREAD_PREFIX = "handler_thread";
    private static final int count = 0;
    private Object lock = new Object();
    private boolean taskCompleted = false;
    private OperationHandlerCallback callback;
    private int currentTaskID = INVALID_TASK_ID;

    private Random randomNumberGenerator = new Random();

    public OperationHandler(Looper looper) {
        super(looper);
    }

    public static OperationHandler createHander() {
        // count is a constant 0, so every thread created here gets the same name.
        String threadName = HANDLER_THREAD_PREFIX + count;
        HandlerThread handlerThread = new HandlerThread(threadName, Process.THREAD_PRIORITY_FOREGROUND);
        handlerThread.start();
        return new OperationHandler(handlerThread.getLooper());
    }

    @Override
    public void handleMessage(Message msg) {
        // A new id is drawn even for a message that is then skipped.
        currentTaskID = randomNumberGenerator.nextInt();
        // Only messages posted as Runnables are run here. A plain message has no callback and is
        // skipped.
        Runnable task = msg.getCallback();
        if (task == null) {
            return;
        }
        synchronized (lock) {
            // Cleared before the task runs, so a notifyTaskCompleted call made during run() or
            // afterwards ends the wait below; one sent before this reset has no effect.
            taskCompleted = false;
        }
        task.run();

        if (callback != null) {
            callback.onTaskInitiatedWithId(currentTaskID);
        }

        // Blocks this handler thread until notifyTaskCompleted() is called
        try {
            synchronized (lock) {
                // Waits until notifyTaskCompleted() has marked the current task as completed.
                while (!taskCompleted) {
                    lock.wait();
                }
            }
        } catch (InterruptedException e) {
            // An interrupt ends the wait early, and the handler moves on to its next message.
            e.printStackTrace();
        }
    }


    public void setCallback(OperationHandlerCallback callback) {
        this.callback = callback;
    }

    public void notifyTaskCompleted() {
        FirebaseCrashlytics.getInstance().log("Synchronized Block, OperationHandler:: notifyTaskCompleted started");
        synchronized (lock) {
            taskCompleted = true;
            lock.notify();
        }
        FirebaseCrashlytics.getInstance().log("Synchronized Block, OperationHandler:: notifyTaskCompleted ended");
    }

    public void destroy() {
        getLooper().quit();
    }


    public interface OperationHandlerCallback {
        public void onTaskInitiatedWithId(int taskId);
    }
}
