/*
 * Shows a full-screen permission dialog in one of two modes: a soft rationale that lets the user
 * go on to the system permission request, or, after a hard deny, step-by-step instructions for
 * enabling the permission in the app's settings page. newInstance packs the arguments, and
 * onCreateView unpacks them into fields. It then picks a portrait or landscape layout and fills it
 * through one of two setup methods, which choose icons and texts by the type strings LOCATION,
 * STORAGE, CONTACTS and CAMERA. The choices from the back key and the buttons are posted as
 * RuntimePermissionDialogEvent on the RxBus singleton, each carrying permissionCode. The settings
 * button instead opens the system app-details screen and posts no event.
 */
package bralanor.permissiondialogs;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import apps.rummycircle.com.mobilerummy.R;
import apps.rummycircle.com.mobilerummy.util.CustomTypefaceSpan;

import bralanor.data.RxBus;
import bralanor.permissions.PermissionEnums;
import bralanor.utils.NativeUtil;

import org.cocos2dx.javascript.AppSettings;

public class RCPermissionRationaleDialogFragment extends DialogFragment implements View.OnClickListener {

    /**
     * One of the four type strings matched by the switches below; a value outside them leaves the
     * icon and texts unset.
     */
    private String permissionType;
    /**
     * Selects the settings-instructions mode and, in onClick, stops the continue button from
     * posting a request event.
     */
    private boolean isHardDeny;
    /**
     * Passed to NativeUtil.assignRCOriginIdFromItsOrdinal before the rationale content is read.
     */
    private int originId;
    private Button okRightBtn;
    /**
     * System permission code derived from permissionType in onCreateView and sent in every event
     * this dialog posts.
     */
    private String permissionCode;

