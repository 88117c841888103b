/*
 * Shows a dialog telling the user which permissions (phone, location, storage) are missing and
 * sends them to the app's system settings page. newInstance packs three permission flags and a
 * layout choice into the fragment arguments. onCreateView reads the layout choice and inflates one
 * of two layouts. setViewMyC or setViewRC then styles the text and calls getArgs, which reveals
 * one row per missing permission and logs a display event. The button handler logs a click, opens
 * the settings screen for this package and finishes the host activity.
 */
package apps.rummycircle.com.mobilerummy;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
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
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import apps.rummycircle.com.mobilerummy.util.CustomTypefaceSpan;
import apps.rummycircle.com.mobilerummy.util.PreferenceManager;

import bralanor.utils.NativeUtil;

import org.cocos2dx.javascript.AppSettings;

/**
 * Also acts as its own click listener, so the one button wired in either setup method is handled
 * by onClick.
 */
public class PermissionDialogFragment extends DialogFragment implements View.OnClickListener {

    /**
     * Argument keys, read back in getArgs and onCreateView.
     */
    private static final String IS_PHONE = "phone";
    private static final String IS_LOCATION = "location";
    private static final String IS_STORAGE = "storage";
    private static final String IS_RC_DIALOG = "is_rc_dialog";

    /**
     * state must hold at least three entries: index 0 is phone, 1 is location, 2 is storage; a
     * shorter array throws ArrayIndexOutOfBoundsException and extra entries are ignored. For
     * example, {true,false,true} with isRC false gives the other layout with the phone and storage
     * rows visible.
     */
    public static PermissionDialogFragment newInstance(boolean[] state,boolean isRC) {
        Bundle args = new Bundle();
        args.putBoolean(IS_PHONE,state[0]);
        args.putBoolean(IS_LOCATION,state[1]);
        args.putBoolean(IS_STORAGE,state[2]);
        args.putBoolean(IS_RC_DIALOG,isRC);
        PermissionDialogFragment fragment = new PermissionDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view;
        // The transparent background lets the inflated layout's own background show.
        // FEATURE_NO_TITLE has to be requested before the dialog gets its content, which is why it
        // is done here before the view is returned.
        if(getDialog() != null &&
                getDialog().getWindow() != null) {
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        }
        // With no arguments at all, the second layout is used.
        if (getArguments() != null && getArguments().getBoolean(IS_RC_DIALOG)) {
            view = inflater.inflate(R.layout.rc_permission_dialog, container, false);
            setViewRC(view);
        } else {
            view = inflater.inflate(R.layout.myc_permission_dialog, container, false);
            setViewMyC(view);
        }
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if(window != null) {
                // Sizes the window to the inflated content once the dialog is showing.
                window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
            }
        }
    }

    private void setViewMyC(View view) {
        Activity activity = getActivity();
        // On an early return the view is still shown, but with no styling, no visible permission
        // rows, no event and no button listener.
        if(activity == null || activity.isFinishing()) {
            return;
        }
        TextView title = view.findViewById(R.id.permission_tv);
        title.setTypeface(title.getTypeface(), Typeface.BOLD);
        TextView msg = view.findViewById(R.id.permission_msg_tv);
        msg.setTypeface(msg.getTypeface(), Typeface.BOLD);
        TextView purpose = view.findViewById(R.id.permission_purpose_tv);
        String purposeText = getString(R.string.myc_app_permission_purpose);
        SpannableString spannableString = new SpannableString(purposeText);
        // The fixed offsets assume the string resource's wording. The characters at 33, 48, 83 and
        // 100 fall between spans and stay plain. A string shorter than 100 characters makes
        // setSpan throw IndexOutOfBoundsException.
        spannableString.setSpan(new StyleSpan(Typeface.ITALIC), 0, 33, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new StyleSpan(Typeface.BOLD), 34, 48, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new StyleSpan(Typeface.ITALIC), 49, 83, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new StyleSpan(Typeface.BOLD), 84, 100, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        // This last span runs from 101 to the end of the text, so its end depends on the resource
        // length rather than a fixed offset.
        spannableString.setSpan(new StyleSpan(Typeface.ITALIC), 101, purposeText.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        purpose.setText(spannableString);
        TextView dummy1 = view.findViewById(R.id.per_phone);
        dummy1.setTypeface(dummy1.getTypeface(), Typeface.BOLD);
        TextView dummy2 = view.findViewById(R.id.per_storage);
        dummy2.setTypeface(dummy2.getTypeface(), Typeface.BOLD);
        TextView dummy3 = view.findViewById(R.id.per_location);
        dummy3.setTypeface(dummy3.getTypeface(), Typeface.BOLD);

        String text = getString(R.string.customer_support);
        SpannableString spannable = new SpannableString(text);
        // Characters 0 to 46 take the message colour and 48 to the end take red, leaving character
        // 47 uncoloured. The text must be at least 48 characters long.
        spannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(activity.getBaseContext(), R.color.myc_app_permission_message_color
        )), 0, 47, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(activity.getBaseContext(), R.color.perm_text_color_red
        )), 48, text.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        TextView customerSupport = view.findViewById(R.id.customer_supprt_tv);
        customerSupport.setText(spannable);
        // Runs after the layout is inflated, so the permission row groups it looks up already
        // exist.
        getArgs(getArguments(),view);
        view.findViewById(R.id.btn_got_it_permission).setOnClickListener(this);
    }
    /**
     * Only the customer-support text is styled here. The rest of this layout keeps its XML
     * styling.
     */
    private void setViewRC(View view) {
        Activity activity = getActivity();
        if(activity == null || activity.isFinishing()) {
            return;
        }
        String text = getString(R.string.rc_customer_support);
        SpannableString spannable = new SpannableString(text);
        spannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(activity.getBaseContext(), R.color.rc_app_permission_message_color
        )), 0, 47, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(activity.getBaseContext(), R.color.rc_app_permission_purpose_color
        )), 48, text.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        // Makes the same tail range that gets the purpose colour bold, so that part differs both
        // in colour and in weight.
        spannable.setSpan(new CustomTypefaceSpan(Typeface.DEFAULT_BOLD), 48, text.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        TextView customerSupport = view.findViewById(R.id.customer_supprt_tv);
        customerSupport.setText(spannable);
        getArgs(getArguments(),view);
        view.findViewById(R.id.btn_got_it_permission).setOnClickListener(this);
    }

    /**
     * Builds a three-flag array in the same order as newInstance and makes the matching row group
     * visible for each flag that is true. A false flag, or a null bundle, leaves that group as the
     * layout defines it. The array is then passed to the analytics metadata for the display event.
     */
    public void getArgs(Bundle b,View view) {
        boolean permission[] = new boolean[3];
        if(b != null && b.getBoolean(PermissionDialogFragment.IS_PHONE)) {
            permission[0] = true;
            view.findViewById(R.id.phone_group).setVisibility(View.VISIBLE);
        }

        if(b != null && b.getBoolean(PermissionDialogFragment.IS_LOCATION)) {
            permission[1] = true;
            view.findViewById(R.id.location_group).setVisibility(View.VISIBLE);
        }

        if(b != null && b.getBoolean(PermissionDialogFragment.IS_STORAGE)) {
            permission[2] = true;
            view.findViewById(R.id.storage_group).setVisibility(View.VISIBLE);
        }

        // This check comes after the visibility changes, so the rows are still shown when only the
        // event cannot be sent.
        Activity activity = getActivity();
        if (activity == null || activity.isFinishing()){ return; }

        NativeUtil.trackEvents(activity.getApplicationContext(),
                "view_displayed",
                "landingScreen/SplashForm/permissionErrorDialog",
                "landingScreen/splash/permissionErrorDialog",
                NativeUtil.getPermissionErrorDialogMetaData(activity.getApplicationContext(), permission));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_got_it_permission:
                // The application context comes from AppSettings rather than the activity, so the
                // click is tracked even if the activity is already gone.
                Context context = AppSettings.getApplication().getApplicationContext();
                NativeUtil.trackEvents(context,
                        "clicked",
                        "landingScreen/SplashForm/permissionErrorDialog/btnGotIt",
                        "landingScreen/splash/permissionErrorDialog",
                        NativeUtil.getAnalyticsMetadata(context, PreferenceManager.getInstance(context).getUserName()));

                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                // NEW_TASK starts the settings screen in its own task, apart from the activity
                // that is finished below.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                Activity activity = getActivity();
                // If the activity is gone, the click has been logged but settings is not opened.
                if(activity == null || activity.isFinishing()) {
                    return;
                }

                // A "package:" URI pointing the details screen at this app's own package.
                Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
                intent.setData(uri);
                startActivity(intent);
                // Closes the host activity after settings is launched, so the dialog and its
                // screen go away.
                activity.finish();
                break;
        }
    }
}
