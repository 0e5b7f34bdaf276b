/*
 * Fetches home-screen data: category trees at several levels, banner images, hot searches and
 * category search results. Every method posts a PostParam and returns a plain Retrofit Call
 * wrapping DataResp. Callers execute or enqueue each Call themselves, and each Call runs only
 * once. The category levels are separate endpoints. Nothing here feeds one level's result into the
 * next request, so any chaining between levels is carried in the caller's PostParam.
 */
package com.ixnovik.homehelper.business.net;

import com.ixnovik.homehelper.business.bean.ThirdCateBean;
import com.ixnovik.homehelper.business.response.DataResp;
import com.ixnovik.homehelper.business.response.FourthRSPContent;
import com.ixnovik.homehelper.business.response.HomeSecondRSPContent;
import com.ixnovik.homehelper.business.response.ImageRollResp;
import com.ixnovik.homehelper.business.response.MainCateResp;
import com.ixnovik.homehelper.business.response.PostParam;
import com.ixnovik.homehelper.business.response.SecondRSPContent;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Some result types are nested classes of other response classes, such as
 * MainCateResp.RspContentBean. Moving or renaming those nested classes changes these method
 * signatures.
 */
public interface MainInfoApi {

    /**
     * 封装了三级分类
     */
    @POST("Config/GetCategory")
    Call<DataResp<MainCateResp.RspContentBean>> getMainCate(@Body PostParam postParam);

    /**
     * 轮播图
     */
    @POST("Config/GetRotation")
    Call<DataResp<List<ImageRollResp.RspContentBean.RspAdvertBean>>> getImgRolls(@Body PostParam postParam);

    /**
     * 第二层
     */
    @POST("Config/CategoryOTwo")
    Call<DataResp<SecondRSPContent>> getSecondServiceCate(@Body PostParam postParam);

    /**
     * 主要是三级标题
     */
    @POST("Config/CategoryPart")
    Call<DataResp<List<HomeSecondRSPContent.CategoryPartBean>>> getThirdCateHome(@Body PostParam postParam);


    /**
     * Config/CategoryPTwo and Config/CategoryOTwo (getSecondServiceCate) are different endpoints. They
     * parse into the same SecondRSPContent, so a change to that class affects both.
     */
    @POST("Config/CategoryPTwo")
    Call<DataResp<SecondRSPContent>> getSecondCate(@Body PostParam postParam);

    /*四级菜单 描述分类*/
    @POST("Config/CategoryFour")
    Call<DataResp<FourthRSPContent>> getFourthCate(@Body PostParam postParam);

    /*热门搜索*/
    @POST("Config/SearchHot")
    Call<DataResp<List<ThirdCateBean>>> getSearchHot(@Body PostParam postParam);

    /*搜索*/
    @POST("Config/CategorySearch")
    Call<DataResp<List<ThirdCateBean>>> getSearchCate(@Body PostParam postParam);

}
