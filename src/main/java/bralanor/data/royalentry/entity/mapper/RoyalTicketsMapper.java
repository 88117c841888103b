/*
 * Turns cached tournament ticket entities into domain RoyalEntryTicket objects, one field at a
 * time. Most values stay as the strings they arrived as, including custom visibility, the
 * installment flag and the counts. Only the offline flag is a boolean. transformFromEntityList
 * calls transformFromEntity for each element and keeps only the non-null results, in iteration
 * order.
 */
package bralanor.data.royalentry.entity.mapper;

import bralanor.data.royalentry.entity.RoyalEntryTicketEntity;
import bralanor.domain.royalentry.RoyalEntryTicket;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class RoyalTicketsMapper {
    /**
     * Returns null when entity is null. Otherwise it returns a new domain ticket filled from the
     * entity's getters.
     */
    public RoyalEntryTicket transformFromEntity(RoyalEntryTicketEntity entity) {
        RoyalEntryTicket ticket = null;
        if (entity != null) {
            ticket = new RoyalEntryTicket();

            String ticketId = entity.getTicketId();
            ticket.setTicketId(ticketId);

            String tournamentId = entity.getTournamentId();
            ticket.setTournamentId(tournamentId);

            String tournamentName = entity.getTournamentName();
            ticket.setTournamentName(tournamentName);

            String parentSettlementType = entity.getParentSettlementType();
            ticket.setParentSettlementType(parentSettlementType);

            String totalPrizePool = entity.getTotalPrizePool();
            ticket.setTotalPrizePool(totalPrizePool);

            String startTime = entity.getStartTime();
            ticket.setStartTime(startTime);

            String accessFee = entity.getAccessFee();
            ticket.setAccessFee(accessFee);

            String joinedCount = entity.getJoinedCount();
            ticket.setJoinedCount(joinedCount);

            String totalSeats = entity.getTotalSeats();
            ticket.setTotalSeats(totalSeats);

            String offerExpires = entity.getOfferExpires();
            ticket.setOfferExpires(offerExpires);

            // Despite its is-prefix, isCustomVisibility yields a String here, and the value is
            // passed on as text without any change to boolean.
            String customVisibility = entity.isCustomVisibility();
            ticket.setCustomVisibility(customVisibility);

            String sortKey = entity.getSortKey();
            ticket.setSortKey(sortKey);

            String installmentValue = entity.getInstallmentValue();
            ticket.setInstallmentValue(installmentValue);

            String isInstallment = entity.getIsInstallment();
            ticket.setIsInstallment(isInstallment);

            String tcUrl = entity.getTcUrl();
            ticket.setTcUrl(tcUrl);

            // The entity's ticket name is stored as the domain object's prize ticket name, so the
            // field has a different name in each layer.
            String prizeTicketName = entity.getTicketName();
            ticket.setPrizeTicketName(prizeTicketName);

            String prizeTicketCount = entity.getPrizeTicketCount();
            ticket.setPrizeTicketCount(prizeTicketCount);

            // This is the one primitive boolean copied across; every other field is a String.
            boolean offline = entity.isOffline();
            ticket.setOffline(offline);
        }
        return ticket;
    }

    /**
     * entityList must be non-null. A null element makes transformFromEntity return null, and that
     * result is dropped, so the list holds one ticket per non-null entity.
     */
    public List<RoyalEntryTicket> transformFromEntityList(Collection<RoyalEntryTicketEntity> entityList) {
        List<RoyalEntryTicket> tickets = new ArrayList<>();
        for (RoyalEntryTicketEntity entity : entityList) {
            RoyalEntryTicket ticket = transformFromEntity(entity);
            if (ticket != null) {
                tickets.add(ticket);
            }
        }
        return tickets;
    }

}
