/*
 * Acts as the single entry point for overlay operations and queues every request. Each public call
 * wraps its work in a Runnable posted to an OperationHandler. The runnable records itself as the
 * transaction's last operation and then calls the current OverlayState's handler. Events from the
 * state delegates come back into this class, which passes them to weakly held listeners, shows or
 * removes the floating ActionHead on minimize and maximize, and calls notifyTaskCompleted on the
 * handler. A state change rewires the delegate and can replay the last operation by reflection.
 * The one OverlayTransaction is created here and shared with OverlayController.
 */
package bralanor.overlay;

import android.app.Activity;
import android.widget.FrameLayout;

import apps.rummycircle.com.mobilerummy.R;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import bralanor.overlay.interfaces.IOverlayDataSource;
import bralanor.overlay.interfaces.IOverlayHandler;
import bralanor.overlay.interfaces.IOverlayLifecycleCallback;
import bralanor.overlay.interfaces.OverlayStateChangedListener;
import bralanor.overlay.states.OverlayState;
import bralanor.utils.ActionHead;
import bralanor.utils.ExtendedWeakReference;
import bralanor.utils.NewAnalytics;
import bralanor.utils.OperationHandler;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Set;

import org.cocos2dx.javascript.CoreActivity;

/**
 * Manager/Facade class which initiate all overlay operations and provide single listener
 * Keeps check of current state of overlay and pass all operations through currentstate
 */

public class OverlayManager implements IOverlayHandler, IOverlayLifecycleCallback, OverlayStateChangedListener, IOverlayDataSource {
    private static final String LOG_TAG = "OverlayManager";

    /**
     * Concurrent-safe single instance of OverlayManager
     * see @getInstance()
     */
    private static OverlayManager instance = null;
    /**
     * Guards instance in getInstance and destroy.
     */
    private static final Object instanceLock = new Object();

    /**
     * All listeners who would like to be callbacks for some/all events related to lifecycle
     * Stored as WeakReference to avoid leaks from client
     */
    private final Set<ExtendedWeakReference<IOverlayLifecycleCallback>> lifecycleCallbackSet = new HashSet<>();

    /**
     * The only transaction for this manager's lifetime, passed to OverlayController so both read
     * the same parent activity and URLs. Its status is what isOverlayOpenOrMinimized reports.
     */
    private OverlayTransaction currentOverlayTransactionDetails = null;

    private OverlayController overlayController = null;

    /**
     * Non-null only while the minimize icon is shown. It is read and written only inside
     * runOnUiThread blocks.
     */
    private ActionHead actionHead = null;

    private OperationHandler operationHandler = null;
    private OperationHandler.OperationHandlerCallback operationHandlerCallback = null;

    /**
     * Current state of the overlay
     */
    private OverlayState currentOverlayState;

    /**
     * Get singleton manager
     *
     * @return
     */
    public static OverlayManager getInstance() {
        // Same double-checked creation as OverlayController: the inner test keeps a race between
        // two threads from creating two managers.
        if (instance == null) {
            FirebaseCrashlytics.getInstance().log("Synchronized Block, OverlayManager:: getInstance started");
            synchronized (instanceLock) {
                if (instance == null) {
                    instance = new OverlayManager();
                }
            }
            FirebaseCrashlytics.getInstance().log("Synchronized Block, OverlayManager:: getInstance ended");
        }
        return instance;
    }

    /**
     * The controller receives this same transaction object, so a new manager, which always starts
     * in INIT with an INVALID transaction, is paired with a controller reading that transaction.
     */
    private OverlayManager() {
        operationHandler = OperationHandler.createHander();
        operationHandler.setCallback(operationHandlerCallback = new OverlayOperationCallback());
        currentOverlayTransactionDetails = new OverlayTransaction();
        currentOverlayState = OverlayState.INIT;
        overlayController = OverlayController.getInstance();
        overlayController.setOverlayTransaction(currentOverlayTransactionDetails);
    }

    /**
     * Recreate ActionHead if overlay is minimized
     */
    public void recreateTransientState() {
        // Used after the activity is recreated: the ActionHead is shown again only if a
        // transaction has begun and the state is MINIMIZED.
        if (currentOverlayTransactionDetails.getCurrentTransactionStatus() == OverlayTransaction.TRANSACTION_STATE_BEGUN &&
                currentOverlayState == OverlayState.MINIMIZED) {
            showActionHead();
        }
    }

    /**
     * Destroy ActionHead if present
     */
    public void destroyTransientState() {
        hideActionHead();
    }

