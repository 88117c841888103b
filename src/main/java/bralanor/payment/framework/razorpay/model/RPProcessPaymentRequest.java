/*
 * Mutable request body that extends BaseProcessPaymentRequest with Razorpay checkout values and
 * caller identifiers, filled through setters and read back through getters. Its error is a nested
 * ErrorBean that pairs a code and a description, both strings, which matches the errorCode and
 * description fields of RPPaymentActivityResult. isIntentSupported starts as true and stays true
 * unless setIntentSupported changes it.
 */
package bralanor.payment.framework.razorpay.model;

import bralanor.payment.framework.common.model.BaseProcessPaymentRequest;

public class RPProcessPaymentRequest extends BaseProcessPaymentRequest {

    /**
     * Held as a string rather than as parsed JSON, like the metadata text in
     * RPPaymentActivityResult.
     */
    private String metadata;
    private String unique_id;
    private String razorpay_signature;
    private String type_id;
    private String razorpay_order_id;
    private String source;
    private String widgetsource;
    private String razorpay_payment_id;
    private String userId;
    /**
     * Null unless setError is called; no other member sets it.
     */
    private ErrorBean error;
    /**
     * Defaults to true, so a request built without calling setIntentSupported reports intent
     * support.
     */
    private boolean isIntentSupported = true;


    public String getMetadata() {
        return metadata;
    }

    public void setMetadata(String metadata) {
        this.metadata = metadata;
    }

    public String getUnique_id() {
        return unique_id;
    }

    public void setUnique_id(String unique_id) {
        this.unique_id = unique_id;
    }

    public String getRazorpay_signature() {
        return razorpay_signature;
    }

    public void setRazorpay_signature(String razorpay_signature) {
        this.razorpay_signature = razorpay_signature;
    }

    public String getType_id() {
        return type_id;
    }

    public void setType_id(String type_id) {
        this.type_id = type_id;
    }

    public String getRazorpay_order_id() {
        return razorpay_order_id;
    }

    public void setRazorpay_order_id(String razorpay_order_id) {
        this.razorpay_order_id = razorpay_order_id;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getWidgetsource() {
        return widgetsource;
    }

    public void setWidgetsource(String widgetsource) {
        this.widgetsource = widgetsource;
    }

    public String getRazorpay_payment_id() {
        return razorpay_payment_id;
    }

    public void setRazorpay_payment_id(String razorpay_payment_id) {
        this.razorpay_payment_id = razorpay_payment_id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public ErrorBean getError() {
        return error;
    }

    public void setError(ErrorBean error) {
        this.error = error;
    }

    public boolean isIntentSupported() {
        return isIntentSupported;
    }

    /**
     * The setter name drops the "is" prefix while the getter keeps it.
     */
    public void setIntentSupported(boolean intentSupported) {
        isIntentSupported = intentSupported;
    }

    public static class ErrorBean {

        private String code;
        private String description;

        /**
         * This is the only constructor, so an ErrorBean is always built with both values given.
         */
        public ErrorBean(String code, String description) {
            this.code = code;
            this.description = description;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }
    }
}
