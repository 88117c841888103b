/*
 * Connects the React-side payment contract to a payment presenter. The init block builds a
 * JuspayPaymentImpl from a weak reference to the activity and the payment network interface, then
 * wraps it in a JuspayPaymentPresenter. Both contract methods forward to that presenter.
 * startJuspayPayment sends the request as Gson JSON, together with its gateway name. It turns the
 * presenter's four callback values into an InitPaymentResponse, parsing the returned data string
 * into a JsonObject.
 */
package bralanor.acr.juspay

import android.app.Activity

import com.google.gson.Gson
import com.google.gson.JsonObject

import bralanor.network.NetworkManager
import bralanor.payment.juspay.contract.StartPaymentContract
import bralanor.payment.juspay.model.JuspayPaymentImpl
import bralanor.payment.juspay.model.StartJuspayPaymentRequest
import bralanor.payment.juspay.presenter.JuspayPaymentPresenter
import bralanor.payment.juspay.repository.JuspayPayment
import bralanor.utils.Callback

import java.lang.ref.WeakReference

class AcrJuspayAdapter(val activity: Activity) : AcrReactJsJuspayContract {
    private val gson = Gson()
    private val startJuspayPaymentPresenter: StartPaymentContract.Presenter

    init {
        // The payment implementation gets only a weak reference, while the adapter keeps its own
        // strong `activity` property.
        val activityReference = WeakReference(activity)
        val juspayPayment: JuspayPayment =
            JuspayPaymentImpl(activityReference, NetworkManager.getInstance(activity, false).paymentNetworkInterface)
        startJuspayPaymentPresenter = JuspayPaymentPresenter(juspayPayment)
    }

    override fun initJuspay() {
        // Passes the application context rather than the activity.
        startJuspayPaymentPresenter.initJuspay(activity.applicationContext)
    }

    override fun startJuspayPayment(request: StartJuspayPaymentRequest,
                                    callback: Callback<AcrReactJsJuspayContract.InitPaymentResponse>) {

        // The `!!` throws before the presenter is reached if the request has no gateway name.
        // Malformed `jusPayData` makes `fromJson` throw inside this callback.
        startJuspayPaymentPresenter.startJuspayPayment(gson.toJson(request), request.paymentData.gatewayName!!) { statusCode, status, message, jusPayData ->

            callback.onResultAvailable(AcrReactJsJuspayContract.InitPaymentResponse(statusCode, status, message, gson.fromJson(jusPayData,
                    JsonObject::class.java)))
        }
    }

    companion object {

        private val TAG = AcrJuspayAdapter::class.java.getSimpleName()
    }

}
