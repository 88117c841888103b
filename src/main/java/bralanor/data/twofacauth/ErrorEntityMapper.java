/*
 * Converts an AuthError from the data layer into a domain ErrorEntity by copying the error code
 * and message and carrying the two missing-input flags across; ResponseEntityMapper calls it for
 * the error part of each auth response.
 */
package bralanor.data.twofacauth;

import bralanor.data.twofacauth.model.AuthError;
import bralanor.domain.twofacauth.Mapper;
import bralanor.domain.twofacauth.entities.ErrorEntity;

/**
 * Mapper to map {@link bralanor.data.twofacauth.model.AuthError} to {@link bralanor.domain.twofacauth.entities.ErrorEntity}
 */
public class ErrorEntityMapper extends Mapper<AuthError, ErrorEntity> {

    @Override
    public ErrorEntity mapFrom(AuthError authError) {
        // Both flags pass through unchanged, so true from isDeviceIdMissing becomes
        // setDeviceId(true).
        boolean deviceIdEntered = authError.isDeviceIdMissing();
        boolean verificationTextEntered = authError.isVerificationTextMissing();
        ErrorEntity errorEntity = new ErrorEntity();
        errorEntity.setErrorCode(authError.getErrorCode());
        errorEntity.setErrorMessage(authError.getErrorMessage());
        errorEntity.setDeviceId(deviceIdEntered);
        errorEntity.setVerificationText(verificationTextEntered);
        return errorEntity;
    }
}
