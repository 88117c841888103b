/*
 * Backs the app-upgrade dialog. loadData pulls the cached upgrade config from preferences and
 * either shows it, marking the dialog state as forced or normal, or closes the dialog when nothing
 * is cached. Both button handlers log an analytics event with the config's version name and the
 * forced flag. They then start the download or close the dialog, and pass the choice on to an
 * optional IDialogActionCallback. Whether the upgrade is forced is recomputed from the current
 * config on each call.
 */
package ralbetia.src.bralanor.presenters;

import android.content.Context;

import apps.rummycircle.com.mobilerummy.UpgradeActionCallback;
import apps.rummycircle.com.mobilerummy.appupgrade.analytics.EventIdConstants;
import apps.rummycircle.com.mobilerummy.appupgrade.model.UpdateConfigModel;
import apps.rummycircle.com.mobilerummy.oemutils.OemUtils;
import apps.rummycircle.com.mobilerummy.util.PreferenceManager;
import apps.rummycircle.com.mobilerummy.util.RummyEnums;

import bralanor.utils.NativeUtil;

import ralbetia.src.bralanor.contracts.IDialogActionCallback;
import ralbetia.src.bralanor.contracts.UpgradeDialogContract;

public class UpgradeDialogPresenter implements UpgradeDialogContract.Presenter {

    private UpgradeDialogContract.View view;
    private Context context;
    /**
     * Starts as an empty model and is replaced by loadData, possibly with null; isForcedUpgrade
     * and both click handlers read it.
     */
    public UpdateConfigModel updateConfigModel = new UpdateConfigModel();
    private IDialogActionCallback dialogActionCallback;

    public UpgradeDialogPresenter(Context context, UpgradeDialogContract.View view) {
        this.context = context;
        this.view = view;
    }

    public void setDialogActionCallback(IDialogActionCallback callback) {
        this.dialogActionCallback = callback;
    }

    @Override
    public void onUpgradeNowClicked() {
        NativeUtil.trackEvents(context.getApplicationContext(), "click", EventIdConstants.EVENT_NAME_UPGRADE_NOW_BTN_CLICKED, "", NativeUtil.getUpgradeMetaData(context.getApplicationContext(), updateConfigModel.getVersionName(), true, isForcedUpgrade()));
        // The dialog closes only when the download code calls back, and only when OemUtils does
        // not report an OEM store build; the optional callback is told in either case, along with
        // whether download progress should be shown.
        NativeUtil.downloadUpdate(true, false, view.getParentActivity(), new UpgradeActionCallback() {
            @Override
            public void onUpgrade(boolean showDownloadProgressActivity) {
                if (!OemUtils.isOemStore())
                    view.closeDialog();
                if(dialogActionCallback != null)
                    dialogActionCallback.onUpgradeNowClicked(showDownloadProgressActivity);
            }
        });
    }

    @Override
    public void onRemindMeLaterClicked() {
        NativeUtil.trackEvents(context.getApplicationContext(), "clicked", EventIdConstants.EVENT_NAME_REMIND_ME_LATER_BUTTON_CLICKED, "", NativeUtil.getUpgradeMetaData(context.getApplicationContext(), updateConfigModel.getVersionName(), true, isForcedUpgrade()));
        view.closeDialog();
        if(dialogActionCallback != null)
            dialogActionCallback.onRemindMeLaterClicked();
    }

    @Override
    public void loadData() {
        updateConfigModel = PreferenceManager.getInstance(context).getChachedUpgradeConfigReponse();
        if (updateConfigModel != null) {
            NativeUtil.updateReminderData(context, updateConfigModel.getVersionName());
            // The dialog state is stored as the enum's ordinal, FORCE_UPGRADE or NORMAL_UPGRADE.
            if (isForcedUpgrade())
                NativeUtil.getInstance().setUpgradeDialogState(RummyEnums.UpgradeDialogStage.FORCE_UPGRADE.ordinal());
            else
                NativeUtil.getInstance().setUpgradeDialogState(RummyEnums.UpgradeDialogStage.NORMAL_UPGRADE.ordinal());
            view.showData(updateConfigModel,isForcedUpgrade());
        } else {
            view.closeDialog();
        }
    }

    /**
     * True only when a config is loaded and the running app version appears in its force-update
     * list; for example, a list holding the running version forces the upgrade, while an empty
     * list never does.
     */
    public boolean isForcedUpgrade() {
        return updateConfigModel != null &&
                updateConfigModel.getForceUpdateVersions().contains(NativeUtil.getAppVersion());
    }

}
