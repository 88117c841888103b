/*
 * Runs the existing-account step of a linking flow. updateData binds the host activity's email and
 * password fields, resets their styling and error text, and wires the submit, forgot-password and
 * new-user links. Submitting calls linkFbWithRCAccount, which checks the input, posts a JSON body
 * from a background AsyncTask and reads the JSON reply on the UI thread. The reply either finishes
 * the activity with a result, shows an error, or launches HumanVerificationActivity. Its token
 * comes back through onActivityResult and onHumanVerificationTokenAvailable, which repeats the
 * request with the stored mChallenge; mUserName and mPassword stay null until updateData has run.
 */
package LanreBex.State;

import LanreBex.FacebookAccountLinkStateMachine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bralanor.nae.NativeAttributionModule.Attribution.NativeAppAttribution;

import welrilor.src.bralanor.userentry.login.captcha.HumanVerificationCallback;
import welrilor.src.bralanor.userentry.login.views.HumanVerificationActivity;
import bralanor.utils.NativeUtil;
import bralanor.utils.NetworkUtils;
import bralanor.utils.NewAnalytics;
import bralanor.utils.UrlUtil;

import apps.rummycircle.com.mobilerummy.R;
import apps.rummycircle.com.mobilerummy.UnityActivity;

import java.util.Date;

import org.cocos2dx.javascript.ApplicationConstants;
import org.cocos2dx.javascript.DummyLobbyActivity;
import org.cocos2dx.javascript.LoadWebView;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One state of FacebookAccountLinkStateMachine, and also the callback that receives the
 * human-verification token so that a blocked link attempt can be retried.
 */
public class ExistingUserState extends FacebookAccountLinkState implements HumanVerificationCallback {

    private EditText mUserName;
    private EditText mPassword;
    /**
     * Starts false, so the password begins masked; only the toggle's click listener flips it.
     */
    private boolean isPasswordVisible = false;
    private ImageView mPasswordToggle;
    /**
     * Challenge string taken from a human-verification-required reply. It stays empty until such a
     * reply arrives and is sent back only on the captcha retry.
     */
    String mChallenge="";
    FacebookAccountLinkStateMachine facebookAccountLinkState;
    /**
     * Host activity. The constructor sets it, and updateData reads it again from the state machine
     * so that views are looked up in the activity the machine holds at that moment.
     */
    DummyLobbyActivity activity;
    public ExistingUserState(FacebookAccountLinkStateMachine facebookAccountLinkState) {
        this.facebookAccountLinkState = facebookAccountLinkState;
        activity = facebookAccountLinkState.getDummyLobbyActivity();
    }

    @Override
    public DummyLobbyActivity getActivity() {
        return activity;
    }

    @Override
    public void updateData() {
        activity = facebookAccountLinkState.getDummyLobbyActivity();
        mUserName = (EditText) activity.findViewById(R.id.email);
        mPassword = (EditText) activity.findViewById(R.id.password);
        mPassword.setVisibility(View.VISIBLE);

        // When this literal comparison holds, the step shows the password toggle and the alternate
        // description, asks for the soft keyboard, and hides the system UI whenever the keyboard
        // opens. Otherwise it only sets the description text.
        if("ralbetia".equals("reverie_primary")) {
            mPasswordToggle = (ImageView) activity.findViewById(R.id.password_visibility);
            mPasswordToggle.setVisibility(View.VISIBLE);
            passwordToggleLogic();
            TextView v = (TextView) activity.findViewById(R.id.description);
            v.setText(getActivity().getResources().getString(R.string.link_rc_reverie_account));
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(mPassword, InputMethodManager.SHOW_IMPLICIT);

            final View activityRootView = activity.findViewById(R.id.facebook_lobby_layout);
            activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {

                        @Override
                        public void onGlobalLayout() {
                            Rect r = new Rect();
                            activityRootView.getWindowVisibleDisplayFrame(r);
                            // The difference is the root view height minus the visible frame
                            // height. For example, a root of 1920 and a visible frame of 1100 give
                            // 820, which is above 100, so hideSystemUI is called.
                            int heightDiff = activityRootView.getRootView()
                                    .getHeight() - (r.bottom - r.top);
                            if (heightDiff > 100) { // if more than 100 pixels, its
                                // probably a keyboard...
                                activity.hideSystemUI();
                            }
                        }
                    });
        }
        else {
            TextView v = (TextView) activity.findViewById(R.id.description);
            v.setText(getActivity().getResources().getString(R.string.link_rc_fb_account));
        }

