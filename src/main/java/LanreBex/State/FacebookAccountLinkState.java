/*
 * Shared base for the screens of an account-link flow. It wires the welcome text, the focus
 * listeners and the offers checkbox onto an activity that the subclass supplies, and it gives
 * subclasses field validators that report failures on screen and to analytics. Subclasses
 * implement getActivity and updateData. Every view lookup goes through getActivity, so process and
 * the validators need that activity to have inflated the layout holding welcome_text, email,
 * password, error_text and the offers checkbox. Each is*Valid method checks its rules in a fixed
 * order, stops at the first failure, shows one message through showError and sends one analytics
 * event.
 */
package LanreBex.State;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import apps.rummycircle.com.mobilerummy.R;

import bralanor.utils.NewAnalytics;

import java.util.Date;

import org.cocos2dx.javascript.DummyLobbyActivity;
import org.cocos2dx.javascript.EmailValidator;

public abstract class FacebookAccountLinkState {

    /**
     * Starts true, so the offers opt-in counts as accepted until the user unticks the checkbox.
     * Only the checkbox listener installed in process changes it, and shouldOffersBeEmailed reads
     * it back.
     */
    private boolean mTsChecked = true;

    /**
     * Subclasses reconfigure the shared views for their own screen here. In NewUserState this
     * hides the password field, clears the inputs and rebinds the submit button.
     */
    public abstract void updateData();

    /**
     * All view lookups, resource reads and analytics calls in this class go through this activity,
     * so it must be non-null before any method here runs.
     */
    protected abstract DummyLobbyActivity getActivity();

