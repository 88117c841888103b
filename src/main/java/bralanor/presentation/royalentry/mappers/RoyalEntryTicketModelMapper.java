/*
 * Builds RoyalEntryTicketModel instances from domain RoyalEntryTicket objects, one at a time or
 * for a whole list with the order kept. Every field is passed through unchanged, so formatting and
 * numeric parsing stay in the model.
 */
package bralanor.presentation.royalentry.mappers;

import bralanor.domain.royalentry.RoyalEntryTicket;
import bralanor.presentation.royalentry.models.RoyalEntryTicketModel;

import java.util.ArrayList;
import java.util.List;

public class RoyalEntryTicketModelMapper {

    public List<RoyalEntryTicketModel> transformToModel(List<RoyalEntryTicket> royalEntryTicketList) {

        List<RoyalEntryTicketModel> itemModels = new ArrayList<>();

        // Each ticket goes through the single-item overload; a null list throws here, while an
        // empty one returns an empty list.
        for (RoyalEntryTicket royalEntryTicket : royalEntryTicketList) {
            itemModels.add(transformToModel(royalEntryTicket));
        }

        return itemModels;
    }

    public RoyalEntryTicketModel transformToModel(RoyalEntryTicket royalEntryTicket) {
        // The argument order must match the model constructor exactly, because most parameters are
        // Strings and a swapped pair would still compile. isOffline is passed into a Boolean
        // parameter and unboxed there.
        RoyalEntryTicketModel model = new RoyalEntryTicketModel(royalEntryTicket.getTicketId(),
                royalEntryTicket.getTournamentId(),
                royalEntryTicket.getTournamentName(),
                royalEntryTicket.getParentSettlementType(),
                royalEntryTicket.getTotalPrizePool(),
                royalEntryTicket.getPrizeTicketCount(),
                royalEntryTicket.getPrizeTicketName(),
                royalEntryTicket.getStartTime(),
                royalEntryTicket.getAccessFee(),
                royalEntryTicket.getJoinedCount(),
                royalEntryTicket.getTotalSeats(),
                royalEntryTicket.getOfferExpires(),
                royalEntryTicket.getIsInstallment(),
                royalEntryTicket.getInstallmentValue(),
                royalEntryTicket.getTcUrl(),
                royalEntryTicket.isOffline());

        return model;
    }
}
