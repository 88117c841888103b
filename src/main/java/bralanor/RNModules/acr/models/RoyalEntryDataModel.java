/*
 * Write-only holder for one Royal Entry ticket, filled field by field before it is serialized.
 */
package bralanor.RNModules.acr.models;

/**
 * The Royal Entry ticket an add cash is paying for, sent under "royalEntry".
 */
public class RoyalEntryDataModel {
    /**
     * Boxed types let each value stay null when unset, instead of defaulting to false or 0.
     */
    private Boolean installment;
    private Integer ticketAmount;
    private Integer payableAmount;
    private Boolean offline;
    private String ticketId;

    public void setInstallment(Boolean installment) {
        this.installment = installment;
    }

    public void setTicketAmount(Integer ticketAmount) {
        this.ticketAmount = ticketAmount;
    }

    public void setPayableAmount(Integer payableAmount) {
        this.payableAmount = payableAmount;
    }

    public void setOffline(Boolean offline) {
        this.offline = offline;
    }

    public void setTicketId(String ticketId) {
        this.ticketId = ticketId;
    }
}