    /**
     * Clear overlay and instance of manager
     */
    public static void destroy() {
        // Under the lock, it tears down the controller singleton first, which asks any fragment to
        // detach. It then completes the pending task, stops the handler, removes the ActionHead
        // and drops the instance. onOverlayClosed and a failed maximize both end here.
        FirebaseCrashlytics.getInstance().log("Synchronized Block, OverlayManager:: destroy started");
        synchronized (instanceLock) {
            OverlayController.destroy();
            if (instance != null) {
                instance.operationHandler.notifyTaskCompleted();
                instance.operationHandler.destroy();
                instance.hideActionHead();
                instance = null;
            }

        }
        FirebaseCrashlytics.getInstance().log("Synchronized Block, OverlayManager:: destroy ended");
    }

    /**
     * Listeners are wrapped in weak references and never removed here. A collected listener yields
     * null and is skipped in every loop below.
     */
    public void addLifecycleCallback(IOverlayLifecycleCallback callback) {
        ExtendedWeakReference<IOverlayLifecycleCallback> callbackWeakReference = new ExtendedWeakReference<>(callback);
        lifecycleCallbackSet.add(callbackWeakReference);
    }

    /**
     * Each IOverlayHandler entry point only enqueues a runnable. The actual work runs later, in
     * posting order, in the runnable classes below.
     */
    @Override
    public void createOverlayWithURL(Activity activity, String overlayType, String url) {
        CreateOverlayRunnable createOverlayRunnable = new CreateOverlayRunnable(activity, overlayType, url);
        operationHandler.post(createOverlayRunnable);
    }


    @Override
    public void destroyOverlayIfExists() {
        DestroyOverlayRunnable destroyOverlayRunnable = new DestroyOverlayRunnable();
        operationHandler.post(destroyOverlayRunnable);
    }

    @Override
    public void minimizeOverlay() {
        MinimizeOverlayRunnable minimizeOverlayRunnable = new MinimizeOverlayRunnable();
        operationHandler.post(minimizeOverlayRunnable);
    }

    @Override
    public void maximizeOverlay() {
        MaximizeOverlayRunnable maximizeOverlayRunnable = new MaximizeOverlayRunnable();
        operationHandler.post(maximizeOverlayRunnable);
    }

    @Override
    public void setData(String dataKey, String dataValue) {
        SetDataRunnable setDataRunnable = new SetDataRunnable(dataKey, dataValue);
        operationHandler.post(setDataRunnable);
    }


    /**
     * True from the first create onward. Because destroy replaces the manager, a later getInstance
     * starts with a new transaction that is not BEGUN.
     */
    public boolean isOverlayOpenOrMinimized() {
        return currentOverlayTransactionDetails.getCurrentTransactionStatus() == OverlayTransaction.TRANSACTION_STATE_BEGUN;
    }

    @Override
    public void onOverlayVisible(boolean newCreation) {
        for (ExtendedWeakReference<IOverlayLifecycleCallback> ref : lifecycleCallbackSet) {
            IOverlayLifecycleCallback callback = ref.get();
            if (callback != null) {
                callback.onOverlayVisible(newCreation);
            }
        }
        // Each completed lifecycle event tells the OperationHandler that the current task is done.
        operationHandler.notifyTaskCompleted();
    }

    /**
     * The ActionHead is shown before the listeners are told, so it exists whatever they do.
     */
    @Override
    public void onOverlayMinimized() {
        // show action head
        showActionHead();
        for (ExtendedWeakReference<IOverlayLifecycleCallback> ref : lifecycleCallbackSet) {
            IOverlayLifecycleCallback callback = ref.get();
            if (callback != null) {
                callback.onOverlayMinimized();
            }
        }
        operationHandler.notifyTaskCompleted();
    }

    @Override
    public void onOverlayMaximized() {
        //hide action head
        hideActionHead();
        for (ExtendedWeakReference<IOverlayLifecycleCallback> ref : lifecycleCallbackSet) {
            IOverlayLifecycleCallback callback = ref.get();
            if (callback != null) {
                callback.onOverlayMaximized();
            }
        }
        operationHandler.notifyTaskCompleted();
    }

    /**
     * This event does not call notifyTaskCompleted itself. destroy does that before shutting the
     * handler down.
     */
    @Override
    public void onOverlayClosed() {
        for (ExtendedWeakReference<IOverlayLifecycleCallback> ref : lifecycleCallbackSet) {
            IOverlayLifecycleCallback callback = ref.get();
            if (callback != null) {
                callback.onOverlayClosed();
            }
        }
        destroy();
    }

