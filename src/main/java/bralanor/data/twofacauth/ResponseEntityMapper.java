/*
 * Builds the domain ResponseEntity for an OTP verification result by copying the success flag and
 * redirect page, then hands the nested auth error to the ErrorEntityMapper given at construction.
 */
package bralanor.data.twofacauth;

import bralanor.data.twofacauth.model.AuthResponse;
import bralanor.domain.twofacauth.Mapper;
import bralanor.domain.twofacauth.entities.ErrorEntity;
import bralanor.domain.twofacauth.entities.ResponseEntity;

/**
 * Mapper to map {@link AuthResponse} to {@link ResponseEntity}
 */
public class ResponseEntityMapper extends Mapper<AuthResponse, ResponseEntity> {

    ErrorEntityMapper errorEntityMapper = null;

    public ResponseEntityMapper(ErrorEntityMapper m) {
        this.errorEntityMapper = m;
    }

    @Override
    public ResponseEntity mapFrom(AuthResponse authResponse) {


        ResponseEntity responseEntity = new ResponseEntity();
        responseEntity.setSucess(authResponse.isSuccessful());
        responseEntity.setResponsePage(authResponse.getRedirectPage());

        // This runs for successful responses too, and ErrorEntityMapper reads fields of the error
        // directly, so getAuthError must not return null.
        ErrorEntity errorEntity = errorEntityMapper.mapFrom(authResponse.getAuthError());
        responseEntity.setErrorEntity(errorEntity);


        return responseEntity;
    }
}
