package bralanor.domain.royalentry.usecases;

import bralanor.domain.royalentry.RoyalEntryRepository;

/**
 * Finds the stored ticket of a tournament; null when there is none.
 */
public class FetchTicketIDForTournamentIDUseCase {

    private RoyalEntryRepository mRoyalEntryRepository;

    public FetchTicketIDForTournamentIDUseCase(RoyalEntryRepository royalEntryRepository) {
        mRoyalEntryRepository = royalEntryRepository;
    }

    public String fetchTicketId(String tournamentId) {
        return mRoyalEntryRepository.fetchTicketId(tournamentId);
    }
}
