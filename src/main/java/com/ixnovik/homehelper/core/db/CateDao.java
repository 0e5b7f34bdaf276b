package com.ixnovik.homehelper.core.db;

import android.arch.lifecycle.LiveData;
import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;

import com.ixnovik.homehelper.business.bean.SecondCateBean;

import java.util.List;

/**
 * 用来操作secondcatebean表的方法.
 *
 */
@Dao
public interface CateDao {

    /**
     * 查询secondcatebean表中type为0的分类<br/>
     */
    @Query("SELECT * FROM secondcatebean WHERE type = 0")
    LiveData<List<SecondCateBean>> getAllMainCate();

    /**
     * 查询secondcatebean表中type为1的分类<br/>
     */
    @Query("SELECT * FROM secondcatebean  WHERE type = 1")
    LiveData<List<SecondCateBean>> getAllServiceCate();


    /**
     * 保存一个分类到数据库中
     *
     * @param secondCateBean 需要保存的分类.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void save(SecondCateBean secondCateBean);

    /**
     * 一次性保存多个分类信息到数据库中.<br/>
     *
     * @param secondCateBeans 需要保存的分类的列表.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void saveList(List<SecondCateBean> secondCateBeans);

}