    /**
     * Binds the listeners onto the views in the current layout. If the views are replaced, this
     * has to run again, because the listeners are attached to the view instances found at call
     * time.
     */
    public void process() {

        DummyLobbyActivity activity = getActivity();
        TextView textViewWelcomeText = (TextView) activity.findViewById(R.id.welcome_text);
        // Concatenating with an empty string turns a null name into the text "null" rather than
        // passing null to setText.
        textViewWelcomeText.setText("" + activity.getFacebookUserName());
        // One listener is shared by the email and password fields. Any focus change on either
        // field, gained or lost, clears and collapses a visible error, so an old message
        // disappears as soon as the user moves between fields.
        View.OnFocusChangeListener onFocusChangeListener = new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                TextView textViewErrorText = (TextView) activity.findViewById(R.id.error_text);
                if (!TextUtils.isEmpty(textViewErrorText.getText())) {
                    textViewErrorText.setText("");
                    textViewErrorText.setVisibility(View.GONE);

                }
            }
        };

        EditText editTextEmail = (EditText) activity.findViewById(R.id.email);
        editTextEmail.setOnFocusChangeListener(onFocusChangeListener);
        EditText editTextPassword = (EditText) activity.findViewById(R.id.password);
        editTextPassword.setOnFocusChangeListener(onFocusChangeListener);
        CheckBox checkBox = (CheckBox) activity.findViewById(R.id.checkbox_email_special_offers);
        // The flag follows every toggle, but analytics record only ticking, not unticking.
        checkBox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                mTsChecked = isChecked;
                if (isChecked) {
                    // The timestamp argument is the current time in epoch milliseconds, converted
                    // to a string.
                    NewAnalytics.getInstance(activity).sendNewAnalytics(NewAnalytics.getInstance(activity).getStringifyJson("emailOffersChecked", null, null, null, null, null, null, null, "" + new Date().getTime(), "/facebookLogin"));
                }
            }
        });
    }

    /**
     * The email must be non-null, because isEmpty is called on it with no null check, unlike
     * isUserNameEmailValid. Checks run in order: empty, rejected by EmailValidator, contains a
     * space. Each failure uses error type 1, which highlights the email field.
     */
    protected boolean isEmailValid(String email) {
        boolean bEmailValid = false;
        if (email.isEmpty()) {
            Log.d(getClass().getSimpleName(), "Email can not be empty");
            showError("Email can not be empty", 1);
            NewAnalytics.getInstance(getActivity()).sendNewAnalytics(NewAnalytics.getInstance(getActivity()).getStringifyJson("newUserEmptyEmailEntered", null, null, null, null, "facebookLogin", null, null, "" + new Date().getTime(), "/facebooklogin"));
            bEmailValid = false;
        } else if (!new EmailValidator().validate(email)) {
            NewAnalytics.getInstance(getActivity()).sendNewAnalytics(NewAnalytics.getInstance(getActivity()).getStringifyJson("newUserInvalidEmailEntered", null, null, null, null, "facebookLogin", null, null, "" + new Date().getTime(), "/facebooklogin"));
            showError("Invalid Email", 1);
            bEmailValid = false;
        } else if (email.contains(" ")) {
            NewAnalytics.getInstance(getActivity()).sendNewAnalytics(NewAnalytics.getInstance(getActivity()).getStringifyJson("newUserInvalidEmailEntered", null, null, null, null, "facebookLogin", null, null, "" + new Date().getTime(), "/facebooklogin"));
            showError("Email can not contains empty string", 1);
            bEmailValid = false;
        } else {
            bEmailValid = true;
        }
        return bEmailValid;
    }

    /**
     * Accepts either a username or an email. Checks run in order: null or empty, digits only, only
     * characters from splChrs, contains '@' but fails EmailValidator, contains a space. For
     * example, "12345" fails the second check, "#$%" fails the third, and "player_1" passes all
     * five because it mixes letters with a special character and has no '@' or space.
     */
    protected boolean isUserNameEmailValid(String username) {
        boolean bUsernameEmailValid = false;
        // Placed inside a regex character class. '-' comes first and '^' is not first, so both are
        // matched literally, and so are '$', '+', '(' and ')'.
        String splChrs = "-/@#$%^&_+=()";
        if (username == null || username.isEmpty()) {
            Log.v("RUMMY_CIRCLE", "please fill username ");
            showError("Username/Email can not be empty", 1);
            NewAnalytics.getInstance(getActivity()).sendNewAnalytics(NewAnalytics.getInstance(getActivity()).getStringifyJson("existingUserEmptyEmailEntered", null, null, null, null, "facebookLogin", null, null, "" + new Date().getTime(), "/facebooklogin"));
            bUsernameEmailValid = false;
        } else if (username.matches("[0-9]+")) {
            showError("Username/Email can not contain only numbers", 1);
            NewAnalytics.getInstance(getActivity()).sendNewAnalytics(NewAnalytics.getInstance(getActivity()).getStringifyJson("existingUserInvalidEmailEntered", null, null, null, null, "facebookLogin", null, null, "" + new Date().getTime(), "/facebooklogin"));
            bUsernameEmailValid = false;
        } else if (username.matches("[" + splChrs + "]+")) {
            NewAnalytics.getInstance(getActivity()).sendNewAnalytics(NewAnalytics.getInstance(getActivity()).getStringifyJson("existingUserInvalidEmailEntered", null, null, null, null, "facebookLogin", null, null, "" + new Date().getTime(), "/facebooklogin"));
            showError("Username/Email can not contain only special chars", 1);
            bUsernameEmailValid = false;
        } else if (username.indexOf('@') > -1 && !new EmailValidator().validate(username)) {
            Log.v("RUMMY_CIRCLE", "email not proper");
            showError("Invalid Email", 1);
            NewAnalytics.getInstance(getActivity()).sendNewAnalytics(NewAnalytics.getInstance(getActivity()).getStringifyJson("existingUserInvalidEmailEntered", null, null, null, null, "facebookLogin", null, null, "" + new Date().getTime(), "/facebooklogin"));
            bUsernameEmailValid = false;
        } else if (username.contains(" ")) {
            showError(getActivity().getResources().getString(R.string.username_nospaces), 1);
            NewAnalytics.getInstance(getActivity()).sendNewAnalytics(NewAnalytics.getInstance(getActivity()).getStringifyJson("existingUserInvalidEmailEntered", null, null, null, null, "facebookLogin", null, null, "" + new Date().getTime(), "/facebooklogin"));

            bUsernameEmailValid = false;
        } else
            bUsernameEmailValid = true;
        return bUsernameEmailValid;
    }

    /**
     * The password must be non-null. It is rejected if empty or if it contains any space. Errors
     * use type 2, which highlights the password field instead of the email field.
     */
    protected boolean isPasswordValid(String password) {
        boolean bPasswordValid = false;
        if (password.isEmpty()) {
            Log.d(getClass().getSimpleName(), "Password can not be empty");
            showError("Password can not be empty", 2);
            NewAnalytics.getInstance(getActivity()).sendNewAnalytics(NewAnalytics.getInstance(getActivity()).getStringifyJson("existingUserEmptyPasswordEntered", null, null, null, null, "facebookLogin", null, null, "" + new Date().getTime(), "/facebooklogin"));
            bPasswordValid = false;
        } else if (password.contains(" ")) {

            showError(getActivity().getResources().getString(R.string.password_nospaces), 2);
            NewAnalytics.getInstance(getActivity()).sendNewAnalytics(NewAnalytics.getInstance(getActivity()).getStringifyJson("existingUserInvalidPasswordEntered", null, null, null, null, "facebookLogin", null, null, "" + new Date().getTime(), "/facebooklogin"));
            bPasswordValid = false;
        } else
            bPasswordValid = true;

        return bPasswordValid;
    }

    protected boolean areLoginFieldsValid(String email, String password) {

        // The && short-circuits: when the email fails, the password is never checked, so only the
        // email error and its analytics event are produced.
        return isEmailValid(email) && isPasswordValid(password);
    }

    /**
     * Always shows the message text. Type 1 marks the email field as errored and resets the
     * password field's background, and type 2 does the reverse; any other type changes no field
     * styling. The errored field's text turns vermillion and is not restored here; NewUserState
     * resets the email colour when its text changes.
     */
    private void showError(String text, int type) {

        getActivity().findViewById(R.id.error_text).setVisibility(View.VISIBLE);
        ((TextView) getActivity().findViewById(R.id.error_text)).setText(text);

        TextView email = ((TextView) getActivity().findViewById(R.id.email));
        TextView password = ((TextView) getActivity().findViewById(R.id.password));

        if (type == 1) {

            if ("ralbetia".equalsIgnoreCase("reverie_primary")) {
                getActivity().findViewById(R.id.email).setBackground(getActivity().getResources().getDrawable(R.drawable.edittext_error));
                getActivity().findViewById(R.id.password).setBackground(getActivity().getResources().getDrawable(R.drawable.edittext_normal));

            } else {

                email.setBackground(getActivity().getResources().getDrawable(R.drawable.edittext_error));
                email.setTextColor(getActivity().getResources().getColor(R.color.vermillion));
                password.setBackground(getActivity().getResources().getDrawable(R.drawable.edittext_normal));
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                // SHOW_IMPLICIT is only a request, so the system may decline to open the keyboard.
                imm.showSoftInput((getActivity().findViewById(R.id.email)), InputMethodManager.SHOW_IMPLICIT);
            }

        } else if (type == 2) {

            if ("ralbetia".equalsIgnoreCase("reverie_primary")) {
                getActivity().findViewById(R.id.password).setBackground(getActivity().getResources().getDrawable(R.drawable.edittext_error));
                getActivity().findViewById(R.id.email).setBackground(getActivity().getResources().getDrawable(R.drawable.edittext_normal));

            } else {

                password.setBackground(getActivity().getResources().getDrawable(R.drawable.edittext_error));
                password.setTextColor(getActivity().getResources().getColor(R.color.vermillion));
                email.setBackground(getActivity().getResources().getDrawable(R.drawable.edittext_normal));
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput((getActivity().findViewById(R.id.password)), InputMethodManager.SHOW_IMPLICIT);
            }
        }


    }

    private void showError(String text) {

        getActivity().findViewById(R.id.error_text).setVisibility(View.VISIBLE);
        ((TextView) getActivity().findViewById(R.id.error_text)).setText(text);

    }

    /**
     * Maps a numeric server error code to fixed user-facing text. Any code not listed, including
     * zero or negative values, falls through to the generic default message.
     */
    protected String getErrorMessage(int errorCode) {
        String errorMessage;
        switch (errorCode) {
            case 2:
                errorMessage = "Account has been closed. For further information, please contact support@mail.example";
                break;

            case 12:
                errorMessage = "Multiple Login Failure Attempts";
                break;

            case 16:
                errorMessage = "Input JSON invalid";
                break;

            case 15:
                errorMessage = "Invalid Username/Email or Password";
                break;

            case 8:
                errorMessage = "You are not authorized to associate your RummyCircle account with Facebook Account from this network";
                break;

            case 13:
                errorMessage = "Account with this email ID already exists. If you are an exiting user, please Sign in";
                break;

            case 20:
                errorMessage = "Facebook account is already associated with another Rummycircle account";
                break;

            case 14:
                errorMessage = "Account is already associated to another Facebook account";
                break;

            case 18:
                errorMessage = "Human validation failed";
                break;

            case 17:
                errorMessage = "Something went wrong! Try again after sometime.";
                break;

            default:
                errorMessage = "Something went wrong! Try again after sometime";
                break;
        }
        return errorMessage;
    }

    /**
     * Returns the last checkbox state, which stays true if the user never touched the checkbox.
     */
    protected boolean shouldOffersBeEmailed() {
        return mTsChecked;
    }

}