    /**
     * Arguments go in a Bundle so that they outlive fragment recreation; onCreateView reads them
     * back, with defaults for the int and the boolean.
     */
    public static RCPermissionRationaleDialogFragment newInstance(int originId, boolean isHardDeny, String permissionType) {
        Bundle args = new Bundle();
        args.putInt("origin_id", originId);
        args.putBoolean("is_hard_deny", isHardDeny);
        args.putString("permission_type", permissionType);
        RCPermissionRationaleDialogFragment fragment = new RCPermissionRationaleDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The listener is set in onResume, after the dialog exists, so getDialog() is non-null
        // here.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener()
        {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
            {
                if ((keyCode ==  KeyEvent.KEYCODE_BACK))
                {
                    //This is the filter
                    if (event.getAction()==KeyEvent.ACTION_DOWN) {
                        RuntimePermissionDialogEvent me = new RuntimePermissionDialogEvent(false, permissionCode, true);
                        RxBus.getInstance().sendEvent(me);
                    }
                    // Returning false leaves the dialog's own back handling in place, so it still
                    // closes after the event is posted.
                    return false; // Don't handle
                }
                else
                    return false; //Do nothing
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = null;
        if(getArguments() != null) {
            permissionType = getArguments().getString("permission_type");
            isHardDeny = getArguments().getBoolean("is_hard_deny", false);
            // Falls back to the DEFAULT origin's show() value when no origin was supplied.
            originId = getArguments().getInt("origin_id", PermissionEnums.RC_ORIGIN_IDS.DEFAULT.show());
            // Derived here, so permissionCode stays null if the fragment has no arguments, and the
            // back key would then post a null code.
            permissionCode = NativeUtil.fetchSystemPermissionCode(permissionType);
        }

        if(getDialog() != null && getDialog().getWindow() != null){
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Window features have to be requested before the dialog's content is added, which is
            // why this runs in onCreateView and not later.
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

            View decorView = getDialog().getWindow().getDecorView();
            // Immersive sticky flags hide the status and navigation bars while the dialog is up,
            // matching a full-screen host.
            int uiOptions =
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN |
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LOW_PROFILE;
            decorView.setSystemUiVisibility(uiOptions);
        }

        if(getArguments() != null) {
            if (isHardDeny) {
                // In hard-deny mode only the device configuration decides the orientation. The
                // portrait layout also gets the permission icon (true), and the landscape one does
                // not.
                if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
                    rootView = inflater.inflate(R.layout.rc_runtime_permission_settings_portrait_dialog, container, false);
                    setViewRCPermanentRationale(rootView, true);
                } else {
                    rootView = inflater.inflate(R.layout.rc_runtime_permission_settings_dialog, container, false);
                    setViewRCPermanentRationale(rootView, false);
                }
            } else {
                String orientation1 = getActivity().getIntent().getStringExtra("orientation");
                // The soft mode also honours an "orientation" extra of "portrait" on the host
                // activity's intent, so it can be portrait even when the device configuration is
                // landscape.
                if ((!TextUtils.isEmpty(orientation1) && orientation1.equals("portrait")) || getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    rootView = inflater.inflate(R.layout.rc_permission_rationale_portrait_dialog, container, false);
                } else {
                    rootView = inflater.inflate(R.layout.rc_runtime_permission_dialog, container, false);
                }
                setViewRCRationale(rootView);
            }
        }
        // Stays null when there are no arguments, leaving the dialog without a content view.
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // safety check
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                // Runs after the dialog is shown and stretches its window to the whole screen,
                // overriding the default wrap-content size; together with the transparent
                // background set earlier, the layout draws its own backdrop.
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }
        }
    }

    /**
     * Fills the soft-rationale layout: icon, headline, explanation and click listeners. It does
     * nothing if the activity is gone or finishing, so it needs the fields set in onCreateView
     * first.
     */
    private void setViewRCRationale(View view) {
        Activity activity = getActivity();
        if (activity != null && !activity.isFinishing()) {
            Typeface rcLightFont = NativeUtil.getRobotoCondensedRegularFont(activity.getBaseContext());
            Typeface rcBoldFont = NativeUtil.getRobotoCondensedBoldFont(activity.getBaseContext());

            // The origin is assigned to NativeUtil before rationale content is requested, and that
            // request is skipped when rcPermissionRationaleTexts is null.
            NativeUtil.assignRCOriginIdFromItsOrdinal(originId);
            if(NativeUtil.rcPermissionRationaleTexts != null) {
                NativeUtil.rcPermissionRationaleTexts.getDialogContent();
            }

            ImageView ivPermissionImg = (ImageView) view.findViewById(R.id.iv_permission);
            // Zero means no type matched, and the layout's own image is then left untouched.
            int resourceId = 0;
            switch(permissionType) {
                case "LOCATION":
                    resourceId = R.drawable.rc_location_icon;
                    break;
                case "STORAGE":
                    resourceId = R.drawable.rc_storage_icon;
                    break;
                case "CONTACTS":
                    resourceId = R.drawable.rc_contacts_icon;
                    break;
                case "CAMERA":
                    resourceId = R.drawable.rc_camera_icon;
                    break;
            }
            if(resourceId != 0) {
                ivPermissionImg.setImageResource(resourceId);
            }

            String accessNeededText = "";
            TextView tvText1 = (TextView) view.findViewById(R.id.access_needed_txt);
            switch(permissionType) {
                case "LOCATION":
                    accessNeededText = activity.getResources().getString(R.string.location_access_needed_txt_test_path_1);
                    break;
                case "STORAGE":
                    accessNeededText = activity.getResources().getString(R.string.storage_access_need_txt);
                    break;
                case "CONTACTS":
                    accessNeededText = activity.getResources().getString(R.string.contacts_access_needed_txt_test_path_1);
                    break;
                case "CAMERA":
                    accessNeededText = activity.getResources().getString(R.string.camera_access_need_txt);
                    break;
            }
            tvText1.setText(accessNeededText);
            // The headline is bold in portrait and regular in landscape; the explanation below is
            // always regular.
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                tvText1.setTypeface(rcBoldFont);
            } else {
                tvText1.setTypeface(rcLightFont);
            }

            // Kept in a field, and routed to the ok_continue_btn case of onClick.
            okRightBtn = (Button) view.findViewById(R.id.ok_continue_btn);
            okRightBtn.setOnClickListener(this);

            String rationale = "";
            TextView tvAccessNeededInfo = (TextView) view.findViewById(R.id.access_needed_info);
            switch(permissionType) {
                case "LOCATION":
                    rationale = activity.getResources().getString(R.string.rc_location_rationale_txt_test_path_1);
                    break;
                case "STORAGE":
                    rationale = activity.getResources().getString(R.string.rc_storage_rationale_txt);
                    break;
                case "CONTACTS":
                    rationale = activity.getResources().getString(R.string.rc_contacts_rationale_txt_test_path_1);
                    break;
                case "CAMERA":
                    rationale = activity.getResources().getString(R.string.rc_camera_rationale_txt);
                    break;
            }
            tvAccessNeededInfo.setText(rationale);
            tvAccessNeededInfo.setTypeface(rcLightFont);

            View rlRationaleParent = view.findViewById(R.id.rl_rationale_parent);
            // A tap on the background outside the panel is treated as not now.
            rlRationaleParent.setOnClickListener(this);

            View permissionLayoutView = view.findViewById(R.id.permission_layout);
            // This id has no case in onClick, so a tap on the panel does nothing. Because the
            // panel has a listener it is clickable and takes those taps, so they do not reach the
            // dismissing background behind it.
            permissionLayoutView.setOnClickListener(this);
        }
    }

    /**
     * Fills the hard-deny layout with five numbered steps for the system settings and the not-now
     * and go-to-settings buttons. The icon is set only when the caller says the layout has one.
     */
    private void setViewRCPermanentRationale(View view, boolean isPermissionImgSetRequired) {
        Activity activity = getActivity();
        if (activity != null && !activity.isFinishing()) {
            Typeface rcLightFont = NativeUtil.getRobotoCondensedRegularFont(activity.getBaseContext());
            Typeface rcBoldFont = NativeUtil.getRobotoCondensedBoldFont(activity.getBaseContext());

            if(isPermissionImgSetRequired) {
                ImageView ivPermissionImg = (ImageView) view.findViewById(R.id.iv_permission);
                int resourceId = 0;
                switch(permissionType) {
                    case "LOCATION":
                        resourceId = R.drawable.rc_location_icon;
                        break;
                    case "STORAGE":
                        resourceId = R.drawable.rc_storage_icon;
                        break;
                    case "CONTACTS":
                        resourceId = R.drawable.rc_contacts_icon;
                        break;
                    case "CAMERA":
                        resourceId = R.drawable.rc_camera_icon;
                        break;
                }
                if(resourceId != 0) {
                    ivPermissionImg.setImageResource(resourceId);
                }
            }

            String settingsOptionText = "";
            TextView tvAccessText = (TextView) view.findViewById(R.id.access_steps_header);
            // The generic header is the fallback; each known type replaces it with a format string
            // that receives the permission name twice.
            settingsOptionText = activity.getResources().getString(R.string.follow_settings_txt);
            switch(permissionType) {
                case "LOCATION":
                    settingsOptionText = activity.getResources().getString(R.string.rc_follow_settings_txt, activity.getResources().getString(R.string.location_txt), activity.getResources().getString(R.string.location_txt));
                    break;
                case "STORAGE":
                    settingsOptionText = activity.getResources().getString(R.string.rc_follow_settings_txt, activity.getResources().getString(R.string.storage_txt), activity.getResources().getString(R.string.storage_txt));
                    break;
                case "CONTACTS":
                    settingsOptionText = activity.getResources().getString(R.string.rc_follow_settings_txt, activity.getResources().getString(R.string.contacts_txt), activity.getResources().getString(R.string.contacts_txt));
                    break;
                case "CAMERA":
                    settingsOptionText = activity.getResources().getString(R.string.rc_follow_settings_txt, activity.getResources().getString(R.string.camera_txt), activity.getResources().getString(R.string.camera_txt));
                    break;
            }
            tvAccessText.setText(settingsOptionText);
            tvAccessText.setTypeface(rcLightFont);

            TextView tvAccessStep1 = (TextView) view.findViewById(R.id.access_step_1);
            SpannableString spanText = new SpannableString(activity.getResources().getString(R.string.open_phone_setting));
            // Bold runs from the first occurrence of the key word to the end of the step. For
            // example, if the key word starts at index 10 of an 18-character text, characters 10
            // to 17 are bold and the rest stay regular.
            spanText.setSpan(new CustomTypefaceSpan(rcBoldFont), spanText.toString().indexOf(activity.getResources().getString(R.string.settings_txt)), spanText.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            tvAccessStep1.setText(spanText);

            TextView tvAccessStep2 = (TextView) view.findViewById(R.id.access_step_2);
            spanText = new SpannableString(activity.getResources().getString(R.string.go_to_app_manage));
            spanText.setSpan(new CustomTypefaceSpan(rcBoldFont), spanText.toString().indexOf(activity.getResources().getString(R.string.app_txt)), spanText.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            tvAccessStep2.setText(spanText);

            TextView tvAccessStep3 = (TextView) view.findViewById(R.id.access_step_3);
            // The build flavour constant chooses which wording and key word step three uses; both
            // branches apply the same bold-to-end pattern.
            if("ralbetia".equals(AppSettings.PRODUCT_FLAVOR_RUMMYCIRCLE_PRIMARY)) {
                spanText = new SpannableString(activity.getResources().getString(R.string.select_rc_txt));
                spanText.setSpan(new CustomTypefaceSpan(rcBoldFont), spanText.toString().indexOf(activity.getResources().getString(R.string.rc_txt)), spanText.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                tvAccessStep3.setText(spanText);
            } else {
                spanText = new SpannableString(activity.getResources().getString(R.string.select_my_c));
                spanText.setSpan(new CustomTypefaceSpan(rcBoldFont), spanText.toString().indexOf(activity.getResources().getString(R.string.my_c)), spanText.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                tvAccessStep3.setText(spanText);
            }

            TextView tvAccessStep4 = (TextView) view.findViewById(R.id.access_step_4);
            spanText = new SpannableString(activity.getResources().getString(R.string.select_permission));
            spanText.setSpan(new CustomTypefaceSpan(rcBoldFont), spanText.toString().indexOf(activity.getResources().getString(R.string.permission)), spanText.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            tvAccessStep4.setText(spanText);

            String accessText5 = "";
            TextView tvAccessStep5 = (TextView) view.findViewById(R.id.access_step_5);
            switch(permissionType) {
                case "LOCATION":
                    accessText5 = activity.getResources().getString(R.string.enable_permission_location);
                    break;
                case "STORAGE":
                    accessText5 = activity.getResources().getString(R.string.enable_permission_storage);
                    break;
                case "CONTACTS":
                    accessText5 = activity.getResources().getString(R.string.enable_permission_contacts);
                    break;
                case "CAMERA":
                    accessText5 = activity.getResources().getString(R.string.enable_permission_camera);
                    break;
            }

            // bold part starts right after the "enable" word
            spanText = new SpannableString(accessText5);
            // Unlike the other steps, bold starts after the enable word rather than at it. If that
            // word is found at index 0 and is 6 characters long, characters 6 to the end are bold.
            spanText.setSpan(new CustomTypefaceSpan(rcBoldFont), spanText.toString().indexOf(activity.getResources().getString(R.string.enable_txt)) + (activity.getResources().getString(R.string.enable_txt)).length(), spanText.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            tvAccessStep5.setText(spanText);

            // The base typeface of each step is regular, and the spans set above override it only
            // for their bold ranges.
            tvAccessStep1.setTypeface(rcLightFont);
            tvAccessStep2.setTypeface(rcLightFont);
            tvAccessStep3.setTypeface(rcLightFont);
            tvAccessStep4.setTypeface(rcLightFont);
            tvAccessStep5.setTypeface(rcLightFont);

            Button notNowButton = (Button) view.findViewById(R.id.access_not_now_btn);
            Button settingsButton = (Button) view.findViewById(R.id.access_go_to_settings_btn);
            notNowButton.setTypeface(rcBoldFont);
            settingsButton.setTypeface(rcBoldFont);

            notNowButton.setOnClickListener(this);
            settingsButton.setOnClickListener(this);
            View rlRationaleParent = view.findViewById(R.id.rl_rationale_parent);
            rlRationaleParent.setOnClickListener(this);
            View permissionLayoutView = view.findViewById(R.id.permission_layout);
            permissionLayoutView.setOnClickListener(this);
        }
    }

    /**
     * Every handled branch dismisses first and then reports or navigates. Ids without a case, such
     * as permission_layout, fall through with no effect.
     */
    @Override
    public void onClick(View v) {
        Activity activity = getActivity();
        switch (v.getId()) {
            // The background tap and the not-now button share one outcome: no request, notNow
            // true, the same event the back key posts.
            case R.id.rl_rationale_parent:
            case R.id.access_not_now_btn:
                dismiss();

                RuntimePermissionDialogEvent me = new RuntimePermissionDialogEvent(false, permissionCode, true);
                RxBus.getInstance().sendEvent(me);
                break;
            case R.id.ok_continue_btn:
                dismiss();

                // In hard-deny mode continue only closes the dialog; otherwise it posts request
                // true so the listener can go on to the system prompt.
                if(!isHardDeny) {
                    RuntimePermissionDialogEvent me1 = new RuntimePermissionDialogEvent(true, permissionCode, false);
                    RxBus.getInstance().sendEvent(me1);
                }
                break;
            case R.id.access_go_to_settings_btn:
                dismiss();

                // The package URI makes the app-details settings screen open on this app, where
                // the permission can be switched on. If the activity is gone or finishing, the
                // intent is never started, although the dialog is still dismissed.
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                if (activity != null && !activity.isFinishing()) {
                    Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
                    intent.setData(uri);
                    startActivity(intent);
                }
                break;
        }
    }

}
