package bralanor.domain.royalentry.usecases;

import bralanor.domain.royalentry.RoyalEntryRepository;

/**
 * Asks the server whether Royal Entry is available; the answer updates the stored availability.
 */
public class FetchRoyalEntryAvailabilityUsecase {

    private RoyalEntryRepository mRoyalEntryRepository;

    public FetchRoyalEntryAvailabilityUsecase(RoyalEntryRepository royalEntryRepository) {
        mRoyalEntryRepository = royalEntryRepository;
    }

    public void fetchRoyalEntryAvailability() {
        mRoyalEntryRepository.fetchRoyalEntryAvailability();
    }
}
