/*
 * Defines the contracts that link a permission presenter, a permission helper, a UI listener and
 * an analytics reporter, plus small data carriers. PermissionPresenter implements the presenter
 * contract: checkAndRequestPermission starts a check, and onSuccess or onFailure receive the
 * outcome. The presenter then drives the UI through PermissionListener and reports through
 * PermissionAnalyticsContract. DeeplinkDataModel is a Parcelable pair of a deep-link string and an
 * origin id, and the two ACRReactJs classes hold a permission value and an origin id.
 */
package bralanor.permissions.contracts;

import android.os.Parcel;
import android.os.Parcelable;

import bralanor.permissions.PermissionEnums;

public class PermissionContract {

    /**
     * PermissionPresenter builds its PermissionUtils with itself as an argument, so the helper has
     * a reference through which it can call onSuccess and onFailure.
     */
    public interface PermissionPresenterContract{
        void checkAndRequestPermission();
        void onSuccess(boolean isPermissionAlreadyAllowed);
        /**
         * In the presenter, for a non-permanent denial under AFTER_SYSTEM, true leads to the
         * rationale dialog and false leads to another system request.
         */
        void onFailure(PermissionEnums.DENY_TYPE permissionDeniedType,boolean isPermissionCodeFalse);
    }

    public interface PermissionUtilsContract{
        void checkPermission(String permissionCode);
        /**
         * The presenter passes false only for its AFTER_SYSTEM re-request; the default strategy
         * and the rationale OK click pass true.
         */
        void requestPermission(String permissionCode, boolean fromReact);
        void shouldDisplayRationale(String permissionCode);
    }

    public interface PermissionListener{
        void showRationaleDialog();             //Show rationale dialog for first denial
        void showPermanentlyDeniedRationaleDialog();    //Show rationale dialog when user had selected don't ask again
        void showToast(boolean isHardDeny);         // Show toast for force always deny
        void onSuccess();                       // native permission gets allowed by the user
        void onFailure();                       // native Permission gets denied by the user
    }

    public interface PermissionAnalyticsContract{
        void fireNativePermissionPopupShownEvent(boolean wasNVPermissionAlreadyAllowed);

        /**
         * In the presenter's calls the last flag is false only for a success and for a permanent
         * denial from a splash origin; every other denial passes true.
         */
        void fireNativePermissionPopupClickEvent(boolean wasNVPermissionAlreadyAllowed, boolean isHardDeny, boolean isRatioFromNativeAllWed, boolean isNative);

        /**
         * The presenter passes true just before showing the permanently-denied dialog and false
         * just before the first-denial rationale dialog.
         */
        void fireRationaleDialogBoxShownEvent(boolean isFirstAskForPermission);

        void firRationaleDialogBoxOkClickEvent();

        void fireRationaleDialogBoxNotNowClickEvent();
    }

    /**
     * The string must be written and read before the int on both sides; changing the order on only
     * one side misreads the parcel.
     */
    public static class DeeplinkDataModel implements Parcelable {

        public String deepLinkstr;
        public int originId;


        public DeeplinkDataModel(String deepLinkstr,int originId){
            this.deepLinkstr = deepLinkstr;
            this.originId = originId;
        }


        protected DeeplinkDataModel(Parcel in) {
            deepLinkstr = in.readString();
            originId = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(deepLinkstr);
            dest.writeInt(originId);
        }

        @Override
        public int describeContents() {
            // Returns 0 because the parcel carries no file descriptors.
            return 0;
        }

        /**
         * Android uses CREATOR to rebuild instances and arrays when the parcel is unmarshalled.
         */
        public static final Creator<DeeplinkDataModel> CREATOR = new Creator<DeeplinkDataModel>() {
            @Override
            public DeeplinkDataModel createFromParcel(Parcel in) {
                return new DeeplinkDataModel(in);
            }

            @Override
            public DeeplinkDataModel[] newArray(int size) {
                return new DeeplinkDataModel[size];
            }
        };
    }

    /**
     * Nothing in this class assigns the fields, so both getters return 0 unless code outside the
     * class sets them.
     */
    public static class ACRReactJsPermissionRequest {
        private  int permission;
        private  int originId;

        public int getPermission() {
            return permission;
        }

        public int getOriginId() {
            return originId;
        }
    }

    /**
     * The constructor is the only place the fields are set, and this class has no getters for
     * them.
     */
    public static class ACRReactJsPermissionResponse {

        private  boolean success;
        private  int permission;
        private  int originId;
        public ACRReactJsPermissionResponse(boolean success, int permission, int originId) {
            this.success = success;
            this.permission = permission;
            this.originId = originId;
        }

    }
}
