/*
 * Declares Room queries on the user table: a paged DataSource.Factory, plain lists of all users or
 * of those with a given name, LiveData lookups by guid or phone, and inserts that replace on
 * conflict. The list methods return plain values, so they query on the calling thread.
 */
package com.ixnovik.homehelper.core.db;

import android.arch.lifecycle.LiveData;
import android.arch.paging.DataSource;
import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Delete;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;

import com.ixnovik.homehelper.business.bean.User;

import java.util.List;

/**
 * 用来操作user表的方法.
 *
 */
@Dao
public interface UserDao {

    /**
     * 查询user表<br/>
     */

    @Query("SELECT * FROM user")
    DataSource.Factory<Integer, User> getUsers();

    /**
     * 查询user表<br/>
     */
    @Query("SELECT * FROM user")
    List<User> getAllUsers();


    /**
     * 查询user表<br/>
     */
    @Query("SELECT * FROM user WHERE name =:name")
    List<User> findUserByName(String name);


    /**
     * 加载一个user对象，返回的是LiveData<T>类型<br/>
     * 返回结果是一个Livedata对象, 如果数据库查询数据发生改变, Livedata也跟着改变.
     *
     * @param userId user的id.
     * @return user的封装类, 里面包含user对象.
     */
    @Query("SELECT * FROM user WHERE guid = :userId")
    LiveData<User> load(String userId);


    /**
     * 加载一个user对象，返回的是LiveData<T>类型<br/>
     * 返回结果是一个Livedata对象, 如果数据库查询数据发生改变, Livedata也跟着改变.
     *
     * @param phone user的手机号.
     * @return user的封装类, 里面包含user对象.
     */
    @Query("SELECT * FROM user WHERE phone = :phone")
    LiveData<User> loadByPhone(String phone);

    /**
     * 保存一个user到数据库中
     *
     * @param user 需要保存的user.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void save(User user);

    /**
     * 一次性保存多个user信息到数据库中.<br/>
     *
     * @param users 需要保存的user的列表.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void saveList(List<User> users);

    /**
     * Deletes the rows matching each given user's primary key and returns how many were removed;
     * it touches only the users passed in.
     */
    @Delete
    int deleteAll(List<User> users);
}
