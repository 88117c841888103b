package bralanor.overlay;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

/**
 * Contains properties and methods which is useful across entire lifecycle of
 * the overlay.Specific to overlay lifecycle and agnostic to activity lifecycle/configuration changes
 */
public class OverlayTransaction {

    /**
     * A transaction starts INVALID, beginTransaction moves it to BEGUN, and endTransaction moves
     * it to FINISHED.
     */
    public static final int TRANSACTION_STATE_INVALID = 1;
    public static final int TRANSACTION_STATE_BEGUN = 2;
    public static final int TRANSACTION_STATE_FINISHED = 3;

    public static final String DATA_OVERLAY_TYPE = "overlay_type";
    public static final String DATA_EXTRA = "extra";

    public static final String DATA_FIRST_URL = "first_url";
    public static final String DATA_LAST_URL = "last_url";

    /**
     * The only writer is addTransactionData, so every value in this bundle is a String.
     */
    private Bundle transactionData = new Bundle();

    /*
        Details of parent activity
     */
    private Activity parentActivity = null;

    private int transactionStatus = TRANSACTION_STATE_INVALID;

    private Operation lastOperation = null;

    public OverlayTransaction() {

    }

    public void beginTransaction() {
        transactionStatus = TRANSACTION_STATE_BEGUN;
    }

    public void endTransaction() {
        // Ending clears the data, the last operation and the parent activity, so getParentActivity
        // returns null afterwards.
        transactionStatus = TRANSACTION_STATE_FINISHED;
        transactionData.clear();
        lastOperation = null;
        parentActivity = null;
    }

    public int getCurrentTransactionStatus() {
        return transactionStatus;
    }

    /**
     * Add any data required at any time
     * Generally will be used by OverlayManager to store data useful for
     * restoration after config change
     *
     * @param key
     * @param value
     */
    public void addTransactionData(String key, String value) {
        transactionData.putString(key, value);
    }

    /**
     * Get stored data for a key
     *
     * @param key
     * @return
     */
    public Object getTransactionData(String key) {
        // Returns null for a key that was never added or has been cleared.
        return transactionData.get(key);
    }

    /**
     * Clear transaction data if not required
     */
    public void clearTransactionData() {
        transactionData.clear();
    }

    public Activity getParentActivity() {
        return parentActivity;
    }

    public void setParentActivity(Activity activity) {
        this.parentActivity = activity;
    }

    public void setLastOperation(Operation operation) {
        lastOperation = operation;
    }

    public Operation getLastOperation() {
        return lastOperation;
    }


    /**
     * Determines whether current transaction can be resumed, i.e. whether the first url
     * of the transaction starts with the scheme, host and path of the given url
     *
     * @param url
     * @return
     */
    public boolean shouldResume(String url) {
        // A null or empty url never resumes.
        if (TextUtils.isEmpty(url)) {
            return false;
        }

        Uri uri = Uri.parse(url);
        url = uri.getScheme() + "://" + uri.getHost() + uri.getPath();

        // DATA_FIRST_URL is set on the first create of a transaction; without it the
        // transaction does not resume.
        String firstUrl = transactionData.getString(DATA_FIRST_URL);
        if (firstUrl != null && firstUrl.startsWith(url))
            return true;
        else
            return false;
    }

    /**
     * Each name must match an IOverlayHandler method exactly, because onOverlayStateChanged looks
     * up the method to replay by this string.
     */
    public enum OperationType {
        CREATE("createOverlayWithURL"),
        DESTROY("destroyOverlayIfExists"),
        MINIMIZE("minimizeOverlay"),
        MAXIMIZE("maximizeOverlay"),
        SETDATA("setData");

        public final String name;

        OperationType(String name) {
            this.name = name;
        }
    }

    public static class Operation {
        public final OperationType operationType;
        /**
         * The params are held in the handler method's argument order; DESTROY, MINIMIZE and
         * MAXIMIZE use an empty array.
         */
        public final Object[] params;

        public Operation(OperationType operationType, Object[] params) {
            this.operationType = operationType;
            this.params = params;
        }
    }
}
