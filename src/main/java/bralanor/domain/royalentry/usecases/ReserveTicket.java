package bralanor.domain.royalentry.usecases;

import bralanor.domain.royalentry.RoyalEntryRepository;

/**
 * Asks to reserve a ticket; the answer arrives as a reserve event on RxBus.
 */
public class ReserveTicket {

    private RoyalEntryRepository mRoyalEntryRepository;

    public ReserveTicket(RoyalEntryRepository royalEntryRepository) {
        mRoyalEntryRepository = royalEntryRepository;
    }

    public void reserveTicket(String geoLocState, String ticketId) {
        mRoyalEntryRepository.reserveTicket(geoLocState, ticketId);
    }
}
