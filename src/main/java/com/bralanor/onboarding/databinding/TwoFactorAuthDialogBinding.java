/*
 * Binds the two_factor_auth_dialog resource to typed fields: twenty-three required descendant
 * views plus the RelativeLayout root. inflate builds the tree and passes its root to bind. bind
 * walks the ids in the order the fields are declared, casting each match to its field's type, and
 * calls the private constructor only when every id resolves. The first absent id stops the walk
 * and is reported by name in a NullPointerException. So a layout edit that drops or renames any of
 * these ids makes every bind of this dialog fail.
 */
package com.bralanor.onboarding.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bralanor.onboarding.R;

public final class TwoFactorAuthDialogBinding {
  /**
   * Refers to the same RelativeLayout as verifyOtpDialogLayout; bind assigns both from the passed
   * root.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Declared as Button, so the layout element with this id must be a Button or subclass, or the
   * cast in bind throws.
   */
  @NonNull
  public final Button backImageButton;

  @NonNull
  public final ConstraintLayout detailsCL;

  /**
   * The only field looked up without a cast, so any view class under divider_view is accepted.
   */
  @NonNull
  public final View dividerView;

  @NonNull
  public final TextView dontHaveMobileNumber;

  @NonNull
  public final RelativeLayout idBodyLayout;

  @NonNull
  public final TextView idConfirmBtn;

  @NonNull
  public final TextView idOtpNotReceived;

  /**
   * The single EditText in the binding; bind casts the view found under id_otp_ph_text to it.
   */
  @NonNull
  public final EditText idOtpPhText;

  @NonNull
  public final TextView idResend;

  @NonNull
  public final LinearLayout idResendOtpLayout;

  @NonNull
  public final TextView idSubTitle;

  @NonNull
  public final TextView idTimer;

  @NonNull
  public final TextView idTitle;

  @NonNull
  public final TextView mobileIsOutOfReach;

  @NonNull
  public final ImageView mobileIsOutOfReachArrow;

  @NonNull
  public final TextView mobileIsOutOfReachDetails;

  @NonNull
  public final TextView mobileNumberIsLost;

  @NonNull
  public final ImageView mobileNumberIsLostArrow;

  @NonNull
  public final TextView mobileNumberIsLostDetails;

  /**
   * Typed ScrollView; a view of another class under mobileNumberIsLostLayout fails the cast in
   * bind.
   */
  @NonNull
  public final ScrollView mobileNumberIsLostLayout;

  @NonNull
  public final TextView otpOnCall;

  @NonNull
  public final RelativeLayout resendRL;

  @NonNull
  public final LinearLayout subTitleLayout;

  @NonNull
  public final RelativeLayout verifyOtpDialogLayout;

