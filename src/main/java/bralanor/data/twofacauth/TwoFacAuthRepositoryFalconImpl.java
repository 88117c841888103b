/*
 * Implements the two-factor auth repository on top of Falcon2FAOTPService: verifyOTP and resendOTP
 * build request objects, call the service and map each emitted response to a domain entity with a
 * mapper. The mappers come from setters rather than the constructor. Both setResponseEntityMapper
 * and setResendOtpResponseEntityMapper must therefore be called before the returned Observables
 * emit, or the map step reads a null field. Resend requests carry the transaction id as a long, so
 * resendOTP parses the string it receives.
 */
package bralanor.data.twofacauth;

import android.text.TextUtils;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import bralanor.data.api.Falcon2FAOTPService;
import bralanor.data.twofacauth.model.AuthResponse;
import bralanor.data.twofacauth.model.ResendOtpFalconRequest;
import bralanor.data.twofacauth.model.ResendOtpFalconResponse;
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
public class TwoFacAuthRepositoryFalconImpl implements TwoFacAuthRepository {

    private Falcon2FAOTPService falcon2FAOTPService;
    /**
     * Set through setResponseEntityMapper and read only inside the map function, so it may be
     * assigned after construction but must be assigned before emission.
     */
    private Mapper<AuthResponse, ResponseEntity> responseEntityMapper;
    /**
     * Set through setResendOtpResponseEntityMapper and read the same way for resend responses.
     */
    private Mapper<ResendOtpFalconResponse, ResendOtpResponseEntity> responseResendOtpResponseEntityMapper;

    private String dummy_otp = "1234";
    private String dummy_ph = "9000000000";


    /**
     * Instantiates a new Two fac auth repository impl.
     *
     * @param falcon2FAOTPService
     *         the api service
     */
    public TwoFacAuthRepositoryFalconImpl(Falcon2FAOTPService falcon2FAOTPService) {
        this.falcon2FAOTPService = falcon2FAOTPService;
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

    public void setResendOtpResponseEntityMapper(Mapper<ResendOtpFalconResponse, ResendOtpResponseEntity> responseEntityMapper) {
        this.responseResendOtpResponseEntityMapper = responseEntityMapper;
    }

    @Override
    public Observable<ResponseEntity> verifyOTP(String verificationText, int authType, String deviceId) {

        // The constructor takes the text, then the device id, then the auth type, which differs
        // from this method's parameter order.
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
        // The mapping runs once per emitted AuthResponse; errors from the service pass through map
        // without reaching the mapper.
        return falcon2FAOTPService.verifyOTP(vo).map(new Function<AuthResponse, ResponseEntity>() {
            @Override
            public ResponseEntity apply(@io.reactivex.annotations.NonNull AuthResponse authResponse) throws Exception {
                return responseEntityMapper.mapFrom(authResponse);
            }
        });


    }


    /**
     * Resends the OTP through the falcon service; an empty transaction id is sent as 0.
     */
    @Override
    public Observable<ResendOtpResponseEntity> resendOTP(boolean otpOnCall, String transId, int journeyType, String mobileNumber) {

        // A null or empty id is replaced by "0" so the parse below gets a number. Any other text
        // must be a decimal long, or Long.parseLong throws NumberFormatException before the
        // service is called.
        if (TextUtils.isEmpty(transId))
            transId = "0";


        ResendOtpFalconRequest ro = new ResendOtpFalconRequest(otpOnCall, Long.parseLong(transId), journeyType, mobileNumber);

        // Each emitted falcon response is converted by the mapper set through
        // setResendOtpResponseEntityMapper.
        return falcon2FAOTPService.resendOTP(ro).map(response -> responseResendOtpResponseEntityMapper.mapFrom(response));

    }

}
