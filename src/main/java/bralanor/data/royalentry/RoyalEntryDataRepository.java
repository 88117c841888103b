/*
 * Implements the royal entry repository by pairing a disk store, which answers ticket,
 * availability and ticket-id reads, with a cloud store that sends purchase, reservation,
 * availability and balance requests. Reads map store entities to domain objects through the two
 * mappers. Writes only delegate and return nothing, so their results arrive elsewhere.
 * cloudPurchasedTickets starts a cloud fetch and then waits on the shared RxBus for a
 * UserPurchasedTicketEvent, when it rereads the tickets from the disk store.
 */
package bralanor.data.royalentry;

import android.util.Log;

import bralanor.data.RxBus;
import bralanor.data.royalentry.entity.PurchaseDataEntity;
import bralanor.data.royalentry.entity.RoyalEntryTicketEntity;
import bralanor.data.royalentry.entity.mapper.PurchaseTicketsMapper;
import bralanor.data.royalentry.entity.mapper.RoyalTicketsMapper;
import bralanor.data.royalentry.events.UserPurchasedTicketEvent;
import bralanor.data.royalentry.repository.datasource.RoyalEntryCloudDataStore;
import bralanor.data.royalentry.repository.datasource.RoyalEntryDataStore;
import bralanor.data.royalentry.repository.datasource.RoyalEntryDiskDataStore;
import bralanor.domain.royalentry.PurchasedTicket;
import bralanor.domain.royalentry.RoyalEntryRepository;
import bralanor.domain.royalentry.RoyalEntryTicket;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import java.util.List;

public class RoyalEntryDataRepository implements RoyalEntryRepository {

    private static final String TAG = RoyalEntryDataRepository.class.getSimpleName();

    private final RoyalTicketsMapper mRoyalTicketsMapper;
    private final PurchaseTicketsMapper mPurchaseTicketsMapper;
    private RoyalEntryDataStore.local mRoyalEntryDataStore;

    private RoyalEntryDataStore.cloud mRoyalEntryCloudDataStore;

    /**
     * Each call builds a new repository with fresh mappers and stores; no instance is shared
     * between calls.
     */
    public static RoyalEntryDataRepository getInstance() {
        return new RoyalEntryDataRepository(new PurchaseTicketsMapper(), new RoyalTicketsMapper());
    }

    public RoyalEntryDataRepository(PurchaseTicketsMapper purchaseTicketsMapper, RoyalTicketsMapper royalTicketsMapper) {
        mPurchaseTicketsMapper = purchaseTicketsMapper;
        mRoyalTicketsMapper = royalTicketsMapper;
        mRoyalEntryDataStore = new RoyalEntryDiskDataStore();
        // The field is still null at this point, so createCloudStore always returns a new
        // RoyalEntryCloudDataStore during construction.
        mRoyalEntryCloudDataStore = createCloudStore();
    }

    /**
     * Returns the current cloud store if one is set, otherwise a new one; it does not assign the
     * field itself.
     */
    public RoyalEntryDataStore.cloud createCloudStore(){
        return mRoyalEntryCloudDataStore != null? mRoyalEntryCloudDataStore: new RoyalEntryCloudDataStore();
    }

    @Override
    public Observable<List<PurchasedTicket>> cloudPurchasedTickets() {
        return fetchPurchasedTicketsFromCloud();
    }

    @Override
    public Observable<List<PurchasedTicket>> purchasedTickets() {
        // Every list the disk store emits is converted and passed on, so the stream follows the
        // disk store's own emissions.
        return mRoyalEntryDataStore.purchasedTickets().map(new Function<List<PurchaseDataEntity>, List<PurchasedTicket>>() {
            @Override
            public List<PurchasedTicket> apply(List<PurchaseDataEntity> purchaseDataEntities) throws Exception {
                return mPurchaseTicketsMapper.transformFromEntityList(purchaseDataEntities);
            }
        });
    }

    @Override
    public Observable<List<RoyalEntryTicket>> royalTickets() {
        return mRoyalEntryDataStore.royalEntryTickets().map(new Function<List<RoyalEntryTicketEntity>, List<RoyalEntryTicket>>() {
            @Override
            public List<RoyalEntryTicket> apply(List<RoyalEntryTicketEntity> royalEntryTicketEntities) throws Exception {
                return mRoyalTicketsMapper.transformFromEntityList(royalEntryTicketEntities);
            }
        });
    }

    @Override
    public void purchaseTicket(String geoState, String ticketId, boolean installmentAvailable) {
        // The outcome of the purchase is not returned here; this call only starts the cloud
        // request.
        mRoyalEntryCloudDataStore.purchaseTicket(geoState, ticketId, installmentAvailable);
    }

    @Override
    public void fetchRoyalEntryAvailability() {
        mRoyalEntryCloudDataStore.fetchRoyalEntryAvailability();
    }

    @Override
    public void reserveTicket(String geoState, String ticketId) {
        mRoyalEntryCloudDataStore.reserveTicket(geoState, ticketId);
    }

    @Override
    public void unreserveTicket(String ticketId) {
        mRoyalEntryCloudDataStore.unreserveTicket(ticketId);
    }

    @Override
    public void cashLimitAndBalance(){
        mRoyalEntryCloudDataStore.cashLimitAndBalance();
    }

    /**
     * The cloud request is sent when the returned Observable is subscribed, once it listens on the
     * shared RxBus, where the result is then picked up.
     */
    private Observable<List<PurchasedTicket>> fetchPurchasedTicketsFromCloud() {
        // Because flatMap merges inner streams, every UserPurchasedTicketEvent triggers a fresh
        // disk read, and repeated events give repeated lists. An exception thrown by
        // getUserPurchasedTickets ends the whole stream with that error.
        return RxBus.getInstance().toObservable().mergeWith(Completable.fromAction(() -> mRoyalEntryCloudDataStore.getUserPurchasedTickets()))
                .flatMap(new Function<Object, ObservableSource<List<PurchasedTicket>>>() {
            @Override
            public ObservableSource<List<PurchasedTicket>> apply (Object o) throws Exception {
                // Matching is done by event type only, so any UserPurchasedTicketEvent on the bus
                // triggers a reread, including one caused by another request.
                if (o instanceof UserPurchasedTicketEvent) {
                    Log.d(TAG, "Received UserPurchasedTicket Event");
                    return mRoyalEntryDataStore.purchasedTickets().map(new Function<List<PurchaseDataEntity>, List<PurchasedTicket>>() {
                        @Override
                        public List<PurchasedTicket> apply(List<PurchaseDataEntity> purchaseDataEntities) throws Exception {
                            return mPurchaseTicketsMapper.transformFromEntityList(purchaseDataEntities);
                        }
                    });
                }
                // Other bus events emit nothing.
                return Observable.empty();
            }
        });
    }

    @Override
    public boolean checkRoyalEntryAvailability(){
        // Answered synchronously from the disk store, with no cloud call;
        // fetchRoyalEntryAvailability is the call that asks the cloud store.
        return mRoyalEntryDataStore.royalEntryAvailability();
    }

    @Override
    public String fetchTicketId(String tournamentId) {
        // This lookup also goes to the disk store and returns whatever it holds for the tournament
        // id.
        return mRoyalEntryDataStore.fetchTicketId(tournamentId);
    }

}
