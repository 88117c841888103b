/*
 * Runs one browser overlay dialog fragment at a time. createOverlay builds and shows the fragment,
 * or unhides the one that already exists, and hideOverlay, unhideOverlay and destroyOverlay act on
 * that same fragment. The fragment reports back through the two callback interfaces, and the
 * controller passes those events to a single IOverlayLifecycleCallback listener. The parent
 * activity and the last URL are read from an OverlayTransaction that has to be set first, because
 * most methods read from it. All fragment UI work is posted through runOnUiThread.
 */
package bralanor.overlay;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import apps.rummycircle.com.mobilerummy.bridges.NavigationBridge;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import bralanor.overlay.interfaces.IOverlayLifecycleCallback;
import bralanor.utils.NativeUtil;
import bralanor.utils.NewAnalytics;
import bralanor.utils.Utils;

import java.util.HashMap;
import java.util.Map;

/**
 * Controller class which implements common methods pertaining to overlay lifecycle
 * irrespective of state
 *
 */
public class OverlayController implements BrowserOverlayFragment.BrowserFragmentEventsCallback, BrowserOverlayFragment.FragmentLifeCycleCallback {

    private static final String LOG_TAG = "OverlayController";
    /**
     * see @getInstance()
     */
    private static OverlayController instance = null;

    /**
     * Guards the assignment of instance in both getInstance and destroy.
     */
    private static final Object instantiationLock = new Object();

    private static final String BROWSER_FRAGMENT_TAG = "browser_fragment";

    /**
     * Data for the overlay which will not be part of the transaction
     */
    private final Map<String, Object> data = new HashMap<>();

    /**
     * Details of the transaction
     */
    private OverlayTransaction overlayTransaction = null;

    /**
     * Fragment instance of overlay
     */
    private BrowserOverlayFragment browserOverlayFragment = null;

    /**
     * Notifies listener of all events in overlay lifecycle
     */
    private IOverlayLifecycleCallback lifecycleCallback = null;

    /**
     * @return singleton overlay controller
     */
    public static OverlayController getInstance() {
        // Double-checked creation: the outer test avoids taking the lock on every call, and the
        // inner test stops two threads that both saw null from building two controllers. The
        // Crashlytics log lines only mark entry to and exit from the locked section.
        if (instance == null) {
            FirebaseCrashlytics.getInstance().log("Synchronized Block, OverlayController:: getInstance started");
            synchronized (instantiationLock) {
                if (instance == null) {
                    instance = new OverlayController();
                }
            }
            FirebaseCrashlytics.getInstance().log("Synchronized Block, OverlayController:: getInstance ended");

        }
        return instance;
    }

    /**
     * Asks any live fragment to detach before the singleton is dropped, so the next getInstance
     * call returns a new controller with empty data, no fragment and no listener.
     */
    public static void destroy() {
        if (instance != null) {
            instance.destroyOverlay();
        }
        FirebaseCrashlytics.getInstance().log("Synchronized Block, OverlayController:: destroy started");
        synchronized (instantiationLock) {
            instance = null;
        }
        FirebaseCrashlytics.getInstance().log("Synchronized Block, OverlayController:: destroy ended");
    }

    /**
     * Set callback to notify events in lifecycle
     *
     * @param callback
     */
    public void setOverlayLifecycleCallback(IOverlayLifecycleCallback callback) {
        // Only one listener is held, so a second call replaces the first.
        this.lifecycleCallback = callback;
    }

    /**
     * OverlayManager's constructor calls this. It has to happen before createOverlay, hideOverlay,
     * unhideOverlay, setData or the close and minimize events, all of which read the parent
     * activity or data from this object.
     */
    public void setOverlayTransaction(OverlayTransaction overlayTransaction) {
        this.overlayTransaction = overlayTransaction;
    }

