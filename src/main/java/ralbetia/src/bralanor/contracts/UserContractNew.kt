/*
 * Declares the view and presenter roles for a login flow: the view receives OTPs, loading state
 * and typed errors, and the presenter starts Facebook login and answers yes-or-no validity checks
 * on user-entered fields.
 */
package ralbetia.src.bralanor.contracts

import apps.rummycircle.com.mobilerummy.util.RummyEnums

interface UserContractNew {
    interface View {
        fun onOTPReceived(otp: String)
        fun showLoader()
        fun hideLoader()
        fun showError(errorType: RummyEnums.ErrorType, error: String)
    }

    interface Presenter {
        fun initiateFacebookLogin()
        fun isValidOTP(otp: String): Boolean
        fun isValidUserName(username: String): Boolean
        fun isValidMobile(mobileNumber: String): Boolean
        fun isValidPassword(password: String): Boolean
        fun isValidInviteCode(inviteCode: String): Boolean
    }
}
