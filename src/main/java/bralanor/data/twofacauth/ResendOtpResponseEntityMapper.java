/*
 * Maps the plain resend-OTP response to ResendOtpResponseEntity, copying only its success flag.
 */
package bralanor.data.twofacauth;

import bralanor.data.twofacauth.model.ResendOtpResponse;
import bralanor.domain.twofacauth.Mapper;
import bralanor.domain.twofacauth.entities.ResendOtpResponseEntity;

/**
 * Mapper to map {@link bralanor.data.twofacauth.model.ResendOtpResponse} to {@link ResendOtpResponseEntity}
 */
public class ResendOtpResponseEntityMapper extends Mapper<ResendOtpResponse, ResendOtpResponseEntity> {

    @Override
    public ResendOtpResponseEntity mapFrom(ResendOtpResponse source) {


        ResendOtpResponseEntity resendOtpResponseEntity = new ResendOtpResponseEntity();
        // This mapper leaves the entity's transaction id unset, unlike
        // ResendOtpFalconResponseEntityMapper, which fills it.
        resendOtpResponseEntity.setSucess(source.isSuccessful());

        return resendOtpResponseEntity;
    }
}