        // Clears the username and any earlier error so the form starts empty; the password field
        // keeps whatever text it already had.
        mUserName.setText("");
        mUserName.setHint("Username/Email id");
        TextView textViewErrorText = (TextView) activity.findViewById(R.id.error_text);
        textViewErrorText.setText("");
        textViewErrorText.setVisibility(View.GONE);


        // The shared layout also holds an offers checkbox, which this state hides.
        CheckBox spl_offer_checkBox = (CheckBox) activity.findViewById(R.id.checkbox_email_special_offers);
        spl_offer_checkBox.setVisibility(View.GONE);

        mUserName.setBackground(getActivity().getResources().getDrawable(R.drawable.edittext_normal));
        mPassword.setBackground(getActivity().getResources().getDrawable(R.drawable.edittext_normal));
        TextView newUserSignUp = (TextView) activity.findViewById(R.id.navigation_text);
        newUserSignUp.setText(getActivity().getResources().getString(R.string.new_user_fb));
        // Hands control to the state machine's new-user state.
        activity.findViewById(R.id.navigation_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                facebookAccountLinkState.setState(facebookAccountLinkState.getNewUserState());
            }
        });
        activity.findViewById(R.id.forgot_password_link).setVisibility(View.VISIBLE);
        activity.findViewById(R.id.forgot_password_link).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                redirectToForgotPassword();
            }
        });

        activity.findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The metadata uses the current text of the R.id.email view, which is the same
                // view as mUserName.
                String metadata = NativeUtil.getAnalyticsMetadata(activity, getPreFilledFacebookEmailId());
                NewAnalytics.getInstance(activity).sendNewAnalytics(NewAnalytics.getInstance(activity).getStringifyJson("existingUserSubmitButtonTapped", null, null, null, null, "facebookLogin", metadata, null, new Date().getTime() + "", "/facebooklogin"));

                // The first attempt sends an empty captcha type and response, with the activity's
                // challenge rather than mChallenge. Captcha values are only filled in on the retry
                // from onHumanVerificationTokenAvailable.
                linkFbWithRCAccount("", "", getActivity().getChallenge());
            }
        });


        mUserName.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
                // beforeTextChanged runs before every change, including setText calls, so any edit
                // restores normal styling and hides the error text left by a failed attempt.
                mUserName.setTextColor(activity.getResources().getColor(R.color.black_text));
                mUserName.setBackground(activity.getResources().getDrawable(R.drawable.edittext_normal));
                TextView textViewErrorText = (TextView) getActivity().findViewById(R.id.error_text);
                textViewErrorText.setVisibility(View.GONE);
            }


            public void afterTextChanged(Editable s) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

        mPassword.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
                // Re-shows the toggle under the same literal comparison, because the toggle view
                // is only looked up in that branch of updateData.
                if ("ralbetia".equals("reverie_primary")) {
                    mPasswordToggle.setVisibility(View.VISIBLE);
                }
                mPassword.setTextColor(activity.getResources().getColor(R.color.black_text));
                // Editing the password applies registration_edit_fields_bg, a different background
                // from the edittext_normal that updateData sets.
                mPassword.setBackground(activity.getResources().getDrawable(R.drawable.registration_edit_fields_bg));
                TextView textViewErrorText = (TextView) getActivity().findViewById(R.id.error_text);
                textViewErrorText.setVisibility(View.GONE);
            }


            public void afterTextChanged(Editable s) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
    }

    /**
     * Installs the eye-icon click handler. Changing the input type resets the cursor and typeface,
     * so each branch moves the selection to the end of the text and copies the username field's
     * typeface.
     */
    private void passwordToggleLogic() {

        mPasswordToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isPasswordVisible) {
                    isPasswordVisible = true;
                    mPasswordToggle.setBackground(activity.getResources().getDrawable(R.drawable.eye_open));
                    mPassword.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    mPassword.setSelection(mPassword.getText().length());
                    mPassword.setTypeface(mUserName.getTypeface());
                } else {
                    isPasswordVisible = false;
                    mPasswordToggle.setBackground(activity.getResources().getDrawable(R.drawable.eye_closed));
                    mPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    mPassword.setSelection(mPassword.getText().length());
                    mPassword.setTypeface(mUserName.getTypeface());
                }
            }
        });

    }

    /**
     * Uses the same literal comparison to choose the orientation string. "Connected" here means
     * only that ConnectivityManager reports some active network info.
     */
    protected void redirectToForgotPassword() {
        ConnectivityManager cm = (ConnectivityManager) activity
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if("ralbetia".equals("reverie_primary")) {
            showWebView("/player/forgot-password.html", "portrait",
                    cm.getActiveNetworkInfo() != null);
        }
        else {
            showWebView("/player/forgot-password.html", "landscape",
                    cm.getActiveNetworkInfo() != null);
        }
    }

    /**
     * Opens LoadWebView only when connected and the static UnityActivity.webViewFlag is not set,
     * then sets the flag so a second tap cannot open another one. Any other case, including an
     * already-set flag, shows the disconnected toast.
     */
    private void showWebView(String url, String data, boolean connected) {
        if (connected && !UnityActivity.webViewFlag) {
            UnityActivity.webViewFlag = true;
            Intent in = new Intent(activity, LoadWebView.class);
            // Strips the leading slash: "/player/forgot-password.html" becomes
            // "player/forgot-password.html".
            in.putExtra("url", url.substring(1));
            in.putExtra("orientation", data);
            activity.startActivityForResult(in, 99);

        } else {
            Toast.makeText(
                    activity,
                    "Oops! You seem to be disconnected. Kindly retry after sometime",
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sends a request only when both validators pass. type and response are empty strings on the
     * first attempt and carry the captcha result on the retry.
     */
    private void linkFbWithRCAccount(final String type, final String response, final String challenge) {
        final String email = mUserName.getText().toString().trim();
        final String password = mPassword.getText().toString();
        boolean passwordEntered = isPasswordValid(password);
        boolean emailEntered = isUserNameEmailValid(email);
        if (emailEntered && passwordEntered) {
            // The progress dialog is a static shared by the activity and is shown only if it is
            // not already up; the finally block in onPostExecute cancels it.
            if (activity != null && !activity.isFinishing() && DummyLobbyActivity.customProgressDialog != null && !DummyLobbyActivity.customProgressDialog.isShowing()) {
                DummyLobbyActivity.customProgressDialog.show();
            }
            NewAnalytics.getInstance(activity).sendNewAnalytics(NewAnalytics.getInstance(activity).getStringifyJson("existingUserEntered", null, null, null, null, "facebookLogin", null, null, new Date().getTime() + "", "/facebooklogin"));


            // The network work runs in doInBackground and the reply is handled in onPostExecute on
            // the UI thread. If building or posting throws, linkSuccess stays null; parsing that
            // null then throws, the exception is caught below, and only the dialog cleanup runs.
            new AsyncTask<Object, Void, String>() {
                @Override
                protected String doInBackground(Object[] params) {
                    String linkSuccess = null;
                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("usernameoremail", email);
                        jsonObject.put("passwrd", password);
                        jsonObject.put("challenge", challenge);

                        JSONObject captchJsonObject = new JSONObject();
                        captchJsonObject.put("type", type);
                        captchJsonObject.put("response", response);
                        jsonObject.put("captcha", captchJsonObject);

                        jsonObject.put("deviceId", NativeUtil.getDeviceId(getActivity()));
                        jsonObject.put("deviceName", Build.MODEL);
                        // Starts from a copy of the attribution fetchData output, then adds every
                        // key from getParams as a string, replacing any fetchData entry with the
                        // same name.
                        JSONObject naeData = new JSONObject(NativeAppAttribution.getInstance(getActivity()).fetchData().toString());
                        Bundle extras = NativeAppAttribution.getInstance(getActivity()).getParams();
                        for (String key : extras.keySet()) {
                            naeData.put(key, String.valueOf(extras.get(key)));
                        }
                        jsonObject.put("nae",naeData);

                        // Posts the JSON body to UrlUtil.mrcUrl plus the linking path, with a JSON
                        // content type; the raw reply string becomes the task's result.
                        linkSuccess = NetworkUtils.getInstance(getActivity()).postData(UrlUtil.mrcUrl + "social/linkFBwithRCaccount", "application/json", jsonObject.toString(), false);
                    } catch (Exception e) {

                    }
                    return linkSuccess;
                }

                @Override
                protected void onPostExecute(String response) {
                    super.onPostExecute(response);
                    try {
                        JSONObject result = new JSONObject(response);
                        // Checks the reply in a fixed order: a nested "error" object first, then a
                        // top-level ErrorCode, then success. A nested error acts only on the
                        // two-factor code, finishing with result code 120 and the error JSON; any
                        // other nested error returns without showing anything.
                        if (result.has("error")) {
                            JSONObject error = result.getJSONObject("error");
                            if (error.has("ErrorCode") && error.getInt("ErrorCode") == ApplicationConstants.CODE_TWO_FAC_AUTH_REQUIRED) {
                                Intent returnIntent = new Intent();
                                returnIntent.putExtra("response", error.toString());
                                activity.setResult(120, returnIntent);
                                activity.finish();
                            }
                            return;
                        }
                        if (result.has("ErrorCode")) {
                            // Human verification needed: the step stores the server challenge for
                            // the retry and launches the verification screen with the typed
                            // credentials. The token comes back through onActivityResult.
                            if(result.getInt("ErrorCode") == ApplicationConstants.CODE_HUMAN_VERIFICATION_REQUIRED){
                                sendAnalyticsForRCLinkingFailureCaptchaFailed(getActivity());
                                mChallenge = result.getString("challenge");
                                Intent intent = new Intent();
                                intent.setClass(activity, HumanVerificationActivity.class);
                                intent.putExtra("username", email);
                                intent.putExtra("password", password);
                                activity.startActivityForResult(intent, HumanVerificationActivity.CODE_HUMAN_VERIFICATION_ACTIVITY);

                            }
                            else {
                                // Any other code shows the server's ErrorMessage. If that key is
                                // missing, getString throws a JSONException that is caught below,
                                // so the error text stays hidden.
                                TextView textViewErrorText = (TextView) activity.findViewById(R.id.error_text);
                                String errorMessage = result.getString("ErrorMessage");
                                textViewErrorText.setText(errorMessage);
                                textViewErrorText.setVisibility(View.VISIBLE);

                                String metadata = NativeUtil.getAnalyticsMetadata(activity, getPreFilledFacebookEmailId(), errorMessage);
                                NewAnalytics.getInstance(activity).sendNewAnalytics(NewAnalytics.getInstance(activity).getStringifyJson("errorOccurredWhileLinkingAccount", null, null, null, null, "facebookLogin", metadata, null, new Date().getTime() + "", "/facebooklogin"));
                            }
                            return;
                        }
                        // Finishes with RESULT_OK and the extras doLogin=true and
                        // state_type=false. A reply with success false, or with none of the
                        // checked keys, leaves the screen open with no message.
                        if (result.has("success") && result.getBoolean("success")) {
                            String metadata = NativeUtil.getAnalyticsMetadata(activity, getPreFilledFacebookEmailId());
                            NewAnalytics.getInstance(activity).sendNewAnalytics(NewAnalytics.getInstance(activity).getStringifyJson("accountSuccessfullyLinked", null, null, null, null, "facebookLogin", metadata, null, new Date().getTime() + "", "/facebooklogin"));

                            Intent returnIntent = new Intent();
                            returnIntent.putExtra("doLogin", true);
                            returnIntent.putExtra("state_type", false);
                            activity.setResult(Activity.RESULT_OK, returnIntent);
                            activity.finish();
                        }

                    } catch (JSONException e) {
                    } catch (NullPointerException e){

                    }
                    finally {
                        // Runs after every outcome, including caught exceptions. On paths that
                        // already called finish(), isFinishing() is true, so this check skips the
                        // cancel.
                        if (activity != null && !activity.isFinishing() && DummyLobbyActivity.customProgressDialog != null && DummyLobbyActivity.customProgressDialog.isShowing()) {
                            DummyLobbyActivity.customProgressDialog.cancel();
                        }
                    }

                }

            }.execute();
        } else {
            // No request is sent. Only one analytics event fires: the email failure takes
            // precedence when both fields are invalid.
            if(!emailEntered){
                NewAnalytics.getInstance(activity).sendNewAnalytics(NewAnalytics.getInstance(activity).getStringifyJson("existingUserInvalidEmailEntered", null, null, null, null, "facebookLogin", null, null, new Date().getTime() + "", "/facebooklogin"));
            }
            else{
                NewAnalytics.getInstance(activity).sendNewAnalytics(NewAnalytics.getInstance(activity).getStringifyJson("existingUserInvalidPasswordEntered", null, null, null, null, "facebookLogin", null, null, new Date().getTime() + "", "/facebooklogin"));
            }
        }
    }

    /**
     * Acts only on the human-verification request code with RESULT_OK; a cancelled verification or
     * any other request code is ignored.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case HumanVerificationActivity.CODE_HUMAN_VERIFICATION_ACTIVITY:
                if (resultCode == Activity.RESULT_OK) {
                    String response = data.getStringExtra("human_verification_token");
                    onHumanVerificationTokenAvailable(response);
                }
                break;
        }
    }



    @Override
    public void onHumanVerificationTokenAvailable(String response) {
        // The retry uses captcha type "google", the verification token as the response, and the
        // challenge saved from the earlier reply.
        linkFbWithRCAccount("google",response,mChallenge);
    }


    /**
     * Reads the email field at call time, so it returns whatever the user has typed there, not a
     * value fixed earlier.
     */
    private String getPreFilledFacebookEmailId()
    {
        TextView textViewEmail = (TextView) activity.findViewById(R.id.email);
        return textViewEmail.getText().toString();
    }

    private void sendAnalyticsForRCLinkingFailureCaptchaFailed(final Context context)
    {
        // The analytics call runs on its own new thread rather than the UI thread; the ids and the
        // url are fixed strings, and the metadata adds the current email text and a fixed reason.
        Thread thread = new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                String id = "login/authentication/facebook/existingUser/linkAccount";
                String event = "action_failed";
                String url = "login/authentication/facebook/existingUser/captcha";
                String metadata = NativeUtil.getAnalyticsMetadata(context, getPreFilledFacebookEmailId(), "Captcha verification required");
                NewAnalytics.getInstance(context).sendNewAnalytics(NewAnalytics.getInstance(context).getStringifyJsonModified(event, id, metadata, null, null, url));
            }
        });
        thread.start();
    }

}
