/*
 * New-user screen of the account-link flow. updateData reconfigures the shared layout for
 * email-only entry. Submitting validates the email, then posts it together with the activity's
 * challenge to a registration endpoint through an AsyncTask. A response containing ErrorCode shows
 * its ErrorMessage; a response with success true finishes the activity with a RESULT_OK intent
 * carrying doLogin and state_type flags. The navigation link switches the owning state machine to
 * its existing-user state, and registration outcomes are sent to analytics from a separate thread.
 */
package LanreBex.State;

import LanreBex.FacebookAccountLinkStateMachine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import apps.rummycircle.com.mobilerummy.R;

import bralanor.utils.NativeUtil;
import bralanor.utils.NetworkUtils;
import bralanor.utils.NewAnalytics;
import bralanor.utils.UrlUtil;

import java.util.Date;

import org.cocos2dx.javascript.DummyLobbyActivity;
import org.json.JSONException;
import org.json.JSONObject;

public class NewUserState extends FacebookAccountLinkState {

    private String sTag = getClass().getSimpleName();


    private ImageView mPasswordToggle;
    /**
     * Refers to the same email field as editTextEmail and is reassigned on every updateData call.
     * The text watcher uses it to undo error styling.
     */
    private TextView mUserName;


    FacebookAccountLinkStateMachine facebookAccountLinkStateMachine;
    /**
     * Captured once in the constructor, so this state keeps using that activity instance for all
     * later lookups.
     */
    DummyLobbyActivity activity;

    public NewUserState(FacebookAccountLinkStateMachine facebookAccountLinkStateMachine1) {
        facebookAccountLinkStateMachine = facebookAccountLinkStateMachine1;
        activity = facebookAccountLinkStateMachine.getDummyLobbyActivity();

    }

    @Override
    public DummyLobbyActivity getActivity() {
        return activity;
    }

