/*
 * Turns a falcon resend-OTP response into the domain ResendOtpResponseEntity, deriving success
 * from the transaction id and storing that id as text.
 */
package bralanor.data.twofacauth;

import bralanor.data.twofacauth.model.ResendOtpFalconResponse;
import bralanor.domain.twofacauth.Mapper;
import bralanor.domain.twofacauth.entities.ResendOtpResponseEntity;

public class ResendOtpFalconResponseEntityMapper extends Mapper<ResendOtpFalconResponse, ResendOtpResponseEntity> {

    @Override
    public ResendOtpResponseEntity mapFrom(ResendOtpFalconResponse source) {
        // Any positive id counts as success, while 0 or a negative id gives false; the id is
        // stored either way, so 0 becomes "0".
        boolean isSuccess = source.getTransactionId() > 0;
        ResendOtpResponseEntity resendOtpResponseEntity = new ResendOtpResponseEntity();
        resendOtpResponseEntity.setSucess(isSuccess);
        String transId = String.valueOf(source.getTransactionId());
        resendOtpResponseEntity.setTransactionId(transId);
        return resendOtpResponseEntity;
    }
}