  /**
   * Private, so instances come only from bind, which checks each argument against null first. The
   * androidx NonNull annotations add no runtime check here.
   */
  private TwoFactorAuthDialogBinding(@NonNull RelativeLayout rootView,
      @NonNull Button backImageButton, @NonNull ConstraintLayout detailsCL,
      @NonNull View dividerView, @NonNull TextView dontHaveMobileNumber,
      @NonNull RelativeLayout idBodyLayout, @NonNull TextView idConfirmBtn,
      @NonNull TextView idOtpNotReceived, @NonNull EditText idOtpPhText,
      @NonNull TextView idResend, @NonNull LinearLayout idResendOtpLayout,
      @NonNull TextView idSubTitle, @NonNull TextView idTimer, @NonNull TextView idTitle,
      @NonNull TextView mobileIsOutOfReach, @NonNull ImageView mobileIsOutOfReachArrow,
      @NonNull TextView mobileIsOutOfReachDetails, @NonNull TextView mobileNumberIsLost,
      @NonNull ImageView mobileNumberIsLostArrow, @NonNull TextView mobileNumberIsLostDetails,
      @NonNull ScrollView mobileNumberIsLostLayout, @NonNull TextView otpOnCall,
      @NonNull RelativeLayout resendRL, @NonNull LinearLayout subTitleLayout,
      @NonNull RelativeLayout verifyOtpDialogLayout) {
    this.rootView = rootView;
    this.backImageButton = backImageButton;
    this.detailsCL = detailsCL;
    this.dividerView = dividerView;
    this.dontHaveMobileNumber = dontHaveMobileNumber;
    this.idBodyLayout = idBodyLayout;
    this.idConfirmBtn = idConfirmBtn;
    this.idOtpNotReceived = idOtpNotReceived;
    this.idOtpPhText = idOtpPhText;
    this.idResend = idResend;
    this.idResendOtpLayout = idResendOtpLayout;
    this.idSubTitle = idSubTitle;
    this.idTimer = idTimer;
    this.idTitle = idTitle;
    this.mobileIsOutOfReach = mobileIsOutOfReach;
    this.mobileIsOutOfReachArrow = mobileIsOutOfReachArrow;
    this.mobileIsOutOfReachDetails = mobileIsOutOfReachDetails;
    this.mobileNumberIsLost = mobileNumberIsLost;
    this.mobileNumberIsLostArrow = mobileNumberIsLostArrow;
    this.mobileNumberIsLostDetails = mobileNumberIsLostDetails;
    this.mobileNumberIsLostLayout = mobileNumberIsLostLayout;
    this.otpOnCall = otpOnCall;
    this.resendRL = resendRL;
    this.subTitleLayout = subTitleLayout;
    this.verifyOtpDialogLayout = verifyOtpDialogLayout;
  }

  @NonNull
  public View getRoot() {
    // Returns the same object as getRoot_2, widened to View.
    return getRoot_2();
  }

  @NonNull
  public RelativeLayout getRoot_2() {
    return rootView;
  }

