/*
 * Forwards a ticket id to the repository's unreserve request and returns nothing. Unlike
 * reserving, it takes no geolocation state.
 */
package bralanor.domain.royalentry.usecases;

import bralanor.domain.royalentry.RoyalEntryRepository;

/**
 * Asks to release a reserved ticket.
 */
public class UnreserveTicket {

    private RoyalEntryRepository mRoyalEntryRepository;

    public UnreserveTicket(RoyalEntryRepository royalEntryRepository) {
        mRoyalEntryRepository = royalEntryRepository;
    }

    public void unreserveTicket(String ticketId) {
        mRoyalEntryRepository.unreserveTicket(ticketId);
    }
}
