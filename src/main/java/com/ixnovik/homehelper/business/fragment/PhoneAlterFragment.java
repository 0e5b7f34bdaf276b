/*
 * Changes the account's phone number: the user requests a verification code for the new number,
 * then submits the number with the code. MyViewModel performs the requests. Code results arrive
 * through its code LiveData, observed once in bindListener, while each save starts and observes
 * its own call. PhoneCodeCheckView gets both buttons and both inputs and runs the countdown after
 * a code is sent. A successful change shows a re-login toast, posts LoginEvent(1) and closes the
 * screen.
 */
package com.ixnovik.homehelper.business.fragment;

import android.arch.lifecycle.Observer;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixnovik.homehelper.R;
import com.ixnovik.homehelper.business.event.LoginEvent;
import com.ixnovik.homehelper.business.response.CodeResp;
import com.ixnovik.homehelper.business.view.PhoneCodeCheckView;
import com.ixnovik.homehelper.business.viewmodel.MyViewModel;
import com.ixnovik.homehelper.common.fragment.BaseBarFragment;
import com.ixnovik.homehelper.common.util.NumberUtils;
import com.ixnovik.homehelper.common.viewmodel.BaseVM;
import com.ixnovik.homehelper.common.viewmodel.Resource;
import com.ixnovik.homehelper.core.net.response.ApiResponse;
import com.ixnovik.homehelper.core.net.response.Status;
import com.rengwuxian.materialedittext.MaterialEditText;

import org.greenrobot.eventbus.EventBus;

public class PhoneAlterFragment extends BaseBarFragment {
    TextView tv_scode,tv_save;
    MaterialEditText et_phone,et_code;
    /**
     * checkDone requires this to be true before saving is enabled; codeError clears it.
     */
    boolean hasSend;
    MyViewModel viewModel;
    String phone;
    PhoneCodeCheckView phoneCodeCheckView;
    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_alter_phone;
    }


    @Override
    protected void initData() {
        // Created in initData because bindListener observes its code LiveData, so it must exist
        // first.
        viewModel = BaseVM.getViewModel(this, MyViewModel.class);
    }

    @Override
    protected void initView() {
        initTitle(getString(R.string.alter_phone));
        tv_scode = F(R.id.tv_scode);
        et_phone = F(R.id.et_phone);
        et_code = F(R.id.et_code);
        tv_save = F(R.id.tv_next);
        phoneCodeCheckView = new PhoneCodeCheckView(mContext,tv_scode,tv_save,et_phone,et_code);
    }

    @Override
    protected void bindListener() {
        tv_scode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String phone = getETText(et_phone);
                // An invalid number stops here with a toast, before any loading state or request.
                if (!NumberUtils.isMobileNO(phone)){
                    showToast("手机号码格式不正确！");
                    return;
                }
                setLoading();
                viewModel.checkPhoneAlter(phone);
            }
        });
        viewModel.getCodeLiveData().observe(this, new Observer<Resource<CodeResp>>() {
            @Override
            public void onChanged(@Nullable Resource<CodeResp> codeRespResource) {
                setSuccess();
                // On success the server message is shown and the countdown starts. Any other
                // status clears the code input, resets hasSend and shows the error message.
                if (codeRespResource.status == Status.SUCCESS){
                    showToast(codeRespResource.data.getMsg());
                    phoneCodeCheckView.startCountdown();
                }else {
                    codeError();
                    showToast(codeRespResource.message);
                }
            }
        });
        tv_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alterPhone();
            }
        });
    }

    /**
     * Sends the trimmed phone and code; onFail adds nothing here, so a failed change leaves the
     * screen open as it is.
     */
    private void alterPhone() {
        setLoading();
        String phone = getETText(et_phone);
        String code = et_code.getText().toString().trim();
        viewModel.alterPhone(phone,code).observe(this, new Observer<ApiResponse<CodeResp>>() {
            @Override
            public void onChanged(@Nullable ApiResponse<CodeResp> response) {
                setSuccess();
                CodeResp.doResult(mContext,response, new CodeResp.onResult<CodeResp>() {
                    @Override
                    public void onSuccess(CodeResp resp) {
                        showToast("手机号修改成功，请重新登录！");
                        EventBus.getDefault().post(new LoginEvent(1));
                        finishActivity();
                    }

                    @Override
                    public void onFail() {

                    }
                });
            }
        });
    }

    @NonNull
    private String getETText(EditText et) {
        return et.getText().toString().trim();
    }

    @Override
    protected void getData() {

    }

    /**
     * True when the text is non-null, non-empty and at least PhoneCodeCheckView.SCODE_LENGTH long.
     */
    private boolean isCodeLength(CharSequence text) {
        return !TextUtils.isEmpty(text) && text.length() >= PhoneCodeCheckView.SCODE_LENGTH;
    }

    /**
     * Save is enabled only when the phone has at least 11 characters, the code reaches
     * SCODE_LENGTH and hasSend is true. Otherwise save is disabled and the code button is
     * re-evaluated.
     */
    private void checkDone() {
        String phone = getETText(et_phone);
        String code = et_code.getText().toString().trim();
        if (isPhoneLength(phone) && isCodeLength(code) && hasSend){
            tv_save.setEnabled(true);
        }else {
            setScodeEnabled(phone);
            tv_save.setEnabled(false);
        }
    }

    private void setScodeEnabled(String phone) {
        // The code button is enabled only for a phone of 11 or more characters while its label
        // still contains 验证码; any other label text keeps it disabled.
        if (isPhoneLength(phone) && tv_scode.getText().toString().contains("验证码")){
            tv_scode.setEnabled(true);
        }else {
            tv_scode.setEnabled(false);
        }
    }

    /**
     * Checks length only, with no digit or prefix test: a 10-character input fails, and 11 or more
     * passes.
     */
    private boolean isPhoneLength(String text) {
        return !TextUtils.isEmpty(text) && text.length() >= 11;
    }

    private void codeError() {
        et_code.setText(null);
        hasSend = false;
    }

}
