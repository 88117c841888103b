/*
 * Collects royal entry ticket and instalment details in write-only fields that Gson serializes
 * under snake_case keys, added to whatever AnalyticsMetadata contributes. Callers set only the
 * values that fit an event. Each setter stores its argument unchanged, and passing null to a boxed
 * setter takes that key back out.
 */
package bralanor.utils;

import com.google.gson.annotations.SerializedName;

/**
 * Royal entry analytics metadata. The boxed values stay null, and out of the JSON, until set.
 */
public class RoyalEntryAnalyticsMetaData extends AnalyticsMetadata {

    /**
     * This field is a primitive, so unlike the others it is never null, and a ticket id that was
     * never set is written as 0.
     */
    @SerializedName("ticket_id")
    private int ticketId;

    @SerializedName("is_installment")
    private Boolean installment;

    /**
     * The amount is kept as text, so it goes out exactly as the caller formatted it, while the
     * installment amounts below are integers.
     */
    @SerializedName("amount")
    private String amount;

    /**
     * installmentNumber and currentInstallmentNumber are separate keys, each set independently;
     * nothing here keeps them equal.
     */
    @SerializedName("installment_number")
    private Integer installmentNumber;

    @SerializedName("tournament_count")
    private Integer tournamentCount;

    @SerializedName("error_code")
    private Integer errorCode;

    @SerializedName("installments_paid")
    private Integer installmentsPaid;

    @SerializedName("installment_available")
    private Boolean installmentAvailable;

    @SerializedName("full_amount_paid")
    private Boolean fullAmountPaid;

    @SerializedName("current_installment_number")
    private Integer currentInstallmentNumber;

    @SerializedName("selected_number_of_installments")
    private Integer selectedNumberOfInstallments;

    /**
     * This is an integer, unlike amount, so any fractional value has to be rounded by the caller
     * before it is set.
     */
    @SerializedName("total_selected_installment_amount")
    private Integer totalSelectedInstallmentAmount;

    /**
     * The setter takes an int, so once a ticket id is set it can only be changed and cannot be
     * cleared back to absent.
     */
    public void setTicketId(int ticketId) {
        this.ticketId = ticketId;
    }

    public void setInstallment(Boolean installment) {
        this.installment = installment;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setInstallmentNumber(Integer installmentNumber) {
        this.installmentNumber = installmentNumber;
    }

    public void setTournamentCount(Integer tournamentCount) {
        this.tournamentCount = tournamentCount;
    }

    public void setErrorCode(Integer errorCode) {
        this.errorCode = errorCode;
    }

    public void setInstallmentsPaid(Integer installmentsPaid) {
        this.installmentsPaid = installmentsPaid;
    }

    public void setInstallmentAvailable(Boolean installmentAvailable) {
        this.installmentAvailable = installmentAvailable;
    }

    public void setFullAmountPaid(Boolean fullAmountPaid) {
        this.fullAmountPaid = fullAmountPaid;
    }

    public void setCurrentInstallmentNumber(Integer currentInstallmentNumber) {
        this.currentInstallmentNumber = currentInstallmentNumber;
    }

    public void setSelectedNumberOfInstallments(Integer selectedNumberOfInstallments) {
        this.selectedNumberOfInstallments = selectedNumberOfInstallments;
    }

    public void setTotalSelectedInstallmentAmount(Integer totalSelectedInstallmentAmount) {
        this.totalSelectedInstallmentAmount = totalSelectedInstallmentAmount;
    }
}
