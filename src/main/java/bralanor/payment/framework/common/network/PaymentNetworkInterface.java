package bralanor.payment.framework.common.network;

import com.google.gson.JsonElement;

import bralanor.payment.framework.cashfree.model.CFInitpayResponse;
import bralanor.payment.framework.cashfree.model.CFProcessPaymentRequest;
import bralanor.payment.framework.common.model.PaymentData;
import bralanor.payment.framework.phonepe.model.JuspayInitPayResponse;
import bralanor.payment.framework.phonepe.model.JuspayProcessPaymentRequest;
import bralanor.payment.framework.phonepe.model.PhonePeInitPayResponse;
import bralanor.payment.framework.phonepe.model.PhonePeProcessPaymentRequest;
import bralanor.payment.framework.razorpay.model.RPInitpayResponse;
import bralanor.payment.framework.razorpay.model.RPProcessPaymentRequest;
import bralanor.payment.juspay.model.JuspaySdkProcessPaymentRequest;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Payment Api Network interface common to all the payment methods
 */
public interface PaymentNetworkInterface {

    /**
     * Initiate payment API for CF flow
     * @param initPointHeader X-FT-Initiation-Point header
     * @param initUUIDHeader X-FT-Initiation-UUID header
     * @param paymentData Payments data for CF
     * @return CF_INITPAY_RESPONSE
     */
    @POST("api/fl/addCashApi/v1/initPayment")
    @Headers ({ "Cache-Control: no-cache"})
    Observable<CFInitpayResponse> initPayCF(@Header("X-FT-Initiation-Point") String initPointHeader, @Header("X-FT-Initiation-UUID") String initUUIDHeader, @Body PaymentData paymentData);


    /**
     * Initiate payment API for Juspay UPI flow
     * @param initPointHeader X-FT-Initiation-Point header
     * @param initUUIDHeader X-FT-Initiation-UUID header
     * @param paymentData Payments data for JusPay
     * @return JUSPAY_UPI_INITPAY_RESPONSE
     */
    @POST("api/fl/addCashApi/v1/initPayment")
    @Headers ({ "Cache-Control: no-cache"})
    Observable<JuspayInitPayResponse> initPayJuspayUPI(@Header("X-FT-Initiation-Point") String initPointHeader, @Header("X-FT-Initiation-UUID") String initUUIDHeader, @Body PaymentData paymentData);

    /**
     * Initiate payment API for PhonePe flow
     * @param initPointHeader X-FT-Initiation-Point header
     * @param initUUIDHeader X-FT-Initiation-UUID header
     * @param paymentData Payments data for PhonePe
     * @return PHONEPE_INITPAY_RESPONSE
     */
    @POST("api/fl/addCashApi/v1/initPayment")
    @Headers ({ "Cache-Control: no-cache"})
    Observable<PhonePeInitPayResponse> initPayPhonePe(@Header("X-FT-Initiation-Point") String initPointHeader, @Header("X-FT-Initiation-UUID") String initUUIDHeader, @Body PaymentData paymentData);

    /**
     * Initiate payment API for RP flow
     * @param initPointHeader X-FT-Initiation-Point header
     * @param initUUIDHeader X-FT-Initiation-UUID header
     * @param paymentData Payments data for RazorPay
     * @return RP_INITPAY_RESPONSE
     */
    @POST("api/fl/addCashApi/v1/initPayment")
    @Headers ({ "Cache-Control: no-cache"})
    Observable<RPInitpayResponse> initPayRP(@Header("X-FT-Initiation-Point") String initPointHeader, @Header("X-FT-Initiation-UUID") String initUUIDHeader, @Body PaymentData paymentData);


    /**
     * Process payment API call for CF flow
     * @param initPointHeader X-FT-Initiation-Point header
     * @param initUUIDHeader X-FT-Initiation-UUID header
     * @param paymentData Processpayment request for CF
     * @param isRummy widget source
     * @return ProcessPaymentResponse
     */
    @POST("api/fl/addCashApi/v1/processPayment")
    @Headers ({ "Cache-Control: no-cache"})
    Observable<JsonElement> processPaymentCF(@Header("X-FT-Initiation-Point") String initPointHeader, @Header("X-FT-Initiation-UUID") String initUUIDHeader, @Query("widgetsource") String isRummy, @Body CFProcessPaymentRequest paymentData);


    /**
     * Process payment API call for Juspay SDK flow
     * @param initPointHeader X-FT-Initiation-Point header
     * @param initUUIDHeader X-FT-Initiation-UUID header
     * @param paymentData Processpayment request for JUSPAY SDK
     * @param isRummy widget source
     * @return ProcessPaymentResponse
     */
    @POST("api/fl/addCashApi/v1/processPayment")
    @Headers ({ "Cache-Control: no-cache"})
    Observable<JsonElement> processPaymentJuspaySdk(@Header("X-FT-Initiation-Point") String initPointHeader, @Header("X-FT-Initiation-UUID") String initUUIDHeader, @Query("widgetsource") String isRummy, @Body JuspaySdkProcessPaymentRequest paymentData);

    /**
     * Process payment API call for Juspay UPI flow
     * @param initPointHeader X-FT-Initiation-Point header
     * @param initUUIDHeader X-FT-Initiation-UUID header
     * @param paymentData Processpayment request for JUSPAY UPI
     * @param isRummy widget source
     * @return ProcessPaymentResponse
     */
    @POST("api/fl/addCashApi/v1/processPayment")
    @Headers ({ "Cache-Control: no-cache"})
    Observable<JsonElement> processPaymentJuspayUPI(@Header("X-FT-Initiation-Point") String initPointHeader, @Header("X-FT-Initiation-UUID") String initUUIDHeader, @Query("widgetsource") String isRummy, @Body JuspayProcessPaymentRequest paymentData);

    /**
     * Process payment API call for PhonePe flow
     * @param initPointHeader X-FT-Initiation-Point header
     * @param initUUIDHeader X-FT-Initiation-UUID header
     * @param paymentData Processpayment request for PhonePe
     * @param isRummy widget source
     * @return ProcessPaymentResponse
     */
    @POST("api/fl/addCashApi/v1/processPayment")
    @Headers ({ "Cache-Control: no-cache"})
    Observable<JsonElement> processPaymentPhonePe(@Header("X-FT-Initiation-Point") String initPointHeader, @Header("X-FT-Initiation-UUID") String initUUIDHeader, @Query("widgetsource") String isRummy, @Body PhonePeProcessPaymentRequest paymentData);

    /**
     * Process payment API call for RP flow
     * @param initPointHeader X-FT-Initiation-Point header
     * @param initUUIDHeader X-FT-Initiation-UUID header
     * @param paymentData Processpayment request for RP
     * @param isRummy widget source
     * @return ProcessPaymentResponse
     */
    @POST("api/fl/addCashApi/v1/processPayment")
    @Headers ({ "Cache-Control: no-cache"})
    Observable<JsonElement> processPaymentRP(@Header("X-FT-Initiation-Point") String initPointHeader, @Header("X-FT-Initiation-UUID") String initUUIDHeader, @Query("widgetsource") String isRummy, @Body RPProcessPaymentRequest paymentData);

}
