/*
 * Declares one callback that receives a CashFree checkout response as an Android Bundle.
 */
package bralanor.payment.framework.cashfree;

import android.os.Bundle;

public interface CashFreeCheckoutStateListener {
    void onCFCheckoutResponse(Bundle bundle);
}
