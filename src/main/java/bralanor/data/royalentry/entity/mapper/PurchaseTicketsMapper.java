/*
 * Turns stored purchase records into domain PurchasedTicket objects. It copies the ticket id,
 * status, installments done, pending amount and reservation end as plain strings. The list method
 * runs each record through the single-record method and drops the nulls it returns.
 */
package bralanor.data.royalentry.entity.mapper;

import bralanor.data.royalentry.entity.PurchaseDataEntity;
import bralanor.domain.royalentry.PurchasedTicket;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class PurchaseTicketsMapper {
    /**
     * Returns null for a null entity. Otherwise it returns a new ticket with the five fields
     * copied unchanged, with no parsing or checking.
     */
    public PurchasedTicket transformFromEntity(PurchaseDataEntity entity) {
        PurchasedTicket purchasedTicket = null;
        if (entity != null) {
            purchasedTicket = new PurchasedTicket();

            String ticketId = entity.getTicketId();
            purchasedTicket.setTicketId(ticketId);

            String ticketStatus = entity.getTicketStatus();
            purchasedTicket.setTicketStatus(ticketStatus);

            String noOfInstallmentsDone = entity.getNoOfInstallmentsDone();
            purchasedTicket.setNoOfInstallmentsDone(noOfInstallmentsDone);

            String pendingAmount = entity.getPendingAmount();
            purchasedTicket.setPendingAmount(pendingAmount);

            String reservationEnd = entity.getReservationEnd();
            purchasedTicket.setReservationEnd(reservationEnd);

        }
        return purchasedTicket;
    }

    /**
     * The collection itself must be non-null. Null elements are skipped, so the result can be
     * shorter than the input, and its order follows the collection's iteration order.
     */
    public List<PurchasedTicket> transformFromEntityList(Collection<PurchaseDataEntity> entityList) {
        List<PurchasedTicket> tickets = new ArrayList<>();
        for (PurchaseDataEntity entity : entityList) {
            PurchasedTicket purchasedTicket = transformFromEntity(entity);
            if (purchasedTicket != null) {
                tickets.add(purchasedTicket);
            }
        }
        return tickets;
    }
}
