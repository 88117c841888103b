/*
 * Hosts a Razorpay checkout inside a web view and hands its outcome back to the caller as an
 * activity result. onCreate reads the merchant key and checkout JSON from the intent extras, then
 * starts checkout unless extraction has already reported a failure. Every outcome, whether an SDK
 * callback or a local error, goes through returnPaymentResult, which serializes an
 * RPPaymentActivityResult with Gson and finishes the activity.
 */
package bralanor.payment.framework.razorpay.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import apps.rummycircle.com.mobilerummy.R;

import com.google.gson.Gson;
import com.razorpay.PaymentData;
import com.razorpay.PaymentResultWithDataListener;
import com.razorpay.Razorpay;

import bralanor.payment.framework.razorpay.model.RPPaymentActivityResult;

import org.json.JSONException;
import org.json.JSONObject;

public class RPPaymentActivity extends AppCompatActivity {

    public static final int REQUEST_CODE = 112;

    private String merchantKey;
    private JSONObject checkoutData;
    private Razorpay razorpay;

    /**
     * Cleared by returnFailure during extractData, so onCreate skips checkout once a failure
     * result is already set; startCheckout also clears it when it runs.
     */
    boolean startCheckout = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rppayment);
        extractData();
        if(startCheckout) startCheckout();
    }

    private void extractData() {
        Bundle bundle = getIntent().getExtras();
        // Both extras must be present; otherwise nothing is read here and no failure result is
        // set.
        if(bundle != null && bundle.containsKey("KEY_MERCHANT_KEY") && bundle.containsKey("KEY_CHECKOUT_DATA")) {
            String checkoutData = bundle.getString("KEY_CHECKOUT_DATA");
            try {
                this.checkoutData = new JSONObject(checkoutData);
            } catch (JSONException e) {
                e.printStackTrace();
                // Because returnFailure clears startCheckout, onCreate does not start checkout
                // after a parse failure.
                returnFailure("Json Exception on parsing checkout data - " + e.getMessage());
            }
            this.merchantKey = bundle.getString("KEY_MERCHANT_KEY");
            if(TextUtils.isEmpty(this.merchantKey)) {
                returnFailure("Empty Merchant Key Passed");
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The call is forwarded only after startCheckout has created the Razorpay instance; before
        // that, results go only to the superclass.
        if(razorpay != null)
            razorpay.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    private void startCheckout() {
        startCheckout = false;
        razorpay = new Razorpay(this, merchantKey);
        razorpay.setWebView((WebView) findViewById(R.id.wvRazorpay));
        findViewById(R.id.wvRazorpay).setVisibility(View.INVISIBLE);
        try {
            // Payment outcomes arrive later through paymentResultWithDataListener; only exceptions
            // thrown by submit itself are caught here.
            razorpay.submit(checkoutData, paymentResultWithDataListener);
        } catch (Exception e) {
            e.printStackTrace();
            returnFailure("Exception on performing RP checkout - " + e.getMessage());
        }
    }

    private void returnFailure(String error) {
        startCheckout = false;
        returnPaymentResult(new RPPaymentActivityResult(false, null,null,null,error,null,null));
    }

    private void returnPaymentResult(RPPaymentActivityResult result) {
        Bundle bundle = new Bundle();
        bundle.putString("KEY_RP_PAYMENT_RESULT", new Gson().toJson(result));
        Intent intent = new Intent();
        intent.putExtras(bundle);
        // RESULT_OK is set for success and failure alike, so the caller must read isSuccess from
        // the JSON stored under KEY_RP_PAYMENT_RESULT.
        setResult(RESULT_OK, intent);
        finish();
    }


    PaymentResultWithDataListener paymentResultWithDataListener = new PaymentResultWithDataListener() {
        @Override
        public void onPaymentSuccess(String razorpayPaymentId, PaymentData paymentData) {
            returnPaymentResult(new RPPaymentActivityResult(true, paymentData.getOrderId(), razorpayPaymentId, paymentData.getSignature(), null, null, paymentData.getData().toString()));
        }

        @Override
        public void onPaymentError(int code, String description, PaymentData paymentData) {
            // The int code is turned into a string, so 2 becomes "2", and the JSON from
            // paymentData's getData is kept as text in metadata.
            returnPaymentResult(new RPPaymentActivityResult(false, paymentData.getOrderId(), paymentData.getPaymentId(), paymentData.getSignature(), description, code+"", paymentData.getData().toString()));
        }
    };

}
