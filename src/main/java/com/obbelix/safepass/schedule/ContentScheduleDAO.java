/*
 * Declares the Room queries on ContentScheduleEntity rows: insert, update, delete by entity or by
 * id, read all rows, and read one row by id.
 */
package com.obbelix.safepass.schedule;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

@Dao
public interface ContentScheduleDAO {
    /**
     * REPLACE makes insert overwrite an existing row with the same id.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(ContentScheduleEntity contentScheduleEntity);

    @Delete
    void delete(ContentScheduleEntity contentScheduleEntity);

    @Update
    void update(ContentScheduleEntity contentScheduleEntity);

    @Query("delete from ContentScheduleEntity where id = :scheduleId")
    void delete(String scheduleId);

    @Query("select * from ContentScheduleEntity")
    List<ContentScheduleEntity> getAll();

    /**
     * Returns null when no row has the id.
     */
    @Query("select * from ContentScheduleEntity where id = :scheduleId")
    ContentScheduleEntity getSchedule(String scheduleId);
}
