/*
 * Copies a verify-OTP response into a new domain entity, turning the response status into the
 * entity's verification-success flag.
 */
package bralanor.mobverification.data.mapper;

import bralanor.domain.twofacauth.Mapper;
import bralanor.mobverification.data.model.VerifyMobResponse;
import bralanor.mobverification.domain.entities.VerifyOtpResponseEntity;

public class VerifyOtpResponseEntityMapper extends Mapper<VerifyMobResponse, VerifyOtpResponseEntity> {
    @Override
    public VerifyOtpResponseEntity mapFrom(VerifyMobResponse verifyMobResponse) {
        VerifyOtpResponseEntity entity = new VerifyOtpResponseEntity();
        entity.setMobVerificationSuccessful(verifyMobResponse.isSuccessful());
        entity.setMobile(verifyMobResponse.getMobile());
        // The error code and message are copied whatever the status is, so a caller must check the
        // success flag before reading them.
        entity.setErrorCode(verifyMobResponse.getErrorCode());
        entity.setErrorMsg(verifyMobResponse.getErrorMsg());
        return entity;
    }
}
