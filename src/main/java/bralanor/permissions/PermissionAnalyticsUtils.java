/*
 * Sends permission-flow analytics events for one permission type and initiation point, both fixed
 * at construction. Each public method builds a PermissionAnalyticsMetadata with its own flags and
 * converts it to JSON with Gson. It then passes an action ("shown" or "click") and an event id to
 * sendAnalytics, which hands everything to NewAnalytics. Every method catches any exception and
 * logs only its message to Crashlytics, so nothing reaches the caller.
 */
package bralanor.permissions;

import android.content.Context;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;

import bralanor.permissions.contracts.PermissionContract;
import bralanor.utils.NewAnalytics;

public class PermissionAnalyticsUtils implements PermissionContract.PermissionAnalyticsContract {

    private Context context;
    private int channelId;
    private String initiationPoint;
    private String permissionType;

    /**
     * This constructor takes permissionType before initiationPoint, the reverse of the Builder
     * constructor. Each method passes the two to the Builder in the Builder's order.
     */
    public PermissionAnalyticsUtils(Context context, int channelId, String permissionType, String initiationPoint) {
        this.context = context;
        this.channelId = channelId;
        this.permissionType = permissionType;
        this.initiationPoint = initiationPoint;
    }

    @Override
    public void fireRationaleDialogBoxShownEvent(boolean isHardDenyRationale) {
        try {
            PermissionAnalyticsMetadata permissionAnalyticsMetadata = new PermissionAnalyticsMetadata.
                    Builder(context, channelId, initiationPoint, permissionType).
                    setHardDenyRationaleOrNot(isHardDenyRationale).build();

            // Shown events use the action "shown" and click events use "click". The id string is
            // what tells apart events that share an action.
            sendAnalytics("shown", "rational_dailog_box_shown", new Gson().toJson(permissionAnalyticsMetadata));
        } catch (Exception exception) {
            // An exception whose message is null is dropped without any log.
            if (exception.getMessage() != null) FirebaseCrashlytics.getInstance().log(exception.getMessage());
        }
    }

    @Override
    public void firRationaleDialogBoxOkClickEvent() {
        try {
            PermissionAnalyticsMetadata permissionAnalyticsMetadata = new PermissionAnalyticsMetadata.
                    Builder(context, channelId, initiationPoint, permissionType).build();

            sendAnalytics("click", "rational_dailog_box_click", new Gson().toJson(permissionAnalyticsMetadata));
        } catch (Exception exception) {
            if (exception.getMessage() != null) FirebaseCrashlytics.getInstance().log(exception.getMessage());
        }
    }

    @Override
    public void fireRationaleDialogBoxNotNowClickEvent() {
        try {
            PermissionAnalyticsMetadata permissionAnalyticsMetadata = new PermissionAnalyticsMetadata.
                    Builder(context, channelId, initiationPoint, permissionType).build();
            sendAnalytics("click", "rational_dailog_box_closed", new Gson().toJson(permissionAnalyticsMetadata));
        } catch (Exception exception) {
            if (exception.getMessage() != null) FirebaseCrashlytics.getInstance().log(exception.getMessage());
        }
    }

    @Override
    public void fireNativePermissionPopupShownEvent(boolean isPermissionAlreadyAvailable) {
        try {
            PermissionAnalyticsMetadata permissionAnalyticsMetadata = new PermissionAnalyticsMetadata.
                    Builder(context, channelId, initiationPoint, permissionType).
                    setPermissionAlreadyAvailableOrNot(isPermissionAlreadyAvailable).build();
            sendAnalytics("shown", "permission_pop_up_shown", new Gson().toJson(permissionAnalyticsMetadata));
        } catch (Exception exception) {
            if (exception.getMessage() != null) FirebaseCrashlytics.getInstance().log(exception.getMessage());
        }
    }

    @Override
    public void fireNativePermissionPopupClickEvent(boolean isPermissionAlreadyAvailable, boolean isNeverAskAgainChecked, boolean isAllowClick, boolean isDenyClick) {
        try {
            PermissionAnalyticsMetadata permissionAnalyticsMetadata = new PermissionAnalyticsMetadata.
                    Builder(context, channelId, initiationPoint, permissionType).
                    setPermissionAlreadyAvailableOrNot(isPermissionAlreadyAvailable).
                    setNeverAskAgainClickedOrNot(isNeverAskAgainChecked).
                    setAllowClickedOrNot(isAllowClick).
                    setDenyClickedOrNot(isDenyClick).build();

            sendAnalytics("click", "permission_pop_up_click", new Gson().toJson(permissionAnalyticsMetadata));
        } catch (Exception exception) {
            if (exception.getMessage() != null) FirebaseCrashlytics.getInstance().log(exception.getMessage());
        }

    }

    /**
     * eventAction goes in the first argument of getStringifyJson, and id and metadata go in the
     * sixth and seventh. The remaining seven arguments are null.
     */
    private void sendAnalytics(String eventAction, String id, String metadata) {
        NewAnalytics.getInstance(context).sendNewAnalytics(NewAnalytics.getInstance(context)
                .getStringifyJson(eventAction, null, null, null, null, id, metadata, null, null, null));

    }
}
