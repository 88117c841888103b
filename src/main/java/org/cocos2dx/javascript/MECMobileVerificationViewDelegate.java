/*
 * Declares the callbacks a mobile-number verification view uses to report OTP and number-change
 * actions and network errors for analytics, plus two actions: a toast after requesting an OTP by
 * call, and sending a support mail.
 */
package org.cocos2dx.javascript;

public interface MECMobileVerificationViewDelegate {

    void sendEnterOTPClickedAnalytics();

    void sendSaveAndGetOTPClickedAnalytics();

    void sendResendOTPClickedAnalytics();

    void sendChangeNumberErrorAnalytics(int networkErrorCode, String networkErrorStr);

    void sendOTPVerificationErrorAnalytics(int networkErrorCode, String networkErrorStr);

    void sendVerifyOTPClickedAnalytics(String mobileNumber);

    void sendChangeNoViewShownAnalytics();

    void sendOTPShownAnalytics();

    void sendOTPAutofetchedAnalytics();

    void sendChangeNoCancelClickedAnalytics();

    void sendChangeNoClickedAnalytics();

    void sendOTPonCallClickedAnalytics();

    void showToastonGetOtpOnCall();

    void sendSupportMail();
}
