/*
 * Implements the repository by building a request model from the caller's arguments, posting it
 * through the Retrofit interface, and mapping each emitted response into a domain entity. The two
 * mappers are not constructor arguments; they are set through setters and read only inside the map
 * functions. Each must therefore be set before the matching Observable emits, or the map step
 * throws a NullPointerException, which RxJava delivers to the subscriber as an error.
 */
package bralanor.mobverification.data;

import bralanor.domain.twofacauth.Mapper;
import bralanor.mobverification.MobVerificationNetworkInterface;
import bralanor.mobverification.data.model.MobResendOtpRequest;
import bralanor.mobverification.data.model.MobResendOtpResponse;
import bralanor.mobverification.data.model.VerifyMobRequest;
import bralanor.mobverification.data.model.VerifyMobResponse;
import bralanor.mobverification.domain.MobVerificationRepository;
import bralanor.mobverification.domain.entities.MobResendOtpResponseEntity;
import bralanor.mobverification.domain.entities.VerifyOtpResponseEntity;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

public class MobVerificationRespositoryImpl implements MobVerificationRepository {
    private MobVerificationNetworkInterface apiInterface;
    private Mapper<VerifyMobResponse, VerifyOtpResponseEntity> verifyOtpResponseEntityMapper;
    private Mapper<MobResendOtpResponse, MobResendOtpResponseEntity> mobResponseResendOtpResponseEntityMapper;

    public MobVerificationRespositoryImpl(MobVerificationNetworkInterface apiInterface) {
        this.apiInterface = apiInterface;
    }

    public void setVerifyOtpResponseEntityMapper(Mapper<VerifyMobResponse, VerifyOtpResponseEntity> verifyOtpResponseEntityMapper) {
        this.verifyOtpResponseEntityMapper = verifyOtpResponseEntityMapper;
    }

    public void setMobResendOtpResponseEntityMapper(Mapper<MobResendOtpResponse, MobResendOtpResponseEntity> mobResponseResendOtpResponseEntityMapper) {
        this.mobResponseResendOtpResponseEntityMapper = mobResponseResendOtpResponseEntityMapper;
    }

    @Override
    public Observable<VerifyOtpResponseEntity> verifyOTP(int journeyType, String otp, String journeyId) {
        VerifyMobRequest verifyMobRequest = new VerifyMobRequest(journeyType, otp, journeyId);

        // Nothing is sent here: the Retrofit Observable is cold, so the POST runs only when a
        // subscriber attaches, and once for each subscription.
        return this.apiInterface.verifyOTP(verifyMobRequest)
                .map(new Function<VerifyMobResponse, VerifyOtpResponseEntity>() {
                    @Override
                    public VerifyOtpResponseEntity apply(VerifyMobResponse verifyMobResponse) throws Exception {
                        // The mapper field is read when a response arrives, not when verifyOTP is
                        // called, so a mapper set after the call but before the response is still
                        // used.
                        return MobVerificationRespositoryImpl.this.verifyOtpResponseEntityMapper.mapFrom(verifyMobResponse);
                    }
                });
    }

    @Override
    public Observable<MobResendOtpResponseEntity> resendOTP(int journeyType,String mobile,String transactionId,boolean otpOnCall, String journeyId) {
        // The request constructor parses transactionId with Long.parseLong, so a non-numeric value
        // throws NumberFormatException right here, before any Observable is returned; null is
        // allowed.
        MobResendOtpRequest mobResendOtpRequest = new MobResendOtpRequest(journeyType, mobile, transactionId, otpOnCall, journeyId);

        return this.apiInterface.resendOTP(mobResendOtpRequest)
                .map(new Function<MobResendOtpResponse, MobResendOtpResponseEntity>() {
                    @Override
                    public MobResendOtpResponseEntity apply(MobResendOtpResponse mobResendOtpResponse) throws Exception {
                        // Same late read as in verifyOTP: this mapper must be set before a resend
                        // response is emitted.
                        return MobVerificationRespositoryImpl.this.mobResponseResendOtpResponseEntityMapper.mapFrom(mobResendOtpResponse);
                    }
                });
    }
}