    /**
     * Each call replaces the click listeners, because setOnClickListener overwrites the previous
     * one. addTextChangedListener, by contrast, adds one more watcher to the email field on every
     * call.
     */
    @Override
    public void updateData() {
        EditText editTextEmail = ((EditText) activity.findViewById(R.id.email));
        editTextEmail.setHint("Email id");
        TextView textViewDescription = (TextView) activity.findViewById(R.id.description);
        TextView textViewNavigationText = (TextView) activity.findViewById(R.id.navigation_text);

        if ("ralbetia".equals("reverie_primary")) {

            mPasswordToggle = (ImageView) activity.findViewById(R.id.password_visibility);
            mPasswordToggle.setVisibility(View.GONE);
            TextView headerText = ((TextView) activity.findViewById(R.id.one_step_away));
            headerText.setText(R.string.start_playing_now);
            textViewDescription.setText(getActivity().getResources().getString(R.string.enter_email_id));
            textViewNavigationText.setText(getActivity().getResources().getString(R.string.existing_user_fb_reverie));

            final View activityRootView = activity.findViewById(R.id.facebook_lobby_layout);
            activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {

                        @Override
                        public void onGlobalLayout() {
                            Rect r = new Rect();
                            activityRootView.getWindowVisibleDisplayFrame(r);
                            int heightDiff = activityRootView.getRootView().getHeight() - (r.bottom - r.top);
                            if (heightDiff > 100) { // if more than 100 pixels, its probably a keyboard...
                                activity.hideSystemUI();
                            }

                        }
                    });

        } else {
            textViewDescription.setText("Enter your Email ID and Unlock unlimited rummy experience");
            textViewNavigationText.setText(getActivity().getResources().getString(R.string.existing_user_fb));
        }
        textViewNavigationText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the link hands control to the existing-user state held by the state
                // machine. This state does no cleanup of its own first.
                facebookAccountLinkStateMachine.setState(facebookAccountLinkStateMachine.getExistingUserState());
            }
        });

        // INVISIBLE keeps the forgot-password link's space in the layout, while the password field
        // is removed entirely with GONE. The password is cleared first, so text typed in another
        // state is not left behind in the hidden field.
        activity.findViewById(R.id.forgot_password_link).setVisibility(View.INVISIBLE);
        EditText editTextPassword = (EditText) activity.findViewById(R.id.password);
        editTextPassword.setText("");

        editTextPassword.findViewById(R.id.password).setVisibility(View.GONE);
        editTextPassword.setVisibility(View.GONE);

        mUserName = (TextView) activity.findViewById(R.id.email);

        mUserName.setText("");
        TextView textViewErrorText = (TextView) activity.findViewById(R.id.error_text);
        textViewErrorText.setText("");
        textViewErrorText.setVisibility(View.GONE);

        CheckBox checkBox = (CheckBox) activity.findViewById(R.id.checkbox_email_special_offers);
        // mTsChecked is not reset here, so the offers flag keeps whatever value the checkbox last
        // reported.
        checkBox.setVisibility(View.VISIBLE);

        getActivity().findViewById(R.id.email).setBackground(getActivity().getResources().getDrawable(R.drawable.edittext_normal));

        // Validation and the request start before the analytics event is sent, so the tap is
        // recorded even when the email is rejected.
        activity.findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                processEmailToBeAttached();
                NewAnalytics.getInstance(activity).sendNewAnalytics(NewAnalytics.getInstance(activity).getStringifyJson("newUserSubmitButtonTapped", null, null, null, null, "facebookLogin", null, null, "" + new Date().getTime(), "/facebooklogin"));

            }
        });

        // beforeTextChanged fires before every edit, restoring the normal text colour and
        // background and hiding the error. This undoes the styling that showError applied to the
        // email field.
        mUserName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                mUserName.setTextColor(activity.getResources().getColor(R.color.black_text));
                mUserName.setBackground(activity.getResources().getDrawable(R.drawable.edittext_normal));
                getActivity().findViewById(R.id.error_text).setVisibility(View.GONE);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


    }

    /**
     * Nothing happens past validation when the email is rejected: isEmailValid has already shown
     * the message, and no dialog or request starts.
     */
    private void processEmailToBeAttached() {
        final String email = ((EditText) getActivity().findViewById(R.id.email)).getText().toString();
        boolean b = isEmailValid(email);
        if (b) {
            // The progress dialog is a static field on DummyLobbyActivity. It is shown only if it
            // exists, is not already showing, and the activity is not finishing.
            if (null != activity && !activity.isFinishing() && null != DummyLobbyActivity.customProgressDialog && !DummyLobbyActivity.customProgressDialog.isShowing()) {
                DummyLobbyActivity.customProgressDialog.show();
            }
            NewAnalytics.getInstance(activity).sendNewAnalytics(NewAnalytics.getInstance(activity).getStringifyJson("newUserEntered", null, null, null, null, "facebookLogin", null, null, "" + new Date().getTime(), "/facebooklogin"));

            new AsyncTask<Object, Void, String>() {
                @Override
                protected String doInBackground(Object... params) {

                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("email", email);

                        jsonObject.put("challenge", getActivity().getChallenge());

                        return NetworkUtils.getInstance(getActivity()).postData(UrlUtil.mrcUrl + "social/registerFBEmail", "application/json", jsonObject.toString(), false);
                    } catch (JSONException e) {
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(String s) {
                    super.onPostExecute(s);
                    // A null response closes the dialog without showing any error text to the
                    // user.
                    if (null == s) {
                        if (null != activity && !activity.isFinishing() && null != DummyLobbyActivity.customProgressDialog && DummyLobbyActivity.customProgressDialog.isShowing()) {
                            DummyLobbyActivity.customProgressDialog.cancel();
                        }
                    } else {
                        try {
                            JSONObject result = new JSONObject(s);
                            // The email is read again from the field, so analytics record what the
                            // field holds when the response arrives, which can differ from the
                            // address that was submitted.
                            String email = ((EditText) getActivity().findViewById(R.id.email)).getText().toString();
                            // ErrorCode takes precedence: a response carrying both ErrorCode and
                            // success is treated as a failure.
                            if (result.has("ErrorCode")) {

                                TextView textViewErrorText = (TextView) activity.findViewById(R.id.error_text);
                                String errorText = result.getString("ErrorMessage");
                                textViewErrorText.setText(errorText);

                                textViewErrorText.setVisibility(View.VISIBLE);
                                sendAnalyticsForNewUserRegistration(false, getActivity(), email, errorText);
                            } else if (result.has("success")) {
                                boolean success = result.getBoolean("success");
                                // When success is false, nothing is shown to the user; only the
                                // finally block runs to close the dialog.
                                if (success) {
                                    sendAnalyticsForNewUserRegistration(true, getActivity(), email, null);
                                    Intent returnIntent = new Intent();
                                    returnIntent.putExtra("doLogin", true);
                                    returnIntent.putExtra("state_type", true);
                                    // The caller receives RESULT_OK with doLogin and state_type
                                    // both set to true, and the activity closes right after.
                                    activity.setResult(Activity.RESULT_OK, returnIntent);
                                    activity.finish();
                                }
                            }
                        } catch (JSONException ignore) {
                        } catch (NullPointerException ignore) {
                        } finally {
                            // Runs on every path after a non-null response, including JSON parse
                            // failures, so the dialog never stays open after a response arrives.
                            if (null != activity && !activity.isFinishing() && null != DummyLobbyActivity.customProgressDialog && DummyLobbyActivity.customProgressDialog.isShowing()) {
                                DummyLobbyActivity.customProgressDialog.cancel();
                            }
                        }
                    }
                }
            }.execute();
        }
    }

    /**
     * Sends on a new plain thread, so metadata building and sending do not run on the caller's
     * thread. Success and failure differ in event name, base URL, and whether errorText is
     * included in the metadata.
     */
    private void sendAnalyticsForNewUserRegistration(final boolean isSuccess, final Context context, final String email, final String errorText) {
        Thread analyticsThread = new Thread(new Runnable() {
            @Override
            public void run() {
                String screenId = "login/authentication/facebook/newUser/registerEmail";
                String eventName;
                String baseUrl;
                String metaInfo;
                if (isSuccess) {
                    eventName = "action_succeeded";
                    baseUrl = "/player/nativelobby.html";
                    metaInfo = NativeUtil.getAnalyticsMetadata(context, email);
                } else {
                    eventName = "action_failed";
                    baseUrl = "login/authentication/facebook/newUser";
                    metaInfo = NativeUtil.getAnalyticsMetadata(context, email, errorText);
                }
                NewAnalytics.getInstance(context).sendNewAnalytics(NewAnalytics.getInstance(context).getStringifyJsonModified(eventName, screenId, metaInfo, null, null, baseUrl));
            }
        });
        analyticsThread.start();

    }
}
