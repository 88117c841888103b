/*
 * Wraps the login screen's inflated view tree in one object of typed view references, so callers
 * reach each widget through a final field instead of repeated lookups. The inflate overloads build
 * the tree from R.layout.activity_login and pass its root to bind. bind resolves every required ID
 * under that root in a fixed order and wraps three included sub-layouts in their own binding
 * classes. Only then does it call the private constructor. Because the constructor is private,
 * bind is the only way to get an instance, and every view it looked up has been found by the time
 * construction happens.
 */
package com.bralanor.onboarding.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bralanor.onboarding.R;

/**
 * Fields are public and final: callers read views straight from them, and the references cannot be
 * reassigned after bind builds the object.
 */
public final class ActivityLoginBinding {
  /**
   * This is the same object as parentLayout, because bind casts the one root view for both. It
   * stays private and is exposed only through getRoot and getRootLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout ageGatingCL;

  @NonNull
  public final TextView ageGatingDesc;

  @NonNull
  public final TextView ageGatingErrorTV;

  @NonNull
  public final TextView ageGatingTV;

  @NonNull
  public final ConstraintLayout animationForm;

  /**
   * Holds a nested binding, not a view: bind finds the included layout's root by R.id.bonus_bgCL
   * and gives it to WelcomeBonusLayoutBinding.bind.
   */
  @NonNull
  public final WelcomeBonusLayoutBinding bonusBgCL;

  @NonNull
  public final TextView btnGetOtpOnCall;

  @NonNull
  public final TextView btnSwitchToPasswordOrOtp;

  /**
   * Also a nested binding; ActivitySplashBinding builds the same type from the same ID in its own
   * bind.
   */
  @NonNull
  public final CelebLayoutBinding celebLayoutCl;

  @NonNull
  public final TextView checkboxTV;

  @NonNull
  public final ImageView clearEmaillv;

  @NonNull
  public final ImageView clearInviteCodeIv;

  @NonNull
  public final ImageView clearMobilelv;

  @NonNull
  public final TextView confirmationErrorTv;

  @NonNull
  public final Button continueButton;

  @NonNull
  public final ProgressBar continueProgressBar;

  @NonNull
  public final TextView continueProgressBarTV;

  /**
   * Typed as plain View, so any widget class placed under this ID is accepted without a cast.
   */
  @NonNull
  public final View dividerView;

  @NonNull
  public final TextView editTextErrorTV;

  @NonNull
  public final TextView emailErrorTv;

  @NonNull
  public final EditText emailEt;

  @NonNull
  public final TextView forgotPassword;

  @NonNull
  public final TextView haveInviteCodeTv;

  @NonNull
  public final TextView inviteCodeErrorTv;

  @NonNull
  public final EditText inviteCodeEt;

  /**
   * A nested binding built by LoaderLayoutBinding.bind from the view found under
   * R.id.loaderLayout.
   */
  @NonNull
  public final LoaderLayoutBinding loaderLayout;

  @NonNull
  public final Button loginButton;

  @NonNull
  public final TextView loginMethodTV;

  @NonNull
  public final TextView loginRegisterTV;

  @NonNull
  public final EditText mobileEt;

  @NonNull
  public final ConstraintLayout mobileLoginFormCL;

  @NonNull
  public final ConstraintLayout mobileNumberCL;

  @NonNull
  public final TextView mvLoginWithPasswordOrOtp;

  @NonNull
  public final TextView mvOtpSentToEmailOrMobile;

  @NonNull
  public final TextView mvResendOtp;

  @NonNull
  public final TextView notReceivedOtpTV;

  @NonNull
  public final ConstraintLayout oldLoginFormCL;

  /**
   * Not found by ID but taken from the root itself, so it can never be reported as a missing view.
   */
  @NonNull
  public final ConstraintLayout parentLayout;

  @NonNull
  public final TextView prefixTV;

  @NonNull
  public final ImageView pwToggle;

  @NonNull
  public final Button registerBtn;

  @NonNull
  public final ConstraintLayout registerFormCL;

  @NonNull
  public final TextView signupWithMobileTV;

  @NonNull
  public final TextView termsAndConditionsTV;

  @NonNull
  public final TextView termsAndConditionsTVAG;

  @NonNull
  public final ImageView validInviteCodeTickIv;

