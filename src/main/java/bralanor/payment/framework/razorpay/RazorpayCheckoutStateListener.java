/*
 * Receives a Razorpay checkout result, packed in a Bundle, for further processing.
 */
package bralanor.payment.framework.razorpay;

import android.os.Bundle;

public interface RazorpayCheckoutStateListener {

    void onRPCheckoutResponse(Bundle responseBundle);

}
