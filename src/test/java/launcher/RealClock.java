package launcher;

import android.content.Context;

import androidx.work.impl.StartStopTokens;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.model.WorkSpec;

import java.time.Duration;

import org.robolectric.shadows.ShadowSystem;
import org.robolectric.shadows.ShadowSystemClock;

/**
 * The device's part in running WorkManager's work here. Robolectric's clock starts near zero and
 * moves only when the looper is idled, while WorkManager stamps enqueued work with the wall clock
 * and its in-process scheduler compares that stamp with Robolectric's clock: work would wait
 * decades. A device's clock is the wall clock; catchUp moves Robolectric's clock to it (time
 * passing), so due work and delayed messages run on the next idle. On a device the system's job
 * scheduler also runs work that is due again (a retry after its backoff, the next period); here
 * Robolectric's job scheduler only records jobs, so runDueWork starts the due work as the system's
 * job does.
 */
public final class RealClock {
    private RealClock() { }

    public static void catchUp() {
        long behind = System.currentTimeMillis() - ShadowSystem.currentTimeMillis();
        if (behind > 0) ShadowSystemClock.advanceBy(Duration.ofMillis(behind));
    }

    public static void runDueWork(Context context) {
        WorkManagerImpl work = WorkManagerImpl.getInstance(context);
        work.getWorkTaskExecutor().executeOnTaskThread(() -> {
            for (WorkSpec spec : work.getWorkDatabase().workSpecDao().getAllEligibleWorkSpecsForScheduling(200)) {
                if (spec.calculateNextRunTime() <= ShadowSystem.currentTimeMillis() && !work.getProcessor().isEnqueued(spec.id)) {
                    work.startWork(new StartStopTokens().tokenFor(spec));
                }
            }
        });
    }
}
