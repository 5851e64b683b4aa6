/*
 * Implements the template DAO on a Room database by pairing each write with a statement adapter
 * and each read with a cursor-to-object mapping. The constructor builds three adapters, for
 * insert, delete and update, and all of them share one database object. Each write method runs its
 * adapter inside its own transaction. Each read method acquires a pooled query, binds its
 * arguments, walks the cursor, and always closes the cursor and releases the query in a finally
 * block. Rows map back to entities through the nine-argument constructor, and id is set
 * afterwards.
 */
package com.obbelix.safepass.database;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Every public method runs its statement synchronously on the calling thread.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class DisplayTemplateDao_Impl implements DisplayTemplateDao {
  // Shared by all adapters and methods; every statement and transaction goes through it.
  private final RoomDatabase __db;

  // Builds and binds the insert statement, and is reused for each insertNewTemplate call.
  private final EntityInsertionAdapter<DisplayTemplateForDB> __insertionAdapterOfDisplayTemplateForDB;

  // Binds only the id, since deletion matches rows by primary key.
  private final EntityDeletionOrUpdateAdapter<DisplayTemplateForDB> __deletionAdapterOfDisplayTemplateForDB;

  // Rewrites every column of the row whose id matches the entity's id.
  private final EntityDeletionOrUpdateAdapter<DisplayTemplateForDB> __updateAdapterOfDisplayTemplateForDB;

  public DisplayTemplateDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfDisplayTemplateForDB = new EntityInsertionAdapter<DisplayTemplateForDB>(__db) {
      @Override
      public String createQuery() {
        // nullif turns an id of 0 into NULL so the database assigns a fresh key. For example, an
        // entity built by the constructor has id 0 and gets the next free id. An entity with id 7
        // is inserted as 7, and if row 7 already exists the ABORT policy makes the insert fail
        // with a constraint error.
        return "INSERT OR ABORT INTO `DisplayTemplateForDB` (`id`,`create_at`,`name`,`layout_type`,`content_0`,`content_1`,`content_2`,`text_box`,`offer`,`face_recognition`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DisplayTemplateForDB value) {
        // Placeholder numbers follow the column list in the query text, so reordering either side
        // without the other would store values in the wrong columns.
        stmt.bindLong(1, value.id);
        // A null string must be bound with bindNull, so each text field is checked first; the two
        // int fields cannot be null and are bound directly.
        if (value.create_at == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.create_at);
        }
        if (value.name == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.name);
        }
        stmt.bindLong(4, value.layout_type);
        if (value.content_0 == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.content_0);
        }
        if (value.content_1 == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.content_1);
        }
        if (value.content_2 == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.content_2);
        }
        if (value.text_box == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.text_box);
        }
        if (value.offer == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.offer);
        }
        stmt.bindLong(10, value.face_recognition);
      }
    };
    this.__deletionAdapterOfDisplayTemplateForDB = new EntityDeletionOrUpdateAdapter<DisplayTemplateForDB>(__db) {
      @Override
      public String createQuery() {
        // Every other field of the passed entity is ignored, and an id with no matching row
        // deletes nothing and raises no error.
        return "DELETE FROM `DisplayTemplateForDB` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DisplayTemplateForDB value) {
        stmt.bindLong(1, value.id);
      }
    };
    this.__updateAdapterOfDisplayTemplateForDB = new EntityDeletionOrUpdateAdapter<DisplayTemplateForDB>(__db) {
      @Override
      public String createQuery() {
        // The id is both set and matched, so the key never changes. Fields that are null on the
        // entity overwrite the stored values with NULL rather than keeping them.
        return "UPDATE OR ABORT `DisplayTemplateForDB` SET `id` = ?,`create_at` = ?,`name` = ?,`layout_type` = ?,`content_0` = ?,`content_1` = ?,`content_2` = ?,`text_box` = ?,`offer` = ?,`face_recognition` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DisplayTemplateForDB value) {
        // Placeholders 1 to 10 use the same binding order as the insert, so the two adapters must
        // change together when a column is added.
        stmt.bindLong(1, value.id);
        if (value.create_at == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.create_at);
        }
        if (value.name == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.name);
        }
        stmt.bindLong(4, value.layout_type);
        if (value.content_0 == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.content_0);
        }
        if (value.content_1 == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.content_1);
        }
        if (value.content_2 == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.content_2);
        }
        if (value.text_box == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.text_box);
        }
        if (value.offer == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.offer);
        }
        stmt.bindLong(10, value.face_recognition);
        // The eleventh placeholder feeds the WHERE clause and carries the same id as the first, so
        // the row keeps its key.
        stmt.bindLong(11, value.id);
      }
    };
  }

  @Override
  public long insertNewTemplate(final DisplayTemplateForDB template) {
    // Room's guard against calling this blocking method while a suspending transaction is open.
    __db.assertNotSuspendingTransaction();
    // The transaction ends in finally, and if setTransactionSuccessful is never reached, as when
    // the insert throws, the insert is rolled back.
    __db.beginTransaction();
    try {
      // Returns the row id SQLite assigned, which is the new template's key.
      long _result = __insertionAdapterOfDisplayTemplateForDB.insertAndReturnId(template);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteTemplate(final DisplayTemplateForDB template) {
    __db.assertNotSuspendingTransaction();
    // Wrapped in a transaction like the other writes, so a failing statement leaves the table as
    // it was.
    __db.beginTransaction();
    try {
      // handle runs the delete statement once for this entity.
      __deletionAdapterOfDisplayTemplateForDB.handle(template);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateTemplate(final DisplayTemplateForDB template) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // If no row carries the entity's id, the update changes nothing and does not throw.
      __updateAdapterOfDisplayTemplateForDB.handle(template);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<DisplayTemplateForDB> getAllTemplate() {
    // Descending id puts the largest keys first; for example, ids 1, 2 and 3 come back as 3, 2, 1.
    final String _sql = "SELECT * FROM DisplayTemplateForDB ORDER BY id DESC";
    // A pooled query with zero arguments; it must be released after use, which the finally block
    // does.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Columns are found by name, so the column order of SELECT * does not matter, and a missing
      // column throws before any row is read.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfCreateAt = CursorUtil.getColumnIndexOrThrow(_cursor, "create_at");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfLayoutType = CursorUtil.getColumnIndexOrThrow(_cursor, "layout_type");
      final int _cursorIndexOfContent0 = CursorUtil.getColumnIndexOrThrow(_cursor, "content_0");
      final int _cursorIndexOfContent1 = CursorUtil.getColumnIndexOrThrow(_cursor, "content_1");
      final int _cursorIndexOfContent2 = CursorUtil.getColumnIndexOrThrow(_cursor, "content_2");
      final int _cursorIndexOfTextBox = CursorUtil.getColumnIndexOrThrow(_cursor, "text_box");
      final int _cursorIndexOfOffer = CursorUtil.getColumnIndexOrThrow(_cursor, "offer");
      final int _cursorIndexOfFaceRecognition = CursorUtil.getColumnIndexOrThrow(_cursor, "face_recognition");
      // Sized to the row count up front; an empty table yields an empty list, never null.
      final List<DisplayTemplateForDB> _result = new ArrayList<DisplayTemplateForDB>(_cursor.getCount());
      // The cursor starts before the first row, so moveToNext visits every row once.
      while(_cursor.moveToNext()) {
        final String _tmpCreate_at;
        // Each nullable text column is checked with isNull first, so a stored NULL becomes a Java
        // null instead of going through getString.
        if (_cursor.isNull(_cursorIndexOfCreateAt)) {
          _tmpCreate_at = null;
        } else {
          _tmpCreate_at = _cursor.getString(_cursorIndexOfCreateAt);
        }
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        final int _tmpLayout_type;
        // layout_type and face_recognition are int fields and are read with getInt without a null
        // check.
        _tmpLayout_type = _cursor.getInt(_cursorIndexOfLayoutType);
        final String _tmpContent_0;
        if (_cursor.isNull(_cursorIndexOfContent0)) {
          _tmpContent_0 = null;
        } else {
          _tmpContent_0 = _cursor.getString(_cursorIndexOfContent0);
        }
        final String _tmpContent_1;
        if (_cursor.isNull(_cursorIndexOfContent1)) {
          _tmpContent_1 = null;
        } else {
          _tmpContent_1 = _cursor.getString(_cursorIndexOfContent1);
        }
        final String _tmpContent_2;
        if (_cursor.isNull(_cursorIndexOfContent2)) {
          _tmpContent_2 = null;
        } else {
          _tmpContent_2 = _cursor.getString(_cursorIndexOfContent2);
        }
        final String _tmpText_box;
        if (_cursor.isNull(_cursorIndexOfTextBox)) {
          _tmpText_box = null;
        } else {
          _tmpText_box = _cursor.getString(_cursorIndexOfTextBox);
        }
        final String _tmpOffer;
        if (_cursor.isNull(_cursorIndexOfOffer)) {
          _tmpOffer = null;
        } else {
          _tmpOffer = _cursor.getString(_cursorIndexOfOffer);
        }
        final int _tmpFace_recognition;
        _tmpFace_recognition = _cursor.getInt(_cursorIndexOfFaceRecognition);
        // The constructor has no id parameter, so the key is copied onto the item right after.
        final DisplayTemplateForDB _item = new DisplayTemplateForDB(_tmpCreate_at,_tmpName,_tmpLayout_type,_tmpContent_0,_tmpContent_1,_tmpContent_2,_tmpText_box,_tmpOffer,_tmpFace_recognition);
        _item.id = _cursor.getInt(_cursorIndexOfId);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the pooled query released even when the mapping throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public DisplayTemplateForDB getTemplateByName(final String templateName) {
    // A comparison with NULL is never true in SQL, so a null name binds NULL and finds no row.
    final String _sql = "SELECT * FROM DisplayTemplateForDB WHERE name == ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    // Index 1 is the query's only placeholder.
    int _argIndex = 1;
    if (templateName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, templateName);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Uses the same name-based column lookup as getAllTemplate.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfCreateAt = CursorUtil.getColumnIndexOrThrow(_cursor, "create_at");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfLayoutType = CursorUtil.getColumnIndexOrThrow(_cursor, "layout_type");
      final int _cursorIndexOfContent0 = CursorUtil.getColumnIndexOrThrow(_cursor, "content_0");
      final int _cursorIndexOfContent1 = CursorUtil.getColumnIndexOrThrow(_cursor, "content_1");
      final int _cursorIndexOfContent2 = CursorUtil.getColumnIndexOrThrow(_cursor, "content_2");
      final int _cursorIndexOfTextBox = CursorUtil.getColumnIndexOrThrow(_cursor, "text_box");
      final int _cursorIndexOfOffer = CursorUtil.getColumnIndexOrThrow(_cursor, "offer");
      final int _cursorIndexOfFaceRecognition = CursorUtil.getColumnIndexOrThrow(_cursor, "face_recognition");
      final DisplayTemplateForDB _result;
      // Only the first matching row is mapped. If several templates share a name, the one returned
      // depends on the row order the database yields, and no match returns null.
      if(_cursor.moveToFirst()) {
        final String _tmpCreate_at;
        if (_cursor.isNull(_cursorIndexOfCreateAt)) {
          _tmpCreate_at = null;
        } else {
          _tmpCreate_at = _cursor.getString(_cursorIndexOfCreateAt);
        }
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        final int _tmpLayout_type;
        _tmpLayout_type = _cursor.getInt(_cursorIndexOfLayoutType);
        final String _tmpContent_0;
        if (_cursor.isNull(_cursorIndexOfContent0)) {
          _tmpContent_0 = null;
        } else {
          _tmpContent_0 = _cursor.getString(_cursorIndexOfContent0);
        }
        final String _tmpContent_1;
        if (_cursor.isNull(_cursorIndexOfContent1)) {
          _tmpContent_1 = null;
        } else {
          _tmpContent_1 = _cursor.getString(_cursorIndexOfContent1);
        }
        final String _tmpContent_2;
        if (_cursor.isNull(_cursorIndexOfContent2)) {
          _tmpContent_2 = null;
        } else {
          _tmpContent_2 = _cursor.getString(_cursorIndexOfContent2);
        }
        final String _tmpText_box;
        if (_cursor.isNull(_cursorIndexOfTextBox)) {
          _tmpText_box = null;
        } else {
          _tmpText_box = _cursor.getString(_cursorIndexOfTextBox);
        }
        final String _tmpOffer;
        if (_cursor.isNull(_cursorIndexOfOffer)) {
          _tmpOffer = null;
        } else {
          _tmpOffer = _cursor.getString(_cursorIndexOfOffer);
        }
        final int _tmpFace_recognition;
        _tmpFace_recognition = _cursor.getInt(_cursorIndexOfFaceRecognition);
        _result = new DisplayTemplateForDB(_tmpCreate_at,_tmpName,_tmpLayout_type,_tmpContent_0,_tmpContent_1,_tmpContent_2,_tmpText_box,_tmpOffer,_tmpFace_recognition);
        // The id is set separately because the constructor does not take it.
        _result.id = _cursor.getInt(_cursorIndexOfId);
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
  public DisplayTemplateForDB getTemplateByID(final int id) {
    // id is the primary key, so at most one row matches.
    final String _sql = "SELECT * FROM DisplayTemplateForDB WHERE id == ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfCreateAt = CursorUtil.getColumnIndexOrThrow(_cursor, "create_at");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfLayoutType = CursorUtil.getColumnIndexOrThrow(_cursor, "layout_type");
      final int _cursorIndexOfContent0 = CursorUtil.getColumnIndexOrThrow(_cursor, "content_0");
      final int _cursorIndexOfContent1 = CursorUtil.getColumnIndexOrThrow(_cursor, "content_1");
      final int _cursorIndexOfContent2 = CursorUtil.getColumnIndexOrThrow(_cursor, "content_2");
      final int _cursorIndexOfTextBox = CursorUtil.getColumnIndexOrThrow(_cursor, "text_box");
      final int _cursorIndexOfOffer = CursorUtil.getColumnIndexOrThrow(_cursor, "offer");
      final int _cursorIndexOfFaceRecognition = CursorUtil.getColumnIndexOrThrow(_cursor, "face_recognition");
      final DisplayTemplateForDB _result;
      // No row with this id gives null, so callers must check the result before use.
      if(_cursor.moveToFirst()) {
        final String _tmpCreate_at;
        if (_cursor.isNull(_cursorIndexOfCreateAt)) {
          _tmpCreate_at = null;
        } else {
          _tmpCreate_at = _cursor.getString(_cursorIndexOfCreateAt);
        }
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        final int _tmpLayout_type;
        _tmpLayout_type = _cursor.getInt(_cursorIndexOfLayoutType);
        final String _tmpContent_0;
        if (_cursor.isNull(_cursorIndexOfContent0)) {
          _tmpContent_0 = null;
        } else {
          _tmpContent_0 = _cursor.getString(_cursorIndexOfContent0);
        }
        final String _tmpContent_1;
        if (_cursor.isNull(_cursorIndexOfContent1)) {
          _tmpContent_1 = null;
        } else {
          _tmpContent_1 = _cursor.getString(_cursorIndexOfContent1);
        }
        final String _tmpContent_2;
        if (_cursor.isNull(_cursorIndexOfContent2)) {
          _tmpContent_2 = null;
        } else {
          _tmpContent_2 = _cursor.getString(_cursorIndexOfContent2);
        }
        final String _tmpText_box;
        if (_cursor.isNull(_cursorIndexOfTextBox)) {
          _tmpText_box = null;
        } else {
          _tmpText_box = _cursor.getString(_cursorIndexOfTextBox);
        }
        final String _tmpOffer;
        if (_cursor.isNull(_cursorIndexOfOffer)) {
          _tmpOffer = null;
        } else {
          _tmpOffer = _cursor.getString(_cursorIndexOfOffer);
        }
        final int _tmpFace_recognition;
        _tmpFace_recognition = _cursor.getInt(_cursorIndexOfFaceRecognition);
        _result = new DisplayTemplateForDB(_tmpCreate_at,_tmpName,_tmpLayout_type,_tmpContent_0,_tmpContent_1,_tmpContent_2,_tmpText_box,_tmpOffer,_tmpFace_recognition);
        _result.id = _cursor.getInt(_cursorIndexOfId);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // All entity fields are String or int, which Room stores without type converters, so the list is
  // empty.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