    @Override
    public void onURLLoaded(String url) {
        // The recorded URL is what OverlayController.createOverlay reloads when asked to resume.
        // No task completion is signalled for URL loads.
        currentOverlayTransactionDetails.addTransactionData(OverlayTransaction.DATA_LAST_URL, url);
        for (ExtendedWeakReference<IOverlayLifecycleCallback> ref : lifecycleCallbackSet) {
            IOverlayLifecycleCallback callback = ref.get();
            if (callback != null) {
                callback.onURLLoaded(url);
            }
        }
    }

    @Override
    public void onError(Error error) {
        for (ExtendedWeakReference<IOverlayLifecycleCallback> ref : lifecycleCallbackSet) {
            IOverlayLifecycleCallback callback = ref.get();
            if (callback != null) {
                callback.onError(error);
            }
        }
        operationHandler.notifyTaskCompleted();
    }

    /*
        Event handlers
     */
    @Override
    public void onOverlayStateChanged(OverlayState oldState, OverlayState newState, boolean reissuePreviousCommand) {
        // detach the old state
        resetState();

        // set reference to proper overlay impl according to new state
        currentOverlayState = newState;


        // configure state as delegate
        configureState();

        // repeat the last operation with the new impl if present
        if (reissuePreviousCommand) {
            // Replays by name. The stored operation's method name, for example CREATE to
            // createOverlayWithURL, is compared against the public methods of the new handler, and
            // the first match is invoked with the saved params, such as {activity, type, url}.
            OverlayTransaction.Operation lastOperation = currentOverlayTransactionDetails.getLastOperation();
            String opName = lastOperation.operationType.name;
            Method[] allHandlerMethods = currentOverlayState.handler.getClass().getMethods();
            for (Method method : allHandlerMethods) {
                if (method.getName().equals(opName)) {
                    try {
                        method.invoke(currentOverlayState.handler, lastOperation.params);
                        break;
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    } catch (InvocationTargetException e) {
                        e.printStackTrace();
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    } finally {
                        // The break in finally ends the loop after the first name match whether
                        // the invocation succeeded or threw. Exceptions are only printed.
                        break;
                    }
                }
            }
        }
    }

    @Override
    public OverlayState getCurrentOverlayState() {
        return currentOverlayState;
    }

    @Override
    public OverlayTransaction getOverlayTransactionDetails() {
        // pass by reference
        return currentOverlayTransactionDetails;
    }

    /**
     * Configure current state
     */
    private void configureState() {
        // Registers the manager as lifecycle callback, state-change listener and data source on
        // the current state's delegate. resetState clears the same three on the old state so it
        // stops reporting.
        currentOverlayState.delegate.setLifecycleCallback(this);
        currentOverlayState.delegate.setOverlayStateChangedListener(this);
        currentOverlayState.delegate.setDataSource(this);
    }

    /**
     * Reset current state
     */
    private void resetState() {
        currentOverlayState.delegate.setLifecycleCallback(null);
        currentOverlayState.delegate.setOverlayStateChangedListener(null);
        currentOverlayState.delegate.setDataSource(null);
    }

