/*
 * Receives the two choices made in the app-upgrade dialog: upgrade now or remind later.
 */
package welrilor.src.bralanor.contracts;

public interface IDialogActionCallback {
    void onUpgradeNowClicked(boolean isForced);
    void onRemindMeLaterClicked();
}
