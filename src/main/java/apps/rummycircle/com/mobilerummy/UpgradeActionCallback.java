/*
 * Callback reporting an upgrade action and whether it is still in progress.
 */
package apps.rummycircle.com.mobilerummy;

public interface UpgradeActionCallback {
    void onUpgrade(boolean inProgress);
}
