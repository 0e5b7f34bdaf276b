package com.ixnovik.homehelper.core.db;

import android.arch.persistence.room.Database;
import android.arch.persistence.room.RoomDatabase;

import com.ixnovik.homehelper.business.bean.SecondCateBean;
import com.ixnovik.homehelper.business.bean.User;

/**
 * The app's Room database. Room.databaseBuilder loads its implementation, UserDatabase_Impl, by
 * name from this package.
 */
@Database(entities = {User.class, SecondCateBean.class}, version = 1, exportSchema = false)
public abstract class UserDatabase extends RoomDatabase {

    public abstract UserDao userDao();

    public abstract CateDao cateDao();
}
