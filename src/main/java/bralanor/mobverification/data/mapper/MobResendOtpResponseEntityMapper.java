/*
 * Copies a resend-OTP response's success flag, transaction id, error code and error message into a
 * new domain entity for the repository's resendOTP.
 */
package bralanor.mobverification.data.mapper;

import bralanor.domain.twofacauth.Mapper;
import bralanor.mobverification.data.model.MobResendOtpResponse;
import bralanor.mobverification.domain.entities.MobResendOtpResponseEntity;

public class MobResendOtpResponseEntityMapper extends Mapper<MobResendOtpResponse, MobResendOtpResponseEntity> {
    @Override
    public MobResendOtpResponseEntity mapFrom(MobResendOtpResponse mobResendOtpResponse) {
        // A fresh entity on every call, so entities built from successive responses share no
        // state.
        MobResendOtpResponseEntity entity = new MobResendOtpResponseEntity();
        entity.setSuccess(mobResendOtpResponse.isSuccessful());
        entity.setTransactionId(mobResendOtpResponse.getTransactionId());
        entity.setErrorCode(mobResendOtpResponse.getErrorCode());
        entity.setErrorMsg(mobResendOtpResponse.getErrorMsg());
        return entity;
    }
}