    /**
     * Create overlay with the given type and url
     *
     * @param activity
     * @param url
     * @param shouldResumeifPossible indicates whether transaction should be resumed
     * @return indicates whether overlay resumed
     */
    public boolean createOverlay(final Activity activity, String url, OverlayType overlayType, boolean shouldResumeifPossible) {
        // Returns true only when a new fragment is built, resuming was requested and the
        // transaction holds a non-empty last URL. For example, with last URL A stored and url B
        // passed with resume on, the fragment loads A and the method returns true. Reusing an
        // existing fragment always returns false.
        boolean resumed = false;
        // Marks add-cash as in progress both locally and in the main process. onCloseInitiated
        // clears both flags again.
        if (NativeUtil.isAddCashURL(url)) {
            NativeUtil.getInstance().setAddCashInProgress(true);
            NavigationBridge.setUpAddCashProgressInMainProcess(true);
        }
        // While a fragment exists, a second call only unhides it, and the url argument is ignored.
        if (browserOverlayFragment == null) {
            browserOverlayFragment = new BrowserOverlayFragment();
            String resumeURL = "";
            // addTransactionData stores values with putString, which is why the cast to String
            // holds.
            Object objURL = overlayTransaction.getTransactionData(OverlayTransaction.DATA_LAST_URL);
            if (objURL != null) {
                resumeURL = (String) objURL;
            }

            boolean needToResume = shouldResumeifPossible && !TextUtils.isEmpty(resumeURL);
            resumed = needToResume;
            // Every entry in data goes into the fragment arguments. The three keys written
            // afterwards overwrite any entries in data that have the same names.
            Bundle extras = Utils.createBundleFromMap(data);
            extras.putString("currentURL", needToResume ? resumeURL : url);
            extras.putBoolean("show_close", overlayType.shouldShowCloseButton());
            extras.putBoolean("show_minimize", overlayType.shouldShowMinimizeButton());
            browserOverlayFragment.setArguments(extras);
            // The controller receives the fragment's events. onFragmentDestroyed later clears this
            // reference through cleanup.
            browserOverlayFragment.setBrowserFragmentEventsCallback(this);
            browserOverlayFragment.setFragmentLifeCycleCallback(this);
            // With cancelable off, the back key does not dismiss the dialog, so closing goes
            // through onCloseInitiated.
            browserOverlayFragment.setCancelable(false);

            // show is posted to the UI thread because callers may run on another thread.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    browserOverlayFragment.show(activity.getFragmentManager(), BROWSER_FRAGMENT_TAG);
                }
            });

        } else {
            unhideOverlay();
        }

        return resumed;
    }

    /**
     * Hide overlay
     */
    public void hideOverlay() {
        // Does nothing when no parent activity is recorded. The listener hears about the minimize
        // only after the dialog has been hidden on the UI thread.
        Activity activity = overlayTransaction.getParentActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                browserOverlayFragment.hideDialog();
                if (lifecycleCallback != null) {
                    lifecycleCallback.onOverlayMinimized();
                }
            }
        });
    }

    /**
     * Unhide overlay
     */
    public void unhideOverlay() {
        Activity activity = overlayTransaction.getParentActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                browserOverlayFragment.unhideDialog();
                if (lifecycleCallback != null) {
                    lifecycleCallback.onOverlayMaximized();
                }
            }
        });
    }

    /**
     * Destroy overlay
     */
    public void destroyOverlay() {
        // Only signals the fragment. The reference itself is dropped later, in cleanup, once the
        // fragment reports that it was destroyed.
        if (browserOverlayFragment != null) {
            browserOverlayFragment.notifyFragmentDetachInitiated();
        }
    }

    /**
     * Set any data required to overlay at anytime
     *
     * @param key
     * @param value
     */
    public void setData(String key, Object value) {
        // Stored values also feed the arguments of the next fragment created. When a fragment
        // exists, "height" and "width" are applied at once: for example, "40" is parsed to 40.0f,
        // and a non-numeric value throws NumberFormatException.
        data.put(key, value);
        // Unity sends the size as text, and the dialog is resized on the UI thread.
        final BrowserOverlayFragment fragment = browserOverlayFragment;
        if (key.equals("height") && fragment != null) {
            final float height = Float.parseFloat(String.valueOf(value));
            overlayTransaction.getParentActivity().runOnUiThread(() -> fragment.setDimensionAsPercentage(-2, height));
        }

        if (key.equals("width") && fragment != null) {
            final float width = Float.parseFloat(String.valueOf(value));
            overlayTransaction.getParentActivity().runOnUiThread(() -> fragment.setDimensionAsPercentage(width, -2));
        }
    }


    @Override
    public void onFragmentCreated(BrowserOverlayFragment fragment, String currentURL) {
        // Reports true every time, because this callback only fires when a fragment has been
        // created.
        if (lifecycleCallback != null) {
            lifecycleCallback.onOverlayVisible(true);
        }

    }

    @Override
    public void onFragmentDestroyed(BrowserOverlayFragment fragment, String lastURL) {
        // The listener is told first. The reference is then dropped so that the next createOverlay
        // builds a new fragment.
        if (lifecycleCallback != null) {
            lifecycleCallback.onOverlayClosed();
        }
        cleanup();
    }

    @Override
    public void onCloseInitiated(final BrowserOverlayFragment fragment, String lastURL) {
        // The add-cash flags are cleared before the activity check, so they are reset even when
        // the method returns early.
        NativeUtil.getInstance().setAddCashInProgress(false);
        NavigationBridge.setUpAddCashProgressInMainProcess(false);
        final Activity activity = overlayTransaction.getParentActivity();
        if (activity == null) {
            return;
        }
        NewAnalytics newAnalytics = NewAnalytics.getInstance(overlayTransaction.getParentActivity());
        String stringifyJson = newAnalytics.getStringifyJson("gtm.click", null, null, null, null,
                "acgtw-close", null, null, null, "/player/gametable"
        );
        newAnalytics.sendNewAnalytics(stringifyJson);
        // dismissAllowingStateLoss does not throw if the activity's state has already been saved.
        // The call is skipped while the activity is finishing.
        activity.runOnUiThread(() -> {
            if (!activity.isFinishing() && fragment != null) {
                fragment.dismissAllowingStateLoss();
            }
        });
    }

    @Override
    public void onMinimizeInitiated(BrowserOverlayFragment fragment, String lastURL) {
        // Sends the analytics event, then hides the dialog. hideOverlay in turn notifies
        // onOverlayMinimized.
        NewAnalytics newAnalytics = NewAnalytics.getInstance(overlayTransaction.getParentActivity());
        String stringifyJson = newAnalytics.getStringifyJson("gtm.click", null, null, null, null,
                "acgtw-minimize-button", null, null, null, "/player/gametable");
        newAnalytics.sendNewAnalytics(stringifyJson);
        hideOverlay();
    }

    @Override
    public void onURLLoaded(BrowserOverlayFragment fragment, String url) {
        // OverlayManager stores this URL as DATA_LAST_URL, which is the value createOverlay
        // resumes from.
        lifecycleCallback.onURLLoaded(url);
    }


    /**
     * Cleanup reference to fragment instance
     */
    public void cleanup() {
        // If the fragment is still attached, it is asked to detach before the reference is
        // cleared.
        if (browserOverlayFragment.isAdded()) {
            destroyOverlay();
        }
        browserOverlayFragment = null;
    }

}
