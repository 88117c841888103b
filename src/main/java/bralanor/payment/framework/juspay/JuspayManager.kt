/*
 * Holds process-wide Juspay state: one shared HyperServices instance, request key, action and
 * environment constants, and client and merchant ids picked by product flavor.
 */
package bralanor.payment.framework.juspay

import android.annotation.SuppressLint
import `in`.juspay.services.HyperServices

import org.cocos2dx.javascript.AppSettings

object JuspayManager {
    /**
     * Static, so it outlives any screen; the lint leak warning is suppressed.
     */
    @SuppressLint("StaticFieldLeak")
    var hyperServices: HyperServices? = null


    const val ACTION_CARD = "cardTxn"
    const val ACTION_NB = "nbTxn"
    const val ACTION_JP_SAFE = "startJuspaySafe"
    const val CLIENT_ID = "client_id"
    const val SERVICE = "service"
    const val ENV = "environment"
    const val PACKAGE_NAME = "package_name"
    const val MERCHANT_ID = "merchant_id"
    const val PAYLOAD = "payload"
    val ENV_VALUE = "prod"
    const val INITIATE = 1
    const val PROCESS = 2
    const val EXIT = 3
    const val USER_CANCELLED = 4

    /**
     * The flavor match ignores case: the primary flavor gets one client id, and any other flavor
     * gets the fallback.
     */
    fun getClientIdValue():String = if(AppSettings.getApplication().activeProductFlavor.equals(AppSettings.PRODUCT_FLAVOR_RUMMYCIRCLE_PRIMARY, ignoreCase = true)) "rummycircle_android" else "rummycircle_mec_android"
    fun getMerchantIdValue():String = if (AppSettings.getApplication().activeProductFlavor.equals(AppSettings.PRODUCT_FLAVOR_RUMMYCIRCLE_PRIMARY, ignoreCase = true)) "rummycircle" else "my11circle"

    /**
     * Does nothing when no instance was set, and leaves the reference in place afterwards.
     */
    fun terminateJuspayIfNeeded() {
        // Terminate the Juspay instance, if one was created
        hyperServices?.terminate()
    }
}
