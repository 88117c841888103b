/*
 * Carries a permission dialog's outcome over the event bus: whether to go on to the system
 * permission request, which permission code it concerns, and whether the user declined. Its values
 * are set only by the constructor.
 */
package bralanor.permissiondialogs;

public class RuntimePermissionDialogEvent {

    private boolean isRequestPermission;
    private String permissionCode;
    private boolean isNotNowClick;

    public RuntimePermissionDialogEvent(boolean isRequestPermission, String permissionCode, boolean isNotNowClick) {
        this.isRequestPermission = isRequestPermission;
        this.permissionCode = permissionCode;
        this.isNotNowClick = isNotNowClick;
    }

    public boolean isRequestPermission() {
        return isRequestPermission;
    }

    public String  getPermissionCode() {
        return permissionCode;
    }

    public boolean isNotNowClick() {
        return isNotNowClick;
    }
}
