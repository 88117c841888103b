/*
 * Gives typed access to the views of the activity_two_factor_authentication layout, so callers use
 * fields instead of repeated findViewById calls. Control flows one way: either inflate overload
 * inflates the layout and hands its root to bind. bind looks up every required ID under that root
 * and, only when all are found, calls the private constructor to store them. Every field is final
 * and set once, so an instance always describes the single view tree it was built from. The root
 * is a ConstraintLayout, reachable through getRoot, getRootLayout and the parentLayout field,
 * which all point at the same object.
 */
package com.bralanor.onboarding.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bralanor.onboarding.R;
import com.github.ybq.android.spinkit.SpinKitView;

/**
 * Each instance refers to views inside the one tree passed to bind. Inflating again yields a
 * separate instance whose fields point at different view objects, so references from two instances
 * must not be mixed.
 */
public final class ActivityTwoFactorAuthenticationBinding {
    /**
     * First ID that bind checks; if it is absent, the exception names backImageButton before any
     * other lookup runs.
     */
    @NonNull
    public final Button backImageButton;

    @NonNull
    public final ImageView closeImageView;

    @NonNull
    public final ConstraintLayout detailsCL;

    /**
     * Declared as plain View, so bind accepts a widget of any class under divider_view without a
     * cast.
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
     * The only EditText among the fields; bind throws ClassCastException if the view under
     * id_otp_ph_text is not an EditText.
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
    public final FrameLayout loaderLayout;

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

    @NonNull
    public final ScrollView mobileNumberIsLostLayout;

    @NonNull
    public final TextView otpOnCall;

    /**
     * Private, so callers reach the root only through getRoot or getRootLayout. bind passes the
     * same cast root view for this field and for parentLayout.
     */
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * Never looked up by ID: bind fills it with the root view itself, so it is always the same
     * object as getRootLayout().
     */
    @NonNull
    public final ConstraintLayout parentLayout;

    @NonNull
    public final RelativeLayout resendRL;

    /**
     * Typed as the spinkit library's SpinKitView, so the layout must declare that class under
     * spinKitLoader or the cast in bind fails.
     */
    @NonNull
    public final SpinKitView spinKitLoader;

    @NonNull
    public final LinearLayout subTitleLayout;

    @NonNull
    public final RelativeLayout twoFacAuthDialog;

    /**
     * Called only from bind, after every lookup has succeeded, so no argument is null here. The
     * argument order in bind's return statement must match this parameter list exactly: twelve
     * parameters are TextView, so swapping two of them still compiles but binds the wrong widgets
     * to the fields.
     */
    private ActivityTwoFactorAuthenticationBinding(@NonNull ConstraintLayout rootView,
            @NonNull Button backImageButton, @NonNull ImageView closeImageView,
            @NonNull ConstraintLayout detailsCL, @NonNull View dividerView,
            @NonNull TextView dontHaveMobileNumber, @NonNull RelativeLayout idBodyLayout,
            @NonNull TextView idConfirmBtn, @NonNull TextView idOtpNotReceived,
            @NonNull EditText idOtpPhText, @NonNull TextView idResend,
            @NonNull LinearLayout idResendOtpLayout, @NonNull TextView idSubTitle,
            @NonNull TextView idTimer, @NonNull TextView idTitle, @NonNull FrameLayout loaderLayout,
            @NonNull TextView mobileIsOutOfReach, @NonNull ImageView mobileIsOutOfReachArrow,
            @NonNull TextView mobileIsOutOfReachDetails, @NonNull TextView mobileNumberIsLost,
            @NonNull ImageView mobileNumberIsLostArrow,
            @NonNull TextView mobileNumberIsLostDetails,
            @NonNull ScrollView mobileNumberIsLostLayout, @NonNull TextView otpOnCall,
            @NonNull ConstraintLayout parentLayout, @NonNull RelativeLayout resendRL,
            @NonNull SpinKitView spinKitLoader, @NonNull LinearLayout subTitleLayout,
            @NonNull RelativeLayout twoFacAuthDialog) {
        this.rootView = rootView;
        this.backImageButton = backImageButton;
        this.closeImageView = closeImageView;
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
        this.loaderLayout = loaderLayout;
        this.mobileIsOutOfReach = mobileIsOutOfReach;
        this.mobileIsOutOfReachArrow = mobileIsOutOfReachArrow;
        this.mobileIsOutOfReachDetails = mobileIsOutOfReachDetails;
        this.mobileNumberIsLost = mobileNumberIsLost;
        this.mobileNumberIsLostArrow = mobileNumberIsLostArrow;
        this.mobileNumberIsLostDetails = mobileNumberIsLostDetails;
        this.mobileNumberIsLostLayout = mobileNumberIsLostLayout;
        this.otpOnCall = otpOnCall;
        this.parentLayout = parentLayout;
        this.resendRL = resendRL;
        this.spinKitLoader = spinKitLoader;
        this.subTitleLayout = subTitleLayout;
        this.twoFacAuthDialog = twoFacAuthDialog;
    }

