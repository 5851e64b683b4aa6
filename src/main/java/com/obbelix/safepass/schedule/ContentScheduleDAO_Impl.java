/*
 * Implements ContentScheduleDAO on a RoomDatabase using prepared SQL. The constructor builds one
 * adapter per kind of write, each holding its SQL and a bind method that maps entity fields to
 * parameter positions, plus a shared statement for delete by id. Each write method runs inside its
 * own transaction, which is committed only if the statement finished without throwing. The read
 * methods run a pooled query, map each cursor row column by column into a ContentScheduleEntity,
 * and close the cursor and release the query in finally.
 */
package com.obbelix.safepass.schedule;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class ContentScheduleDAO_Impl implements ContentScheduleDAO {
  // The database that every statement and query runs against; it also owns the transactions.
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<ContentScheduleEntity> __insertionAdapterOfContentScheduleEntity;

  private final EntityDeletionOrUpdateAdapter<ContentScheduleEntity> __deletionAdapterOfContentScheduleEntity;

  private final EntityDeletionOrUpdateAdapter<ContentScheduleEntity> __updateAdapterOfContentScheduleEntity;

  private final SharedSQLiteStatement __preparedStmtOfDelete;

  public ContentScheduleDAO_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Insert adapter: parameter positions 1 to 6 follow the column list in the SQL, so the bind
    // order below must match it.
    this.__insertionAdapterOfContentScheduleEntity = new EntityInsertionAdapter<ContentScheduleEntity>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `ContentScheduleEntity` (`id`,`name`,`create_time`,`aidNames`,`isApplied`,`strScheduleBlocks`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ContentScheduleEntity value) {
        // Null fields are bound as SQL NULL because bindString does not take null.
        if (value.id == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.id);
        }
        if (value.name == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.name);
        }
        if (value.create_time == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.create_time);
        }
        if (value.aidNames == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.aidNames);
        }
        final int _tmp;
        // The boolean is stored as integer 1 or 0; the read methods turn any non-zero value back
        // into true.
        _tmp = value.isApplied ? 1 : 0;
        stmt.bindLong(5, _tmp);
        if (value.strScheduleBlocks == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.strScheduleBlocks);
        }
      }
    };
    // Delete matches on id only; the other fields of the passed entity do not affect which row is
    // removed.
    this.__deletionAdapterOfContentScheduleEntity = new EntityDeletionOrUpdateAdapter<ContentScheduleEntity>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `ContentScheduleEntity` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ContentScheduleEntity value) {
        if (value.id == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.id);
        }
      }
    };
    this.__updateAdapterOfContentScheduleEntity = new EntityDeletionOrUpdateAdapter<ContentScheduleEntity>(__db) {
      @Override
      public String createQuery() {
        // Seven parameters: 1 to 6 are the new column values and 7 is the id in the WHERE clause;
        // an entity whose id has no row changes nothing.
        return "UPDATE OR ABORT `ContentScheduleEntity` SET `id` = ?,`name` = ?,`create_time` = ?,`aidNames` = ?,`isApplied` = ?,`strScheduleBlocks` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ContentScheduleEntity value) {
        if (value.id == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.id);
        }
        if (value.name == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.name);
        }
        if (value.create_time == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.create_time);
        }
        if (value.aidNames == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.aidNames);
        }
        final int _tmp;
        _tmp = value.isApplied ? 1 : 0;
        stmt.bindLong(5, _tmp);
        if (value.strScheduleBlocks == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.strScheduleBlocks);
        }
        // Position 7 repeats the id for the WHERE clause.
        if (value.id == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.id);
        }
      }
    };
    // One compiled statement shared across calls; acquire hands it out and release takes it back.
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "delete from ContentScheduleEntity where id = ?";
        return _query;
      }
    };
  }

  @Override
  public void insert(final ContentScheduleEntity contentScheduleEntity) {
    // Room's check on the calling context for a blocking call, made before any work starts.
    __db.assertNotSuspendingTransaction();
    // If the insert throws, setTransactionSuccessful is skipped and endTransaction rolls the
    // transaction back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfContentScheduleEntity.insert(contentScheduleEntity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final ContentScheduleEntity contentScheduleEntity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle binds the entity and executes the delete.
      __deletionAdapterOfContentScheduleEntity.handle(contentScheduleEntity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final ContentScheduleEntity contentScheduleEntity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle binds the entity and executes the update.
      __updateAdapterOfContentScheduleEntity.handle(contentScheduleEntity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final String scheduleId) {
    __db.assertNotSuspendingTransaction();
    // The shared statement is bound before the transaction starts and released in finally, so it
    // can be reused after a failure.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
    int _argIndex = 1;
    // A null id binds NULL, and `id = NULL` is never true in SQL, so no row is deleted.
    if (scheduleId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, scheduleId);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDelete.release(_stmt);
    }
  }

  @Override
  public List<ContentScheduleEntity> getAll() {
    final String _sql = "select * from ContentScheduleEntity";
    // Takes a pooled query object with zero arguments; release gives it back in finally.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // false asks Room not to copy the cursor into memory, and null passes no cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indexes are looked up once by name, and the lookup throws if the table lacks a
      // column.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "create_time");
      final int _cursorIndexOfAidNames = CursorUtil.getColumnIndexOrThrow(_cursor, "aidNames");
      final int _cursorIndexOfIsApplied = CursorUtil.getColumnIndexOrThrow(_cursor, "isApplied");
      final int _cursorIndexOfStrScheduleBlocks = CursorUtil.getColumnIndexOrThrow(_cursor, "strScheduleBlocks");
      // Sized from the row count so the list does not grow while it fills.
      final List<ContentScheduleEntity> _result = new ArrayList<ContentScheduleEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ContentScheduleEntity _item;
        final String _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getString(_cursorIndexOfId);
        }
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        final String _tmpCreate_time;
        if (_cursor.isNull(_cursorIndexOfCreateTime)) {
          _tmpCreate_time = null;
        } else {
          _tmpCreate_time = _cursor.getString(_cursorIndexOfCreateTime);
        }
        final String _tmpAidNames;
        if (_cursor.isNull(_cursorIndexOfAidNames)) {
          _tmpAidNames = null;
        } else {
          _tmpAidNames = _cursor.getString(_cursorIndexOfAidNames);
        }
        final boolean _tmpIsApplied;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsApplied);
        _tmpIsApplied = _tmp != 0;
        final String _tmpStrScheduleBlocks;
        if (_cursor.isNull(_cursorIndexOfStrScheduleBlocks)) {
          _tmpStrScheduleBlocks = null;
        } else {
          _tmpStrScheduleBlocks = _cursor.getString(_cursorIndexOfStrScheduleBlocks);
        }
        // Each row is built through the full constructor with the values read above.
        _item = new ContentScheduleEntity(_tmpId,_tmpName,_tmpCreate_time,_tmpAidNames,_tmpIsApplied,_tmpStrScheduleBlocks);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the query in finally frees both even when mapping a row
      // throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public ContentScheduleEntity getSchedule(final String scheduleId) {
    final String _sql = "select * from ContentScheduleEntity where id = ?";
    // One argument slot for the id placeholder.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (scheduleId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, scheduleId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "create_time");
      final int _cursorIndexOfAidNames = CursorUtil.getColumnIndexOrThrow(_cursor, "aidNames");
      final int _cursorIndexOfIsApplied = CursorUtil.getColumnIndexOrThrow(_cursor, "isApplied");
      final int _cursorIndexOfStrScheduleBlocks = CursorUtil.getColumnIndexOrThrow(_cursor, "strScheduleBlocks");
      final ContentScheduleEntity _result;
      // Only the first row is read; id is the primary key, so at most one row matches, and no row
      // gives null.
      if(_cursor.moveToFirst()) {
        final String _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getString(_cursorIndexOfId);
        }
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        final String _tmpCreate_time;
        if (_cursor.isNull(_cursorIndexOfCreateTime)) {
          _tmpCreate_time = null;
        } else {
          _tmpCreate_time = _cursor.getString(_cursorIndexOfCreateTime);
        }
        final String _tmpAidNames;
        if (_cursor.isNull(_cursorIndexOfAidNames)) {
          _tmpAidNames = null;
        } else {
          _tmpAidNames = _cursor.getString(_cursorIndexOfAidNames);
        }
        final boolean _tmpIsApplied;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsApplied);
        _tmpIsApplied = _tmp != 0;
        final String _tmpStrScheduleBlocks;
        if (_cursor.isNull(_cursorIndexOfStrScheduleBlocks)) {
          _tmpStrScheduleBlocks = null;
        } else {
          _tmpStrScheduleBlocks = _cursor.getString(_cursorIndexOfStrScheduleBlocks);
        }
        _result = new ContentScheduleEntity(_tmpId,_tmpName,_tmpCreate_time,_tmpAidNames,_tmpIsApplied,_tmpStrScheduleBlocks);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // No type converters are needed, since every column maps to a String or a boolean.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
