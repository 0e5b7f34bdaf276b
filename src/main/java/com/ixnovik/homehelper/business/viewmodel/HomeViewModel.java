/*
 * Loads the home screen's data by firing three Retrofit requests at once: rolling images, main
 * categories and home third-level categories. A shared counter tracks the requests still running;
 * each is counted up before it is enqueued and counted down when it answers or fails. When the
 * counter reaches zero, the status LiveData gets SUCCESS. Image and third-level results go to
 * their own LiveData, while main categories are written to the Room DAO on the disk executor and
 * read back through getMainCate and getServiceCate.
 */
package com.ixnovik.homehelper.business.viewmodel;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;

import com.ixnovik.homehelper.business.bean.ListBean;
import com.ixnovik.homehelper.business.bean.SecondCateBean;
import com.ixnovik.homehelper.business.net.ConfigApi;
import com.ixnovik.homehelper.business.net.MainInfoApi;
import com.ixnovik.homehelper.business.response.CodeResp;
import com.ixnovik.homehelper.business.response.DataResp;
import com.ixnovik.homehelper.business.response.HomeSecondRSPContent;
import com.ixnovik.homehelper.business.response.ImageRollResp;
import com.ixnovik.homehelper.business.response.MainCateResp;
import com.ixnovik.homehelper.business.response.PostParam;
import com.ixnovik.homehelper.business.viewmodel.base.CodeBaseVM;
import com.ixnovik.homehelper.core.ExecutorManager;
import com.ixnovik.homehelper.core.db.CateDao;
import com.ixnovik.homehelper.core.db.RoomManager;
import com.ixnovik.homehelper.core.net.RetrofitManager;
import com.ixnovik.homehelper.core.net.response.ApiResponse;
import com.ixnovik.homehelper.core.net.response.Status;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HomeViewModel extends CodeBaseVM {
    /**
     * Number of requests still outstanding, kept between 0 and REQUEST_COUNT by addCount and
     * reduceCount.
     */
    int count = 0;
    private MutableLiveData<Status> statusMutableLiveData = new MutableLiveData<>();
    private MutableLiveData<List<ImageRollResp.RspContentBean.RspAdvertBean>> imgRollLiveData = new MutableLiveData<>();
    private MutableLiveData<List<HomeSecondRSPContent.CategoryPartBean>> thirdCateLiveData = new MutableLiveData<>();
    private MutableLiveData<MainCateResp.RspContentBean> mainLiveData = new MutableLiveData<>();

    MainInfoApi api = RetrofitManager.getInstance().getServiceClass(MainInfoApi.class);
    ConfigApi configApi = RetrofitManager.getInstance().getServiceClass(ConfigApi.class);
    CateDao cateDao = RoomManager.getInstance().getCateDao();
    private static final int REQUEST_COUNT = 3;

    public LiveData<Status> getStatus() {
        return statusMutableLiveData;
    }

    private void addCount() {
        // Capped at REQUEST_COUNT, so overlapping getData calls keep the counter at 3 rather than
        // 6.
        if (count < REQUEST_COUNT)
            count++;
    }

    private void reduceCount() {
        if (count > 0)
            count--;
        // Checked after every callback; with three requests the count goes 3, 2, 1, 0, and only
        // the last callback posts SUCCESS.
        judgeCount();
    }


    // type 为 0 时才推送第三级分类数据
    public void getData(int type) {
        // Each request adds one before it is enqueued and removes one in both onResponse and
        // onFailure, so every started request is matched.
        addCount();
        Call<DataResp<List<ImageRollResp.RspContentBean.RspAdvertBean>>> imageCall = api.getImgRolls(PostParam.getParamData(PostParam.getSourceJson()));
        imageCall.enqueue(new Callback<DataResp<List<ImageRollResp.RspContentBean.RspAdvertBean>>>() {
            @Override
            public void onResponse(Call<DataResp<List<ImageRollResp.RspContentBean.RspAdvertBean>>> call, Response<DataResp<List<ImageRollResp.RspContentBean.RspAdvertBean>>> response) {
                reduceCount();
                DataResp<List<ImageRollResp.RspContentBean.RspAdvertBean>> resp = response.body();
                if (hasData(resp)) {
                    imgRollLiveData.postValue(resp.getData());

                }
            }

            @Override
            public void onFailure(Call<DataResp<List<ImageRollResp.RspContentBean.RspAdvertBean>>> call, Throwable throwable) {
                // Failures count down too, so SUCCESS means all three requests have ended, not
                // that any of them returned data.
                reduceCount();
            }
        });

        addCount();
        Call<DataResp<MainCateResp.RspContentBean>> mainCall = api.getMainCate(PostParam.getDefault());
        mainCall.enqueue(new Callback<DataResp<MainCateResp.RspContentBean>>() {
            @Override
            public void onResponse(Call<DataResp<MainCateResp.RspContentBean>> call, Response<DataResp<MainCateResp.RspContentBean>> response) {
                reduceCount();
                DataResp<MainCateResp.RspContentBean> resp = response.body();
                if (hasData(resp)) {
                    // Room writes run on the disk executor rather than on the callback's thread,
                    // and the DAO's LiveData queries then pick up the stored rows.
                    ExecutorManager.getInstance().disk().execute(new Runnable() {
                        @Override
                        public void run() {
                            cateDao.saveList(resp.getData().getProject());
                            // Operat entries are marked type 1 before saving, while project
                            // entries keep the type they arrived with, so the two lists can be
                            // told apart in the stored table.
                            for(SecondCateBean bean:resp.getData().getOperat()){
                                bean.setType(1);
                            }
                            cateDao.saveList(resp.getData().getOperat());
                        }
                    });

                }
            }

            @Override
            public void onFailure(Call<DataResp<MainCateResp.RspContentBean>> call, Throwable throwable) {
                reduceCount();
            }
        });


        addCount();
        Call<DataResp<List<HomeSecondRSPContent.CategoryPartBean>>> thirdCall = api.getThirdCateHome(PostParam.getDefault());
        thirdCall.enqueue(new Callback<DataResp<List<HomeSecondRSPContent.CategoryPartBean>>>() {
            @Override
            public void onResponse(Call<DataResp<List<HomeSecondRSPContent.CategoryPartBean>>> call, Response<DataResp<List<HomeSecondRSPContent.CategoryPartBean>>> response) {
                reduceCount();
                DataResp<List<HomeSecondRSPContent.CategoryPartBean>> resp = response.body();
                if (hasData(resp)) {
                    // type is captured from getData's argument, so only a call with 0 pushes
                    // third-level categories. Other values still run the request and count it
                    // down.
                    if (type == 0) {
                        thirdCateLiveData.postValue(resp.getData());
                    }

                }
            }

            @Override
            public void onFailure(Call<DataResp<List<HomeSecondRSPContent.CategoryPartBean>>> call, Throwable throwable) {
                reduceCount();
            }
        });

    }

    @Override
    protected Call createNetCall() {
        // All requests here are built in getData(int), so this base hook supplies none.
        return null;
    }

    public LiveData<List<SecondCateBean>> getMainCate() {
        // Served from the Room table, so it reflects rows saved by earlier main-category responses
        // as well as the current one.
        return cateDao.getAllMainCate();
    }

    public LiveData<List<SecondCateBean>> getServiceCate() {
        return cateDao.getAllServiceCate();
    }

    public LiveData<List<ImageRollResp.RspContentBean.RspAdvertBean>> getImgRollLiveData() {
        return imgRollLiveData;
    }

    public LiveData<List<HomeSecondRSPContent.CategoryPartBean>> getThirdCateLiveData() {
        return thirdCateLiveData;
    }

    public LiveData<MainCateResp.RspContentBean> getMainLiveData() {
        return mainLiveData;
    }

    @Override
    public void getData() {

    }

    private void judgeCount() {
        if (count <= 0) {
            // postValue lets this run from whichever thread delivers the callback.
            statusMutableLiveData.postValue(Status.SUCCESS);
        }
    }

    public LiveData<ApiResponse<CodeResp>> getPhone() {
        // Returned straight from ConfigApi, bypassing the request counter and status.
        return configApi.getPhone(PostParam.getParamData(PostParam.getSourceJson()));
    }

    /**
     * Fixes ListBean's type parameter to SecondCateBean under a concrete nested class name.
     */
    public static class ImageSettingListBean extends ListBean<SecondCateBean> {

    }


}