    /**
     * Show ActionHead
     */
    private void showActionHead() {
        // Runs on the UI thread and returns early if a head already exists, so repeated minimize
        // events do not stack icons. The root view is CoreActivity's frame layout only when the
        // parent activity is a CoreActivity, otherwise null is passed.
        currentOverlayTransactionDetails.getParentActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (actionHead != null) {
                    return;
                }
                Activity activity = currentOverlayTransactionDetails.getParentActivity();
                FrameLayout rootView = null;
                if (activity instanceof CoreActivity) {
                    rootView = ((CoreActivity) activity).getFrameLayout();
                }
                actionHead = new ActionHead(currentOverlayTransactionDetails.getParentActivity(), R.drawable.minimize_icon, rootView);
                actionHead.show(new ActionHeadClickedListener());
            }
        });
    }

    /**
     * Hide action head
     */
    private void hideActionHead() {
        // Skipped when there is no transaction or parent activity. Dismissing and clearing the
        // field on the UI thread keeps it in step with showActionHead.
        if (currentOverlayTransactionDetails != null && currentOverlayTransactionDetails.getParentActivity() != null) {
            currentOverlayTransactionDetails.getParentActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (actionHead != null) {
                        actionHead.dismiss();
                        actionHead = null;
                    }
                }
            });
        }
    }

    /*
        Runnable classes for all operations
     */

    /**
     * Create overlay via configured handler
     */
    class CreateOverlayRunnable implements Runnable {

        private Activity activity;
        private String type;
        private String url;

        public CreateOverlayRunnable(Activity activity, String type, String url) {
            this.activity = activity;
            this.type = type;
            this.url = url;
        }

        @Override
        public void run() {
            // Begin the current transaction if not already begun
            if (currentOverlayTransactionDetails.getCurrentTransactionStatus() != OverlayTransaction.TRANSACTION_STATE_BEGUN) {

                // Only the first create of a transaction records the activity, type and first URL.
                // Later creates keep those values and only update the last URL: create with A,
                // then with B, leaves first_url A and last_url B.
                currentOverlayTransactionDetails.beginTransaction();
                currentOverlayTransactionDetails.setParentActivity(activity);
                currentOverlayTransactionDetails.addTransactionData(OverlayTransaction.DATA_OVERLAY_TYPE, type);
                currentOverlayTransactionDetails.addTransactionData(OverlayTransaction.DATA_FIRST_URL, url);
            }

            currentOverlayTransactionDetails.addTransactionData(OverlayTransaction.DATA_LAST_URL, url);

            // configure state
            configureState();

            // create operation which will be set as the last operation
            OverlayTransaction.Operation operation = new OverlayTransaction.Operation(OverlayTransaction.OperationType.CREATE, new Object[]{activity, type, url});
            // Recorded before the handler runs, so a state change raised during the call can
            // replay this create through onOverlayStateChanged.
            currentOverlayTransactionDetails.setLastOperation(operation);
            try {
                // This runnable never calls notifyTaskCompleted. Completion is signalled by the
                // lifecycle callbacks above, and the two caught exception types are only printed.
                currentOverlayState.handler.createOverlayWithURL(activity, type, url);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Destroy overlay via configured handler
     */
    private class DestroyOverlayRunnable implements Runnable {

        @Override
        public void run() {
            // The ActionHead is removed before the state's handler is asked to destroy the
            // overlay.
            hideActionHead();
            OverlayTransaction.Operation operation = new OverlayTransaction.Operation(OverlayTransaction.OperationType.DESTROY, new Object[0]);
            currentOverlayTransactionDetails.setLastOperation(operation);
            try {
                currentOverlayState.handler.destroyOverlayIfExists();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Minimize overlay via configured handler
     */
    private class MinimizeOverlayRunnable implements Runnable {

        @Override
        public void run() {
            OverlayTransaction.Operation operation = new OverlayTransaction.Operation(OverlayTransaction.OperationType.MINIMIZE, new Object[0]);
            currentOverlayTransactionDetails.setLastOperation(operation);
            try {
                // Completion comes from onOverlayMinimized. An IllegalStateException here is only
                // printed.
                currentOverlayState.handler.minimizeOverlay();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Maximize overlay via configured handler
     */
    private class MaximizeOverlayRunnable implements Runnable {


        @Override
        public void run() {
            OverlayTransaction.Operation operation = new OverlayTransaction.Operation(OverlayTransaction.OperationType.MAXIMIZE, new Object[0]);
            currentOverlayTransactionDetails.setLastOperation(operation);
            try {
                currentOverlayState.handler.maximizeOverlay();
            } catch (IllegalStateException e) {
                e.printStackTrace();
                // Unlike minimize, a failed maximize tears down the whole manager and controller.
                OverlayManager.destroy();
            }
        }
    }

    /**
     * Set data on overlay via configured handler
     */
    private class SetDataRunnable implements Runnable {
        private String key;
        private String value;

        public SetDataRunnable(String key, String value) {
            this.key = key;
            this.value = value;
        }

        @Override
        public void run() {
            OverlayTransaction.Operation operation = new OverlayTransaction.Operation(OverlayTransaction.OperationType.SETDATA, new Object[]{key, value});
            currentOverlayTransactionDetails.setLastOperation(operation);
            // The value is also kept in the transaction data. This runnable completes its own
            // task, because no lifecycle event follows setData.
            currentOverlayTransactionDetails.addTransactionData(key, value);
            currentOverlayState.handler.setData(key, value);
            operationHandler.notifyTaskCompleted();
        }
    }

    /**
     * Registered with the OperationHandler, but it takes no action when a task starts.
     */
    private class OverlayOperationCallback implements OperationHandler.OperationHandlerCallback {

        @Override
        public void onTaskInitiatedWithId(int id) {

        }
    }

    /**
     * Reaches the manager through getInstance, so a click acts on the current singleton. The
     * maximize request is queued before the analytics event is sent.
     */
    private static class ActionHeadClickedListener implements ActionHead.EventListener {

        @Override
        public void onChatHeadClicked(ActionHead actionHead) {
            getInstance().maximizeOverlay();
            NewAnalytics newAnalytics = NewAnalytics.getInstance(getInstance().currentOverlayTransactionDetails.getParentActivity());
            String stringifyJson = newAnalytics.getStringifyJson("gtm.click", null, null, null, null,
                    "acgtw-maximize-button", null, null, null, "/player/gametable");
            newAnalytics.sendNewAnalytics(stringifyJson);
        }
    }

}
