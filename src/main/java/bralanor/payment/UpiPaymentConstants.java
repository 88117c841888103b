/*
 * Constants shared by the payment module: the gateway names that the data store factory matches,
 * keys for passing checkout values, a timeout error code, checkout timing values in milliseconds,
 * and two int flow codes.
 */
package bralanor.payment;

public class UpiPaymentConstants {
    public static final String UPI_TAG = "UPI_PAYMENT_MODULE";
    public static final String RAZORPAY = "razorpay";
    public static final String CASHFREE = "Gocashfree";
    public static final String PHONEPE = "Phonepe";
    public static final String JUSPAY = "Juspay";

    public static final String KEY_RP_PAYMENT_RESULT = "KEY_RP_PAYMENT_RESULT";
    public static final String KEY_CHECKOUT_DATA = "KEY_CHECKOUT_DATA";
    public static final String KEY_MERCHANT_KEY = "KEY_MERCHANT_KEY";
    public static final String ERR_CODE_TIMOUT_PAYMENT = "ERR_CHECKOUT_TIMEOUT";
    /**
     * 1000 * 60 * 5 = 300000 ms, which is 30 steps of the 10000 ms tick below.
     */
    public static final long CHECKOUT_TIMEOUT_DURATION = 1000 * 60 * 5; //in millis, 5 minutes
    public static final long CHECKOUT_TIMEOUT_TICK = 1000 * 10; //in millis, 10 seconds
    public static final int COLLECT_FLOW = 0;
    public static final int INTENT_FLOW = 1;

}
