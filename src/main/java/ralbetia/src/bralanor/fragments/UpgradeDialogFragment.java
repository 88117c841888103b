/*
 * Shows a full-screen app upgrade prompt with a heading, up to four update points, and Upgrade Now
 * and Remind Me Later buttons. onCreateView inflates the layout, binds the views, builds an
 * UpgradeDialogPresenter with this fragment as its view and calls loadData. From then on the
 * presenter-facing methods showData, hideView, closeDialog and getParentActivity drive the screen,
 * and the button clicks go back to the presenter. closeDialog and onDestroy both set the shared
 * NativeUtil upgrade dialog state back to NOT_OPEN.
 */
package ralbetia.src.bralanor.fragments;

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
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.fragment.app.DialogFragment;

import apps.rummycircle.com.mobilerummy.R;
import apps.rummycircle.com.mobilerummy.appupgrade.analytics.EventIdConstants;
import apps.rummycircle.com.mobilerummy.appupgrade.model.UpdateConfigModel;
import apps.rummycircle.com.mobilerummy.util.RummyEnums;

import bralanor.utils.NativeUtil;

import ralbetia.src.bralanor.contracts.IDialogActionCallback;
import ralbetia.src.bralanor.contracts.UpgradeDialogContract;
import ralbetia.src.bralanor.presenters.UpgradeDialogPresenter;

public class UpgradeDialogFragment extends DialogFragment implements UpgradeDialogContract.View {
    /**
     * Optional. It is only handed to the presenter inside onCreateView, so setDialogActionCallback
     * has to be called before the view is created or the presenter never receives it.
     */
    private IDialogActionCallback dialogActionCallback;
    /**
     * Created anew in each onCreateView and used by the click listeners that showData sets.
     */
    private UpgradeDialogPresenter upgradeDialogPresenter;

    /**
     * Heading shown when the config's update tips are null or empty.
     */
    private final String upgradeTitleDefault = "An updated version of the app is now available. Click on Upgrade Now to enjoy the best rummy experience";

