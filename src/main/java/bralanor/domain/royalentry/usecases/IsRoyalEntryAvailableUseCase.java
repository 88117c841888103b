/*
 * Reads availability synchronously from the repository, so the answer is only as fresh as the last
 * stored value. FetchRoyalEntryAvailabilityUsecase is what asks the server.
 */
package bralanor.domain.royalentry.usecases;

import bralanor.domain.royalentry.RoyalEntryRepository;

/**
 * Tells whether Royal Entry is available, from the stored availability.
 */
public class IsRoyalEntryAvailableUseCase {

    private RoyalEntryRepository mRoyalEntryRepository;

    public IsRoyalEntryAvailableUseCase(RoyalEntryRepository royalEntryRepository) {
        mRoyalEntryRepository = royalEntryRepository;
    }

    public boolean checkRoyalEntryIsAvailable() {
        return mRoyalEntryRepository.checkRoyalEntryAvailability();
    }
}
