/*
 * Shows a full-screen app-upgrade dialog filled from an UpdateConfigModel. onCreateView binds the
 * views, builds an UpgradeDialogPresenter around this fragment and the optional
 * IDialogActionCallback, and asks it to loadData. The presenter sees the fragment only through the
 * UpgradeDialogContract.View methods. showData fills the heading, up to four update points and the
 * buttons, tracks display events, and routes both button clicks back to the presenter. The shared
 * NativeUtil upgrade-dialog state is set back to NOT_OPEN on closeDialog and whenever the fragment
 * is destroyed.
 */
package welrilor.src.bralanor.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.fragment.app.DialogFragment;

import apps.rummycircle.com.mobilerummy.R;
import apps.rummycircle.com.mobilerummy.appupgrade.analytics.EventIdConstants;
import apps.rummycircle.com.mobilerummy.appupgrade.model.UpdateConfigModel;
import apps.rummycircle.com.mobilerummy.util.RummyEnums;

import bralanor.utils.NativeUtil;

import welrilor.src.bralanor.contracts.IDialogActionCallback;
import welrilor.src.bralanor.contracts.UpgradeDialogContract;
import welrilor.src.bralanor.presenters.UpgradeDialogPresenter;

public class UpgradeDialogFragment extends DialogFragment implements UpgradeDialogContract.View {

