/*
 * Pairs a presenter that validates mobile, username, password, OTP and invite code input with a
 * view that shows a loader, typed errors and received OTPs. The validators report their failures
 * through showError.
 */
package welrilor.src.bralanor.contracts

import apps.rummycircle.com.mobilerummy.util.RummyEnums

interface UserContractNew {
    interface Presenter {
        fun isValidMobile(mobileNumber: String?): Boolean
        fun isValidUserName(username: String?): Boolean
        fun isValidPassword(password: String?): Boolean
        fun isValidOTP(otp: String?): Boolean
        fun isValidInviteCode(inviteCode: String?): Boolean
        fun initiateFacebookLogin()
    }

    interface View {
        fun showLoader()
        fun hideLoader()
        fun showError(errorType: RummyEnums.ErrorType?, error: String?)
        fun onOTPReceived(otp: String?)
    }
}