  @NonNull
  public static TwoFactorAuthDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TwoFactorAuthDialogBinding inflate(@NonNull LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // parent lends layout parameters without receiving the view. When attachToParent is true it
    // must be non-null, since addView is then called on it.
    View root = inflater.inflate(R.layout.two_factor_auth_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TwoFactorAuthDialogBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // The order of checks decides which id is reported when several are missing. If id_timer and
    // otp_on_call are both absent, the message names id_timer because it is checked earlier.
    missingId: {
      id = R.id.backImageButton;
      // A view with this id that is not a Button makes this cast throw ClassCastException instead
      // of the missing-view exception.
      Button backImageButton = (Button) rootView.findViewById(id);
      if (backImageButton == null) {
        break missingId;
      }

      id = R.id.detailsCL;
      ConstraintLayout detailsCL = (ConstraintLayout) rootView.findViewById(id);
      if (detailsCL == null) {
        break missingId;
      }

      id = R.id.divider_view;
      View dividerView = rootView.findViewById(id);
      if (dividerView == null) {
        break missingId;
      }

      id = R.id.dont_have_mobile_number;
      TextView dontHaveMobileNumber = (TextView) rootView.findViewById(id);
      if (dontHaveMobileNumber == null) {
        break missingId;
      }

      id = R.id.id_body_layout;
      RelativeLayout idBodyLayout = (RelativeLayout) rootView.findViewById(id);
      if (idBodyLayout == null) {
        break missingId;
      }

      id = R.id.id_confirm_btn;
      // Cast to TextView, so any TextView subclass with id_confirm_btn satisfies it.
      TextView idConfirmBtn = (TextView) rootView.findViewById(id);
      if (idConfirmBtn == null) {
        break missingId;
      }

      id = R.id.id_otp_not_received;
      TextView idOtpNotReceived = (TextView) rootView.findViewById(id);
      if (idOtpNotReceived == null) {
        break missingId;
      }

      id = R.id.id_otp_ph_text;
      // The cast requires an EditText or subclass under id_otp_ph_text.
      EditText idOtpPhText = (EditText) rootView.findViewById(id);
      if (idOtpPhText == null) {
        break missingId;
      }

      id = R.id.id_resend;
      TextView idResend = (TextView) rootView.findViewById(id);
      if (idResend == null) {
        break missingId;
      }

      id = R.id.id_resend_otp_layout;
      LinearLayout idResendOtpLayout = (LinearLayout) rootView.findViewById(id);
      if (idResendOtpLayout == null) {
        break missingId;
      }

      id = R.id.id_sub_title;
      TextView idSubTitle = (TextView) rootView.findViewById(id);
      if (idSubTitle == null) {
        break missingId;
      }

      id = R.id.id_timer;
      TextView idTimer = (TextView) rootView.findViewById(id);
      if (idTimer == null) {
        break missingId;
      }

      id = R.id.id_title;
      TextView idTitle = (TextView) rootView.findViewById(id);
      if (idTitle == null) {
        break missingId;
      }

      id = R.id.mobileIsOutOfReach;
      TextView mobileIsOutOfReach = (TextView) rootView.findViewById(id);
      if (mobileIsOutOfReach == null) {
        break missingId;
      }

      id = R.id.mobileIsOutOfReachArrow;
      ImageView mobileIsOutOfReachArrow = (ImageView) rootView.findViewById(id);
      if (mobileIsOutOfReachArrow == null) {
        break missingId;
      }

      id = R.id.mobileIsOutOfReach_details;
      TextView mobileIsOutOfReachDetails = (TextView) rootView.findViewById(id);
      if (mobileIsOutOfReachDetails == null) {
        break missingId;
      }

      id = R.id.mobileNumberIsLost;
      TextView mobileNumberIsLost = (TextView) rootView.findViewById(id);
      if (mobileNumberIsLost == null) {
        break missingId;
      }

      id = R.id.mobileNumberIsLostArrow;
      ImageView mobileNumberIsLostArrow = (ImageView) rootView.findViewById(id);
      if (mobileNumberIsLostArrow == null) {
        break missingId;
      }

      id = R.id.mobileNumberIsLost_details;
      TextView mobileNumberIsLostDetails = (TextView) rootView.findViewById(id);
      if (mobileNumberIsLostDetails == null) {
        break missingId;
      }

      id = R.id.mobileNumberIsLostLayout;
      // The cast requires a ScrollView or subclass; any other class here throws
      // ClassCastException.
      ScrollView mobileNumberIsLostLayout = (ScrollView) rootView.findViewById(id);
      if (mobileNumberIsLostLayout == null) {
        break missingId;
      }

      id = R.id.otp_on_call;
      TextView otpOnCall = (TextView) rootView.findViewById(id);
      if (otpOnCall == null) {
        break missingId;
      }

      id = R.id.resendRL;
      RelativeLayout resendRL = (RelativeLayout) rootView.findViewById(id);
      if (resendRL == null) {
        break missingId;
      }

      id = R.id.sub_title_layout;
      LinearLayout subTitleLayout = (LinearLayout) rootView.findViewById(id);
      if (subTitleLayout == null) {
        break missingId;
      }

      // The root needs no lookup and cannot be missing, so id is not set. A root that is not a
      // RelativeLayout fails this cast only after all twenty-three lookups have passed.
      RelativeLayout verifyOtpDialogLayout = (RelativeLayout) rootView;

      // The root is passed twice, once as rootView and once as verifyOtpDialogLayout.
      return new TwoFactorAuthDialogBinding((RelativeLayout) rootView, backImageButton, detailsCL,
          dividerView, dontHaveMobileNumber, idBodyLayout, idConfirmBtn, idOtpNotReceived,
          idOtpPhText, idResend, idResendOtpLayout, idSubTitle, idTimer, idTitle, mobileIsOutOfReach,
          mobileIsOutOfReachArrow, mobileIsOutOfReachDetails, mobileNumberIsLost,
          mobileNumberIsLostArrow, mobileNumberIsLostDetails, mobileNumberIsLostLayout, otpOnCall,
          resendRL, subTitleLayout, verifyOtpDialogLayout);
    }
    // Reached only by a break, when id holds the value of the lookup that returned null.
    // getResourceName gives it in the form package:id/entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
