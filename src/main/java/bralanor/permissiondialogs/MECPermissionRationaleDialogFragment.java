/*
 * Shows a full-screen dialog with a transparent background that either asks the user to grant one
 * runtime permission or, when the permission was permanently denied, walks them through turning it
 * on in the system app settings. newInstance packs the four settings into the arguments bundle.
 * onCreateView reads them back into fields, inflates one of two layouts and hands the view to the
 * matching setup method, which fills icon, texts, fonts and click listeners. Each exit (back key,
 * a button, or a tap outside the card) plays slide_down on rationaleDialogParent, and only when
 * that animation ends does the dialog dismiss. Back and decline also post a
 * RuntimePermissionDialogEvent on the RxBus, allow posts one only for the rationale dialog, and
 * the settings button opens this app's system details screen.
 */
package bralanor.permissiondialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import apps.rummycircle.com.mobilerummy.R;
import apps.rummycircle.com.mobilerummy.util.CustomTypefaceSpan;
import apps.rummycircle.com.mobilerummy.util.RCAnimUtil;

import bralanor.data.RxBus;
import bralanor.permissions.PermissionEnums;
import bralanor.permissions.models.DialogContent;
import bralanor.utils.NativeUtil;

import java.util.HashMap;

import org.cocos2dx.javascript.AppSettings;

/**
 * Permission dialogs shown in MyCircle Apps for the permission types LOCATION, STORAGE, CAMERA and CONTACTS.
 * Two kinds of dialogs are shown:
 * 1) Rationale dialogs, asking the user to allow the permission
 * 2) A permanent deny dialog, telling the user how to enable the permission from the app settings
 * The rationale title, body and button texts can come from NativeUtil.mecPermissionRationaleTexts
 * as HashMap[PermissionType][ORIGIN ID], falling back to HashMap[PermissionType][DEFAULT];
 * when no texts are present for the permission type, string resources are used.
 */
public class MECPermissionRationaleDialogFragment extends DialogFragment implements View.OnClickListener
{
	/**
	 * Read from the "permission_type" argument. Every switch below compares it with the four
	 * literal strings, so any other value keeps the layout's icon and leaves the texts empty.
	 */
	private String  permissionType; //can be [LOCATION / CONTACTS / CAMERA / STORAGE]
	/**
	 * Derived in onCreateView from permissionType through NativeUtil.fetchSystemPermissionCode,
	 * and carried in every RuntimePermissionDialogEvent this fragment posts.
	 */
	private String permissionCode;  //system permission code for the permission type

	/**
	 * Read with a default of false. In onClick it also stops the allow path from posting an event.
	 */
	private boolean isHardDeny; //true shows the permanent deny dialog instead of a rationale dialog
	/**
	 * Read with a default of true when the argument is missing. true shows only the left allow
	 * button; false shows the "not now" button plus the right allow button.
	 */
	private boolean isBeforeSystemDialog; //selects the button layout of the rationale dialog

	/**
	 * Holds an ordinal of PermissionEnums.MEC_ORIGIN_IDS: the setup methods compare it with
	 * .ordinal() values and turn it back into the enum by ordinal. It reads as 0 when the argument
	 * is missing.
	 */
	private int originId; //ORIGIN ID used to pick the dialog texts

	/**
	 * Set by whichever setup method runs. It stays null if the activity was gone or finishing
	 * then, and in that case the back key falls through to default handling and every click
	 * returns without doing anything.
	 */
	private ConstraintLayout rationaleDialogParent; // will contain the parent reference for control of animations


	/**
	 * use this method to instantiate the dialog fragment and pass the data in case dialog's
	 * configs depends on the data.
	 */
	public static MECPermissionRationaleDialogFragment newInstance(boolean isBeforeSystemDialog, int originId, boolean isHardDeny, String permissionType)
	{
		// The keys written here must match the ones read in onCreateView. Going through the
		// arguments bundle lets the values survive when the system recreates the fragment.
		Bundle            bundle   = new Bundle();
		bundle.putBoolean("is_before_system_dialog", isBeforeSystemDialog);   //checks which rationale dialog to show
		bundle.putInt("origin_id", originId);   //based on origin ID, we can show predefined dialogs
		bundle.putBoolean("is_hard_deny", isHardDeny);   //decides whether the permanent deny dialog is shown to the user
		bundle.putString("permission_type", permissionType);   //must pass one from [LOCATION / CONTACTS / CAMERA / STORAGE] as per requirement

		MECPermissionRationaleDialogFragment fragment = new MECPermissionRationaleDialogFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	/**
	 * Defers to DialogFragment; the window changes are made in onCreateView and onStart.
	 */
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) { return super.onCreateDialog(savedInstanceState); }

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {super.onActivityCreated(savedInstanceState);}