    /**
     * Heading shown by showData when the model's update tips are null or empty.
     */
    private final String upgradeTitleDefault = "An updated version of the app is now available. Click on Upgrade Now to enjoy the best rummy experience";
    /**
     * Held until onCreateView builds the presenter and handed on only if set before then, so a
     * later setDialogActionCallback call does not reach an existing presenter.
     */
    private IDialogActionCallback dialogActionCallback;
    /**
     * Created anew in each onCreateView, with this fragment as its view.
     */
    private UpgradeDialogPresenter upgradeDialogPresenter;
    View rootView;
    TextView update1_tv, update2_tv, update3_tv, update4_tv, note_tv, tvUpgradeHeading;
    Button btn_upgradeNow, btn_remindMeLater;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Guarded because getDialog is null when the fragment is shown as an embedded view rather
        // than a dialog. requestFeature has to run before content is set, which DialogFragment
        // does only after onCreateView returns.
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        }
        // attachToRoot is false because DialogFragment attaches the returned view itself.
        rootView = inflater.inflate(R.layout.app_upgrade_dialog, container, false);

        update1_tv = (TextView) rootView.findViewById(R.id.update_pt_1);
        update2_tv = (TextView) rootView.findViewById(R.id.update_pt_2);
        update3_tv = (TextView) rootView.findViewById(R.id.update_pt_3);
        update4_tv = (TextView) rootView.findViewById(R.id.update_pt_4);

        note_tv = (TextView) rootView.findViewById(R.id.note_tv);

        btn_upgradeNow = (Button) rootView.findViewById(R.id.btn_upgrade_now);
        btn_remindMeLater = (Button) rootView.findViewById(R.id.btn_remind_later);

        // Every view field is bound above before the presenter exists, so anything loadData
        // triggers on this View finds them set.
        upgradeDialogPresenter = new UpgradeDialogPresenter(getContext(), this);
        if (dialogActionCallback != null) {
            upgradeDialogPresenter.setDialogActionCallback(dialogActionCallback);
        }
        upgradeDialogPresenter.loadData();
        return rootView;
    }

    /**
     * Counts the points that are non-null and non-empty, whatever their positions. For example,
     * null, "", "A", "B" gives 2. The result is always 0 to 4.
     */
    public int getNum_update_pts(UpdateConfigModel updateConfigModel) {
        int num = 0;
        if (updateConfigModel.getUpdatePoint1() != null && !updateConfigModel.getUpdatePoint1().isEmpty())
            num++;
        if (updateConfigModel.getUpdatePoint2() != null && !updateConfigModel.getUpdatePoint2().isEmpty())
            num++;
        if (updateConfigModel.getUpdatePoint3() != null && !updateConfigModel.getUpdatePoint3().isEmpty())
            num++;
        if (updateConfigModel.getUpdatePoint4() != null && !updateConfigModel.getUpdatePoint4().isEmpty())
            num++;
        return num;
    }

    public void setDialogActionCallback(IDialogActionCallback dialogActionCallback2) {
        this.dialogActionCallback = dialogActionCallback2;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                // Runs after super.onStart, where DialogFragment shows the dialog, so the
                // match-parent size replaces the default dialog width and height and the dialog
                // fills the screen.
                window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            }
        }
    }

    @Override
    public void showData(final UpdateConfigModel updateConfigModel, boolean isForcedUpdate) {
        update1_tv.setText(updateConfigModel.getUpdatePoint1());
        update2_tv.setText(updateConfigModel.getUpdatePoint1());
        update3_tv.setText(updateConfigModel.getUpdatePoint1());
        update4_tv.setText(updateConfigModel.getUpdatePoint1());

        // TextUtils.isEmpty is true for null as well as "", so either one falls back to the
        // default heading.
        if (TextUtils.isEmpty(updateConfigModel.getUpdateTips()))
            ((TextView) rootView.findViewById(R.id.heading_android_upgrade_tv)).setText(upgradeTitleDefault);
        else
            ((TextView) rootView.findViewById(R.id.heading_android_upgrade_tv)).setText(updateConfigModel.getUpdateTips());

        // The count decides how many rows stay. Rows past it are set GONE, so they take no space
        // in the layout.
        switch (getNum_update_pts(updateConfigModel)) {
            case 4:
                update1_tv.setText(updateConfigModel.getUpdatePoint1());
                update2_tv.setText(updateConfigModel.getUpdatePoint2());
                update3_tv.setText(updateConfigModel.getUpdatePoint3());
                update4_tv.setText(updateConfigModel.getUpdatePoint4());
                break;
            case 3:
                update1_tv.setText(updateConfigModel.getUpdatePoint1());
                update2_tv.setText(updateConfigModel.getUpdatePoint2());
                update3_tv.setText(updateConfigModel.getUpdatePoint3());
                update4_tv.setVisibility(View.GONE);
                break;
            case 2:
                update1_tv.setText(updateConfigModel.getUpdatePoint1());
                update2_tv.setText(updateConfigModel.getUpdatePoint2());
                update3_tv.setVisibility(View.GONE);
                update4_tv.setVisibility(View.GONE);
                break;
            case 1:
                update2_tv.setVisibility(View.GONE);
                update3_tv.setVisibility(View.GONE);
                update4_tv.setVisibility(View.GONE);
                update1_tv.setText(updateConfigModel.getUpdatePoint1());
                // With a single point, update_pt_1 is pinned on all four sides to
                // view_instructions with zero margins, which centres it there. clone copies the
                // layout's current constraints, so only these four connections change when they
                // are applied.
                ConstraintSet constraintSet = new ConstraintSet();
                constraintSet.clone((ConstraintLayout) rootView.findViewById(R.id.constraint_layout_tc));
                constraintSet.connect(R.id.update_pt_1, ConstraintSet.RIGHT, R.id.view_instructions, ConstraintSet.RIGHT, 0);
                constraintSet.connect(R.id.update_pt_1, ConstraintSet.LEFT, R.id.view_instructions, ConstraintSet.LEFT, 0);
                constraintSet.connect(R.id.update_pt_1, ConstraintSet.TOP, R.id.view_instructions, ConstraintSet.TOP, 0);
                constraintSet.connect(R.id.update_pt_1, ConstraintSet.BOTTOM, R.id.view_instructions, ConstraintSet.BOTTOM, 0);
                constraintSet.applyTo((ConstraintLayout) rootView.findViewById(R.id.constraint_layout_tc));
                break;
            default:
                break;
        }

        // When NativeUtil reports that a file download isn't possible, the button and note are
        // relabelled and an extra download-shown event is tracked. On this path, two
        // view_displayed events are recorded together with the one at the end.
        if (!NativeUtil.isFileDownloadPossible(getContext())) {
            btn_upgradeNow.setText("DOWNLOAD LATEST APP");
            note_tv.setText("Note: In case of any problems, mail us at help@app-support.example");
            NativeUtil.trackEvents(getContext(), "view_displayed", EventIdConstants.EVENT_NAME_DOWNLOAD_LATEST_APP_SHOWN, "", NativeUtil.getUpgradeMetaData(getContext(), updateConfigModel.getVersionName(), true, NativeUtil.isForcedUpgrade(updateConfigModel)));
        }

        // A forced upgrade removes the remind-later choice, leaving only upgrade now. Its click
        // listener is still attached below, but the button can't be tapped while it is GONE.
        if (isForcedUpdate)
            btn_remindMeLater.setVisibility(View.GONE);

        // Both listeners only forward to the presenter, and neither one dismisses the dialog
        // itself.
        btn_upgradeNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                upgradeDialogPresenter.onUpgradeNowClicked();
            }
        });

        btn_remindMeLater.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                upgradeDialogPresenter.onRemindMeLaterClicked();
            }
        });
        // Tracked on every showData call, with metadata built from the model's version name and
        // NativeUtil.isForcedUpgrade of the model.
        NativeUtil.trackEvents(getContext(), "view_displayed", EventIdConstants.EVENT_NAME_UPGRADE_SHOWN, "", NativeUtil.getUpgradeMetaData(getContext(), updateConfigModel.getVersionName(), true, NativeUtil.isForcedUpgrade(updateConfigModel)));
    }

    @Override
    public void hideView() {
        // Dismisses without touching the shared dialog state; onDestroy resets it when the
        // fragment is torn down.
        dismiss();
    }

    @Override
    public void onDestroy() {
        // Resets the shared upgrade-dialog state to NOT_OPEN's ordinal however the dialog went
        // away, including back press or the activity finishing.
        NativeUtil.getInstance().setUpgradeDialogState(RummyEnums.UpgradeDialogStage.NOT_OPEN.ordinal());
        super.onDestroy();
    }

    @Override
    public void closeDialog() {
        // Resets the state before dismissing, so it reads NOT_OPEN even before onDestroy runs;
        // onDestroy then writes the same value again.
        NativeUtil.getInstance().setUpgradeDialogState(RummyEnums.UpgradeDialogStage.NOT_OPEN.ordinal());
        dismiss();
    }

    @Override
    public Activity getParentActivity() {
        // getActivity returns null while the fragment is not attached, so callers can receive
        // null.
        return getActivity();
    }
}
