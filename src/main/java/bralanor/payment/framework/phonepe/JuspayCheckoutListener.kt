/*
 * Callback interface that receives a Juspay checkout response as a Bundle.
 */
package bralanor.payment.framework.phonepe

import android.os.Bundle

interface JuspayCheckoutListener {
    fun onJuspayCheckoutResponse(data: Bundle)
}
