/*
 * Maps User objects to and from the `user` table. Writes use two adapters built in the
 * constructor: an INSERT OR REPLACE over all ten columns, and a DELETE keyed on guid. Each write
 * runs inside a transaction on the shared database. Reads acquire a RoomSQLiteQuery and bind their
 * arguments through the null-aware bindString. They then pass it to queryList for a one-off list,
 * or to loadOne for a LiveData that is recomputed when the table changes; both build Users with
 * readUser.
 */
package com.ixnovik.homehelper.core.db;

import android.arch.lifecycle.ComputableLiveData;
import android.arch.lifecycle.LiveData;
import android.arch.paging.DataSource;
import android.arch.persistence.db.SupportSQLiteProgram;
import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;
import android.support.annotation.NonNull;

import com.ixnovik.homehelper.business.bean.User;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public class UserDao_Impl implements UserDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfUser;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfUser;

  // Both adapters are created once per DAO. The insert binds every column, but the delete binds
  // only the guid, so the other fields of a User passed to deleteAll are ignored.
  public UserDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfUser = new EntityInsertionAdapter<User>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `user`(`guid`,`phone`,`photo`,`nick`,`real`,`record`,`sex`,`name`,`isvip88`,`sign`) VALUES (?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, User value) {
        bindString(stmt, 1, value.getGuid());
        bindString(stmt, 2, value.getPhone());
        bindString(stmt, 3, value.getPhoto());
        bindString(stmt, 4, value.getNick());
        bindString(stmt, 5, value.getReal());
        bindString(stmt, 6, value.getRecord());
        bindString(stmt, 7, value.getSex());
        bindString(stmt, 8, value.getName());
        // Booleans go into the INTEGER NOT NULL columns as 1 or 0, and readUser maps any non-zero
        // value back to true.
        stmt.bindLong(9, value.isIsvip88() ? 1 : 0);
        stmt.bindLong(10, value.isSign() ? 1 : 0);
      }
    };
    this.__deletionAdapterOfUser = new EntityDeletionOrUpdateAdapter<User>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `user` WHERE `guid` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, User value) {
        bindString(stmt, 1, value.getGuid());
      }
    };
  }

  // The SQLite bind API takes no null string, so a null field is bound as SQL NULL instead.
  private static void bindString(SupportSQLiteProgram program, int index, String value) {
    if (value == null) {
      program.bindNull(index);
    } else {
      program.bindString(index, value);
    }
  }

  @Override
  public void save(User user) {
    __db.beginTransaction();
    try {
      // REPLACE overwrites the row with the same guid. A User whose guid is null breaks the NOT
      // NULL primary key, so the insert throws and the transaction is rolled back.
      __insertionAdapterOfUser.insert(user);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void saveList(List<User> users) {
    __db.beginTransaction();
    try {
      // The whole list is written in one transaction, so an exception on any element leaves none
      // of them written.
      __insertionAdapterOfUser.insert(users);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int deleteAll(List<User> users) {
    // The sum is returned only after setTransactionSuccessful. An exception skips it, and
    // endTransaction then rolls the deletes back.
    int _total = 0;
    __db.beginTransaction();
    try {
      // handleMultiple sums the rows each DELETE removed, so unknown users add nothing.
      _total += __deletionAdapterOfUser.handleMultiple(users);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public DataSource.Factory<Integer, User> getUsers() {
    // The paging stand-in defines no loading members, so the source made here holds a snapshot of
    // the table taken when create() runs.
    return new DataSource.Factory<Integer, User>() {
      @Override
      public DataSource<Integer, User> create() {
        // Reads the whole table when create() runs; an empty table gives a source over an empty
        // list.
        return new UserSnapshot(getAllUsers());
      }
    };
  }

  // Keeps the list it was built with, so later writes show only in a source from a new create()
  // call.
  static class UserSnapshot extends DataSource<Integer, User> {
    final List<User> rows;

    UserSnapshot(List<User> rows) {
      this.rows = rows;
    }
  }

  @Override
  public List<User> getAllUsers() {
    final String _sql = "SELECT * FROM user";
    // The second argument is the count of ? placeholders: 0 here and 1 in the queries below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return queryList(_statement);
  }

  @Override
  public List<User> findUserByName(String name) {
    final String _sql = "SELECT * FROM user WHERE name =?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    // A null name binds NULL, and name = NULL is never true in SQL, so the result is an empty
    // list.
    bindString(_statement, 1, name);
    return queryList(_statement);
  }

  @Override
  public LiveData<User> load(String userId) {
    final String _sql = "SELECT * FROM user WHERE guid = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    // The statement is not released here, because loadOne reuses it for every recomputation.
    bindString(_statement, 1, userId);
    return loadOne(_statement);
  }

  @Override
  public LiveData<User> loadByPhone(String phone) {
    final String _sql = "SELECT * FROM user WHERE phone = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    bindString(_statement, 1, phone);
    return loadOne(_statement);
  }

  /**
   * Runs a one-off query and releases the statement right after.
   */
  private List<User> queryList(RoomSQLiteQuery _statement) {
    final Cursor _cursor = __db.query(_statement);
    try {
      // Sized from the row count; no rows gives an empty list, never null.
      final List<User> _result = new ArrayList<User>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        _result.add(readUser(_cursor));
      }
      return _result;
    } finally {
      // The cursor is closed before the pooled statement is released, even when reading a row
      // throws.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * The first matching row, or null when none; computed again on every write to the user table,
   * like the LiveData queries of CateDao_Impl.
   */
  private LiveData<User> loadOne(final RoomSQLiteQuery _statement) {
    return new ComputableLiveData<User>() {
      private InvalidationTracker.Observer _observer;

      @Override
      protected User compute() {
        // The observer is made on the first compute, so it is registered only once. The tracker
        // holds it weakly, and this field keeps it alive as long as this object lives.
        if (_observer == null) {
          _observer = new InvalidationTracker.Observer("user") {
            @Override
            public void onInvalidated(@NonNull Set<String> tables) {
              // Marks the value stale, so compute runs again and posts the new row or null.
              invalidate();
            }
          };
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
          // Only guid is unique, so a phone shared by several rows yields just the first row the
          // cursor returns.
          return _cursor.moveToFirst() ? readUser(_cursor) : null;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Released only when this object is collected, since each recomputation reuses the
        // statement.
        _statement.release();
      }
    }.getLiveData();
  }

  private static User readUser(Cursor _cursor) {
    final User _item = new User();
    // Columns are looked up by name, so the column order of SELECT * does not matter. A missing
    // column throws IllegalArgumentException, and a NULL text value reads as null.
    _item.setGuid(_cursor.getString(_cursor.getColumnIndexOrThrow("guid")));
    _item.setPhone(_cursor.getString(_cursor.getColumnIndexOrThrow("phone")));
    _item.setPhoto(_cursor.getString(_cursor.getColumnIndexOrThrow("photo")));
    _item.setNick(_cursor.getString(_cursor.getColumnIndexOrThrow("nick")));
    _item.setReal(_cursor.getString(_cursor.getColumnIndexOrThrow("real")));
    _item.setRecord(_cursor.getString(_cursor.getColumnIndexOrThrow("record")));
    _item.setSex(_cursor.getString(_cursor.getColumnIndexOrThrow("sex")));
    _item.setName(_cursor.getString(_cursor.getColumnIndexOrThrow("name")));
    _item.setIsvip88(_cursor.getInt(_cursor.getColumnIndexOrThrow("isvip88")) != 0);
    _item.setSign(_cursor.getInt(_cursor.getColumnIndexOrThrow("sign")) != 0);
    return _item;
  }
}
