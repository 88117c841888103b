/*
 * Carries three values that are set once in the constructor and only read afterwards, since there
 * are no setters: a success flag, a request code and a hard-deny flag.
 */
package bralanor.permissions;

public class SystemPermissionEvent {
    private boolean success;
    private int requestPermissionCode;
    private boolean isHardDeny;

    public SystemPermissionEvent(boolean success, int requestPermissionCode, boolean isHardDeny) {
        this.success = success;
        this.requestPermissionCode = requestPermissionCode;
        this.isHardDeny = isHardDeny;
    }

    public boolean isSuccess() {
        return success;
    }

    public int getRequestPermissionCode() {
        return requestPermissionCode;
    }

    public boolean isHardDeny() {
        return isHardDeny;
    }
}
