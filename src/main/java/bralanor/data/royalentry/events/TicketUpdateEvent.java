package bralanor.data.royalentry.events;

/**
 * The stored Royal Entry tickets were updated (mid 4).
 */
public class TicketUpdateEvent {
}
