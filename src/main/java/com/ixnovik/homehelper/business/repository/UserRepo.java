/*
 * Gives one shared access point to user login and registration, combining the Retrofit user API,
 * the Room user DAO and the shared-prefs login store. The constructor pulls the API service from
 * RetrofitManager and the DAO from RoomManager, so both managers must be ready before the first
 * getInstance call. Most request methods wrap PostParam JSON with PostParam.getParamData and
 * return a Retrofit Call, which sends nothing until the caller executes or enqueues it. login runs
 * through NetworkBoundResourceCode, reading the cached user by phone and, in saveCallResult,
 * updating the in-memory user, login token and database row.
 */
package com.ixnovik.homehelper.business.repository;

import android.arch.lifecycle.LiveData;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.ixnovik.homehelper.business.bean.LoginOutBean;
import com.ixnovik.homehelper.business.bean.User;
import com.ixnovik.homehelper.business.net.UserInfoApi;
import com.ixnovik.homehelper.business.response.CodeResp;
import com.ixnovik.homehelper.business.response.DataResp;
import com.ixnovik.homehelper.business.response.PostParam;
import com.ixnovik.homehelper.business.singleton.UserInfoManager;
import com.ixnovik.homehelper.common.viewmodel.NetworkBoundResource;
import com.ixnovik.homehelper.common.viewmodel.NetworkBoundResourceCode;
import com.ixnovik.homehelper.common.viewmodel.Resource;
import com.ixnovik.homehelper.core.db.RoomManager;
import com.ixnovik.homehelper.core.db.UserDao;
import com.ixnovik.homehelper.core.net.RetrofitManager;
import com.ixnovik.homehelper.core.net.response.ApiResponse;
import com.ixnovik.homehelper.core.sharedprefs.SharedPrefsHelper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UserRepo {

    /**
     * Package-private and assigned once in the constructor; every method below goes through these
     * two.
     */
    UserInfoApi userInfoApi;
    UserDao userDao;

    public UserInfoApi getUserInfoApi() {
        return userInfoApi;
    }

    public UserRepo() {
        userInfoApi = RetrofitManager.getInstance().getServiceClass(UserInfoApi.class);
        userDao = RoomManager.getInstance().getUserDao();
    }

    /**
     * Public and non-final, so code that writes it directly bypasses the lazy creation in
     * getInstance.
     */
    public static UserRepo instance;

    /**
     * Double-checked creation: the outer null check skips the lock once the instance exists, and
     * the inner check stops two threads that both passed the outer check from each building an
     * instance.
     */
    public static UserRepo getInstance() {
        if (instance == null) {
            synchronized (UserRepo.class) {
                if (instance == null) {
                    instance = new UserRepo();
                }
            }
        }

        return instance;
    }

    /**
     * Stores the user guid and the record value that getRecord later returns as the token.
     */
    public void saveLoginToken(String guid, String record) {
        SharedPrefsHelper.getInstance().putLogin(guid, record);
    }

    public String getUid() {
        return SharedPrefsHelper.getInstance().getUid();
    }

    /**
     * 获取令牌
     */
    public String getRecord() {
        return SharedPrefsHelper.getInstance().getRecord();
    }

    public void clearLogin() {
        SharedPrefsHelper.getInstance().clearLogin();
    }

    /**
     * 退出登陆
     */
    public Call<LoginOutBean> loginOut(String guid) {
        return userInfoApi.loginOut(guid);
    }

    /**
     * 用户信息添加数据库
     */
    public void saveUserToDb(User user) {
        userDao.save(user);
    }

    /**
     * 用户信息查询
     */
    public LiveData<User> getUserInfoFromDb(String guid) {
        return userDao.load(guid);
    }


    public LiveData<Resource<User>> getUserInfo(String guid) {
        return new NetworkBoundResource<String, User>() {

            @Override
            protected boolean shouldFetch(@Nullable User data) {
                return true;
            }

            @Override
            protected LiveData<User> loadFromDb() {
                return null;
            }

            @NonNull
            @Override
            protected LiveData<ApiResponse<String>> createNetCall() {
                return null;
            }

            @Override
            protected void saveCallResult(String body) {

            }
        }.asLiveData();

    }

    /**
     * Results come back as Resource values on the returned LiveData, driven by
     * NetworkBoundResourceCode using the four hooks below.
     */
    public LiveData<Resource<User>> login(String phone, String pwd) {
        return new NetworkBoundResourceCode<DataResp<User>, User>() {
            @Override
            protected boolean shouldFetch(@Nullable User data) {
                // Returning true for any cached value, including null, asks for the network login
                // every time.
                return true;
            }

            @Override
            protected LiveData<User> loadFromDb() {
                // The cache key is the phone typed at login, which is why saveCallResult copies
                // that phone onto the returned user.
                return userDao.loadByPhone(phone);
            }

            @NonNull
            @Override
            protected LiveData<ApiResponse<DataResp<User>>> createNetCall() {
                return userInfoApi.login(PostParam.getParamData(PostParam.getLoginJson(phone, pwd)));
            }

            @Override
            protected void saveCallResult(DataResp<User> body) {
                User user = body.getData();
                // The server user gets the login phone attached before it is shared and saved.
                user.setPhone(phone);
                UserInfoManager.getInstance().setUser(user);
                // Old login values are cleared first, then the new guid and record are written.
                clearLogin();
                saveLoginToken(user.getGuid(), user.getRecord());
                saveUserToDb(user);
            }

        }.asLiveData();


    }

    public void loginTest(String phone, String pwd) {
        userInfoApi.loginText(PostParam.getParamData(PostParam.getLoginJson(phone, pwd))).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                String str = response.body();
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                t.getMessage();
            }
        });
    }

    /**
     * 手机号检测
     */
    public Call<CodeResp> checkPhone(String phone) {
        // Uses the same phone-only JSON as sendCode; only the endpoint differs.
        return userInfoApi.checkPhone(PostParam.getParamData(PostParam.getPhoneJson(phone)));
    }

    /**
     * 发送验证码
     */
    public Call<CodeResp> sendCode(String phone) {
        return userInfoApi.sendCode(PostParam.getParamData(PostParam.getPhoneJson(phone)));
    }


    /**
     * pwd2, the repeated password, is passed to getRegJson unchanged, even when null or empty.
     */
    public Call<DataResp<User>> register(String phone, String code, String pwd1, String pwd2) {
        return userInfoApi.register(PostParam.getParamData(PostParam.getRegJson(phone, code, pwd1, pwd2)));
    }


    /**
     * Builds the same login body as login, but returns the raw String call.
     */
    public Call<String> loginText(String phone, String pwd) {
        return userInfoApi.loginText(PostParam.getParamData(PostParam.getLoginJson(phone, pwd)));
    }

}
