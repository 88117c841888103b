package bralanor.PGAnalytics;

import android.content.Context;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import bralanor.PGAnalytics.data.PGAnalyticsDB;
import bralanor.PGAnalytics.data.PGEventEntity;
import bralanor.PGAnalytics.dispatchStrategy.BatchDispatchStrategy;
import bralanor.PGAnalytics.dispatchStrategy.DefaultDispatchStrategy;
import bralanor.PGAnalytics.dispatchStrategy.DispatchStrategy;
import bralanor.PGAnalytics.dispatchStrategy.TimeoutDispatchStrategy;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.atomic.AtomicInteger;

import org.cocos2dx.javascript.AppSettings;

/**
 * Provides various helper functions for analytics
 */

public class PGAnalyticsManager {

	private static final String TAG = "PGAnalyticsManager";
	private static PGAnalyticsManager instance = null;

	// This field is thread safe and only increments/decrements as new analytics events
	// are saved and analytics events are removed post syncing the data
	private AtomicInteger counter = new AtomicInteger(0);

	private PGAnalyticsConfiguration configuration;

	private DispatchStrategy dispatchStrategy;

	private PGAnalyticsManager() {}

	/**
	 * Lazily created under the class lock. The inner null check stops two threads that both passed
	 * the outer check from building two managers.
	 */
	public static PGAnalyticsManager getInstance() {
		if (instance == null) {
			FirebaseCrashlytics.getInstance().log("Synchronized Block, PGAnalyticsManager:: getInstance started");
			synchronized (PGAnalyticsManager.class) {
				if (instance == null) {
					instance = new PGAnalyticsManager();
				}
			}
			FirebaseCrashlytics.getInstance().log("Synchronized Block, PGAnalyticsManager:: getInstance ended");
		}

		return instance;
	}

	/**
	 * Adds event to analytics DB
	 * 
	 * @param eventData
	 *            Event data in JSON format
	 */
	public void addEvent(String eventData) {
		if (eventData == null) {
			return;
		}

		// If no configuration has been set, the first event installs a default one: DEFAULT
		// strategy with batchSize 5.
		if (dispatchStrategy == null) {
			setConfiguration (AppSettings.getApplication ().getApplicationContext (), new PGAnalyticsConfiguration());
		}

		// The insert runs on the IO scheduler. Counting and dispatch run on the main thread, and
		// only after the row was actually written.
		insertEventObservable(eventData).subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Long>() {
					@Override
					public void accept(Long aLong) throws Exception {

						incrementEventCount();

						if (dispatchStrategy != null) {
							dispatchStrategy.dispatch();
						}

					}
				}, new Consumer<Throwable>() {
					@Override
					public void accept(Throwable throwable) throws Exception {
						// The event was not stored and is dropped.
						FirebaseCrashlytics.getInstance().recordException(throwable);
					}
				});
	}

	/**
	 * Stamps the event with the current time and the active flavor, then emits the new row id. A
	 * -1 from the DAO becomes an error instead of a value.
	 */
	private Observable<Long> insertEventObservable(final String eventData) {
		return Observable.create(new ObservableOnSubscribe<Long>() {
			@Override
			public void subscribe(ObservableEmitter<Long> emitter) throws Exception {

				PGEventEntity eventEntity = new PGEventEntity(eventData, System.currentTimeMillis(),
						AppSettings.getApplication().getActiveProductFlavor());

				long id = PGAnalyticsDB.getInstance(AppSettings.getApplication().getApplicationContext()).getEventDAO()
						.insert(eventEntity);

				if (id == -1) {
					emitter.onError(new Throwable("Event not inserted"));
				} else {
					emitter.onNext(id);
				}

				// If onError was already signalled, the emitter ignores this onComplete.
				emitter.onComplete();
			}
		});
	}

	/**
	 * Adds event to analytics DB under the given product flavor
	 *
	 * @param eventData
	 *            Event data in JSON format
	 * @param customFlavor
	 *            Product flavor stored with the event
	 */
	public void addEventWithCustomFlavor(String eventData, String customFlavor) {
		if (eventData == null) {
			return;
		}

		// Unlike addEvent, this does not install a default configuration. Until setConfiguration
		// runs, events are stored and counted but never dispatched.
		insertEventObservableWithCustomFlavor(eventData, customFlavor).subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Long>() {
			@Override
			public void accept(Long aLong) throws Exception {

				incrementEventCount();

				if (dispatchStrategy != null) {
					dispatchStrategy.dispatch();
				}

			}
		}, new Consumer<Throwable>() {
			@Override
			public void accept(Throwable throwable) throws Exception {
				// The event was not stored and is dropped.
				FirebaseCrashlytics.getInstance().recordException(throwable);
			}
		});
	}

	private Observable<Long> insertEventObservableWithCustomFlavor(final String eventData, String customFlavor) {
		return Observable.create(new ObservableOnSubscribe<Long>() {
			@Override
			public void subscribe(ObservableEmitter<Long> emitter) throws Exception {

				PGEventEntity eventEntity = new PGEventEntity(eventData, System.currentTimeMillis(),
						customFlavor);

				long id = PGAnalyticsDB.getInstance(AppSettings.getApplication().getApplicationContext()).getEventDAO()
						.insert(eventEntity);

				if (id == -1) {
					emitter.onError(new Throwable("Event not inserted"));
				} else {
					emitter.onNext(id);
				}

				emitter.onComplete();
			}
		});
	}

	/**
	 * Sets analytics configuration parameters
	 * 
	 * @param context
	 *            Application context
	 * @param config
	 *            Configuration object
	 */
	public void setConfiguration(Context context, PGAnalyticsConfiguration config) {
		// Replaces any earlier strategy. A strategy value not matched below keeps the previous
		// dispatch strategy while still storing the new configuration.
		configuration = config;
		switch(config.strategy){
			case TIMEOUT:
				dispatchStrategy = new TimeoutDispatchStrategy (context);
				break;
			case BATCH:
				dispatchStrategy = new BatchDispatchStrategy (context);
				break;
			case DEFAULT:
				dispatchStrategy = new DefaultDispatchStrategy (context);
				break;
			default:
				break;
		}
	}

	/**
	 * Get current analytics configuration parameters
	 * 
	 * @return the current configuration, or a default one if none is set
	 */
	public PGAnalyticsConfiguration getConfiguration() {
		// When nothing has been set, a fresh default is returned on each call and is not stored.
		return configuration == null ? new PGAnalyticsConfiguration() : configuration;
	}
	

	private void incrementEventCount() {
		counter.incrementAndGet();
	}

	/**
	 * Can be used to check if the given event number is sufficient to trigger a sync event
	 * 
	 * @return true if event number threshold is reached
	 */
	public boolean isEventDispatchable() {
		// With the default batchSize of 5, this is true once 5 or more events are counted.
		return counter.get() >= getConfiguration().batchSize;
	}

	/**
	 * Updates the event count accordingly.
	 * 
	 * Note : Counter will be increased if the given value is positive and decreased if the given value is negative. This method
	 * is called after syncing analytics data to keep counter in sync with the DB content
	 * 
	 * @param updateBy
	 *            Value added to the counter
	 */
	public void updateEventCount(int updateBy){
		// SyncWorker passes the negative number of deleted rows after each successful upload.
		counter.addAndGet(updateBy);
	}
}
