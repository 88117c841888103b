/*
 * Exposes the repository's cloud purchased-ticket stream as a use case. fetchCloudPurchaseTickets
 * returns repository.cloudPurchasedTickets() unchanged, so its threading, caching and errors are
 * whatever that Observable does.
 */
package bralanor.domain.royalentry.usecases;

import bralanor.domain.royalentry.PurchasedTicket;
import bralanor.domain.royalentry.RoyalEntryRepository;

import io.reactivex.Observable;

import java.util.List;

public class FetchCloudPurchaseTicketsUsecase {

    private static String TAG = FetchCloudPurchaseTicketsUsecase.class.getSimpleName();
    private RoyalEntryRepository mRoyalEntryRepository;

    public FetchCloudPurchaseTicketsUsecase(RoyalEntryRepository royalEntryRepository) {

        mRoyalEntryRepository = royalEntryRepository;

    }

    /**
     * Builds nothing itself; each call asks the repository for its cloud Observable.
     */
    public Observable<List<PurchasedTicket>> fetchCloudPurchaseTickets() {

        return mRoyalEntryRepository.cloudPurchasedTickets();
    }
}