    /**
     * Walks the required IDs in a fixed order, each lookup nested inside the previous null check,
     * so the first missing view stops the walk. missingId is updated just before each lookup, so
     * when the walk stops it holds the ID that failed. Each found view must also be an instance of
     * its declared widget class, and the root must be a ConstraintLayout, or a cast throws
     * ClassCastException instead. findViewById also searches the root itself, not only its
     * descendants.
     */
    @NonNull
    public static ActivityTwoFactorAuthenticationBinding bind(@NonNull View rootView) {
        // Set before the first lookup so the throw at the end names backImageButton if that view
        // is absent.
        int missingId = R.id.backImageButton;
        Button backButton = (Button) rootView.findViewById(R.id.backImageButton);
        if (backButton != null) {
            missingId = R.id.close_imageView;
            ImageView closeImage = (ImageView) rootView.findViewById(R.id.close_imageView);
            if (closeImage != null) {
                missingId = R.id.detailsCL;
                ConstraintLayout details = (ConstraintLayout) rootView.findViewById(R.id.detailsCL);
                if (details != null) {
                    missingId = R.id.divider_view;
                    // No cast here, unlike every other lookup, because dividerView is declared as
                    // View.
                    View divider = rootView.findViewById(R.id.divider_view);
                    if (divider != null) {
                        missingId = R.id.dont_have_mobile_number;
                        TextView dontHaveNumber = (TextView) rootView.findViewById(R.id.dont_have_mobile_number);
                        if (dontHaveNumber != null) {
                            missingId = R.id.id_body_layout;
                            RelativeLayout bodyLayout = (RelativeLayout) rootView.findViewById(R.id.id_body_layout);
                            if (bodyLayout != null) {
                                missingId = R.id.id_confirm_btn;
                                TextView confirmBtn = (TextView) rootView.findViewById(R.id.id_confirm_btn);
                                if (confirmBtn != null) {
                                    missingId = R.id.id_otp_not_received;
                                    TextView otpNotReceived = (TextView) rootView.findViewById(R.id.id_otp_not_received);
                                    if (otpNotReceived != null) {
                                        missingId = R.id.id_otp_ph_text;
                                        EditText otpText = (EditText) rootView.findViewById(R.id.id_otp_ph_text);
                                        if (otpText != null) {
                                            missingId = R.id.id_resend;
                                            TextView resend = (TextView) rootView.findViewById(R.id.id_resend);
                                            if (resend != null) {
                                                missingId = R.id.id_resend_otp_layout;
                                                LinearLayout resendOtpLayout = (LinearLayout) rootView.findViewById(R.id.id_resend_otp_layout);
                                                if (resendOtpLayout != null) {
                                                    missingId = R.id.id_sub_title;
                                                    TextView subTitle = (TextView) rootView.findViewById(R.id.id_sub_title);
                                                    if (subTitle != null) {
                                                        missingId = R.id.id_timer;
                                                        TextView timer = (TextView) rootView.findViewById(R.id.id_timer);
                                                        if (timer != null) {
                                                            missingId = R.id.id_title;
                                                            TextView title = (TextView) rootView.findViewById(R.id.id_title);
                                                            if (title != null) {
                                                                missingId = R.id.loaderLayout;
                                                                FrameLayout loader = (FrameLayout) rootView.findViewById(R.id.loaderLayout);
                                                                if (loader != null) {
                                                                    missingId = R.id.mobileIsOutOfReach;
                                                                    TextView outOfReach = (TextView) rootView.findViewById(R.id.mobileIsOutOfReach);
                                                                    if (outOfReach != null) {
                                                                        missingId = R.id.mobileIsOutOfReachArrow;
                                                                        ImageView outOfReachArrow = (ImageView) rootView.findViewById(R.id.mobileIsOutOfReachArrow);
                                                                        if (outOfReachArrow != null) {
                                                                            missingId = R.id.mobileIsOutOfReach_details;
                                                                            TextView outOfReachDetails = (TextView) rootView.findViewById(R.id.mobileIsOutOfReach_details);
                                                                            if (outOfReachDetails != null) {
                                                                                missingId = R.id.mobileNumberIsLost;
                                                                                TextView numberLost = (TextView) rootView.findViewById(R.id.mobileNumberIsLost);
                                                                                if (numberLost != null) {
                                                                                    missingId = R.id.mobileNumberIsLostArrow;
                                                                                    ImageView numberLostArrow = (ImageView) rootView.findViewById(R.id.mobileNumberIsLostArrow);
                                                                                    if (numberLostArrow != null) {
                                                                                        missingId = R.id.mobileNumberIsLost_details;
                                                                                        TextView numberLostDetails = (TextView) rootView.findViewById(R.id.mobileNumberIsLost_details);
                                                                                        if (numberLostDetails != null) {
                                                                                            missingId = R.id.mobileNumberIsLostLayout;
                                                                                            ScrollView numberLostLayout = (ScrollView) rootView.findViewById(R.id.mobileNumberIsLostLayout);
                                                                                            if (numberLostLayout != null) {
                                                                                                missingId = R.id.otp_on_call;
                                                                                                TextView onCall = (TextView) rootView.findViewById(R.id.otp_on_call);
                                                                                                if (onCall != null) {
                                                                                                    // The root is cast rather than looked up, and the
                                                                                                    // cast runs only after every earlier view was found,
                                                                                                    // so a missing view is reported before a wrong root
                                                                                                    // type would be. This one object later fills both
                                                                                                    // rootView and parentLayout.
                                                                                                    ConstraintLayout constraintLayout = (ConstraintLayout)rootView;
                                                                                                    // Lookups resume after the root cast; no ID is
                                                                                                    // searched for parentLayout, because it reuses the
                                                                                                    // root.
                                                                                                    missingId = R.id.resendRL;
                                                                                                    RelativeLayout resendLayout = (RelativeLayout) rootView.findViewById(R.id.resendRL);
                                                                                                    if (resendLayout != null) {
                                                                                                        missingId = R.id.spinKitLoader;
                                                                                                        // Cast to the third-party SpinKitView class; a plain
                                                                                                        // View or ProgressBar under this ID would throw
                                                                                                        // ClassCastException here.
                                                                                                        SpinKitView spinKit = (SpinKitView) rootView.findViewById(R.id.spinKitLoader);
                                                                                                        if (spinKit != null) {
                                                                                                            missingId = R.id.sub_title_layout;
                                                                                                            LinearLayout subTitleContainer = (LinearLayout) rootView.findViewById(R.id.sub_title_layout);
                                                                                                            if (subTitleContainer != null) {
                                                                                                                missingId = R.id.two_fac_auth_dialog;
                                                                                                                RelativeLayout authDialog = (RelativeLayout) rootView.findViewById(R.id.two_fac_auth_dialog);
                                                                                                                if (authDialog != null) {
                                                                                                                    // All lookups succeeded. constraintLayout is passed
                                                                                                                    // twice, first as rootView and again in the
                                                                                                                    // parentLayout position, with the others in the
                                                                                                                    // constructor's parameter order.
                                                                                                                    return new ActivityTwoFactorAuthenticationBinding(constraintLayout, backButton, closeImage, details, divider, dontHaveNumber, bodyLayout, confirmBtn, otpNotReceived, otpText, resend, resendOtpLayout, subTitle, timer, title, loader, outOfReach, outOfReachArrow, outOfReachDetails, numberLost, numberLostArrow, numberLostDetails, numberLostLayout, onCall, constraintLayout, resendLayout, spinKit, subTitleContainer, authDialog);
                                                                                                                }
                                                                                                            }
                                                                                                        }
                                                                                                    }
                                                                                                }
                                                                                            }
                                                                                        }
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when some lookup returned null, and missingId then holds the ID of that
        // lookup. Example: if every view up to mobileNumberIsLost_details is found but
        // mobileNumberIsLostLayout is absent, missingId is R.id.mobileNumberIsLostLayout and the
        // message ends with its full resource name in package:id/name form. Callers that want to
        // handle a layout mismatch must catch NullPointerException.
        throw new NullPointerException(
                "Missing required view with ID: ".concat(rootView.getResources().getResourceName(missingId)));
    }

    /**
     * Inflates with no parent, so the root gets no layout params from a container. Use the
     * three-argument overload when the view will live in a known parent.
     */
    @NonNull
    public static ActivityTwoFactorAuthenticationBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Returns the same object as getRootLayout, typed as View for code that accepts any view.
     */
    @NonNull
    public View getRoot() {
        return getRootLayout();
    }

    /**
     * Always passes false to the inflater and then attaches the view itself when attachToParent is
     * true. Passing a non-null parent still lets the inflater build layout params suited to that
     * parent. parent must be non-null when attachToParent is true, because addView is called on
     * it. bind runs after any addView, so a missing view throws while the new tree is already
     * attached to parent.
     */
    @NonNull
    public static ActivityTwoFactorAuthenticationBinding inflate(@NonNull LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        View inflate = inflater.inflate(R.layout.activity_two_factor_authentication, parent, false);
        if (attachToParent) {
            // Adds the view as the last child of parent, keeping the layout params created during
            // inflation.
            parent.addView(inflate);
        }
        return bind(inflate);
    }

    /**
     * Exposes the root with its concrete ConstraintLayout type, so callers can use constraint APIs
     * without a cast.
     */
    @NonNull
    public ConstraintLayout getRootLayout() {
        return this.rootView;
    }
}
