/*
 * Exposes the repository's purchased-ticket stream as a use case. fetchPurchaseTickets returns
 * repository.purchasedTickets() unchanged, so subscription timing and errors come from the
 * repository.
 */
package bralanor.domain.royalentry.usecases;

import bralanor.domain.royalentry.PurchasedTicket;
import bralanor.domain.royalentry.RoyalEntryRepository;

import io.reactivex.Observable;

import java.util.List;

public class FetchPurchaseTickets {

    private static String TAG = FetchPurchaseTickets.class.getSimpleName();
    private RoyalEntryRepository mRoyalEntryRepository;

    public FetchPurchaseTickets(RoyalEntryRepository royalEntryRepository) {

        mRoyalEntryRepository = royalEntryRepository;

    }

    /**
     * Each call hands back the repository's Observable as is.
     */
    public Observable<List<PurchasedTicket>> fetchPurchaseTickets() {

        return mRoyalEntryRepository.purchasedTickets();
    }
}
