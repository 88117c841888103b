package bralanor.data.royalentry.events;

/**
 * The status of a purchased ticket was updated (mid 59).
 */
public class TicketStatusUpdateEvent {
}
