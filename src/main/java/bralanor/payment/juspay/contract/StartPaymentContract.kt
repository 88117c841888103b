/*
 * Declares a presenter and view pair for card-free payment start: the presenter sets up Juspay
 * with an application context and starts a payment from a payload string and gateway name,
 * reporting through InitiatePaymentCallback.
 */
package bralanor.payment.juspay.contract

import android.content.Context

import bralanor.payment.presentation.BaseView
import bralanor.payment.presentation.presenter.BasePresenter
import bralanor.payment.presentation.presenter.payment.InitiatePaymentCallback

interface StartPaymentContract {
    interface Presenter : BasePresenter {
        fun initJuspay(applicationContext: Context)
        fun startJuspayPayment(paymentData: String, gateway: String, callback: InitiatePaymentCallback)
    }

    interface View : BaseView<Presenter>
}
