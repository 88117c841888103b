package bralanor.domain.royalentry.usecases;

import bralanor.domain.royalentry.RoyalEntryRepository;

/**
 * Asks to buy a ticket; the answer arrives as a purchase event on RxBus.
 */
public class PurchaseTicket {

    private RoyalEntryRepository mRoyalEntryRepository;

    public PurchaseTicket(RoyalEntryRepository royalEntryRepository) {
        mRoyalEntryRepository = royalEntryRepository;
    }

    public void purchaseTicket(String geoLocState, String ticketId, boolean isInstalment) {
        mRoyalEntryRepository.purchaseTicket(geoLocState, ticketId, isInstalment);
    }
}
