/*
 * Mutable holder for the values one payment request carries: gateway and option choices, amounts,
 * promotion and reward identifiers, add-cash source details, UPI app and VPA choices, and a list
 * of metadata keys. Every field is read and written through a plain getter and setter with no
 * checks, so whatever a caller sets comes back unchanged. Callers fill it before use, and nothing
 * here enforces which fields are required.
 */
package bralanor.payment.framework.common.model;

import java.util.List;

public class PaymentData {
    private String gatewayName;
    private String paymentOption;
    private String paymentType;
    private String processorBankCode;
    private String promotionCode;
    /**
     * tknflg and card are primitive booleans, so they read false until set.
     */
    private boolean tknflg;
    private boolean card;
    /**
     * Amounts and ids here are ints; an unset one reads 0, which cannot be told apart from an
     * explicit 0.
     */
    private int amount;
    private int requestType;
    private int depositType;
    private int rewardStoreItemId;
    private String addCashSource;
    private String addCashSourceId;
    private String addCashToken;
    private String selected_payment_psp;
    private String selected_payment_vpa;
    /**
     * bonusAmount is an int here, unlike the double bonus fields in ProcessPaymentResponse.
     */
    private int bonusAmount;
    private String upiApp;
    private String vpaId;
    /**
     * Stored and returned by reference: the setter does not copy the list, so later edits by the
     * caller show through.
     */
    private List<MetadataBean> metadata;
    private String ticketId;
    /**
     * isInstallment and isOffline are strings, not booleans, so they hold whatever text the caller
     * sets, and unset means null.
     */
    private String isInstallment  ;
    private String  isOffline;


    /**
     * Returns the stored text as is; no parsing to a boolean happens here.
     */
    public String   getIsInstallment() {
        return isInstallment;
    }

    public void setIsInstallment(String isInstallment) {
        this.isInstallment = isInstallment;
    }

    public String getIsOffline() {
        return isOffline;
    }

    public void setIsOffline(String  isOffline) {
        this.isOffline = isOffline;
    }

    public String getSelected_payment_psp() {
        return selected_payment_psp;
    }

    public void setSelected_payment_psp(String selected_payment_psp) {
        this.selected_payment_psp = selected_payment_psp;
    }

    public String getSelected_payment_vpa() {
        return selected_payment_vpa;
    }

    public void setSelected_payment_vpa(String selected_payment_vpa) {
        this.selected_payment_vpa = selected_payment_vpa;
    }



    public String getGatewayName() {
        return gatewayName;
    }

    public void setGatewayName(String gatewayName) {
        this.gatewayName = gatewayName;
    }

    public String getPaymentOption() {
        return paymentOption;
    }

    public void setPaymentOption(String paymentOption) {
        this.paymentOption = paymentOption;
    }

    public String getPaymentType() {
        return paymentType;
    }

    public void setPaymentType(String paymentType) {
        this.paymentType = paymentType;
    }

    public String getProcessorBankCode() {
        return processorBankCode;
    }

    public void setProcessorBankCode(String processorBankCode) {
        this.processorBankCode = processorBankCode;
    }

    public String getAddCashSource() {
        return addCashSource;
    }

    public void setAddCashSource(String addCashSource) {
        this.addCashSource = addCashSource;
    }

    public String getAddCashSourceId() {
        return addCashSourceId;
    }

    public void setAddCashSourceId(String addCashSourceId) {
        this.addCashSourceId = addCashSourceId;
    }

    public String getAddCashToken() {
        return addCashToken;
    }

    public void setAddCashToken(String addCashToken) {
        this.addCashToken = addCashToken;
    }

    public boolean isTknflg() {
        return tknflg;
    }

    public void setTknflg(boolean tknflg) {
        this.tknflg = tknflg;
    }

    public int getDepositType() {
        return depositType;
    }

    public void setDepositType(int depositType) {
        this.depositType = depositType;
    }

    /**
     * Plain int with no range check; negative values are kept as given.
     */
    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public int getRequestType() {
        return requestType;
    }

    public void setRequestType(int requestType) {
        this.requestType = requestType;
    }

    public boolean isCard() {
        return card;
    }

    public void setCard(boolean card) {
        this.card = card;
    }

    /**
     * Null unless set; no trimming or validation is applied.
     */
    public String getPromotionCode() {
        return promotionCode;
    }

    public void setPromotionCode(String promotionCode) {
        this.promotionCode = promotionCode;
    }

    public int getBonusAmount() {
        return bonusAmount;
    }

    public void setBonusAmount(int bonusAmount) {
        this.bonusAmount = bonusAmount;
    }

    public int getRewardStoreItemId() {
        return rewardStoreItemId;
    }

    public void setRewardStoreItemId(int rewardStoreItemId) {
        this.rewardStoreItemId = rewardStoreItemId;
    }

    public String getUpiApp() {
        return upiApp;
    }

    public void setUpiApp(String upiApp) {
        this.upiApp = upiApp;
    }

    public String getVpaId() {
        return vpaId;
    }

    public void setVpaId(String vpaId) {
        this.vpaId = vpaId;
    }

    public List<MetadataBean> getMetadata() {
        return metadata;
    }

    /**
     * Keeps the caller's list instance; passing null makes getMetadata return null.
     */
    public void setMetadata(List<MetadataBean> metadata) {
        this.metadata = metadata;
    }

    public String getTicketId() {
        return ticketId;
    }

    public void setTicketId(String ticketId) {
        this.ticketId = ticketId;
    }

    /**
     * Nested bean for one metadata entry, holding only a key string.
     */
    public static class MetadataBean {

        private String key;

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }
    }
}
