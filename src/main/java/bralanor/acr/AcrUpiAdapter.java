/*
 * Implements the UPI contract by delegating to two presenters: one lists supported apps and one
 * starts and cancels payments. Both share the four gateway interactors built in the constructor,
 * each holding the activity through a WeakReference plus the payment network interface.
 * initRepositories starts both presenters; the bridge calls it for ids 11 and 41. Presenter
 * results are converted into contract replies inside the callbacks.
 */
package bralanor.acr;

import android.app.Activity;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import bralanor.network.NetworkManager;
import bralanor.payment.framework.cashfree.UpiPaymentCFImpl;
import bralanor.payment.framework.juspay.UpiPaymentJuspayImpl;
import bralanor.payment.framework.phonepe.UpiPaymentPhonePeImpl;
import bralanor.payment.framework.razorpay.UpiPaymentRPImpl;
import bralanor.payment.presentation.presenter.payment.InitiatePaymentContract;
import bralanor.payment.presentation.presenter.payment.InitiatePaymentPresenter;
import bralanor.payment.presentation.presenter.supportedupis.SupportedUpiPaymentContract;
import bralanor.payment.presentation.presenter.supportedupis.SupportedUpiPaymentPresenter;
import bralanor.utils.Callback;

import java.lang.ref.WeakReference;

public class AcrUpiAdapter implements AcrReactJsUpiContract {

  private static final String TAG = "AcrUpiAdapter";
  private final Gson gson;
  private final SupportedUpiPaymentContract.Presenter supportedUpiPaymentPresenter;
  private final InitiatePaymentContract.Presenter initPaymentPresenter;

  public AcrUpiAdapter(Activity activity) {
    gson = new Gson();
    // Weak references let the activity be collected while these interactors live on.
    // NetworkManager.getInstance is called once per interactor with the same arguments.
    UpiPaymentCFImpl cashfreeInteractor = new UpiPaymentCFImpl(
        new WeakReference<>(activity),
        NetworkManager.getInstance(activity, false).getPaymentNetworkInterface()
    );
    UpiPaymentRPImpl razorpayInteractor = new UpiPaymentRPImpl((new WeakReference<>(activity)),
        NetworkManager.getInstance(activity, false).getPaymentNetworkInterface());
    UpiPaymentPhonePeImpl phonepeInteractor = new UpiPaymentPhonePeImpl(new WeakReference<>(activity),
        NetworkManager.getInstance(activity, false).getPaymentNetworkInterface());
    UpiPaymentJuspayImpl juspayInteractor = new UpiPaymentJuspayImpl(new WeakReference<>(activity),
        NetworkManager.getInstance(activity, false).getPaymentNetworkInterface());

    // Both presenters receive the same four interactor objects, in the same order.
    supportedUpiPaymentPresenter = new SupportedUpiPaymentPresenter(
        razorpayInteractor,
        cashfreeInteractor,
        phonepeInteractor,
        juspayInteractor
    );
    initPaymentPresenter = new InitiatePaymentPresenter(
        razorpayInteractor,
        cashfreeInteractor,
        phonepeInteractor,
        juspayInteractor
    );
  }

  @Override
  public void initRepositories() {
    supportedUpiPaymentPresenter.start();
    initPaymentPresenter.start();
  }

  @Override
  public void getSdkSupportedApps(
      GetSDKSupportedAppsRequest req,
      Callback<GetSDKSupportedAppsResponse> callback) {
    // req.gateway is handed to the presenter with the callback. The list it returns is wrapped so
    // that it serializes together with shouldShowNewUpi.
    supportedUpiPaymentPresenter.getSupportedApps(
        req.gateway,
        list -> callback.onResultAvailable(new GetSDKSupportedAppsResponse(list))
    );
  }

  @Override
  public void initPayment(InitPaymentRequest req, Callback<InitPaymentResponse> callback) {
    initPaymentPresenter.initiatePayment(
        req.paymentData.toString(),
        req.paymentType,
        req.gateway,
        (orderId, success, message, response) -> {
          Log.w(TAG, "-----------ADD CASH ENDED-----------");
          callback.onResultAvailable(
              new InitPaymentResponse(
                  orderId,
                  success,
                  message,
                  gson.fromJson(response, JsonObject.class)
              )
          );
        }
    );
  }

  @Override
  public void cancelPayment(CancelPaymentRequest req) {
    // Cancellation is keyed only by the gateway name from the request.
    initPaymentPresenter.cancelPayment(req.gateway);
  }
}
