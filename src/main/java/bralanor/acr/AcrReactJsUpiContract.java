/*
 * Defines the UPI operations the bridge calls and the Gson-mapped request and reply shapes they
 * exchange. Results arrive asynchronously through Callback, not as return values.
 */
package bralanor.acr;

import android.os.Build;

import com.google.gson.JsonObject;

import bralanor.payment.domain.model.UpiApp;
import bralanor.utils.Callback;

import java.util.List;

public interface AcrReactJsUpiContract {

  void initRepositories();

  void getSdkSupportedApps(
      GetSDKSupportedAppsRequest req,
      Callback<GetSDKSupportedAppsResponse> callback
  );

  void initPayment(InitPaymentRequest req, Callback<InitPaymentResponse> callback);

  void cancelPayment(CancelPaymentRequest req);

  class GetSDKSupportedAppsRequest {
    String gateway;

    public GetSDKSupportedAppsRequest(String gateway) {
      this.gateway = gateway;
    }

    public String getGateway() {
      return gateway;
    }

    public void setGateway(String gateway) {
      this.gateway = gateway;
    }
  }

  class GetSDKSupportedAppsResponse {
    /**
     * This field is computed per instance from the device API level, so it serializes as true on
     * KITKAT and later.
     */
    final boolean shouldShowNewUpi = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;

    final List<UpiApp> upiApps;

    GetSDKSupportedAppsResponse(List<UpiApp> upiApps) {
      this.upiApps = upiApps;
    }
  }

  /**
   * Gson fills this from the page's JSON, so the field names must match the payload keys.
   */
  class InitPaymentRequest {
    JsonObject paymentData;
    int paymentType;
    String gateway;
  }

  class InitPaymentResponse {
    final int success;
    final String orderId;
    final String message;
    final JsonObject response;

    public InitPaymentResponse(String orderId, boolean success, String message, JsonObject data) {
      // success is stored as 1 or 0, so the page receives a number, not a boolean.
      this.success = success ? 1 : 0;
      this.orderId = orderId;
      this.message = message;
      this.response = data;
    }
  }

  class CancelPaymentRequest {
    String gateway;
  }
}
