package bralanor.data.royalentry.events;

/**
 * The user's purchased tickets (mid 52) were stored.
 */
public class UserPurchasedTicketEvent {
}
