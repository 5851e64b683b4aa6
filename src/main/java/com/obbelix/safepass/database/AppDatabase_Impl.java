package com.obbelix.safepass.database;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.obbelix.safepass.schedule.ContentScheduleDAO;
import com.obbelix.safepass.schedule.ContentScheduleDAO_Impl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Room implementation of AppDatabase (schema version 1): creates and validates the
 * DisplayTemplateForDB and ContentScheduleEntity tables and hands out one DAO of each kind.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {
  private volatile DisplayTemplateDao _displayTemplateDao;

  private volatile ContentScheduleDAO _contentScheduleDAO;

  @Override
  @NonNull
  protected SupportSQLiteOpenHelper createOpenHelper(@NonNull final DatabaseConfiguration config) {
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(@NonNull final SupportSQLiteDatabase db) {
        // Column types follow the entity fields: int and boolean fields are INTEGER NOT NULL, String
        // fields are TEXT, NOT NULL only for the @NonNull schedule id. The column names and order
        // are the ones the SQL of the two DAO impls uses.
        db.execSQL("CREATE TABLE IF NOT EXISTS `DisplayTemplateForDB` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `create_at` TEXT, `name` TEXT, `layout_type` INTEGER NOT NULL, `content_0` TEXT, `content_1` TEXT, `content_2` TEXT, `text_box` TEXT, `offer` TEXT, `face_recognition` INTEGER NOT NULL)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `ContentScheduleEntity` (`id` TEXT NOT NULL, `name` TEXT, `create_time` TEXT, `aidNames` TEXT, `isApplied` INTEGER NOT NULL, `strScheduleBlocks` TEXT, PRIMARY KEY(`id`))");
        // The identity hash identifies this schema; RoomOpenHelper compares it on every open.
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '83e8359f7e185a017f28684a86229de6')");
      }

      @Override
      public void dropAllTables(@NonNull final SupportSQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS `DisplayTemplateForDB`");
        db.execSQL("DROP TABLE IF EXISTS `ContentScheduleEntity`");
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onDestructiveMigration(db);
          }
        }
      }

      @Override
      public void onCreate(@NonNull final SupportSQLiteDatabase db) {
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onCreate(db);
          }
        }
      }

      @Override
      public void onOpen(@NonNull final SupportSQLiteDatabase db) {
        mDatabase = db;
        internalInitInvalidationTracker(db);
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onOpen(db);
          }
        }
      }

      @Override
      public void onPreMigrate(@NonNull final SupportSQLiteDatabase db) {
        DBUtil.dropFtsSyncTriggers(db);
      }

      @Override
      public void onPostMigrate(@NonNull final SupportSQLiteDatabase db) {
      }

      @Override
      @NonNull
      public RoomOpenHelper.ValidationResult onValidateSchema(
          @NonNull final SupportSQLiteDatabase db) {
        // Each table read back from the file must equal the table its entity defines. Room runs
        // this when the identity hash cannot vouch for the file, for example after a migration.
        final HashMap<String, TableInfo.Column> _columnsDisplayTemplateForDB = new HashMap<String, TableInfo.Column>(10);
        _columnsDisplayTemplateForDB.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDisplayTemplateForDB.put("create_at", new TableInfo.Column("create_at", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDisplayTemplateForDB.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDisplayTemplateForDB.put("layout_type", new TableInfo.Column("layout_type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDisplayTemplateForDB.put("content_0", new TableInfo.Column("content_0", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDisplayTemplateForDB.put("content_1", new TableInfo.Column("content_1", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDisplayTemplateForDB.put("content_2", new TableInfo.Column("content_2", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDisplayTemplateForDB.put("text_box", new TableInfo.Column("text_box", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDisplayTemplateForDB.put("offer", new TableInfo.Column("offer", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDisplayTemplateForDB.put("face_recognition", new TableInfo.Column("face_recognition", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDisplayTemplateForDB = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDisplayTemplateForDB = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDisplayTemplateForDB = new TableInfo("DisplayTemplateForDB", _columnsDisplayTemplateForDB, _foreignKeysDisplayTemplateForDB, _indicesDisplayTemplateForDB);
        final TableInfo _existingDisplayTemplateForDB = TableInfo.read(db, "DisplayTemplateForDB");
        if (!_infoDisplayTemplateForDB.equals(_existingDisplayTemplateForDB)) {
          return new RoomOpenHelper.ValidationResult(false, "DisplayTemplateForDB(com.obbelix.safepass.database.DisplayTemplateForDB).\n"
                  + " Expected:\n" + _infoDisplayTemplateForDB + "\n"
                  + " Found:\n" + _existingDisplayTemplateForDB);
        }
        final HashMap<String, TableInfo.Column> _columnsContentScheduleEntity = new HashMap<String, TableInfo.Column>(6);
        _columnsContentScheduleEntity.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsContentScheduleEntity.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsContentScheduleEntity.put("create_time", new TableInfo.Column("create_time", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsContentScheduleEntity.put("aidNames", new TableInfo.Column("aidNames", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsContentScheduleEntity.put("isApplied", new TableInfo.Column("isApplied", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsContentScheduleEntity.put("strScheduleBlocks", new TableInfo.Column("strScheduleBlocks", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysContentScheduleEntity = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesContentScheduleEntity = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoContentScheduleEntity = new TableInfo("ContentScheduleEntity", _columnsContentScheduleEntity, _foreignKeysContentScheduleEntity, _indicesContentScheduleEntity);
        final TableInfo _existingContentScheduleEntity = TableInfo.read(db, "ContentScheduleEntity");
        if (!_infoContentScheduleEntity.equals(_existingContentScheduleEntity)) {
          return new RoomOpenHelper.ValidationResult(false, "ContentScheduleEntity(com.obbelix.safepass.schedule.ContentScheduleEntity).\n"
                  + " Expected:\n" + _infoContentScheduleEntity + "\n"
                  + " Found:\n" + _existingContentScheduleEntity);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "83e8359f7e185a017f28684a86229de6", "54dbd52642312f49c4c780f6c90d423f");
    // The file name is the one given to Room.databaseBuilder in AppDatabase.getInstance.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  @NonNull
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "DisplayTemplateForDB","ContentScheduleEntity");
  }

  @Override
  public void clearAllTables() {
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `DisplayTemplateForDB`");
      _db.execSQL("DELETE FROM `ContentScheduleEntity`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  @NonNull
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(DisplayTemplateDao.class, DisplayTemplateDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(ContentScheduleDAO.class, ContentScheduleDAO_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  @NonNull
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  @NonNull
  public List<Migration> getAutoMigrations(
      @NonNull final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    final List<Migration> _autoMigrations = new ArrayList<Migration>();
    return _autoMigrations;
  }

  // Each DAO is created on first use and then shared.
  @Override
  public DisplayTemplateDao displayTemplateDao() {
    if (_displayTemplateDao != null) {
      return _displayTemplateDao;
    } else {
      synchronized(this) {
        if(_displayTemplateDao == null) {
          _displayTemplateDao = new DisplayTemplateDao_Impl(this);
        }
        return _displayTemplateDao;
      }
    }
  }

  @Override
  public ContentScheduleDAO scheduleDAO() {
    if (_contentScheduleDAO != null) {
      return _contentScheduleDAO;
    } else {
      synchronized(this) {
        if(_contentScheduleDAO == null) {
          _contentScheduleDAO = new ContentScheduleDAO_Impl(this);
        }
        return _contentScheduleDAO;
      }
    }
  }
}
