/*
 * Mutable result of processing a payment: order and transaction identifiers, amounts and balance,
 * gateway and mode, status and error fields, ticket and installment details, bonus and instant
 * cash amounts with their expiry times, and a nested UserDetailsBean. All access goes through
 * direct getters and setters with no validation or derived values. Each getter returns exactly
 * what was last set, or the Java default (0, 0.0, false, null) if nothing was. Several setters
 * take a narrower type than the field they write, which limits the values that can be stored
 * through them.
 */
package bralanor.payment.framework.common.model;

public class ProcessPaymentResponse {

    private int amount;
    private String orderId;
    private int userId;
    private int channelId;
    private String paymentOption;
    private String paymentMode;
    private String promoCode;
    private String merchantId;
    private int rewardStoreItemId;
    /**
     * These amount fields are doubles, but setBonusAmount and setBonusCashAmount take int and
     * setInstantCashAmount takes long, so any value written through those setters is a whole
     * number.
     */
    private double bonusAmount;
    private String gateway;
    private int gatewayId;
    private int paymentModeId;
    /**
     * txnId and ticketId are ints here, while PaymentData keeps ticketId as a String, so moving a
     * ticket id between them needs a conversion.
     */
    private int txnId;
    /**
     * status is a raw int code and authStatus a free string; this class attaches no meaning to
     * either value.
     */
    private int status;
    private String authStatus;
    private String errorCode;
    private String additionalInfo;
    private boolean firstDepositor;
    private int ticketId;
    private boolean ticketStatus;
    private int ticketInstPaid;
    /**
     * error and isSuccess are separate flags that no code keeps consistent, so a response can have
     * both true or both false.
     */
    private boolean error;
    private boolean installment;
    /**
     * date is kept as an unparsed string.
     */
    private String date;
    /**
     * userBalance is an int, unlike the double cash amounts below.
     */
    private int userBalance;
    private String errorMessage;
    private UserDetailsBean userDetails;
    private double  instantCashAmount;
    private boolean isSuccess;
    private double bonusCashAmount;
    /**
     * Expiry times are plain longs with no unit conversion; unset reads 0.
     */
    private long bonusExpiryDateTime;
    private long instantCashExpiryDateTime;
    private String  widgetsource;

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getChannelId() {
        return channelId;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public String getPaymentOption() {
        return paymentOption;
    }

    public void setPaymentOption(String paymentOption) {
        this.paymentOption = paymentOption;
    }

    public String getPaymentMode() {
        return paymentMode;
    }

    public void setPaymentMode(String paymentMode) {
        this.paymentMode = paymentMode;
    }

    public String getPromoCode() {
        return promoCode;
    }

    public void setPromoCode(String promoCode) {
        this.promoCode = promoCode;
    }

    public String getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(String merchantId) {
        this.merchantId = merchantId;
    }

    public int getRewardStoreItemId() {
        return rewardStoreItemId;
    }

    public void setRewardStoreItemId(int rewardStoreItemId) {
        this.rewardStoreItemId = rewardStoreItemId;
    }

    public double getBonusAmount() {
        return bonusAmount;
    }

    /**
     * Takes an int and widens it to the double field, so 50 becomes 50.0; a fractional bonus
     * cannot be set through this method.
     */
    public void setBonusAmount(int bonusAmount) {
        this.bonusAmount = bonusAmount;
    }

    public String getGateway() {
        return gateway;
    }

    public void setGateway(String gateway) {
        this.gateway = gateway;
    }

    public int getGatewayId() {
        return gatewayId;
    }

    public void setGatewayId(int gatewayId) {
        this.gatewayId = gatewayId;
    }

    public int getPaymentModeId() {
        return paymentModeId;
    }

    public void setPaymentModeId(int paymentModeId) {
        this.paymentModeId = paymentModeId;
    }

    public int getTxnId() {
        return txnId;
    }

    public void setTxnId(int txnId) {
        this.txnId = txnId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getAuthStatus() {
        return authStatus;
    }

    public void setAuthStatus(String authStatus) {
        this.authStatus = authStatus;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getAdditionalInfo() {
        return additionalInfo;
    }

    public void setAdditionalInfo(String additionalInfo) {
        this.additionalInfo = additionalInfo;
    }

    public boolean isFirstDepositor() {
        return firstDepositor;
    }

    public void setFirstDepositor(boolean firstDepositor) {
        this.firstDepositor = firstDepositor;
    }

    public int getTicketId() {
        return ticketId;
    }

    public void setTicketId(int ticketId) {
        this.ticketId = ticketId;
    }

    public boolean isTicketStatus() {
        return ticketStatus;
    }

    public void setTicketStatus(boolean ticketStatus) {
        this.ticketStatus = ticketStatus;
    }

    public int getTicketInstPaid() {
        return ticketInstPaid;
    }

    public void setTicketInstPaid(int ticketInstPaid) {
        this.ticketInstPaid = ticketInstPaid;
    }

    public boolean isError() {
        return error;
    }

    public void setError(boolean error) {
        this.error = error;
    }

    public boolean isInstallment() {
        return installment;
    }

    public void setInstallment(boolean installment) {
        this.installment = installment;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getUserBalance() {
        return userBalance;
    }

    public void setUserBalance(int userBalance) {
        this.userBalance = userBalance;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    /**
     * Returns the nested bean by reference; it is null until setUserDetails is called.
     */
    public UserDetailsBean getUserDetails() {
        return userDetails;
    }

    /**
     * Stores the given bean instance itself, so later changes to it show through this response.
     */
    public void setUserDetails(UserDetailsBean userDetails) {
        this.userDetails = userDetails;
    }

    public double getInstantCashAmount() {
        return instantCashAmount;
    }

    /**
     * Takes a long and widens it, so 1200L is stored as 1200.0 and getInstantCashAmount returns a
     * double.
     */
    public void setInstantCashAmount(long instantCashAmount) {
        this.instantCashAmount = instantCashAmount;
    }

    /**
     * The getter isSuccess reads a field also called isSuccess, while the setter is setSuccess, so
     * JavaBeans tools see the property as success.
     */
    public boolean isSuccess() {
        return isSuccess;
    }

    /**
     * Writes isSuccess directly; no this prefix is needed because the parameter is named success.
     */
    public void setSuccess(boolean success) {
        isSuccess = success;
    }

    public double getBonusCashAmount() {
        return bonusCashAmount;
    }

    /**
     * Like setBonusAmount, this accepts only an int, so 25 is stored as 25.0.
     */
    public void setBonusCashAmount(int bonusCashAmount) {
        this.bonusCashAmount = bonusCashAmount;
    }

    public long getBonusExpiryDateTime() {
        return bonusExpiryDateTime;
    }

    public void setBonusExpiryDateTime(long bonusExpiryDateTime) {
        this.bonusExpiryDateTime = bonusExpiryDateTime;
    }

    public long getInstantCashExpiryDateTime() {
        return instantCashExpiryDateTime;
    }

    public void setInstantCashExpiryDateTime(long instantCashExpiryDateTime) {
        this.instantCashExpiryDateTime = instantCashExpiryDateTime;
    }

    public String getWidgetsource() {
        return widgetsource;
    }

    public void setWidgetsource(String widgetsource) {
        this.widgetsource = widgetsource;
    }

    /**
     * Nested holder for the account details returned with the response: KYC state, lock flag,
     * login id, password strength flag, email confirmation code, email and mobile.
     */
    public static class UserDetailsBean {

        /**
         * kycStatus and emailConfirmation are int codes; the class defines no constants for them.
         */
        private int kycStatus;
        private boolean lockedPlayer;
        private String loginId;
        private boolean isStrongPassword;
        private int emailConfirmation;
        private String email;
        private String mobile;

        public int getKycStatus() {
            return kycStatus;
        }

        public void setKycStatus(int kycStatus) {
            this.kycStatus = kycStatus;
        }

        public boolean isLockedPlayer() {
            return lockedPlayer;
        }

        public void setLockedPlayer(boolean lockedPlayer) {
            this.lockedPlayer = lockedPlayer;
        }

        public String getLoginId() {
            return loginId;
        }

        public void setLoginId(String loginId) {
            this.loginId = loginId;
        }

        /**
         * The doubled Is prefix gives the JavaBeans property name isStrongPassword, matching the
         * field.
         */
        public boolean isIsStrongPassword() {
            return isStrongPassword;
        }

        public void setIsStrongPassword(boolean isStrongPassword) {
            this.isStrongPassword = isStrongPassword;
        }

        public int getEmailConfirmation() {
            return emailConfirmation;
        }

        public void setEmailConfirmation(int emailConfirmation) {
            this.emailConfirmation = emailConfirmation;
        }

        public String getEmail() {
            return email;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        /**
         * mobile is kept as a string, so leading zeros and a plus sign survive.
         */
        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }
    }
}
