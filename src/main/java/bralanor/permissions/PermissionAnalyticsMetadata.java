/*
 * Builds one analytics record for a permission step, which Gson serializes under the snake_case
 * keys in the annotations. The private constructor fills the inherited user, device, channel, IP
 * address, location, session and time values and the OS code name, so the Builder is the only way
 * to create one. build() then copies in the origin, the permission type and whichever flags the
 * caller set. Flags are kept as the strings "true" or "false", and any flag that was never set
 * stays null.
 */
package bralanor.permissions;

import android.content.Context;
import android.os.Build;

import apps.rummycircle.com.mobilerummy.util.PreferenceManager;

import com.google.gson.annotations.SerializedName;

import bralanor.utils.AnalyticsMetadata;
import bralanor.utils.LocationFetchUtils;
import bralanor.utils.NativeUtil;

import java.lang.reflect.Field;

public class PermissionAnalyticsMetadata extends AnalyticsMetadata {

    /**
     * Flags hold "true"/"false" text from String.valueOf. A default Gson omits null fields, so a
     * flag the caller never set is left out of the JSON rather than sent as "false".
     */
    @SerializedName("clicked_on_never_ask_again")
    private String isNeverAskAgainClick;

    @SerializedName("clicked_on_deny")
    private String isDenyClick;

    @SerializedName("clicked_on_allow")
    private String isAllowClick;

    @SerializedName("initiation_point")
    private String initiationPoint;

    @SerializedName("type_of_permission")
    private String permissionType;

    @SerializedName("is_hard_deny_rationale")
    private String isHardDenyRationale;

    /**
     * Name of the Build.VERSION_CODES constant whose value equals the running SDK level, or null
     * if no constant matches.
     */
    @SerializedName("os_name")
    private String osName;

    @SerializedName("permission_given_beforehand")
    private String isPermissionAlreadyAvailable;

    /**
     * Loops over every public field of Build.VERSION_CODES and keeps the name of the one equal to
     * SDK_INT. For example, on level 29 it keeps the name of the constant whose value is 29.
     */
    private PermissionAnalyticsMetadata(Context context, int channelId) {
        // Resolve the OS version code name matching the running SDK level
        Field[] fields = Build.VERSION_CODES.class.getFields();
        for (Field field : fields) {
            String fieldName = field.getName();
            // -1 is the fallback when the read fails. No SDK level is negative, so a failed read
            // never matches.
            int fieldValue = -1;

            try {
                // The fields are static, so reflection ignores the Object argument. getInt throws
                // IllegalArgumentException for a non-int field, which leaves -1 in place.
                fieldValue = field.getInt(new Object());
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }

            // There is no break, so if two constants share the running level, the one iterated
            // last wins.
            if (fieldValue == Build.VERSION.SDK_INT) {
                osName = fieldName;
            }
        }

        // These helpers run on every build(), so each record captures the values at build time,
        // not at the time the Builder was created.
        setUsername(NativeUtil.getLoggedInUserName(context));
        setUserId(String.valueOf(PreferenceManager.getInstance(context).getUserId()));
        setDeviceId(NativeUtil.getDeviceId(context));
        setChannelId(String.valueOf(channelId));
        setIpAddress(LocationFetchUtils.getIpAddress());
        setLocation(LocationFetchUtils.getCurrentCity());
        setSessionId(NativeUtil.getSSID());
        setTime(NativeUtil.getCurrentTime());
    }

    /**
     * The four constructor arguments are required. The five boolean setters are optional; each
     * returns this for chaining, and calling one twice keeps the last value.
     */
    public static class Builder {
        private Context context;
        private String isPermissionAlreadyAvailable;
        private String isNeverAskAgainClick;
        private String isDenyClick;
        private String isAllowClick;
        private String initiationPoint;
        private String permissionType;
        private String isHardDenyRationale;
        private int channelId;

        public Builder(Context context, int channelId, String initiationPoint, String permissionType) {
            this.context = context;
            this.channelId = channelId;
            this.initiationPoint = initiationPoint;
            this.permissionType = permissionType;
        }

        public PermissionAnalyticsMetadata.Builder setPermissionAlreadyAvailableOrNot(boolean isPermissionAlreadyAvailable) {
            this.isPermissionAlreadyAvailable = String.valueOf(isPermissionAlreadyAvailable);
            return this;
        }

        public PermissionAnalyticsMetadata.Builder setNeverAskAgainClickedOrNot(boolean isNeverAskAgain) {
            this.isNeverAskAgainClick = String.valueOf(isNeverAskAgain);
            return this;
        }

        public PermissionAnalyticsMetadata.Builder setDenyClickedOrNot(boolean isDeny) {
            this.isDenyClick = String.valueOf(isDeny);
            return this;
        }

        public PermissionAnalyticsMetadata.Builder setAllowClickedOrNot(boolean isAllow) {
            this.isAllowClick = String.valueOf(isAllow);
            return this;
        }

        public PermissionAnalyticsMetadata.Builder setHardDenyRationaleOrNot(boolean isHardDenyRationale) {
            this.isHardDenyRationale = String.valueOf(isHardDenyRationale);
            return this;
        }

        /**
         * Fields are assigned after the constructor has filled the inherited values. A Builder can
         * be built more than once, and each call makes a new record and reruns the constructor's
         * lookups.
         */
        public PermissionAnalyticsMetadata build() {
            PermissionAnalyticsMetadata metadata = new PermissionAnalyticsMetadata(context, channelId);
            metadata.initiationPoint = initiationPoint;
            metadata.permissionType = permissionType;
            metadata.isPermissionAlreadyAvailable = isPermissionAlreadyAvailable;
            metadata.isNeverAskAgainClick = isNeverAskAgainClick;
            metadata.isDenyClick = isDenyClick;
            metadata.isAllowClick = isAllowClick;
            metadata.isHardDenyRationale = isHardDenyRationale;
            return metadata;
        }
    }
}
