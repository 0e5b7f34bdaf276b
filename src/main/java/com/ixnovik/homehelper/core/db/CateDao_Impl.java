/*
 * Implements CateDao over a RoomDatabase. Writes store SecondCateBean rows with INSERT OR REPLACE
 * through one shared insertion adapter, each call inside its own transaction. Reads return the
 * type 0 and type 1 category lists as LiveData. That LiveData re-runs its query whenever the
 * secondcatebean table changes, building the beans from a cursor by column name.
 */
package com.ixnovik.homehelper.core.db;

import android.arch.lifecycle.ComputableLiveData;
import android.arch.lifecycle.LiveData;
import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;
import android.support.annotation.NonNull;

import com.ixnovik.homehelper.business.bean.SecondCateBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public class CateDao_Impl implements CateDao {
  private final RoomDatabase db;

  // Built once in the constructor and shared by save and saveList; it binds a bean's six fields to
  // the INSERT statement.
  private final EntityInsertionAdapter __insertionAdapterOfSecondCateBean;

  public CateDao_Impl(RoomDatabase db) {
    this.db = db;
    this.__insertionAdapterOfSecondCateBean = new EntityInsertionAdapter<SecondCateBean>(db) {
      @Override
      public String createQuery() {
        // OR REPLACE makes a row that clashes with an existing unique or primary key replace that
        // row instead of failing. The column order here must match bind indexes 1 to 6 below.
        return "INSERT OR REPLACE INTO `SecondCateBean`(`imgRes`,`guid`,`name`,`icon`,`ischild`,`type`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SecondCateBean value) {
        stmt.bindLong(1, value.getImgRes());
        // Null string fields are bound as SQL NULL rather than passed to bindString.
        if (value.getGuid() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getGuid());
        }
        if (value.getName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getName());
        }
        if (value.getIcon() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getIcon());
        }
        final int _tmp;
        // SQLite has no boolean type, so ischild is stored as 1 for true and 0 for false.
        _tmp = value.isIschild() ? 1 : 0;
        stmt.bindLong(5, _tmp);
        stmt.bindLong(6, value.getType());
      }
    };
  }

  @Override
  public void save(SecondCateBean secondCateBean) {
    // If insert throws, setTransactionSuccessful is skipped and endTransaction in finally rolls
    // the write back.
    db.beginTransaction();
    try {
      __insertionAdapterOfSecondCateBean.insert(secondCateBean);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public void saveList(List<SecondCateBean> secondCateBeans) {
    db.beginTransaction();
    try {
      // The whole list goes in one transaction, so a failure partway leaves none of its rows
      // saved; an empty list inserts nothing.
      __insertionAdapterOfSecondCateBean.insert(secondCateBeans);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public LiveData<List<SecondCateBean>> getAllMainCate() {
    final String _sql = "SELECT * FROM secondcatebean WHERE type = 0";
    // Zero bound arguments, since the SQL has no placeholders; the statement is acquired once and
    // reused by every recomputation of this LiveData.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return new ComputableLiveData<List<SecondCateBean>>() {
      private InvalidationTracker.Observer _observer;

      @Override
      protected List<SecondCateBean> compute() {
        // The observer is registered on the first compute only; later computes reuse it.
        if (_observer == null) {
          _observer = new InvalidationTracker.Observer("secondcatebean") {
            @Override
            public void onInvalidated(@NonNull Set<String> tables) {
              // Any change to secondcatebean, including to rows of type 1, marks this data stale
              // so compute runs again and a fresh list is emitted.
              invalidate();
            }
          };
          // Registered weakly, so the tracker alone does not keep the observer alive; the
          // _observer field holds it for as long as this object lives.
          db.getInvalidationTracker().addWeakObserver(_observer);
        }
        final Cursor _cursor = db.query(_statement);
        try {
          // Column positions are looked up by name once per query; getColumnIndexOrThrow throws if
          // a column is missing from the result.
          final int _cursorIndexOfImgRes = _cursor.getColumnIndexOrThrow("imgRes");
          final int _cursorIndexOfGuid = _cursor.getColumnIndexOrThrow("guid");
          final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
          final int _cursorIndexOfIcon = _cursor.getColumnIndexOrThrow("icon");
          final int _cursorIndexOfIschild = _cursor.getColumnIndexOrThrow("ischild");
          final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
          // Sized to the row count; when no rows match, the result is an empty list, not null.
          final List<SecondCateBean> _result = new ArrayList<SecondCateBean>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final SecondCateBean _item;
            _item = new SecondCateBean();
            final int _tmpImgRes;
            _tmpImgRes = _cursor.getInt(_cursorIndexOfImgRes);
            _item.setImgRes(_tmpImgRes);
            final String _tmpGuid;
            _tmpGuid = _cursor.getString(_cursorIndexOfGuid);
            _item.setGuid(_tmpGuid);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            _item.setName(_tmpName);
            final String _tmpIcon;
            _tmpIcon = _cursor.getString(_cursorIndexOfIcon);
            _item.setIcon(_tmpIcon);
            final boolean _tmpIschild;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIschild);
            // Any nonzero value reads back as true: a stored 1 gives true, a stored 0 gives false.
            _tmpIschild = _tmp != 0;
            _item.setIschild(_tmpIschild);
            final int _tmpType;
            _tmpType = _cursor.getInt(_cursorIndexOfType);
            _item.setType(_tmpType);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closed in finally so the cursor is released even if mapping a row throws.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Releases the query statement shared by every compute once this object is garbage
        // collected.
        _statement.release();
      }
    }.getLiveData();
  }

  @Override
  public LiveData<List<SecondCateBean>> getAllServiceCate() {
    // Mirrors getAllMainCate except for the type = 1 filter; both observe the same table, so
    // writing either type recomputes both lists.
    final String _sql = "SELECT * FROM secondcatebean  WHERE type = 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return new ComputableLiveData<List<SecondCateBean>>() {
      private InvalidationTracker.Observer _observer;

      @Override
      protected List<SecondCateBean> compute() {
        if (_observer == null) {
          _observer = new InvalidationTracker.Observer("secondcatebean") {
            @Override
            public void onInvalidated(@NonNull Set<String> tables) {
              invalidate();
            }
          };
          db.getInvalidationTracker().addWeakObserver(_observer);
        }
        final Cursor _cursor = db.query(_statement);
        try {
          final int _cursorIndexOfImgRes = _cursor.getColumnIndexOrThrow("imgRes");
          final int _cursorIndexOfGuid = _cursor.getColumnIndexOrThrow("guid");
          final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
          final int _cursorIndexOfIcon = _cursor.getColumnIndexOrThrow("icon");
          final int _cursorIndexOfIschild = _cursor.getColumnIndexOrThrow("ischild");
          final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
          final List<SecondCateBean> _result = new ArrayList<SecondCateBean>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final SecondCateBean _item;
            _item = new SecondCateBean();
            final int _tmpImgRes;
            _tmpImgRes = _cursor.getInt(_cursorIndexOfImgRes);
            _item.setImgRes(_tmpImgRes);
            final String _tmpGuid;
            _tmpGuid = _cursor.getString(_cursorIndexOfGuid);
            _item.setGuid(_tmpGuid);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            _item.setName(_tmpName);
            final String _tmpIcon;
            _tmpIcon = _cursor.getString(_cursorIndexOfIcon);
            _item.setIcon(_tmpIcon);
            final boolean _tmpIschild;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIschild);
            _tmpIschild = _tmp != 0;
            _item.setIschild(_tmpIschild);
            final int _tmpType;
            _tmpType = _cursor.getInt(_cursorIndexOfType);
            _item.setType(_tmpType);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    }.getLiveData();
  }
}
