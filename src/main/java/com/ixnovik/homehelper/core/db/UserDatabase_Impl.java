/*
 * Builds the Room database behind UserDatabase. createOpenHelper wires a RoomOpenHelper delegate
 * that creates or drops the `user` and `SecondCateBean` tables and writes the identity hash. On
 * open, the delegate hands the live database to the base class and starts invalidation tracking
 * before user callbacks run. createInvalidationTracker names the same two tables that DAO LiveData
 * observers watch, and clearAllTables empties both. The DAO getters build one UserDao_Impl and one
 * CateDao_Impl on first use and return those instances afterwards.
 */
package com.ixnovik.homehelper.core.db;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomMasterTable;
import android.arch.persistence.room.RoomOpenHelper;

@SuppressWarnings({"unchecked", "deprecation"})
public class UserDatabase_Impl extends UserDatabase {
  /**
   * Stored in room_master_table on create and compared on every open; change it together with the
   * schema below.
   */
  private static final String IDENTITY_HASH = "7d6a2f5c0b1e4a3d9c8b7a6f5e4d3c21";

  // volatile makes the unlocked read in userDao see a fully built DAO once another thread has
  // stored it.
  private volatile UserDao _userDao;

  private volatile CateDao _cateDao;

  public UserDatabase_Impl() {
  }

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Delegate(1) is the schema version and must equal the version in the @Database annotation.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Columns follow the entity fields; the primary keys are the guid columns, so REPLACE
        // inserts overwrite a row with the same guid.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `user` (`guid` TEXT NOT NULL, `phone` TEXT, `photo` TEXT, `nick` TEXT, `real` TEXT, `record` TEXT, `sex` TEXT, `name` TEXT, `isvip88` INTEGER NOT NULL, `sign` INTEGER NOT NULL, PRIMARY KEY(`guid`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `SecondCateBean` (`imgRes` INTEGER NOT NULL, `guid` TEXT NOT NULL, `name` TEXT, `icon` TEXT, `ischild` INTEGER NOT NULL, `type` INTEGER NOT NULL, PRIMARY KEY(`guid`))");
        // Created in the same callback as the entity tables, so a newly created file carries the
        // hash row from the start.
        _db.execSQL(RoomMasterTable.CREATE_QUERY);
        _db.execSQL(RoomMasterTable.createInsertQuery(IDENTITY_HASH));
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Only the two entity tables are dropped; the master table is left in place.
        _db.execSQL("DROP TABLE IF EXISTS `user`");
        _db.execSQL("DROP TABLE IF EXISTS `SecondCateBean`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Set before tracking starts and before any callback, so the base class and the callbacks
        // can reach the opened database.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      /**
       * Version 1 is the first schema and RoomManager registers no migration into it, so Room
       * never calls this.
       */
      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
      }
    }, IDENTITY_HASH, "");
    // With SupportSQLiteOpenHelper, a null configuration.name gives an in-memory database;
    // otherwise the name is the database file name.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // The tracker lowercases the names, so observers may name the tables in any case.
    return new InvalidationTracker(this, "user", "SecondCateBean");
  }

  @Override
  public void clearAllTables() {
    // Deleting and vacuuming block, so this throws on the main thread unless the builder allowed
    // main-thread queries.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `user`");
      _db.execSQL("DELETE FROM `SecondCateBean`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // After the transaction ends, the checkpoint copies the WAL back into the main file. VACUUM
      // runs only when no outer transaction is still open, since SQLite refuses VACUUM inside a
      // transaction.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public UserDao userDao() {
    // This is the fast path without a lock. The synchronized block repeats the null check, so two
    // racing callers still share one instance.
    if (_userDao != null) {
      return _userDao;
    } else {
      synchronized(this) {
        if(_userDao == null) {
          _userDao = new UserDao_Impl(this);
        }
        return _userDao;
      }
    }
  }

  @Override
  public CateDao cateDao() {
    if (_cateDao != null) {
      return _cateDao;
    } else {
      synchronized(this) {
        if(_cateDao == null) {
          _cateDao = new CateDao_Impl(this);
        }
        return _cateDao;
      }
    }
  }
}
