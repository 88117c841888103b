package bralanor.data.royalentry;

/**
 * Royal Entry eligibility as last told by the lobby socket; STATUS_AWAITING until it answers or
 * while it is disconnected.
 */
public enum RoyalEntryEligibilityStatus {
    STATUS_AWAITING,
    ELIGIBLE,
    NOT_ELIGIBLE
}
