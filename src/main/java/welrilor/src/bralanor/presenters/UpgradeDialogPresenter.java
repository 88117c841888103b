/*
 * Drives the app-upgrade dialog. loadData reads the cached upgrade config, records reminder data
 * and the dialog stage, then either shows the data or closes the dialog. Each button handler logs
 * an analytics event, closes the dialog and notifies an optional callback. isForcedUpgrade checks
 * whether the current app version is in the config's forced list, and its answer picks both the
 * stored stage and the analytics metadata. loadData should run before the button handlers so that
 * updateConfigModel holds the cached config.
 */
package welrilor.src.bralanor.presenters;

import android.content.Context;

import apps.rummycircle.com.mobilerummy.UpgradeActionCallback;
import apps.rummycircle.com.mobilerummy.appupgrade.analytics.EventIdConstants;
import apps.rummycircle.com.mobilerummy.appupgrade.model.UpdateConfigModel;
import apps.rummycircle.com.mobilerummy.oemutils.OemUtils;
import apps.rummycircle.com.mobilerummy.util.PreferenceManager;
import apps.rummycircle.com.mobilerummy.util.RummyEnums;

import bralanor.utils.NativeUtil;

import welrilor.src.bralanor.contracts.IDialogActionCallback;
import welrilor.src.bralanor.contracts.UpgradeDialogContract;

public class UpgradeDialogPresenter implements UpgradeDialogContract.Presenter {

    private Context context;
    private UpgradeDialogContract.View view;
    /**
     * The model starts as an empty object, so the handlers do not meet null before loadData.
     * loadData may later replace it with null.
     */
    public UpdateConfigModel updateConfigModel = new UpdateConfigModel();
    private IDialogActionCallback dialogActionCallback;

    public UpgradeDialogPresenter(Context context, UpgradeDialogContract.View view) {
        this.context = context;
        this.view = view;
    }

    /**
     * The callback is optional, and both handlers check it for null.
     */
    public void setDialogActionCallback(IDialogActionCallback dialogActionCallback) {
        this.dialogActionCallback = dialogActionCallback;
    }

    @Override
    public void onUpgradeNowClicked() {
        NativeUtil.trackEvents(context.getApplicationContext(), "click", EventIdConstants.EVENT_NAME_UPGRADE_NOW_BTN_CLICKED, "",
                NativeUtil.getUpgradeMetaData(context.getApplicationContext(), updateConfigModel.getVersionName(), true, isForcedUpgrade()));

        // On an OEM store the dialog stays open. The callback still receives the
        // shouldShowDownloadDialog flag given by downloadUpdate.
        NativeUtil.downloadUpdate(true, false, view.getParentActivity(), new UpgradeActionCallback() {
            @Override
            public void onUpgrade(boolean shouldShowDownloadDialog) {
                if (!OemUtils.isOemStore())
                    view.closeDialog();
                if (dialogActionCallback != null)
                    dialogActionCallback.onUpgradeNowClicked(shouldShowDownloadDialog);
            }
        });
    }

    @Override
    public void onRemindMeLaterClicked() {
        NativeUtil.trackEvents(context.getApplicationContext(), "clicked", EventIdConstants.EVENT_NAME_REMIND_ME_LATER_BUTTON_CLICKED, "",
                NativeUtil.getUpgradeMetaData(context.getApplicationContext(), updateConfigModel.getVersionName(), true, isForcedUpgrade()));

        // The dialog is closed before the callback runs, on every click.
        view.closeDialog();
        if (dialogActionCallback != null)
            dialogActionCallback.onRemindMeLaterClicked();
    }

    @Override
    public void loadData() {
        // If nothing is cached, the result is null and the dialog is closed instead of shown.
        this.updateConfigModel = PreferenceManager.getInstance(context).getChachedUpgradeConfigReponse();
        if (updateConfigModel != null) {
            NativeUtil.updateReminderData(context, updateConfigModel.getVersionName());
            if (isForcedUpgrade()) {
                // The stage is stored as the enum's ordinal int.
                NativeUtil.getInstance().setUpgradeDialogState(RummyEnums.UpgradeDialogStage.FORCE_UPGRADE.ordinal());
            } else {
                NativeUtil.getInstance().setUpgradeDialogState(RummyEnums.UpgradeDialogStage.NORMAL_UPGRADE.ordinal());
            }
            view.showData(updateConfigModel, isForcedUpgrade());
        } else {
            view.closeDialog();
        }
    }

    public boolean isForcedUpgrade() {
        // The check is an exact membership test. For example, an app version of 5.2 with a forced
        // list of [5.1, 5.2] returns true, and a null model returns false.
        if (updateConfigModel != null && updateConfigModel.getForceUpdateVersions().contains(NativeUtil.getAppVersion()))
            return true;
        else
            return false;
    }
}