  /**
   * Only stores the references and checks nothing, so it relies on bind having already found and
   * typed every argument.
   */
  private ActivityLoginBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout ageGatingCL, @NonNull TextView ageGatingDesc,
      @NonNull TextView ageGatingErrorTV, @NonNull TextView ageGatingTV,
      @NonNull ConstraintLayout animationForm, @NonNull WelcomeBonusLayoutBinding bonusBgCL,
      @NonNull TextView btnGetOtpOnCall, @NonNull TextView btnSwitchToPasswordOrOtp,
      @NonNull CelebLayoutBinding celebLayoutCl, @NonNull TextView checkboxTV,
      @NonNull ImageView clearEmaillv, @NonNull ImageView clearInviteCodeIv,
      @NonNull ImageView clearMobilelv, @NonNull TextView confirmationErrorTv,
      @NonNull Button continueButton, @NonNull ProgressBar continueProgressBar,
      @NonNull TextView continueProgressBarTV, @NonNull View dividerView,
      @NonNull TextView editTextErrorTV, @NonNull TextView emailErrorTv, @NonNull EditText emailEt,
      @NonNull TextView forgotPassword, @NonNull TextView haveInviteCodeTv,
      @NonNull TextView inviteCodeErrorTv, @NonNull EditText inviteCodeEt,
      @NonNull LoaderLayoutBinding loaderLayout, @NonNull Button loginButton,
      @NonNull TextView loginMethodTV, @NonNull TextView loginRegisterTV, @NonNull EditText mobileEt,
      @NonNull ConstraintLayout mobileLoginFormCL, @NonNull ConstraintLayout mobileNumberCL,
      @NonNull TextView mvLoginWithPasswordOrOtp, @NonNull TextView mvOtpSentToEmailOrMobile,
      @NonNull TextView mvResendOtp, @NonNull TextView notReceivedOtpTV,
      @NonNull ConstraintLayout oldLoginFormCL, @NonNull ConstraintLayout parentLayout,
      @NonNull TextView prefixTV, @NonNull ImageView pwToggle, @NonNull Button registerBtn,
      @NonNull ConstraintLayout registerFormCL, @NonNull TextView signupWithMobileTV,
      @NonNull TextView termsAndConditionsTV, @NonNull TextView termsAndConditionsTVAG,
      @NonNull ImageView validInviteCodeTickIv) {
    this.rootView = rootView;
    this.ageGatingCL = ageGatingCL;
    this.ageGatingDesc = ageGatingDesc;
    this.ageGatingErrorTV = ageGatingErrorTV;
    this.ageGatingTV = ageGatingTV;
    this.animationForm = animationForm;
    this.bonusBgCL = bonusBgCL;
    this.btnGetOtpOnCall = btnGetOtpOnCall;
    this.btnSwitchToPasswordOrOtp = btnSwitchToPasswordOrOtp;
    this.celebLayoutCl = celebLayoutCl;
    this.checkboxTV = checkboxTV;
    this.clearEmaillv = clearEmaillv;
    this.clearInviteCodeIv = clearInviteCodeIv;
    this.clearMobilelv = clearMobilelv;
    this.confirmationErrorTv = confirmationErrorTv;
    this.continueButton = continueButton;
    this.continueProgressBar = continueProgressBar;
    this.continueProgressBarTV = continueProgressBarTV;
    this.dividerView = dividerView;
    this.editTextErrorTV = editTextErrorTV;
    this.emailErrorTv = emailErrorTv;
    this.emailEt = emailEt;
    this.forgotPassword = forgotPassword;
    this.haveInviteCodeTv = haveInviteCodeTv;
    this.inviteCodeErrorTv = inviteCodeErrorTv;
    this.inviteCodeEt = inviteCodeEt;
    this.loaderLayout = loaderLayout;
    this.loginButton = loginButton;
    this.loginMethodTV = loginMethodTV;
    this.loginRegisterTV = loginRegisterTV;
    this.mobileEt = mobileEt;
    this.mobileLoginFormCL = mobileLoginFormCL;
    this.mobileNumberCL = mobileNumberCL;
    this.mvLoginWithPasswordOrOtp = mvLoginWithPasswordOrOtp;
    this.mvOtpSentToEmailOrMobile = mvOtpSentToEmailOrMobile;
    this.mvResendOtp = mvResendOtp;
    this.notReceivedOtpTV = notReceivedOtpTV;
    this.oldLoginFormCL = oldLoginFormCL;
    this.parentLayout = parentLayout;
    this.prefixTV = prefixTV;
    this.pwToggle = pwToggle;
    this.registerBtn = registerBtn;
    this.registerFormCL = registerFormCL;
    this.signupWithMobileTV = signupWithMobileTV;
    this.termsAndConditionsTV = termsAndConditionsTV;
    this.termsAndConditionsTVAG = termsAndConditionsTVAG;
    this.validInviteCodeTickIv = validInviteCodeTickIv;
  }

  /**
   * Returns the same object as getRootLayout, typed as View for places that need only the base
   * type.
   */
  @NonNull
  public View getRoot() {
    return getRootLayout();
  }

  @NonNull
  public ConstraintLayout getRootLayout() {
    return rootView;
  }

  /**
   * With a null parent the inflater has no container to build layout params from, so the root's
   * own layout_ attributes are not turned into params until something adds it to a parent.
   */
  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent may be null only when attachToParent is false; with true and a null parent,
   * parent.addView throws NullPointerException.
   */
  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so inflate returns the layout's own root rather than parent.
    // parent still supplies the layout params, and attaching is done by hand below.
    View root = inflater.inflate(R.layout.activity_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after addView, so when an ID is missing the exception is thrown with the view
    // already attached to parent.
    return bind(root);
  }

  /**
   * Works on any already-inflated tree whose root is a ConstraintLayout containing every ID below.
   * Each findViewById searches rootView and all of its descendants.
   */
  @NonNull
  public static ActivityLoginBinding bind(@NonNull View rootView) {
    // Always holds the ID currently being checked, so after a break it names exactly the first
    // missing view in lookup order.
    int id;
    // Labelled block: each failed lookup breaks out to the error path after it. The success path
    // returns from inside the block, so the code following it runs only on failure.
    missingId: {
      id = R.id.ageGatingCL;
      // The cast is not checked against the layout: a view of another class under this ID throws
      // ClassCastException instead of reaching the missing-ID message.
      ConstraintLayout ageGatingCL = (ConstraintLayout) rootView.findViewById(id);
      if (ageGatingCL == null) {
        break missingId;
      }

      id = R.id.ageGatingDesc;
      TextView ageGatingDesc = (TextView) rootView.findViewById(id);
      if (ageGatingDesc == null) {
        break missingId;
      }

      id = R.id.ageGatingErrorTV;
      TextView ageGatingErrorTV = (TextView) rootView.findViewById(id);
      if (ageGatingErrorTV == null) {
        break missingId;
      }

      id = R.id.ageGatingTV;
      TextView ageGatingTV = (TextView) rootView.findViewById(id);
      if (ageGatingTV == null) {
        break missingId;
      }

      id = R.id.animationForm;
      ConstraintLayout animationForm = (ConstraintLayout) rootView.findViewById(id);
      if (animationForm == null) {
        break missingId;
      }

      id = R.id.bonus_bgCL;
      // The include's root is fetched as a plain View, because only the nested binding class knows
      // its inner structure.
      View bonusBgCL = rootView.findViewById(id);
      if (bonusBgCL == null) {
        break missingId;
      }
      // The nested bind runs here, before the remaining top-level checks, so it executes even when
      // a later ID turns out to be missing.
      WelcomeBonusLayoutBinding binding_bonusBgCL = WelcomeBonusLayoutBinding.bind(bonusBgCL);

      id = R.id.btn_get_otp_on_call;
      TextView btnGetOtpOnCall = (TextView) rootView.findViewById(id);
      if (btnGetOtpOnCall == null) {
        break missingId;
      }

      id = R.id.btn_switch_to_passwordOrOtp;
      TextView btnSwitchToPasswordOrOtp = (TextView) rootView.findViewById(id);
      if (btnSwitchToPasswordOrOtp == null) {
        break missingId;
      }

      id = R.id.celebLayoutCl;
      View celebLayoutCl = rootView.findViewById(id);
      if (celebLayoutCl == null) {
        break missingId;
      }
      // Same pattern as the bonus layout: the field stores CelebLayoutBinding's result, not the
      // raw view.
      CelebLayoutBinding binding_celebLayoutCl = CelebLayoutBinding.bind(celebLayoutCl);

      id = R.id.checkboxTV;
      TextView checkboxTV = (TextView) rootView.findViewById(id);
      if (checkboxTV == null) {
        break missingId;
      }

      id = R.id.clearEmaillv;
      ImageView clearEmaillv = (ImageView) rootView.findViewById(id);
      if (clearEmaillv == null) {
        break missingId;
      }

      id = R.id.clearInviteCodeIv;
      ImageView clearInviteCodeIv = (ImageView) rootView.findViewById(id);
      if (clearInviteCodeIv == null) {
        break missingId;
      }

      id = R.id.clearMobilelv;
      ImageView clearMobilelv = (ImageView) rootView.findViewById(id);
      if (clearMobilelv == null) {
        break missingId;
      }

      id = R.id.confirmationErrorTv;
      TextView confirmationErrorTv = (TextView) rootView.findViewById(id);
      if (confirmationErrorTv == null) {
        break missingId;
      }

      id = R.id.continueButton;
      Button continueButton = (Button) rootView.findViewById(id);
      if (continueButton == null) {
        break missingId;
      }

      id = R.id.continueProgressBar;
      ProgressBar continueProgressBar = (ProgressBar) rootView.findViewById(id);
      if (continueProgressBar == null) {
        break missingId;
      }

      id = R.id.continueProgressBarTV;
      TextView continueProgressBarTV = (TextView) rootView.findViewById(id);
      if (continueProgressBarTV == null) {
        break missingId;
      }

      id = R.id.divider_view;
      // No cast, matching the View-typed field.
      View dividerView = rootView.findViewById(id);
      if (dividerView == null) {
        break missingId;
      }

      id = R.id.edit_text_errorTV;
      TextView editTextErrorTV = (TextView) rootView.findViewById(id);
      if (editTextErrorTV == null) {
        break missingId;
      }

      id = R.id.emailErrorTv;
      TextView emailErrorTv = (TextView) rootView.findViewById(id);
      if (emailErrorTv == null) {
        break missingId;
      }

      id = R.id.emailEt;
      EditText emailEt = (EditText) rootView.findViewById(id);
      if (emailEt == null) {
        break missingId;
      }

      id = R.id.forgot_password;
      TextView forgotPassword = (TextView) rootView.findViewById(id);
      if (forgotPassword == null) {
        break missingId;
      }

      id = R.id.haveInviteCodeTv;
      TextView haveInviteCodeTv = (TextView) rootView.findViewById(id);
      if (haveInviteCodeTv == null) {
        break missingId;
      }

      id = R.id.inviteCodeErrorTv;
      TextView inviteCodeErrorTv = (TextView) rootView.findViewById(id);
      if (inviteCodeErrorTv == null) {
        break missingId;
      }

      id = R.id.inviteCodeEt;
      EditText inviteCodeEt = (EditText) rootView.findViewById(id);
      if (inviteCodeEt == null) {
        break missingId;
      }

      id = R.id.loaderLayout;
      View loaderLayout = rootView.findViewById(id);
      if (loaderLayout == null) {
        break missingId;
      }
      // Third and last nested binding in the lookup order.
      LoaderLayoutBinding binding_loaderLayout = LoaderLayoutBinding.bind(loaderLayout);

      id = R.id.login_button;
      Button loginButton = (Button) rootView.findViewById(id);
      if (loginButton == null) {
        break missingId;
      }

      id = R.id.login_methodTV;
      TextView loginMethodTV = (TextView) rootView.findViewById(id);
      if (loginMethodTV == null) {
        break missingId;
      }

      id = R.id.login_register_TV;
      TextView loginRegisterTV = (TextView) rootView.findViewById(id);
      if (loginRegisterTV == null) {
        break missingId;
      }

      id = R.id.mobileEt;
      EditText mobileEt = (EditText) rootView.findViewById(id);
      if (mobileEt == null) {
        break missingId;
      }

      id = R.id.mobileLoginFormCL;
      ConstraintLayout mobileLoginFormCL = (ConstraintLayout) rootView.findViewById(id);
      if (mobileLoginFormCL == null) {
        break missingId;
      }

      id = R.id.mobile_number_CL;
      ConstraintLayout mobileNumberCL = (ConstraintLayout) rootView.findViewById(id);
      if (mobileNumberCL == null) {
        break missingId;
      }

      id = R.id.mv_login_with_passwordOrOtp;
      TextView mvLoginWithPasswordOrOtp = (TextView) rootView.findViewById(id);
      if (mvLoginWithPasswordOrOtp == null) {
        break missingId;
      }

      id = R.id.mv_otp_sent_to_email_or_mobile;
      TextView mvOtpSentToEmailOrMobile = (TextView) rootView.findViewById(id);
      if (mvOtpSentToEmailOrMobile == null) {
        break missingId;
      }

      id = R.id.mv_resend_otp;
      TextView mvResendOtp = (TextView) rootView.findViewById(id);
      if (mvResendOtp == null) {
        break missingId;
      }

      id = R.id.not_received_otpTV;
      TextView notReceivedOtpTV = (TextView) rootView.findViewById(id);
      if (notReceivedOtpTV == null) {
        break missingId;
      }

      id = R.id.old_login_formCL;
      ConstraintLayout oldLoginFormCL = (ConstraintLayout) rootView.findViewById(id);
      if (oldLoginFormCL == null) {
        break missingId;
      }

      // No lookup or null check: the root is itself the parent layout, and id is left unchanged
      // because this step cannot break out. A root that is not a ConstraintLayout throws
      // ClassCastException here.
      ConstraintLayout parentLayout = (ConstraintLayout) rootView;

      id = R.id.prefixTV;
      TextView prefixTV = (TextView) rootView.findViewById(id);
      if (prefixTV == null) {
        break missingId;
      }

      id = R.id.pw_toggle;
      ImageView pwToggle = (ImageView) rootView.findViewById(id);
      if (pwToggle == null) {
        break missingId;
      }

      id = R.id.registerBtn;
      Button registerBtn = (Button) rootView.findViewById(id);
      if (registerBtn == null) {
        break missingId;
      }

      id = R.id.register_formCL;
      ConstraintLayout registerFormCL = (ConstraintLayout) rootView.findViewById(id);
      if (registerFormCL == null) {
        break missingId;
      }

      id = R.id.signup_with_mobileTV;
      TextView signupWithMobileTV = (TextView) rootView.findViewById(id);
      if (signupWithMobileTV == null) {
        break missingId;
      }

      id = R.id.termsAndConditionsTV;
      TextView termsAndConditionsTV = (TextView) rootView.findViewById(id);
      if (termsAndConditionsTV == null) {
        break missingId;
      }

      id = R.id.termsAndConditionsTVAG;
      TextView termsAndConditionsTVAG = (TextView) rootView.findViewById(id);
      if (termsAndConditionsTVAG == null) {
        break missingId;
      }

      // Last check; passing it means every required ID was found.
      id = R.id.validInviteCodeTickIv;
      ImageView validInviteCodeTickIv = (ImageView) rootView.findViewById(id);
      if (validInviteCodeTickIv == null) {
        break missingId;
      }

      // Reached only when all lookups succeed. Arguments must follow the constructor's parameter
      // order exactly, since many share a type and a swap would still compile while wiring the
      // wrong widget.
      return new ActivityLoginBinding((ConstraintLayout) rootView, ageGatingCL, ageGatingDesc,
          ageGatingErrorTV, ageGatingTV, animationForm, binding_bonusBgCL, btnGetOtpOnCall,
          btnSwitchToPasswordOrOtp, binding_celebLayoutCl, checkboxTV, clearEmaillv,
          clearInviteCodeIv, clearMobilelv, confirmationErrorTv, continueButton,
          continueProgressBar, continueProgressBarTV, dividerView, editTextErrorTV, emailErrorTv,
          emailEt, forgotPassword, haveInviteCodeTv, inviteCodeErrorTv, inviteCodeEt,
          binding_loaderLayout, loginButton, loginMethodTV, loginRegisterTV, mobileEt,
          mobileLoginFormCL, mobileNumberCL, mvLoginWithPasswordOrOtp, mvOtpSentToEmailOrMobile,
          mvResendOtp, notReceivedOtpTV, oldLoginFormCL, parentLayout, prefixTV, pwToggle,
          registerBtn, registerFormCL, signupWithMobileTV, termsAndConditionsTV,
          termsAndConditionsTVAG, validInviteCodeTickIv);
    }
    // getResourceName turns the numeric ID back into its package:type/entry name. For example, a
    // tree lacking only the pw_toggle view passes every earlier check, breaks there, and reports a
    // name ending in id/pw_toggle.
    String missingId = rootView.getResources().getResourceName(id);
    // Failing with an exception instead of returning null means a caller never receives a binding
    // with an unset field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
