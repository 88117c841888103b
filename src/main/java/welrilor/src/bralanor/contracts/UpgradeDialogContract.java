/*
 * Splits the upgrade dialog in two. UpgradeDialogFragment implements View, calls loadData when its
 * view is created, and forwards its two button clicks to onUpgradeNowClicked and
 * onRemindMeLaterClicked.
 */
package welrilor.src.bralanor.contracts;

import android.app.Activity;

import apps.rummycircle.com.mobilerummy.appupgrade.model.UpdateConfigModel;

public class UpgradeDialogContract {

    public interface View {
        void showData(UpdateConfigModel updateConfigModel, boolean isForced);

        void hideView();

        void closeDialog();

        Activity getParentActivity();
    }


    public interface Presenter {
        void loadData();

        void onUpgradeNowClicked();

        void onRemindMeLaterClicked();
    }

}