	/**
	 * The key listener is set on each resume, and each call replaces the earlier one. It is set
	 * here because getDialog() is available by this point.
	 */
	@Override
	public void onResume() {super.onResume(); getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			// Only ACTION_DOWN of the back key is handled here. The matching ACTION_UP falls
			// through to return false.
			if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN)
			{
				if(rationaleDialogParent != null)
				{
					// Returning true below consumes the key, so the dialog is not cancelled at
					// once. Dismissal waits for the slide-down animation to finish.
					Animation    anim = AnimationUtils.loadAnimation(getActivity(),R.anim.slide_down);
					anim.setAnimationListener(new Animation.AnimationListener() {
						@Override
						public void onAnimationStart(Animation animation) { }

						@Override
						public void onAnimationEnd(Animation animation) {
							rationaleDialogParent.setVisibility(View.GONE);
							// The back key posts the same values as the "not now" button (false,
							// permissionCode, true). Here the event goes out before dismiss,
							// whereas the button paths dismiss first.
							RuntimePermissionDialogEvent dialogEvent = new RuntimePermissionDialogEvent(false, permissionCode, true);
							RxBus.getInstance().sendEvent(dialogEvent);
							dismiss();
						}

						@Override
						public void onAnimationRepeat(Animation animation) { }
					});
					rationaleDialogParent.startAnimation(anim);
					return true;
				}
			}
			// Also reached when the card reference is null, which lets the dialog's default back
			// handling run.
			return false; // pass on to be processed as normal
		}
	});}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// The fields must be filled here, before either setup method reads them. Without
		// arguments, permissionType stays null.
		if(getArguments() != null)
		{
			permissionType = getArguments().getString("permission_type");
			isHardDeny = getArguments().getBoolean("is_hard_deny",false);
			isBeforeSystemDialog = getArguments().getBoolean("is_before_system_dialog",true);
			originId = getArguments().getInt("origin_id");
			permissionCode = NativeUtil.fetchSystemPermissionCode(permissionType);
		}



		// requestFeature is only accepted before the dialog's content view is set. DialogFragment
		// attaches the view returned here after this method, so this is the place to do it.
		if(getDialog() != null && getDialog().getWindow() != null)
		{
			getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		}

		View view;
		// Without arguments, isHardDeny keeps its default of false, so the rationale layout is
		// used.
		if (getArguments() != null && isHardDeny) //permanent deny dialog instead of a rationale dialog
		{
			//inflate the permanent deny dialog
				view = inflater.inflate(apps.rummycircle.com.mobilerummy.R.layout.myc_runtime_permission_settings_dialog, container, false);
				setViewMyCPermanentDenyDialog(view);
		}
		else
		{
			//inflate the rationale dialog irrespective of origin ID
				view = inflater.inflate(apps.rummycircle.com.mobilerummy.R.layout.myc_permission_rationale_dialog, container, false);
				setViewMyCRationale(view);
		}
		return view;
	}

	@Override
	public void onStart()
	{
		super.onStart();
		Dialog dialog = getDialog();
		if (dialog != null) {
			Window window = dialog.getWindow();
			if (window != null) {
				// Matching the parent in both directions lets the layout's outer container fill
				// the screen. A tap outside the card then lands on rl_myc_parent, which onClick
				// treats as "not now".
				window.setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			}
		}
	}

	/**
	 * this sets up all the view elements, runs slide animation and attaches the necessary styling of fonts
	 * @param view view returned by inflate, reference to which view elements are found.
	 */
	private void setViewMyCRationale(View view)
	{
		Activity    activity    = getActivity();
		// Returning here leaves rationaleDialogParent null and attaches no listeners, so the
		// dialog can only be closed by default handling.
		if (activity == null || activity.isFinishing()) {
			return;
		}

		rationaleDialogParent = view.findViewById(apps.rummycircle.com.mobilerummy.R.id.permission_layout);
		// This card view is the one that the slide_down exit animation in onClick and onKey runs
		// on later.
		RCAnimUtil.slideUp(rationaleDialogParent, activity);

		//setting custom fonts
		Typeface arialPowerMT     = NativeUtil.getArialMTFont(activity.getBaseContext());
		Typeface arialPowerMTBold = NativeUtil.getArialMTBoldFont(activity.getBaseContext());

		//get the ORIGIN ID data if present
		PermissionEnums.MEC_ORIGIN_IDS mecOriginIds = NativeUtil.assignMECOriginIdFromItsOrdinal(originId);
		// The outer key is the permission type string. The inner key is an origin enum name,
		// either this origin's name or DEFAULT.
		HashMap<String, HashMap<String, DialogContent>> rationalePermissionTexts;
		if(NativeUtil.mecPermissionRationaleTexts != null)
		{
			rationalePermissionTexts = NativeUtil.mecPermissionRationaleTexts.getDialogContent();
		}
		else
		{
			rationalePermissionTexts = null;
		}

		//set the icon as per permission type
		int iconResId = 0;
		ImageView permIcon = view.findViewById(apps.rummycircle.com.mobilerummy.R.id.iv_permission);
		switch(permissionType)
		{
			case "LOCATION":
				iconResId = apps.rummycircle.com.mobilerummy.R.drawable.location_icon;
				break;
			case "STORAGE":
				iconResId = apps.rummycircle.com.mobilerummy.R.drawable.perm_storage_icon;
				break;
			case "CAMERA":
				iconResId = apps.rummycircle.com.mobilerummy.R.drawable.perm_camera_icon;
				break;
			case "CONTACTS":
				iconResId = apps.rummycircle.com.mobilerummy.R.drawable.perm_contacts_icon;
				break;
		}
		if(iconResId != 0)
			permIcon.setImageResource(iconResId);


		//update the first line of text as per permission types
		TextView accessNeededTxt = view.findViewById(apps.rummycircle.com.mobilerummy.R.id.access_needed_txt);
		String accessNeededTxtStr = "";
		// Lookup order for the title: the entry for this origin's name if present, otherwise the
		// DEFAULT entry. String resources are used only when the permission type has no inner map
		// at all. Example: "CAMERA" mapped only to DEFAULT shows DEFAULT's title for any origin.
		if((rationalePermissionTexts != null) && rationalePermissionTexts.containsKey(permissionType))
		{
			if(rationalePermissionTexts.get(permissionType).containsKey(mecOriginIds.name()))
			{
				accessNeededTxtStr = rationalePermissionTexts.get(permissionType).get(mecOriginIds.name()).getTitleText();
			}
			else
			{
				accessNeededTxtStr = rationalePermissionTexts.get(permissionType).get(PermissionEnums.MEC_ORIGIN_IDS.DEFAULT.name()).getTitleText();
			}
		}
		else
		{
			// Fallback used when no remote texts exist for this type: one fixed title resource per
			// permission type, with no dependence on origin.
			switch(permissionType)
			{
				case "LOCATION":
					accessNeededTxtStr = activity.getResources().getString(apps.rummycircle.com.mobilerummy.R.string.location_access_need_txt);
					break;
				case "STORAGE":
					accessNeededTxtStr = activity.getResources().getString(apps.rummycircle.com.mobilerummy.R.string.storage_access_need_txt);
					break;
				case "CAMERA":
					accessNeededTxtStr = activity.getResources().getString(apps.rummycircle.com.mobilerummy.R.string.camera_access_need_txt);
					break;
				case "CONTACTS":
					accessNeededTxtStr = activity.getResources().getString(apps.rummycircle.com.mobilerummy.R.string.contacts_access_need_txt);
					break;
			}

		}
		accessNeededTxt.setText(accessNeededTxtStr);
		accessNeededTxt.setTypeface(arialPowerMTBold);

		//update the description text as per permission types
		TextView accessNeededInfo = view.findViewById(apps.rummycircle.com.mobilerummy.R.id.access_needed_info);
		String accessNeededInfoStr = "";

		// Same lookup order as the title, reading the body text from the same DialogContent entry.
		if((rationalePermissionTexts != null) && rationalePermissionTexts.containsKey(permissionType))
		{
			if(rationalePermissionTexts.get(permissionType).containsKey(mecOriginIds.name()))
			{
				accessNeededInfoStr = rationalePermissionTexts.get(permissionType).get(mecOriginIds.name()).getBodyText();
			}
			else
			{
				accessNeededInfoStr = rationalePermissionTexts.get(permissionType).get(PermissionEnums.MEC_ORIGIN_IDS.DEFAULT.name()).getBodyText();
			}
		}
		else
		{
			switch(permissionType)
			{
				// Four origins (both contest joins and both carrom entries) get the join text.
				// Every other origin, DEFAULT included, gets the add-cash text.
				case "LOCATION":
					//description based on origin id
					if(((originId == PermissionEnums.MEC_ORIGIN_IDS.MEC_JOIN_CONTEST.ordinal())) || originId == PermissionEnums.MEC_ORIGIN_IDS.MEC_JOIN_PRIVATE_CONTEST.ordinal() || originId == PermissionEnums.MEC_ORIGIN_IDS.CARROM_PLAY_NOW.ordinal() || originId == PermissionEnums.MEC_ORIGIN_IDS.CARROM_ALREADY_PLAYING.ordinal()) {

						accessNeededInfoStr = activity.getResources().getString(apps.rummycircle.com.mobilerummy.R.string.location_rationale_join_txt);
					}
					else
					{
						accessNeededInfoStr = activity.getResources().getString(apps.rummycircle.com.mobilerummy.R.string.location_rationale_addcash_txt);
					}
					break;
				case "STORAGE":
					//description based on origin id
					if(originId == PermissionEnums.MEC_ORIGIN_IDS.MEC_UPDATE_STORAGE.ordinal())
					{

						accessNeededInfoStr = activity.getResources().getString(apps.rummycircle.com.mobilerummy.R.string.storage_rationale_upgrade_txt);
					}
					else if(originId == PermissionEnums.MEC_ORIGIN_IDS.DOWNLOAD_TEAM_STORAGE.ordinal())
					{
						accessNeededInfoStr = activity.getResources().getString(apps.rummycircle.com.mobilerummy.R.string.storage_rationale_download_txt);
					}
					else
					{
						accessNeededInfoStr = activity.getResources().getString(apps.rummycircle.com.mobilerummy.R.string.storage_rationale_kyc_txt);
					}
					break;
				case "CAMERA":
					accessNeededInfoStr = activity.getResources().getString(apps.rummycircle.com.mobilerummy.R.string.camera_rationale_txt);
					break;
				case "CONTACTS":
					accessNeededInfoStr = activity.getResources().getString(apps.rummycircle.com.mobilerummy.R.string.contacts_rationale_txt);
					break;
			}

		}
		accessNeededInfo.setText(accessNeededInfoStr);
		accessNeededInfo.setTypeface(arialPowerMT);

		//update the contents of the buttons as per permission types which can differ based on the rationale and origin id requirements
		Button okContinueBtn = view.findViewById(apps.rummycircle.com.mobilerummy.R.id.ok_continue_btn);
		Button accessNotNowBtn = view.findViewById(apps.rummycircle.com.mobilerummy.R.id.access_not_now_btn);
		Button okContinueBtnRight = view.findViewById(apps.rummycircle.com.mobilerummy.R.id.ok_continue_btn_right);


		// The CTA text goes on both allow buttons because only one of them is visible. Without
		// remote texts, both keep the label defined in the layout.
		if((rationalePermissionTexts != null) && rationalePermissionTexts.containsKey(permissionType))
		{
			String btnText = "";
			if(rationalePermissionTexts.get(permissionType).containsKey(mecOriginIds.name()))
			{
				btnText = rationalePermissionTexts.get(permissionType).get(mecOriginIds.name()).getCtaText();
			}
			else
			{
				btnText = rationalePermissionTexts.get(permissionType).get(PermissionEnums.MEC_ORIGIN_IDS.DEFAULT.name()).getCtaText();
			}
			okContinueBtn.setText(btnText);
			okContinueBtnRight.setText(btnText);
		}
		//there can be 2 types of rationale dialogs which we set according, either allow button is on left fallback or allow on right fallback
		if(isBeforeSystemDialog) //allow on left
		{
			okContinueBtn.setVisibility(View.VISIBLE);
			accessNotNowBtn.setVisibility(View.GONE);
			okContinueBtnRight.setVisibility(View.GONE);
		}
		else //allow on right
		{
			okContinueBtn.setVisibility(View.GONE);
			accessNotNowBtn.setVisibility(View.VISIBLE);
			okContinueBtnRight.setVisibility(View.VISIBLE);
		}
		//update the type faces on btns
		okContinueBtn.setTypeface(arialPowerMTBold);
		accessNotNowBtn.setTypeface(arialPowerMTBold);
		okContinueBtnRight.setTypeface(arialPowerMTBold);

		//set listeners
		okContinueBtn.setOnClickListener(this);
		accessNotNowBtn.setOnClickListener(this);
		okContinueBtnRight.setOnClickListener(this);
		// The card's id matches no case in onClick, so a tap on the card is consumed and does
		// nothing. A tap on rl_myc_parent outside the card closes the dialog as "not now".
		rationaleDialogParent.setOnClickListener(this);
		view.findViewById(apps.rummycircle.com.mobilerummy.R.id.rl_myc_parent).setOnClickListener(this);
	}

	/**
	 * this is the permanent deny dialog that will be displayed for all permission types
	 * @param view view returned by inflate, reference to which view elements are found.
	 */
	private void setViewMyCPermanentDenyDialog(View view)
	{
		Activity    activity    = getActivity();
		if (activity == null || activity.isFinishing()) {
			return;
		}

		// Uses the same card id as the rationale layout, so the exit animations in onClick and
		// onKey work for both layouts.
		rationaleDialogParent = view.findViewById(apps.rummycircle.com.mobilerummy.R.id.permission_layout);
		RCAnimUtil.slideUp(rationaleDialogParent, activity);

		//setting custom fonts
		Typeface arialPowerMT     = NativeUtil.getArialMTFont(activity.getBaseContext());
		Typeface arialPowerMTBold = NativeUtil.getArialMTBoldFont(activity.getBaseContext());

		//set the icon as per permission type
		int iconResId = 0;
		ImageView permIcon = view.findViewById(apps.rummycircle.com.mobilerummy.R.id.iv_permission);
		switch(permissionType)
		{
			case "LOCATION":
				iconResId = apps.rummycircle.com.mobilerummy.R.drawable.location_icon;
				break;
			case "STORAGE":
				iconResId = apps.rummycircle.com.mobilerummy.R.drawable.perm_storage_icon;
				break;
			case "CAMERA":
				iconResId = apps.rummycircle.com.mobilerummy.R.drawable.perm_camera_icon;
				break;
			case "CONTACTS":
				iconResId = apps.rummycircle.com.mobilerummy.R.drawable.perm_contacts_icon;
				break;
		}
		if(iconResId != 0)
			permIcon.setImageResource(iconResId);


		//update the first line of text as per permission types
		TextView accessNeededTxt = view.findViewById(apps.rummycircle.com.mobilerummy.R.id.access_denied_txt);
		String accessNeededTxtStr = "";

		// The title is assembled as denied text, space, access phrase, space, earlier text, then a
		// space and the settings hint chosen below. Only the access phrase is styled differently.
		String youHadDeniedStr = activity.getResources().getString(apps.rummycircle.com.mobilerummy.R.string.you_had_denied_txt);
		String boldsStr = "";
		switch(permissionType)
		{
			case "LOCATION":
				boldsStr = activity.getResources().getString(apps.rummycircle.com.mobilerummy.R.string.location_access_txt);
				break;
			case "STORAGE":
				boldsStr = activity.getResources().getString(apps.rummycircle.com.mobilerummy.R.string.storage_access_txt);
				break;
			case "CAMERA":
				boldsStr = activity.getResources().getString(apps.rummycircle.com.mobilerummy.R.string.camera_access_txt);
				break;
			case "CONTACTS":
				boldsStr = activity.getResources().getString(apps.rummycircle.com.mobilerummy.R.string.contacts_access_txt);
				break;
		}
		String earlierStr = activity.getResources().getString(apps.rummycircle.com.mobilerummy.R.string.earlier_txt);
		accessNeededTxtStr = youHadDeniedStr + " " + boldsStr + " " + earlierStr;
		// The settings hint depends on permission type and origin. Location uses the same four
		// join origins as the rationale body; storage gives its own text only to the team-download
		// origin.
		switch(permissionType)
		{
			case "LOCATION":
				//description based on origin id
				if(((originId == PermissionEnums.MEC_ORIGIN_IDS.MEC_JOIN_CONTEST.ordinal())) || originId == PermissionEnums.MEC_ORIGIN_IDS.MEC_JOIN_PRIVATE_CONTEST.ordinal() || originId == PermissionEnums.MEC_ORIGIN_IDS.CARROM_PLAY_NOW.ordinal() || originId == PermissionEnums.MEC_ORIGIN_IDS.CARROM_ALREADY_PLAYING.ordinal())
				{
					accessNeededTxtStr += " " + activity.getResources().getString(apps.rummycircle.com.mobilerummy.R.string.location_access_setting_join_txt);
				}
				else
				{
					accessNeededTxtStr += " " + activity.getResources().getString(apps.rummycircle.com.mobilerummy.R.string.location_access_setting_txt);
				}
				break;
			case "STORAGE":
				//description based on origin id
				if(originId == PermissionEnums.MEC_ORIGIN_IDS.DOWNLOAD_TEAM_STORAGE.ordinal())
				{
					accessNeededTxtStr += " " + activity.getResources().getString(apps.rummycircle.com.mobilerummy.R.string.storage_access_setting_download_txt);
				}
				else
				{
					accessNeededTxtStr += " " + activity.getResources().getString(apps.rummycircle.com.mobilerummy.R.string.storage_access_setting_txt);
				}
				break;
			case "CAMERA":
				accessNeededTxtStr += " " + activity.getResources().getString(apps.rummycircle.com.mobilerummy.R.string.camera_access_setting_txt);
				break;
			case "CONTACTS":
				accessNeededTxtStr += " " + activity.getResources().getString(apps.rummycircle.com.mobilerummy.R.string.contacts_access_setting_txt);
				break;
		}
		SpannableString titleSpan = new SpannableString(accessNeededTxtStr);
		// The styled range starts at the first occurrence of boldsStr. Example: if youHadDeniedStr
		// is 12 characters, the phrase starts at 13 (after the space) and the span covers 13 to 13
		// plus the phrase length. It gets the title color and, on the next line, the bold
		// typeface.
		titleSpan.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), apps.rummycircle.com.mobilerummy.R.color.myc_perm_title_text_color)), accessNeededTxtStr.indexOf(boldsStr), accessNeededTxtStr.indexOf(boldsStr) + boldsStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		titleSpan.setSpan(new CustomTypefaceSpan(arialPowerMTBold), accessNeededTxtStr.indexOf(boldsStr), accessNeededTxtStr.indexOf(boldsStr) + boldsStr.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);

		accessNeededTxt.setText(titleSpan);
		// The regular typeface applies to the whole view, and the span above still overrides it
		// for the access phrase.
		accessNeededTxt.setTypeface(arialPowerMT);

		TextView accessStepHeader = view.findViewById(apps.rummycircle.com.mobilerummy.R.id.access_steps_header);
		String followSettingStr = activity.getResources().getString(apps.rummycircle.com.mobilerummy.R.string.follow_settings_txt);
		String boldSection = "";
		switch(permissionType)
		{
			case "LOCATION":
				boldSection = activity.getResources().getString(apps.rummycircle.com.mobilerummy.R.string.location_access_txt);
				break;
			case "STORAGE":
				boldSection = activity.getResources().getString(apps.rummycircle.com.mobilerummy.R.string.storage_access_txt);
				break;
			case "CAMERA":
				boldSection = activity.getResources().getString(apps.rummycircle.com.mobilerummy.R.string.camera_access_txt);
				break;
			case "CONTACTS":
				boldSection = activity.getResources().getString(apps.rummycircle.com.mobilerummy.R.string.contacts_access_txt);
				break;
		}
		// The header is two lines: the follow-settings text, a newline, then the access phrase. It
		// is fully bold, so no span is needed.
		String accessNeededInfoStr = followSettingStr + "\n" + boldSection;
		accessStepHeader.setText(accessNeededInfoStr);
		accessStepHeader.setTypeface(arialPowerMTBold);





		TextView accessStep1 = view.findViewById(apps.rummycircle.com.mobilerummy.R.id.access_step_1);
		SpannableString stringTxt = new SpannableString(activity.getResources().getString(apps.rummycircle.com.mobilerummy.R.string.open_phone_setting));
		// Bold runs from the first occurrence of the settings_txt keyword to the end of the step
		// text. The keyword resource is expected to appear inside open_phone_setting, and steps 2
		// to 4 follow the same pattern with their own keywords.
		stringTxt.setSpan(new CustomTypefaceSpan(arialPowerMTBold), stringTxt.toString().indexOf(activity.getResources().getString(apps.rummycircle.com.mobilerummy.R.string.settings_txt)),stringTxt.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		accessStep1.setText(stringTxt);

		TextView accessStep2 = view.findViewById(apps.rummycircle.com.mobilerummy.R.id.access_step_2);
		SpannableString stringTxt2 = new SpannableString(activity.getResources().getString(apps.rummycircle.com.mobilerummy.R.string.go_to_app_manage));
		// Same pattern as step 1, with app_txt as the keyword that starts the bold range.
		stringTxt2.setSpan(new CustomTypefaceSpan(arialPowerMTBold), stringTxt2.toString().indexOf(activity.getResources().getString(apps.rummycircle.com.mobilerummy.R.string.app_txt)),stringTxt2.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		accessStep2.setText(stringTxt2);

		TextView accessStep3 = view.findViewById(apps.rummycircle.com.mobilerummy.R.id.access_step_3);
		// This compares the build's flavour constant with "ralbetia" to pick which app name step
		// 3 tells the user to select.
		if("ralbetia".equals(AppSettings.PRODUCT_FLAVOR_RUMMYCIRCLE_PRIMARY))
		{
			// Both branches bold from the app-name keyword to the end of the step. They differ
			// only in which pair of step and keyword resources they use.
			SpannableString stringTxt3 = new SpannableString(activity.getResources().getString(apps.rummycircle.com.mobilerummy.R.string.select_rc_txt));
			stringTxt3.setSpan(new CustomTypefaceSpan(arialPowerMTBold), stringTxt3.toString().indexOf(activity.getResources().getString(apps.rummycircle.com.mobilerummy.R.string.rc_txt)),stringTxt3.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
			accessStep3.setText(stringTxt3);
		}
		else
		{
			SpannableString stringTxt3 = new SpannableString(activity.getResources().getString(apps.rummycircle.com.mobilerummy.R.string.select_my_c));
			stringTxt3.setSpan(new CustomTypefaceSpan(arialPowerMTBold), stringTxt3.toString().indexOf(activity.getResources().getString(apps.rummycircle.com.mobilerummy.R.string.my_c)),stringTxt3.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
			accessStep3.setText(stringTxt3);
		}

		TextView accessStep4 = view.findViewById(apps.rummycircle.com.mobilerummy.R.id.access_step_4);
		SpannableString stringTxt4 = new SpannableString(activity.getResources().getString(apps.rummycircle.com.mobilerummy.R.string.select_permission));
		// Bold starts at the permission keyword and runs to the end of select_permission.
		stringTxt4.setSpan(new CustomTypefaceSpan(arialPowerMTBold), stringTxt4.toString().indexOf(activity.getResources().getString(apps.rummycircle.com.mobilerummy.R.string.permission)),stringTxt4.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		accessStep4.setText(stringTxt4);

		TextView accessStep5 = view.findViewById(apps.rummycircle.com.mobilerummy.R.id.access_step_5);
		String enablePermDisplay = "";
		switch (permissionType)
		{
			case "LOCATION":
				enablePermDisplay = activity.getResources().getString(apps.rummycircle.com.mobilerummy.R.string.enable_permission_location);
				break;
			case "STORAGE":
				enablePermDisplay = activity.getResources().getString(apps.rummycircle.com.mobilerummy.R.string.enable_permission_storage);
				break;
			case "CAMERA":
				enablePermDisplay = activity.getResources().getString(apps.rummycircle.com.mobilerummy.R.string.enable_permission_camera);
				break;
			case "CONTACTS":
				enablePermDisplay = activity.getResources().getString(apps.rummycircle.com.mobilerummy.R.string.enable_permission_contacts);
				break;
		}

		SpannableString stringTxt5 = new SpannableString(enablePermDisplay);
		// Unlike steps 1 to 4, bold starts just after enable_txt, so that word stays regular and
		// only the following permission name is bold. Example: enable_txt of length 6 found at 0
		// makes the bold range start at index 6.
		stringTxt5.setSpan(new CustomTypefaceSpan(arialPowerMTBold), stringTxt5.toString().indexOf(activity.getResources().getString(apps.rummycircle.com.mobilerummy.R.string.enable_txt))+activity.getResources().getString(apps.rummycircle.com.mobilerummy.R.string.enable_txt).length(),stringTxt5.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		accessStep5.setText(stringTxt5);

		// Setting the base typeface after the spans is fine, because the spans still override it
		// within their ranges.
		accessStep1.setTypeface(arialPowerMT);
		accessStep2.setTypeface(arialPowerMT);
		accessStep3.setTypeface(arialPowerMT);
		accessStep4.setTypeface(arialPowerMT);
		accessStep5.setTypeface(arialPowerMT);




		//the two buttons of the permanent deny dialog
		Button accessNotNowBtn = view.findViewById(apps.rummycircle.com.mobilerummy.R.id.access_not_now_btn);
		Button goToSettingsBtn = view.findViewById(apps.rummycircle.com.mobilerummy.R.id.access_go_to_settings_btn);

		//update the type faces on btns
		accessNotNowBtn.setTypeface(arialPowerMTBold);
		goToSettingsBtn.setTypeface(arialPowerMTBold);

		//set listeners
		accessNotNowBtn.setOnClickListener(this);
		goToSettingsBtn.setOnClickListener(this);
		// As in the rationale layout, the card consumes its own taps, while the outer container
		// closes the dialog as "not now".
		rationaleDialogParent.setOnClickListener(this);
		view.findViewById(apps.rummycircle.com.mobilerummy.R.id.rl_myc_parent).setOnClickListener(this);
	}


	@Override
	public void onClick(View view)
	{
		Activity    activity    = getActivity();
		// Loaded fresh on each click, because each path attaches its own listener.
		Animation    anim = AnimationUtils.loadAnimation(activity,R.anim.slide_down);
		switch (view.getId())
		{
			// Both allow buttons share one path, whichever of the two rationale variants is
			// showing.
			case apps.rummycircle.com.mobilerummy.R.id.ok_continue_btn:
			case apps.rummycircle.com.mobilerummy.R.id.ok_continue_btn_right:
				if(rationaleDialogParent == null)
					return;
				anim.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) { }

					@Override
					public void onAnimationEnd(Animation animation) {
						// Hiding the card before dismiss keeps it from flashing back at its end
						// position once the animation stops.
						rationaleDialogParent.setVisibility(View.GONE);
						dismiss();
						// The allow path posts (true, permissionCode, false) only for a rationale
						// dialog.
						if(!isHardDeny) //if it is a rationale dialog
						{
							RuntimePermissionDialogEvent dialogEvent = new RuntimePermissionDialogEvent(true, permissionCode, false);
							RxBus.getInstance().sendEvent(dialogEvent);
						}
					}

					@Override
					public void onAnimationRepeat(Animation animation) { }
				});
				rationaleDialogParent.startAnimation(anim);

				break;
			case apps.rummycircle.com.mobilerummy.R.id.access_not_now_btn:
			// A tap on the full-screen outer container counts as "not now".
			case apps.rummycircle.com.mobilerummy.R.id.rl_myc_parent:
				if(rationaleDialogParent == null)
					return;
				anim.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) { }

					@Override
					public void onAnimationEnd(Animation animation) {
						rationaleDialogParent.setVisibility(View.GONE);
						dismiss();
						// Posts (false, permissionCode, true), the same values as the back key.
						RuntimePermissionDialogEvent dialogEvent = new RuntimePermissionDialogEvent(false,permissionCode,true);
						RxBus.getInstance().sendEvent(dialogEvent);
					}

					@Override
					public void onAnimationRepeat(Animation animation) { }
				});
				rationaleDialogParent.startAnimation(anim);

				break;
			// This path posts no RxBus event. It only closes the dialog and opens the system
			// settings.
			case apps.rummycircle.com.mobilerummy.R.id.access_go_to_settings_btn:
				if(rationaleDialogParent == null)
					return;
				anim.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) { }

					@Override
					public void onAnimationEnd(Animation animation) {
						rationaleDialogParent.setVisibility(View.GONE);
						dismiss();
						//intent to open settings
						Intent mobileIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
						// The activity captured at click time is checked again here because the
						// animation ends later, when the activity may already be finishing.
						if (activity != null && !activity.isFinishing())
						{
							// A "package" URI holding this app's package name makes
							// ACTION_APPLICATION_DETAILS_SETTINGS open this app's own details
							// page.
							mobileIntent.setData(Uri.fromParts("package", activity.getPackageName(), null));
							startActivity(mobileIntent);
						}
					}

					@Override
					public void onAnimationRepeat(Animation animation) { }
				});
				rationaleDialogParent.startAnimation(anim);
				break;
		}
	}
}
