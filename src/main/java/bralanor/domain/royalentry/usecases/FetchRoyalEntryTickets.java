/*
 * Passes the repository's ticket Observable through with no mapping, filtering or scheduling, so
 * threading and errors come from the repository's stream.
 */
package bralanor.domain.royalentry.usecases;

import bralanor.domain.royalentry.RoyalEntryRepository;
import bralanor.domain.royalentry.RoyalEntryTicket;

import io.reactivex.Observable;

import java.util.List;

/**
 * Use case that returns the repository's Royal Entry ticket stream unchanged.
 */
public class FetchRoyalEntryTickets {

    private RoyalEntryRepository mRoyalEntryRepository;

    public FetchRoyalEntryTickets(RoyalEntryRepository royalEntryRepository) {
        mRoyalEntryRepository = royalEntryRepository;
    }

    /**
     * Each call asks the repository again rather than caching a stream.
     */
    public Observable<List<RoyalEntryTicket>> fetchRoyalEntryTickets() {
        return mRoyalEntryRepository.royalTickets();
    }
}
