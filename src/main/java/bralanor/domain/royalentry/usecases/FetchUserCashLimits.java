package bralanor.domain.royalentry.usecases;

import bralanor.domain.royalentry.RoyalEntryRepository;

/**
 * Asks for the user's cash balance and limits; the answer arrives as a cash balance event on RxBus.
 */
public class FetchUserCashLimits {

    private RoyalEntryRepository mRoyalEntryRepository;

    public FetchUserCashLimits(RoyalEntryRepository royalEntryRepository) {
        mRoyalEntryRepository = royalEntryRepository;
    }

    public void fetchUserCashLimits() {
        mRoyalEntryRepository.cashLimitAndBalance();
    }
}
