/*
 * Provides one process-wide Room database, analytics-db, holding event_table at schema version 2
 * and handing out its EventDAO. getInstance builds it lazily with double-checked locking: the
 * volatile field lets threads see a finished instance without locking, and the second null check
 * stops two threads that both passed the first check from building twice.
 */
package bralanor.PGAnalytics.data;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

@Database(entities = {PGEventEntity.class}, version = 2)
public abstract class PGAnalyticsDB extends RoomDatabase {

    private static volatile PGAnalyticsDB instance = null;
    // Upgrades a version 1 file by adding active_product; rows written earlier keep NULL there.
    private static final Migration MIGRATION_1_2 = new Migration(1, 2) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE event_table ADD COLUMN active_product TEXT");
        }
    };
    public abstract EventDAO getEventDAO();

    public static PGAnalyticsDB getInstance(Context context) {
        if (instance == null) {
            // Crashlytics breadcrumbs bracket the locked section and are logged only while no
            // instance has been seen.
            FirebaseCrashlytics.getInstance().log("Synchronized Block, PGAnalyticsDB:: getInstance started");

            synchronized (PGAnalyticsDB.class) {
                if (instance == null) {
                    // Initialize database
                    instance = buildDatabase(context);
                }
            }

            FirebaseCrashlytics.getInstance().log("Synchronized Block, PGAnalyticsDB:: getInstance ended");
        }
        return instance;
    }

    private static PGAnalyticsDB buildDatabase(Context context) {
        // The application context keeps the singleton from holding an Activity.
        return Room.databaseBuilder(context.getApplicationContext(), PGAnalyticsDB.class, "analytics-db")
                .addMigrations(MIGRATION_1_2)
                .build();
    }
}
