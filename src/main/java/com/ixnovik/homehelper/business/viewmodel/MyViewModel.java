/*
 * Backs the user's profile screens. Most methods wrap a single UserInfoApi request, build its body
 * with PostParam and return the API's LiveData for the caller to observe. Changing the phone
 * number works differently. checkPhoneAlter enqueues a check call and, on success or one of two
 * accepted codes, calls sendCode to enqueue the code request, and both steps report through
 * codeLiveData. alterPhone then submits the phone together with the received code. getTCallBackStr
 * supplies a callback that only logs string responses.
 */
package com.ixnovik.homehelper.business.viewmodel;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;
import android.util.Log;

import com.ixnovik.homehelper.business.bean.AddressBean;
import com.ixnovik.homehelper.business.bean.AddressSearchBean;
import com.ixnovik.homehelper.business.bean.ShareBean;
import com.ixnovik.homehelper.business.bean.User;
import com.ixnovik.homehelper.business.net.UserInfoApi;
import com.ixnovik.homehelper.business.repository.UserRepo;
import com.ixnovik.homehelper.business.response.CodeResp;
import com.ixnovik.homehelper.business.response.DataResp;
import com.ixnovik.homehelper.business.response.PostParam;
import com.ixnovik.homehelper.business.response.SignResp;
import com.ixnovik.homehelper.common.viewmodel.Resource;
import com.ixnovik.homehelper.core.net.RetrofitManager;
import com.ixnovik.homehelper.core.net.response.ApiResponse;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyViewModel extends ViewModel {
    UserRepo userRepo = UserRepo.getInstance();
    UserInfoApi api = RetrofitManager.getInstance().getServiceClass(UserInfoApi.class);
     /**
      * Written only by the phone-change code flow and by postCodeFail.
      */
     MutableLiveData<Resource<CodeResp>> codeLiveData = new MutableLiveData<>();

    public LiveData<Resource<CodeResp>> getCodeLiveData() {
        return codeLiveData;
    }

    /**
     * sign and judgeSign send the same uid-only body to different endpoints, and only sign returns
     * a SignResp.
     */
    public LiveData<ApiResponse<SignResp>> sign() {
        return api.addSign(PostParam.getParamData(PostParam.getUidJson()));
    }

    public LiveData<ApiResponse<CodeResp>> judgeSign() {
        return api.judgeSign(PostParam.getParamData(PostParam.getUidJson()));
    }

    public LiveData<ApiResponse<CodeResp>> updateNick(String nickName) {
        return api.updateNick(PostParam.getParamData(PostParam.getNickJson(nickName)));
    }

    public LiveData<ApiResponse<CodeResp>> updateSex(String sex) {
        return api.updateSex(PostParam.getParamData(PostParam.getSexJson(sex)));
    }


    public LiveData<ApiResponse<DataResp<User>>> getInfo() {
        return api.getUserInfo(PostParam.getParamData(PostParam.getUidJson()));
    }

    /**
     * The old password and both new entries go through getChangePWJson, and updatePayPW reuses the
     * same builder, so both requests share one body layout.
     */
    public LiveData<ApiResponse<CodeResp>> updatePW(String safe_pass_old, String new_pass1, String new_pass2) {
        return api.changePW(PostParam.getParamData(PostParam.getChangePWJson(safe_pass_old,
                new_pass1,
                new_pass2)));
    }

    public LiveData<ApiResponse<CodeResp>> updatePayPW(String pay_pass_old, String new_pass1, String new_pass2) {
        return api.changePayPW(PostParam.getParamData(PostParam.getChangePWJson(pay_pass_old, new_pass1, new_pass2)));
    }

    /**
     * The searched location bean is combined with the contact name, phone and detail text into a
     * single add-address body.
     */
    public LiveData<ApiResponse<CodeResp>> addAddress(AddressSearchBean bean, String address_user, String address_phone, String address_detail) {
        return api.addAddress(PostParam.getParamData(PostParam.getAddAddressJson(bean, address_user, address_phone, address_detail)));
    }

    public LiveData<ApiResponse<DataResp<List<AddressBean>>>> getAddress() {
        return api.getAddress(PostParam.getParamData(PostParam.getUidJson()));

    }

    public LiveData<ApiResponse<CodeResp>> updateHead(String user_image) {
        return api.updateHead(PostParam.getParamData(PostParam.getHeadJson(user_image)));
    }

    public LiveData<ApiResponse<CodeResp>> delAddress(String addressId) {
        return api.deleteAddress(PostParam.getParamData(PostParam.getAddressJson(addressId)));
    }


    /**
     * Edits an existing address: the bean supplies the stored record and the three strings supply
     * the new contact and address values.
     */
    public LiveData<ApiResponse<CodeResp>> updateAddress(AddressBean addressBean, String name, String phone, String address) {
        return api.updateAddress(PostParam.getParamData(PostParam.getEditAddressJson(addressBean, name, phone, address)));
    }

    public LiveData<ApiResponse<DataResp<ShareBean>>> getShare() {
        return api.getShare(PostParam.getParamData(PostParam.getUidJson()));
    }

    /**
     * First step of the phone change. The body is built from the uid and the new phone. A success
     * flag or either of two accepted code strings chains into sendCode with the same phone, and
     * any other code posts the server's msg as an error. A transport failure goes through
     * postCodeFail.
     */
    public void checkPhoneAlter(String phone) {
        api.alterPhoneCheck(PostParam.getParamData(PostParam.getUidPhoneJson(phone))).enqueue(new Callback<CodeResp>() {
            @Override
            public void onResponse(Call<CodeResp> call, Response<CodeResp> response) {
                CodeResp codeResp = response.body();
                if (codeResp == null)
                    codeLiveData.postValue(Resource.error("服务器内部错误！", response.body()));
                else if (codeResp.isSuccess() || codeResp.getCode().equals("y8v3k4p") || codeResp.getCode().equals("g7d4d5u")) {
                    sendCode(phone);
                } else codeLiveData.postValue(Resource.error(codeResp.getMsg(), codeResp));

            }

            @Override
            public void onFailure(Call<CodeResp> call, Throwable t) {
                postCodeFail();
            }
        });
    }

    /**
     * Used for transport failures in both steps, so a network failure is posted with the same
     * server-error message as a null body, but with no data attached.
     */
    private void postCodeFail() {
        codeLiveData.postValue(Resource.error("服务器内部错误！", null));
    }

    /**
     * Second step of the phone change. A success flag or the accepted code string posts the body
     * as success, any other code posts the server's msg, and a null body or a transport failure
     * posts the server-error message.
     */
    public void sendCode(String phone) {
        api.alterPhoneCode(PostParam.getParamData(PostParam.getUidPhoneJson(phone))).enqueue(new Callback<CodeResp>() {
            @Override
            public void onResponse(Call<CodeResp> call, Response<CodeResp> response) {
                CodeResp codeResp = response.body();
                if (codeResp == null)
                    codeLiveData.postValue(Resource.error("服务器内部错误！", response.body()));
                else if (codeResp.isSuccess() || codeResp.getCode().equals("y8t8c6j")) {
                    codeLiveData.postValue(Resource.success(response.body()));
                } else codeLiveData.postValue(Resource.error(codeResp.getMsg(), response.body()));

            }

            @Override
            public void onFailure(Call<CodeResp> call, Throwable t) {
                postCodeFail();
            }
        });

    }

    /**
     * Builds a callback that only logs under the given tag: the body on a response, or the
     * throwable's message on failure.
     */
    protected Callback<String> getTCallBackStr(final String tag) {
        return new Callback<String>() {

            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // A non-2xx or empty reply has a null body, which Log rejects.
                if (response.body() != null)
                    Log.d(tag, response.body());
            }


            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // Log rejects a null message, so both the throwable and its message are checked
                // before logging.
                if (t != null && t.getMessage() != null)
                    Log.d(tag, t.getMessage());
            }
        };
    }

    /**
     * Submits the new phone together with the code received from sendCode, and returns the API's
     * LiveData.
     */
    public LiveData<ApiResponse<CodeResp>> alterPhone(String phone, String code) {
        return api.alterPhone(PostParam.getParamData(PostParam.getPhoneCode(phone, code)));
    }
}
