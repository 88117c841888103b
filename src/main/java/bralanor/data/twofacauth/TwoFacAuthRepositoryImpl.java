/*
 * Implements the two-factor auth repository over ApiService: verifyOTP and resendOTP wrap their
 * arguments in request objects, call the service, and map each emitted response to a domain
 * entity. Both mappers are injected through setters and read only when a response is mapped, so
 * they must be set before the returned Observables emit. Unlike the falcon variant, the
 * transaction id goes to the service as the string given, with no parsing or default.
 */
package bralanor.data.twofacauth;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import bralanor.data.api.ApiService;
import bralanor.data.twofacauth.model.AuthResponse;
import bralanor.data.twofacauth.model.ResendOtpRequest;
import bralanor.data.twofacauth.model.ResendOtpResponse;
import bralanor.data.twofacauth.model.VerifyOtpRequest;
import bralanor.domain.twofacauth.Mapper;
import bralanor.domain.twofacauth.TwoFacAuthRepository;
import bralanor.domain.twofacauth.entities.ResendOtpResponseEntity;
import bralanor.domain.twofacauth.entities.ResponseEntity;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class implements methods {@link #verifyOTP(String, int, String)} {@link #resendOTP(boolean, String, int, String)} for 2FA Authentication
 */
public class TwoFacAuthRepositoryImpl implements TwoFacAuthRepository {

    private ApiService apiService;
    /**
     * Read inside the verify map function; it stays null until setResponseEntityMapper is called.
     */
    private Mapper<AuthResponse, ResponseEntity> responseEntityMapper;
    /**
     * Read inside the resend map function; it stays null until setResendOtpResponseEntityMapper is
     * called.
     */
    private Mapper<ResendOtpResponse, ResendOtpResponseEntity> responseResendOtpResponseEntityMapper;

    private String dummy_otp = "1234";
    private String dummy_ph = "9000000000";

    /**
     * Instantiates a new Two fac auth repository impl.
     *
     * @param apiService
     *         the api service
     */
    public TwoFacAuthRepositoryImpl(ApiService apiService) {
        this.apiService = apiService;
    }

    /**
     * Sets response entity mapper.
     *
     * @param responseEntityMapper
     *         the response entity mapper
     */
    public void setResponseEntityMapper(Mapper<AuthResponse, ResponseEntity> responseEntityMapper) {
        this.responseEntityMapper = responseEntityMapper;
    }

    public void setResendOtpResponseEntityMapper(Mapper<ResendOtpResponse, ResendOtpResponseEntity> responseEntityMapper) {
        this.responseResendOtpResponseEntityMapper = responseEntityMapper;
    }

    @Override
    public Observable<ResponseEntity> verifyOTP(String verificationText, int authType, String deviceId) {

        // The arguments go in as text, device id, auth type, which differs from this method's
        // parameter order.
        VerifyOtpRequest vo = new VerifyOtpRequest(verificationText, deviceId, authType);

        JSONObject o = new JSONObject();
        try {
            o.put("verificationText", verificationText);
            o.put("authType", authType);
            o.put("deviceId", deviceId);
        } catch (JSONException e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log(e.getMessage());
        }
        // The mapper runs once per emitted AuthResponse; service errors skip it and reach the
        // subscriber.
        return apiService.verifyOTP(vo).map(new Function<AuthResponse, ResponseEntity>() {
            @Override
            public ResponseEntity apply(@io.reactivex.annotations.NonNull AuthResponse authResponse) throws Exception {
                return responseEntityMapper.mapFrom(authResponse);
            }
        });
    }


    @Override
    public Observable<ResendOtpResponseEntity> resendOTP(boolean otpOnCall, String transId, int journeyType, String mobileNumber) {

        // transId is passed unchanged, so a null or empty value reaches the request as it is.
        ResendOtpRequest ro = new ResendOtpRequest(otpOnCall, transId, journeyType, mobileNumber);
        // Each ResendOtpResponse is converted by the mapper set through
        // setResendOtpResponseEntityMapper.
        return apiService.resendOTP(ro).map(new Function<ResendOtpResponse, ResendOtpResponseEntity>() {
            @Override
            public ResendOtpResponseEntity apply(@io.reactivex.annotations.NonNull ResendOtpResponse resendOtpResponse) throws Exception {
                return responseResendOtpResponseEntityMapper.mapFrom(resendOtpResponse);
            }
        });
    }

}
