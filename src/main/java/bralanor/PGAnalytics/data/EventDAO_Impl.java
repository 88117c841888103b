/*
 * Implements the event DAO on a Room database by binding SQLite statements directly. Insert and
 * delete each run in their own transaction. Reads acquire a pooled query, map cursor rows to
 * PGEventEntity, and close the cursor and release the statement in finally. Every method first
 * asserts that it is not called inside a suspending transaction.
 */
package bralanor.PGAnalytics.data;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class EventDAO_Impl implements EventDAO {
  // Database that runs every statement and whose transactions wrap insert and delete.
  private final RoomDatabase __db;

  // Reusable INSERT OR REPLACE statement whose values come from one entity at a time.
  private final EntityInsertionAdapter<PGEventEntity> __insertionAdapterOfPGEventEntity;

  public EventDAO_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfPGEventEntity = new EntityInsertionAdapter<PGEventEntity>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL so SQLite assigns the next rowid; a nonzero id
        // such as 5 replaces any row that already has id 5.
        return "INSERT OR REPLACE INTO `event_table` (`event_data`,`time_stamp`,`active_product`,`id`) VALUES (?,?,?,nullif(?, 0))";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PGEventEntity value) {
        // Nullable fields bind SQL NULL rather than passing null to bindString or bindLong.
        if (value.getEventData() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getEventData());
        }
        if (value.getTimestamp() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, value.getTimestamp());
        }
        if (value.getActiveProduct() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getActiveProduct());
        }
        // The primitive id is always bound, and its default of 0 is what nullif maps to NULL.
        stmt.bindLong(4, value.getId());
      }
    };
  }

  @Override
  public long insert(final PGEventEntity event) {
    __db.assertNotSuspendingTransaction();
    // The insert is committed only if setTransactionSuccessful runs; if insertion throws,
    // endTransaction in finally rolls it back.
    __db.beginTransaction();
    try {
      final long _result = __insertionAdapterOfPGEventEntity.insertAndReturnId(event);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<PGEventEntity> getEvents(final String activeProduct) {
    final String _sql = "SELECT * FROM event_table WHERE active_product = ? ORDER BY id";
    // Acquires a pooled query with one argument slot, which the finally block releases.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null product binds NULL, and because active_product = NULL is never true in SQL, the list
    // then comes back empty.
    if (activeProduct == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, activeProduct);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name once, before the loop, and a missing column throws.
      final int _cursorIndexOfEventData = CursorUtil.getColumnIndexOrThrow(_cursor, "event_data");
      final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "time_stamp");
      final int _cursorIndexOfActiveProduct = CursorUtil.getColumnIndexOrThrow(_cursor, "active_product");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final List<PGEventEntity> _result = new ArrayList<PGEventEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final PGEventEntity _item;
        final String _tmpEventData;
        _tmpEventData = _cursor.getString(_cursorIndexOfEventData);
        final Long _tmpTimestamp;
        // time_stamp is checked for NULL first so a missing value stays null instead of being read
        // as a number.
        if (_cursor.isNull(_cursorIndexOfTimestamp)) {
          _tmpTimestamp = null;
        } else {
          _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
        }
        final String _tmpActiveProduct;
        _tmpActiveProduct = _cursor.getString(_cursorIndexOfActiveProduct);
        _item = new PGEventEntity(_tmpEventData,_tmpTimestamp,_tmpActiveProduct);
        // id is not a constructor argument, so it is set after the entity is built.
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item.setId(_tmpId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Long getCount() {
    final String _sql = "SELECT COUNT(*) FROM event_table";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final Long _result;
      // COUNT(*) yields exactly one row, so the result is the total across all products, e.g. 12
      // for twelve stored events.
      if(_cursor.moveToFirst()) {
        final Long _tmp;
        if (_cursor.isNull(0)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(0);
        }
        _result = _tmp;
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int deleteByIdList(final List<Long> idList) {
    __db.assertNotSuspendingTransaction();
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("DELETE FROM event_table WHERE id IN (");
    // One placeholder per element: a list of 3 ids builds DELETE FROM event_table WHERE id IN
    // (?,?,?).
    final int _inputSize = idList.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    for (Long _item : idList) {
      // A null element binds NULL, which matches no id.
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindLong(_argIndex, _item);
      }
      _argIndex++;
    }
    // Only execution runs inside the transaction, and the returned count is the number of rows
    // deleted.
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }
}
