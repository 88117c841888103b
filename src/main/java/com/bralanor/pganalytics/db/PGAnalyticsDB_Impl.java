/*
 * Defines the database for a single table, event_table, whose rows hold an autoincrement id, event
 * text, a timestamp and a product string. createOpenHelper builds a delegate that creates, drops,
 * opens and validates that table. It passes the delegate, with two hash strings, to m0_2, then
 * takes the final helper from the factory in config. onOpen stores the database in mDatabase and
 * starts invalidation tracking before running callbacks. createInvalidationTracker lists
 * event_table as the only tracked table. getEventDao lazily builds one shared PGEventDao_Impl, and
 * clearAllTables deletes all events inside a transaction, then checkpoints and may vacuum the
 * file.
 */
package com.bralanor.pganalytics.db;

import android.content.Context;

import androidx.annotation.NonNull;

import app.util.m0_2;
import app.util.p_2;
import app.util.x_2;

import g2.e_2;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class PGAnalyticsDB_Impl extends PGAnalyticsDB {
  // Cached DAO, volatile so the unlocked read in getEventDao sees an instance fully published by
  // the locked write.
  public volatile PGEventDao _eventDao;

  public PGAnalyticsDB_Impl() {
    super();
    $jacocoInit()[0] = true;
  }

  // A null context fails with IllegalArgumentException after the delegate is built but before the
  // factory in config.a is asked for a helper.
  @Override
  public i2.c_2 createOpenHelper(final p_2 config) {
    // The first hash string after the delegate is the same value that createAllTables writes into
    // room_master_table.
    final m0_2 _openHelper = new m0_2(config, new m0_2.a_2(2) {
      {
        $jacocoInitDelegate()[0] = true;
      }

      @Override
      public void createAllTables(final i2.b_2 db) {
        boolean[] probes = $jacocoInitDelegate();
        // IF NOT EXISTS lets this run against a file that already has the table without failing;
        // id is the only NOT NULL column.
        db.v("CREATE TABLE IF NOT EXISTS `event_table` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `event_data` TEXT, `time_stamp` INTEGER, `active_product` TEXT)");
        probes[1] = true;
        // INSERT OR REPLACE on the fixed key keeps a single row, so running creation again
        // overwrites the stored hash rather than adding a second row.
        db.v("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        probes[2] = true;
        db.v("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '59be3fd0a7bec12f80c872374295255a')");
        probes[3] = true;
      }

      @Override
      public void dropAllTables(final i2.b_2 db) {
        boolean[] probes = $jacocoInitDelegate();
        // Only event_table is dropped; room_master_table and its hash row are left in place.
        db.v("DROP TABLE IF EXISTS `event_table`");
        probes[4] = true;
        // A null callback list skips the loop entirely; the same guard appears in onCreate and
        // onOpen.
        if (PGAnalyticsDB_Impl.this.mCallbacks != null) {
          probes[6] = true;
          int _size = PGAnalyticsDB_Impl.this.mCallbacks.size();
          int _i = 0;
          probes[7] = true;
          while (_i < _size) {
            probes[9] = true;
            // the callback hook does nothing here; only the element is checked for null
            PGAnalyticsDB_Impl.this.mCallbacks.get(_i).getClass();
            _i++;
            probes[10] = true;
          }
          probes[8] = true;
        } else {
          probes[5] = true;
        }
        probes[11] = true;
      }

      @Override
      public void onCreate(final i2.b_2 db) {
        boolean[] probes = $jacocoInitDelegate();
        if (PGAnalyticsDB_Impl.this.mCallbacks != null) {
          probes[13] = true;
          int _size = PGAnalyticsDB_Impl.this.mCallbacks.size();
          int _i = 0;
          probes[14] = true;
          while (_i < _size) {
            probes[16] = true;
            // the callback hook does nothing here; only the element is checked for null
            PGAnalyticsDB_Impl.this.mCallbacks.get(_i).getClass();
            _i++;
            probes[17] = true;
          }
          probes[15] = true;
        } else {
          probes[12] = true;
        }
        probes[18] = true;
      }

      @Override
      public void onOpen(final i2.b_2 db) {
        boolean[] probes = $jacocoInitDelegate();
        // mDatabase is assigned first, so the tracker setup and the callbacks below all run with
        // it already set.
        PGAnalyticsDB_Impl.this.mDatabase = db;
        probes[19] = true;
        PGAnalyticsDB_Impl.this.internalInitInvalidationTracker(db);
        probes[20] = true;
        if (PGAnalyticsDB_Impl.this.mCallbacks != null) {
          probes[22] = true;
          int _size = PGAnalyticsDB_Impl.this.mCallbacks.size();
          int _i = 0;
          probes[23] = true;
          while (_i < _size) {
            probes[25] = true;
            // Unlike onCreate and dropAllTables, each callback here is really invoked with the
            // opened database, in list order.
            PGAnalyticsDB_Impl.this.mCallbacks.get(_i).a(db);
            _i++;
            probes[26] = true;
          }
          probes[24] = true;
        } else {
          probes[21] = true;
        }
        probes[27] = true;
      }

      @Override
      public void onPreMigrate(final i2.b_2 db) {
        boolean[] probes = $jacocoInitDelegate();
        // Runs once with the database before migration; onPostMigrate does nothing beyond
        // recording its probe.
        g2.c_2.a(db);
        probes[28] = true;
      }

      @Override
      public void onPostMigrate(final i2.b_2 db) {
        $jacocoInitDelegate()[29] = true;
      }

      @Override
      public m0_2.b_2 onValidateSchema(final i2.b_2 db) {
        // Builds the expected shape of event_table and compares it, through equals, with the value
        // e_2.a returns for db and the table name; unequal values give a failing result whose
        // message prints the expected shape first, then the found one.
        boolean[] probes = $jacocoInitDelegate();
        final HashMap<String, e_2.a_2> _columnsEventTable = new HashMap<String, e_2.a_2>(4);
        probes[30] = true;
        _columnsEventTable.put("id", new e_2.a_2("id", "INTEGER", true, 1, null, 1));
        probes[31] = true;
        _columnsEventTable.put("event_data", new e_2.a_2("event_data", "TEXT", false, 0, null, 1));
        probes[32] = true;
        _columnsEventTable.put("time_stamp", new e_2.a_2("time_stamp", "INTEGER", false, 0, null, 1));
        probes[33] = true;
        _columnsEventTable.put("active_product", new e_2.a_2("active_product", "TEXT", false, 0, null, 1));
        probes[34] = true;
        // Both sets are empty because event_table is declared with no foreign keys and no indices.
        final HashSet _foreignKeysEventTable = new HashSet(0);
        probes[35] = true;
        final HashSet _indicesEventTable = new HashSet(0);
        probes[36] = true;
        final e_2 _infoEventTable = new e_2("event_table", _columnsEventTable, _foreignKeysEventTable, _indicesEventTable);
        probes[37] = true;
        final e_2 _existingEventTable = e_2.a(db, "event_table");
        probes[38] = true;
        if (!_infoEventTable.equals(_existingEventTable)) {
          probes[39] = true;
          final m0_2.b_2 _failure = new m0_2.b_2(false, "event_table(com.bralanor.pganalytics.db.PGEventEntity).\n"
                  + " Expected:\n" + _infoEventTable + "\n"
                  + " Found:\n" + _existingEventTable);
          probes[40] = true;
          return _failure;
        }
        final m0_2.b_2 _success = new m0_2.b_2(true, null);
        probes[41] = true;
        return _success;
      }
    }, "59be3fd0a7bec12f80c872374295255a", "db0c253839a055ecca28760968162235");
    $jacocoInit()[1] = true;
    final Context _context = config.b;
    final String _name = config.c;
    $jacocoInit()[2] = true;
    $jacocoInit()[3] = true;
    $jacocoInit()[4] = true;
    if (_context == null) {
      throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
    }
    // The context and name read from config are passed on here together with the delegate-backed
    // helper and a fixed false.
    final i2.c_2.b_2 _sqCfg = new i2.c_2.b_2(_context, _name, _openHelper, false);
    $jacocoInit()[5] = true;
    final i2.c_2 _helper = config.a.a(_sqCfg);
    $jacocoInit()[6] = true;
    return _helper;
  }

  @Override
  public x_2 createInvalidationTracker() {
    boolean[] probes = $jacocoInit();
    // No shadow tables or views are mapped, so event_table is the only name the tracker is given.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    probes[7] = true;
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    probes[8] = true;
    final x_2 _tracker = new x_2(this, _shadowTablesMap, _viewTables, "event_table");
    $jacocoInit()[9] = true;
    return _tracker;
  }

  @Override
  public void clearAllTables() {
    boolean[] probes = $jacocoInit();
    // Called before the writable handle is taken and before any transaction begins.
    super.assertNotMainThread();
    probes[10] = true;
    final i2.b_2 _db = super.getOpenHelper().Z();
    try {
      probes[11] = true;
      super.beginTransaction();
      probes[12] = true;
      _db.v("DELETE FROM `event_table`");
      probes[13] = true;
      super.setTransactionSuccessful();
    } catch (Throwable e) {
      super.endTransaction();
      probes[20] = true;
      _db.a0("PRAGMA wal_checkpoint(FULL)").close();
      probes[21] = true;
      if (!_db.s0()) {
        probes[23] = true;
        // VACUUM runs only when s0 returns false, and always after the transaction has been ended.
        _db.v("VACUUM");
        probes[24] = true;
      } else {
        probes[22] = true;
      }
      probes[25] = true;
      throw e;
    }
    probes[14] = true;
    // On the success path the transaction ends only after setTransactionSuccessful has been called
    // for the DELETE.
    super.endTransaction();
    probes[15] = true;
    _db.a0("PRAGMA wal_checkpoint(FULL)").close();
    probes[16] = true;
    if (!_db.s0()) {
      probes[18] = true;
      _db.v("VACUUM");
      probes[19] = true;
    } else {
      probes[17] = true;
    }
    probes[26] = true;
  }

  @Override
  public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    boolean[] probes = $jacocoInit();
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    probes[27] = true;
    // Only PGEventDao is listed, and its converter list comes straight from
    // PGEventDao_Impl.getConverters.
    _typeConvertersMap.put(PGEventDao.class, PGEventDao_Impl.getConverters());
    $jacocoInit()[28] = true;
    return _typeConvertersMap;
  }

  @Override
  public Set<Class<? extends f2.a_2>> getRequiredAutoMigrationSpecs() {
    boolean[] probes = $jacocoInit();
    // The set here and the list in getAutoMigrations are both empty, so the specs map passed to
    // getAutoMigrations is never read.
    final HashSet<Class<? extends f2.a_2>> _autoMigrationSpecsSet = new HashSet<Class<? extends f2.a_2>>();
    $jacocoInit()[29] = true;
    return _autoMigrationSpecsSet;
  }

  @Override
  public List<f2.b_2> getAutoMigrations(
      @NonNull final Map<Class<? extends f2.a_2>, f2.a_2> autoMigrationSpecsMap) {
    boolean[] probes = $jacocoInit();
    List<f2.b_2> _autoMigrations = Arrays.asList();
    $jacocoInit()[30] = true;
    return _autoMigrations;
  }

  @Override
  public PGEventDao getEventDao() {
    boolean[] probes = $jacocoInit();
    // Fast path without locking; once set, the field is never replaced, so every caller gets the
    // same instance.
    if (this._eventDao != null) {
      PGEventDao eventDao = this._eventDao;
      probes[31] = true;
      return eventDao;
    }
    synchronized (this) {
      probes[32] = true;
      // Re-checked under the lock so two threads that both passed the first check still create
      // only one PGEventDao_Impl.
      if (this._eventDao == null) {
        probes[34] = true;
        this._eventDao = new PGEventDao_Impl(this);
        probes[35] = true;
      } else {
        probes[33] = true;
      }
      PGEventDao eventDao = this._eventDao;
      probes[36] = true;
      return eventDao;
    }
  }

  // coverage probes of this class, created on first use
  public static boolean[] $jacocoInit() {
    // The static field is copied into a local so the null test and the return use the same
    // reference.
    boolean[] $jacocoData = PGAnalyticsDB_Impl.$jacocoData;
    if ($jacocoData == null) {
      $jacocoData = st.e_2.a(49, "com/bralanor/pganalytics/db/PGAnalyticsDB_Impl", -8577791567379493252L);
      PGAnalyticsDB_Impl.$jacocoData = $jacocoData;
    }
    return $jacocoData;
  }
  public static transient boolean[] $jacocoData;

  // coverage probes of the open helper delegate, created on first use
  public static boolean[] $jacocoInitDelegate() {
    // Same lazy pattern as $jacocoInit, but with its own static array, so the delegate's probes
    // are counted apart from the outer class's.
    boolean[] $jacocoData = PGAnalyticsDB_Impl.$jacocoDataDelegate;
    if ($jacocoData == null) {
      $jacocoData = st.e_2.a(42, "com/bralanor/pganalytics/db/PGAnalyticsDB_Impl$1", 6531914645036534556L);
      PGAnalyticsDB_Impl.$jacocoDataDelegate = $jacocoData;
    }
    return $jacocoData;
  }
  public static transient boolean[] $jacocoDataDelegate;
}