    @Nullable
    @Override
    public Dialog onCreateDialog(@Nullable final Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);
    }

    /**
     * Kept after inflation so showData can look up the heading and the constraint layout, which
     * onCreateView does not bind.
     */
    View rootView;

    TextView update1_tv,update2_tv,update3_tv,update4_tv,note_tv;
    Button btn_upgradeNow,btn_remindMeLater;

    TextView tvUpgradeHeading;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The clear background lets the layout's own background show, and the title bar is
        // dropped. requestFeature must run before the dialog gets its content, which
        // DialogFragment sets only after onCreateView returns.
        if (getDialog()!=null && getDialog().getWindow()!=null) {
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        }
        rootView = inflater.inflate(R.layout.app_upgrade_dialog, container, false);


        update1_tv = rootView.findViewById(R.id.update_pt_1);
        update2_tv = rootView.findViewById(R.id.update_pt_2);
        update3_tv = rootView.findViewById(R.id.update_pt_3);
        update4_tv = rootView.findViewById(R.id.update_pt_4);
        note_tv=rootView.findViewById(R.id.note_tv);

        btn_upgradeNow = rootView.findViewById(R.id.btn_upgrade_now);
        btn_remindMeLater = rootView.findViewById(R.id.btn_remind_later);


        // The presenter takes this fragment as its view. It is built after every view is bound
        // because loadData may lead to showData, which writes to those views straight away.
        upgradeDialogPresenter = new UpgradeDialogPresenter(getContext(), this);

        if (dialogActionCallback != null)
        upgradeDialogPresenter.setDialogActionCallback(dialogActionCallback);
        upgradeDialogPresenter.loadData();
        return rootView;
    }

    /**
     * Counts how many of the four update points are non-null and non-empty, giving 0 to 4. For
     * example, points "A", "", null and "B" give 2. The count says how many are filled, not which
     * ones.
     */
    public int getNum_update_pts(UpdateConfigModel updateConfigModel){

        int num_update_pts=0;

        if( updateConfigModel.getUpdatePoint1()!=null && ! updateConfigModel.getUpdatePoint1().isEmpty() ){
            num_update_pts+=1;
        }

        if(updateConfigModel.getUpdatePoint2()!=null && ! updateConfigModel.getUpdatePoint2().isEmpty() ){
            num_update_pts+=1;
        }

        if(updateConfigModel.getUpdatePoint3()!=null && ! updateConfigModel.getUpdatePoint3().isEmpty() ){
            num_update_pts+=1;
        }

        if(updateConfigModel.getUpdatePoint4()!=null && ! updateConfigModel.getUpdatePoint4().isEmpty() ){
            num_update_pts+=1;
        }

        return num_update_pts;
    }


    public void setDialogActionCallback(IDialogActionCallback dialogActionCallback) {
        this.dialogActionCallback = dialogActionCallback;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Stretches the started dialog's window to match the parent in both directions. If the
        // dialog or its window is absent, nothing changes.
        Dialog dialog = getDialog();
        if (dialog != null) {
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = ViewGroup.LayoutParams.MATCH_PARENT;
            Window window = dialog.getWindow();
            if (window != null)
                window.setLayout(width, height);
        }
    }

    /**
     * Called by the presenter with the loaded config. It fills the texts, hides unused point rows,
     * adjusts the buttons for the download and forced cases, wires the clicks and tracks the shown
     * events, all through views bound in onCreateView.
     */
    @Override
    public void showData(final UpdateConfigModel updateConfigModel, boolean isForcedUpdate) {

        update1_tv.setText(updateConfigModel.getUpdatePoint1());
        update2_tv.setText(updateConfigModel.getUpdatePoint1());
        update3_tv.setText(updateConfigModel.getUpdatePoint1());
        update4_tv.setText(updateConfigModel.getUpdatePoint1());

        TextView headingTV=rootView.findViewById(R.id.heading_android_upgrade_tv);

        // TextUtils.isEmpty treats null and "" alike, so either one falls back to
        // upgradeTitleDefault.
        if(TextUtils.isEmpty(updateConfigModel.getUpdateTips())){

            headingTV.setText(upgradeTitleDefault);

        }else{

            headingTV.setText(updateConfigModel.getUpdateTips());

        }



        // A count of 0 matches no case, so all four rows keep the visibility and text set above.
        switch (getNum_update_pts(updateConfigModel)){
            case 1:     //When only 1 update point is there... Hide update points 2,3,4 and center update point 1
                update2_tv.setVisibility(View.GONE);
                update3_tv.setVisibility(View.GONE);
                update4_tv.setVisibility(View.GONE);
                update1_tv.setText(updateConfigModel.getUpdatePoint1());

                // Copies the layout's current constraints and pins all four sides of update_pt_1
                // to view_instructions with zero margin. It then applies the set back to the same
                // layout, which places the row in the middle of that view.
                ConstraintSet constraintSet = new ConstraintSet();
                constraintSet.clone((ConstraintLayout) rootView.findViewById(R.id.constraint_layout_tc));
                constraintSet.connect(R.id.update_pt_1, ConstraintSet.LEFT,R.id.view_instructions, ConstraintSet.LEFT, 0);    //connect constraint views
                constraintSet.connect(R.id.update_pt_1, ConstraintSet.RIGHT,R.id.view_instructions, ConstraintSet.RIGHT, 0);
                constraintSet.connect(R.id.update_pt_1, ConstraintSet.TOP,R.id.view_instructions, ConstraintSet.TOP, 0);
                constraintSet.connect(R.id.update_pt_1, ConstraintSet.BOTTOM,R.id.view_instructions, ConstraintSet.BOTTOM, 0);
                constraintSet.applyTo((ConstraintLayout) rootView.findViewById(R.id.constraint_layout_tc));
                break;

            case 2:     //When only 2 update points are there ...Hide update point 3,4
                update1_tv.setText(updateConfigModel.getUpdatePoint1());
                update2_tv.setText(updateConfigModel.getUpdatePoint2());
                update3_tv.setVisibility(View.GONE);
                update4_tv.setVisibility(View.GONE);
                break;

            case 3:     //When 3 update points are there...Hide update point 4
                update1_tv.setText(updateConfigModel.getUpdatePoint1());
                update2_tv.setText(updateConfigModel.getUpdatePoint2());
                update3_tv.setText(updateConfigModel.getUpdatePoint3());
                update4_tv.setVisibility(View.GONE);
                break;

            case 4:     //When 4 update points are there ...Show all 4 update points
                update1_tv.setText(updateConfigModel.getUpdatePoint1());
                update2_tv.setText(updateConfigModel.getUpdatePoint2());
                update3_tv.setText(updateConfigModel.getUpdatePoint3());
                update4_tv.setText(updateConfigModel.getUpdatePoint4());
                break;

        }


        // When NativeUtil reports that a file download is not possible, the button and note texts
        // change. An extra download-latest-app event is also tracked, ahead of the upgrade-shown
        // event below.
        if(!NativeUtil.isFileDownloadPossible(getContext())){
            btn_upgradeNow.setText("DOWNLOAD LATEST APP");
            note_tv.setText("Note: In case of any problems, mail us at support@mobile-app.example");

            // The forced flag in this metadata comes from NativeUtil.isForcedUpgrade on the model,
            // not from the isForcedUpdate argument.
            NativeUtil.trackEvents(getContext(),"view_displayed",
                EventIdConstants.EVENT_NAME_DOWNLOAD_LATEST_APP_SHOWN,"", NativeUtil.getUpgradeMetaData(getContext(),updateConfigModel.getVersionName(),true,NativeUtil.isForcedUpgrade(updateConfigModel)));
        }

        // A forced update leaves no way to postpone, so the remind-later button is removed.
        if(isForcedUpdate){
            btn_remindMeLater.setVisibility(View.GONE);
        }

        // Listeners are set on each showData call, replacing earlier ones, and they only hand the
        // click to the presenter.
        btn_upgradeNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                upgradeDialogPresenter.onUpgradeNowClicked();
            }
        });

        btn_remindMeLater.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                upgradeDialogPresenter.onRemindMeLaterClicked();
            }
        });

        //Track Upgrade Shown event
        NativeUtil.trackEvents(getContext(),"view_displayed",
            EventIdConstants.EVENT_NAME_UPGRADE_SHOWN,"", NativeUtil.getUpgradeMetaData(getContext(),updateConfigModel.getVersionName(),true,NativeUtil.isForcedUpgrade(updateConfigModel)));
    }

    /**
     * Dismisses without touching the NativeUtil dialog state; onDestroy resets that state once the
     * fragment is destroyed.
     */
    @Override
    public void hideView() {
        dismiss();
    }

    @Override
    public void onDestroy() {

        // Stores the NOT_OPEN ordinal as an int, so the enum's order must stay in step with
        // whatever reads this state.
        NativeUtil.getInstance().setUpgradeDialogState(RummyEnums.UpgradeDialogStage.NOT_OPEN.ordinal());
        super.onDestroy();
    }

    @Override
    public void closeDialog() {

        // Resets the state before dismissing, so it already reads NOT_OPEN while the dialog
        // closes; onDestroy later writes the same value again.
        NativeUtil.getInstance().setUpgradeDialogState(RummyEnums.UpgradeDialogStage.NOT_OPEN.ordinal());
        dismiss();
    }

    /**
     * Gives the presenter the host activity, or null while the fragment is not attached.
     */
    @Override
    public Activity getParentActivity() {
        return getActivity();
    }
}
