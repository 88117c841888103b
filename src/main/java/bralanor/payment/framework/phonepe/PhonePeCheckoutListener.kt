/*
 * Callback interface that receives a PhonePe checkout response as a Bundle.
 */
package bralanor.payment.framework.phonepe

import android.os.Bundle

interface PhonePeCheckoutListener {
    fun onPhonePeCheckoutResponse(data: Bundle)
}
