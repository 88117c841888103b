/*
 * Converts domain PurchasedTicket objects into presentation models, either as a single item or as
 * a list in the same order, copying the five string fields unchanged.
 */
package bralanor.presentation.royalentry.mappers;

import bralanor.domain.royalentry.PurchasedTicket;
import bralanor.presentation.royalentry.models.PurchasedRoyalEntryTicketModel;

import java.util.ArrayList;
import java.util.List;

public class PurchasedRoyalEntryTicketModelMapper {

    public List<PurchasedRoyalEntryTicketModel> transformToModel(List<PurchasedTicket> purchasedTicketList) {

        List<PurchasedRoyalEntryTicketModel> purchasedRoyalEntryTicketList = new ArrayList<>();

        // An empty input gives an empty list; a null list throws when the loop starts.
        for (PurchasedTicket purchasedTicket : purchasedTicketList) {
            purchasedRoyalEntryTicketList.add(transformToModel(purchasedTicket));
        }

        return purchasedRoyalEntryTicketList;
    }

    public PurchasedRoyalEntryTicketModel transformToModel(PurchasedTicket purchasedTicket) {
        // Raw strings are copied as they are; parsing and defaults happen later in the model's
        // getters.
        PurchasedRoyalEntryTicketModel model = new PurchasedRoyalEntryTicketModel(purchasedTicket.getTicketId(),
                purchasedTicket.getTicketStatus(),
                purchasedTicket.getReservationEnd(),
                purchasedTicket.getNoOfInstallmentsDone(),
                purchasedTicket.getPendingAmount());

        return model;
    }
}
