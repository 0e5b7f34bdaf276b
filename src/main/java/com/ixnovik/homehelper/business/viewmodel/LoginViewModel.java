/*
 * Drives the login, registration, verification-code and password-recovery screens by issuing
 * UserRepo and ConfigApi requests and reporting the results through LiveData. Each code-sending
 * flow is a two-step chain. A phone check call is enqueued first, and the send call is enqueued
 * only when the check body carries the success flag or an accepted code value. Every outcome of
 * these chains is posted to codeLiveData. Registration posts loading and then its result to
 * regLiveData. Login, password change and the agreement lookup instead return LiveData built by
 * the repository or API.
 */
package com.ixnovik.homehelper.business.viewmodel;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;

import com.ixnovik.homehelper.business.bean.LinkBean;
import com.ixnovik.homehelper.business.bean.User;
import com.ixnovik.homehelper.business.net.ConfigApi;
import com.ixnovik.homehelper.business.net.UserInfoApi;
import com.ixnovik.homehelper.business.repository.UserRepo;
import com.ixnovik.homehelper.business.response.CodeResp;
import com.ixnovik.homehelper.business.response.DataResp;
import com.ixnovik.homehelper.business.response.PostParam;
import com.ixnovik.homehelper.business.viewmodel.base.CodeBaseVM;
import com.ixnovik.homehelper.common.viewmodel.Resource;
import com.ixnovik.homehelper.core.net.RetrofitManager;
import com.ixnovik.homehelper.core.net.response.ApiResponse;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginViewModel extends CodeBaseVM{

    MutableLiveData<Resource<DataResp<User>>> statusLiveData = new MutableLiveData<>();
    UserRepo userRepo = UserRepo.getInstance();
    /**
     * Shared by checkPhone, sendCode, checkPhoneSendCode, sendCall and postFail, so an observer of
     * getCodeLiveData sees the latest result of whichever code flow ran last.
     */
    MutableLiveData<Resource<CodeResp>> codeLiveData = new MutableLiveData<>();

    /**
     * Filled only by register: a loading value first, then either success or error.
     */
    MutableLiveData<Resource<DataResp<User>>> regLiveData = new MutableLiveData<>();
    ConfigApi configApi =  RetrofitManager.getInstance().getServiceClass(ConfigApi.class);


    @Override
    protected Call createNetCall() {
        return null;
    }

    /**
     * Delegates entirely to UserRepo, which builds the returned LiveData; this view model keeps no
     * login state of its own.
     */
    public LiveData<Resource<User>> login(String phone, String psd) {
        return userRepo.login(phone, psd);
    }


    public LiveData<Resource<DataResp<User>>> getLoginStatusLiveData(){
        return statusLiveData;
    }

    public LiveData<Resource<CodeResp>> getCodeLiveData() {
        return codeLiveData;

    }

    /**
     * First step of the registration code flow. A null body posts the server-error message. The
     * success flag or the accepted code string chains into sendCode with the same phone. Any other
     * code posts the server's msg as an error with the body attached. Transport failure goes
     * through postFail.
     */
    public void checkPhone(final String phone) {
        userRepo.checkPhone(phone).enqueue(new Callback<CodeResp>() {
            @Override
            public void onResponse(Call<CodeResp> call, Response<CodeResp> response) {
                CodeResp codeResp = response.body();
                if (codeResp == null)
                    codeLiveData.postValue(Resource.error("服务器内部错误！", response.body()));
                else if (codeResp.getCode().equals("y8v3k4p") || codeResp.isSuccess()) {
                    sendCode(phone);
                }else codeLiveData.postValue(Resource.error(codeResp.getMsg(),codeResp));


            }

            @Override
            public void onFailure(Call<CodeResp> call, Throwable t) {
                postFail();
            }
        });
    }

    /**
     * Second step of the chain. A success flag or the accepted code string posts the body as
     * success, and any other code posts the server's msg as an error. A null body or a transport
     * failure is handled as in checkPhone.
     */
    public void sendCode(String phone) {
        userRepo.sendCode(phone).enqueue(new Callback<CodeResp>() {
            @Override
            public void onResponse(Call<CodeResp> call, Response<CodeResp> response) {
                CodeResp codeResp = response.body();
                if (codeResp == null)
                    codeLiveData.postValue(Resource.error("服务器内部错误！", response.body()));
                else if (codeResp.getCode().equals("y8t8c6j") || codeResp.isSuccess()) {
                    codeLiveData.postValue(Resource.success(response.body()));
                }else codeLiveData.postValue(Resource.error(codeResp.getMsg(),response.body()));
            }

            @Override
            public void onFailure(Call<CodeResp> call, Throwable t) {
               postFail();
            }
        });


    }

    /**
     * Overrides the base hook so that network failures in every code flow reach codeLiveData as an
     * error with no data.
     */
    @Override
    protected void postFail() {
        codeLiveData.postValue(Resource.error("检查网络连接！",null));
    }

    public void register(String phone, String sms_code, String psd1, String inviter_no){
        // Loading is posted before the request is enqueued so observers can show progress until
        // the callback replaces it.
        regLiveData.postValue(Resource.loading(null));
        userRepo.register(phone,sms_code,psd1,inviter_no).enqueue(new Callback<DataResp<User>>() {
            @Override
            public void onResponse(Call<DataResp<User>> call, Response<DataResp<User>> response) {
                DataResp<User> codeResp = response.body();
                if (codeResp == null)
                    regLiveData.postValue(Resource.error("服务器内部错误！", response.body()));
                else if (codeResp.getCode().equals("k4e7c3c") ||codeResp.isSuccess()) {
                    regLiveData.postValue(Resource.success(codeResp));
                } else regLiveData.postValue(Resource.error(codeResp.getMsg(),codeResp));
            }

            @Override
            public void onFailure(Call<DataResp<User>> call, Throwable t) {
                // A transport failure here posts an error with an empty message and no data,
                // instead of going through postFail.
                regLiveData.postValue(Resource.error("", null));
            }
        });
    }

    public LiveData<Resource<DataResp<User>>> getRegLiveData() {
        return regLiveData;
    }


    /**
     * Wraps the phone, code and both password fields in the PostParam envelope and returns the
     * API's LiveData, leaving codeLiveData untouched.
     */
    public  LiveData<ApiResponse<CodeResp>> alterPWD(String phone, String sms_code, String new_passwd, String psd2){
       return userRepo.getUserInfoApi().alterPWD( PostParam.getParamData(PostParam.getPhoneCodePWD(phone,sms_code,new_passwd,psd2)));
    }

    ///find password
    public void checkAndSendCodePWD(String phone){
        // Both calls are built here with the same phone body, but checkPhoneSendCode enqueues the
        // send call only after the check succeeds.
        UserInfoApi userInfoApi = userRepo.getUserInfoApi();
        checkPhoneSendCode(userInfoApi.findPWDPhoneCheck(PostParam.getParamData(PostParam.getPhoneJson(phone))),
                userInfoApi.findPWDPhoneCode(PostParam.getParamData(PostParam.getPhoneJson(phone))));

    }

    /**
     * Generic form of the checkPhone then sendCode chain over caller-supplied calls. Besides
     * isSuccess, it accepts two code strings as a passing check. A null body, any other code, or a
     * transport failure ends the chain with an error on codeLiveData.
     */
    public void checkPhoneSendCode(Call<CodeResp> checkCall, Call<CodeResp> sendCall) {
        checkCall.enqueue(new Callback<CodeResp>() {
            @Override
            public void onResponse(Call<CodeResp> call, Response<CodeResp> response) {
                CodeResp codeResp = response.body();
                if (codeResp == null)
                    codeLiveData.postValue(Resource.error("服务器内部错误！", response.body()));
                else {
                String code =codeResp.getCode();
                if (code.equals("h3r7g2j")  || code.equals("j9r6q1q")|| codeResp.isSuccess()) {
                    sendCall(sendCall);
                }else codeLiveData.postValue(Resource.error(codeResp.getMsg(),codeResp));
                }

            }

            @Override
            public void onFailure(Call<CodeResp> call, Throwable t) {
                postFail();

            }
        });
    }

    /**
     * Enqueues an already built send call and applies the same acceptance rule as sendCode, so
     * success and error reach codeLiveData the same way.
     */
    public void sendCall(Call<CodeResp> sendCall) {
        sendCall.enqueue(new Callback<CodeResp>() {
            @Override
            public void onResponse(Call<CodeResp> call, Response<CodeResp> response) {
                CodeResp codeResp = response.body();
                if (codeResp == null) codeLiveData.postValue(Resource.error("服务器内部错误！", response.body()));
              else if (codeResp.getCode().equals("y8t8c6j") || codeResp.isSuccess()) {
                    codeLiveData.postValue(Resource.success(response.body()));
                }else codeLiveData.postValue(Resource.error(codeResp.getMsg(),response.body()));
            }

            @Override
            public void onFailure(Call<CodeResp> call, Throwable t) {
                postFail();
            }
        });
    }

    /**
     * Requests the agreement links for the current source through ConfigApi and hands back its
     * LiveData directly.
     */
    public LiveData<ApiResponse<DataResp<List<LinkBean>>>> getAgree(){
       return configApi.getAgree(PostParam.getParamData(PostParam.getSourceJson()));

    }
}
