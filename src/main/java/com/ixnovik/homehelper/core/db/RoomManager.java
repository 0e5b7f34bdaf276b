/*
 * Lazily creates one process-wide Room database file, room.db, and hands out its UserDao and
 * CateDao. init(context) must run before the first getInstance(), or the private constructor
 * throws. It also declares schema migrations for versions 3 to 7 as static Migration objects,
 * which create tables, or drop and recreate them, with raw SQL.
 */
package com.ixnovik.homehelper.core.db;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.room.Room;
import android.arch.persistence.room.migration.Migration;
import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;

public class RoomManager {

    private static String DB_NAME = "room.db";
    /**
     * Set once by getInstance, which repeats the null check inside a lock so two threads racing on
     * first use do not each build a database.
     */
    private static RoomManager ourInstance;
    UserDatabase db;
    UserDao userDao;
    CateDao cateDao;
    public static Context sContext;

    public static RoomManager getInstance() {
        if (ourInstance == null) {
            synchronized (RoomManager.class) {
                if (ourInstance == null) {
                    ourInstance = new RoomManager();
                }
            }
        }
        return ourInstance;
    }

    public static void init(Context context) {
        // Only the application context is stored, so this static field does not hold on to
        // whatever Activity or Service was passed in.
        sContext = context.getApplicationContext();
    }

    private RoomManager() {
        if (sContext == null) {
            throw new RuntimeException("RoomManager sContext must be init");
        }
        db = Room.databaseBuilder(sContext,
                UserDatabase.class, DB_NAME)
                .build();
        // The DAOs are fetched once here and cached, so the getters return the same instances on
        // every call.
        userDao = db.userDao();
        cateDao = db.cateDao();
    }

    public UserDao getUserDao() {
        return userDao;
    }

    public CateDao getCateDao() {
        return cateDao;
    }


    /**
     * Takes version 3 to 4 by adding a Source table keyed on name.
     */
    static final Migration migration3_4 = new Migration(3, 4) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            database.execSQL("CREATE TABLE 'Source' ('name' TEXT NOT NULL,PRIMARY KEY('name'))");
        }
    };
    static final Migration migration4_5 = new Migration(4, 5) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            // Dropping first keeps the CREATE below from failing on the version 4 Source table.
            database.execSQL("DROP TABLE IF EXISTS 'Source'");
            // Writes the statement to logcat at error level before running it.
            Log.e("SQL", "CREATE TABLE 'Source' ('id'INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, 'id_article' INTEGER NOT NULL ,'name' TEXT,FOREIGN KEY ('id_article') REFERENCES Article('id'))");
            database.execSQL("CREATE TABLE 'Source' ('id'INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, 'id_article' INTEGER NOT NULL ,'name' TEXT,FOREIGN KEY ('id_article') REFERENCES Article('id'))");
        }
    };

    static final Migration migration5_6 = new Migration(5, 6) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            database.execSQL("DROP TABLE IF EXISTS 'Source'");
            // Both tables are dropped and rebuilt; Article is recreated before Source because the
            // new Source foreign key points at Article's title.
            database.execSQL("DROP TABLE IF EXISTS 'Article'");
            Log.e("SQL", "CREATE TABLE 'Source' ('id'INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, 'title_article' TEXT ,'name' TEXT,FOREIGN KEY ('title_article') REFERENCES Article('title')) ");
            database.execSQL("CREATE TABLE 'Article' ('id'INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, 'author' TEXT  ,'title' TEXT,'description' TEXT,'url' TEXT,'urlToImage' TEXT,'publishedAt' TEXT)");
            // SQLite needs a foreign key's parent column to be unique or a primary key, so
            // Article.title gets a unique index before Source refers to it.
            database.execSQL("CREATE UNIQUE INDEX 'index_Article_title' ON Article('title')");
            database.execSQL("CREATE TABLE 'Source' ('id'INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, 'title_article' TEXT ,'name' TEXT,FOREIGN KEY ('title_article') REFERENCES Article('title')) ");

        }
    };

    static final Migration migration6_7 = new Migration(6, 7) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            database.execSQL("DROP TABLE IF EXISTS 'Source'");
            Log.e("SQL", "CREATE TABLE 'Source' ('id'INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, 'title_article' TEXT ,'name' TEXT,FOREIGN KEY ('title_article') REFERENCES Article('title')) ");
            database.execSQL("CREATE TABLE 'Source' ('id'INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, 'title_article' TEXT ,'name' TEXT,FOREIGN KEY ('title_article') REFERENCES Article('title')) ");
            // Afterwards each article title can appear in at most one Source row.
            database.execSQL("CREATE UNIQUE INDEX 'index_Source_title' ON Source('title_article')");
        }
    };
}
