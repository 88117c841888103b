package bralanor.data.royalentry.entity.mapper;

import bralanor.data.royalentry.entity.RoyalEntryTicketEntity;
import bralanor.domain.royalentry.RoyalEntryTicket;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Copies a ticket entity into the domain model. Channel visibility is not copied, so any filtering
 * on it has to happen on the entities before mapping.
 */
public class RoyalTicketsMapper {
    /**
     * Null in gives null out.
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

            int parentSettlementType = entity.getParentSettlementType();
            ticket.setParentSettlementType(parentSettlementType);

            long totalPrizePool = entity.getTotalPrizePool();
            ticket.setTotalPrizePool(totalPrizePool);

            long startTime = entity.getStartTime();
            ticket.setStartTime(startTime);

            long accessFee = entity.getAccessFee();
            ticket.setAccessFee(accessFee);

            long joinedCount = entity.getJoinedCount();
            ticket.setJoinedCount(joinedCount);

            long totalSeats = entity.getTotalSeats();
            ticket.setTotalSeats(totalSeats);

            long offerExpires = entity.getOfferExpires();
            ticket.setOfferExpires(offerExpires);

            boolean customVisibility = entity.isCustomVisibility();
            ticket.setCustomVisibility(customVisibility);

            String sortKey = entity.getSortKey();
            ticket.setSortKey(sortKey);

            String installmentValue = entity.getInstallmentValue();
            ticket.setInstallmentValue(installmentValue);

            String isInstallment = entity.getIsInstallment();
            ticket.setIsInstallment(isInstallment);

            String tcUrl = entity.getTcUrl();
            ticket.setTcUrl(tcUrl);

            // The entity's ticket name is stored as the prize ticket name on the domain side.
            String prizeTicketName = entity.getTicketName();
            ticket.setPrizeTicketName(prizeTicketName);

            int prizeTicketCount = entity.getPrizeTicketCount();
            ticket.setPrizeTicketCount(prizeTicketCount);

            boolean offline = entity.isOffline();
            ticket.setOffline(offline);
        }
        return ticket;
    }

    /**
     * Null entities are skipped. The output keeps the collection's iteration order, so an already
     * sorted input, such as the list from royalEntryTickets, stays sorted.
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
