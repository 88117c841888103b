/*
 * Declares the Room operations on event_table: insert with replace-on-conflict returning the row
 * id, read one product's events in id order, count all rows, and delete rows by a list of ids.
 */
package bralanor.PGAnalytics.data;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

@Dao
public interface EventDAO {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insert(PGEventEntity event);

    @Query("SELECT * FROM event_table WHERE active_product = :activeProduct ORDER BY id")
    List<PGEventEntity> getEvents(String activeProduct);

    @Query("SELECT COUNT(*) FROM event_table")
    Long getCount();

    @Query("DELETE FROM event_table WHERE id IN (:idList)")
    int deleteByIdList(List<Long> idList);
}
