/*
 * A password reset screen taking a phone number, an SMS code and the new password twice. Tapping
 * tv_scode checks the phone format, then asks LoginViewModel to send a code. The result comes back
 * through getCodeLiveData, which on success shows the server message and starts
 * PhoneCodeCheckView's countdown. Tapping bt_reg compares both passwords, then sends phone, code
 * and passwords through alterPWD; success shows a toast and closes the activity.
 */
package com.ixnovik.homehelper.business.fragment;

import android.arch.lifecycle.Observer;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnovik.homehelper.R;
import com.ixnovik.homehelper.business.response.CodeResp;
import com.ixnovik.homehelper.business.view.PhoneCodeCheckView;
import com.ixnovik.homehelper.business.viewmodel.LoginViewModel;
import com.ixnovik.homehelper.business.viewmodel.base.CodeBaseVM;
import com.ixnovik.homehelper.common.fragment.BaseFragmentNoBar;
import com.ixnovik.homehelper.common.util.NumberUtils;
import com.ixnovik.homehelper.common.util.ScreenUtil;
import com.ixnovik.homehelper.common.util.ViewUtil;
import com.ixnovik.homehelper.common.viewmodel.Resource;
import com.ixnovik.homehelper.core.net.response.ApiResponse;
import com.ixnovik.homehelper.core.net.response.Status;
import com.rengwuxian.materialedittext.MaterialEditText;

/**
 * describe: 找回密码
 */

public class FindPWDFragment extends BaseFragmentNoBar {
    /**
     * Screen height in pixels, read in initData and used by initView to size the header, so
     * initData has to run first.
     */
    int height;
    ImageView iv_header;
    PhoneCodeCheckView phoneCodeCheckView;
    TextView tv_scode;
    TextView bt_reg;
    MaterialEditText et_phone;
    MaterialEditText et_scode;
    MaterialEditText et_pass;
    MaterialEditText et_pass2;

    LoginViewModel viewModel;

    @Override
    protected void initData() {
        height = ScreenUtil.getScreenHeight(mContext);
        viewModel = CodeBaseVM.getViewModel(this,LoginViewModel.class);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_get_password;
    }


    @Override
    protected void initView() {
        initTitle("", false);
        iv_header = FC(R.id.iv_header);
        ViewGroup.LayoutParams layoutParams = iv_header.getLayoutParams();
        // Both sides derive from screen height alone: on a 1920-pixel screen, height is 1920*2/9 =
        // 426 and width is 1920*200/1296 = 296 after integer division.
        layoutParams.height = height * 2 / 9;
        layoutParams.width = height * 200 / 1296;
        iv_header.setLayoutParams(layoutParams);

        et_scode = FC(R.id.et_scode);
        et_phone = FC(R.id.et_phone);
        et_pass = FC(R.id.et_pass);
        et_pass2 = FC(R.id.et_pass2);
        tv_scode = FC(R.id.tv_scode);
        bt_reg = FC(R.id.bt_reg);
        // Receives the code button, submit button and all four input fields; its countdown is
        // started from the code observer below.
        phoneCodeCheckView = new PhoneCodeCheckView(0, mContext, tv_scode, bt_reg,
                et_phone, et_scode, et_pass, et_pass2);
    }

    @Override
    protected void bindListener() {
        bt_reg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alterPWD();
            }
        });

        tv_scode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String etText = ViewUtil.getETText(et_phone);
                // A bad number is rejected locally, so no request is made and no loading state is
                // shown.
                if (!NumberUtils.isMobileNO(etText)) {
                    showToast("手机号码格式不正确！");
                    return;
                }
                setLoading();
                viewModel.checkAndSendCodePWD(etText);
            }
        });

        // Each code request's outcome arrives through this one observer rather than in the click
        // handler.
        viewModel.getCodeLiveData().observe(this, new Observer<Resource<CodeResp>>() {
            @Override
            public void onChanged(@Nullable Resource<CodeResp> resource) {
                // LOADING updates are skipped so the busy state from setLoading lasts until a
                // final status arrives.
                if(resource.status==Status.LOADING) return;
                setSuccess();
                if (resource.status == Status.SUCCESS) {
                    showToast(resource.data.getMsg());
                    // The countdown starts only after a successful send; failures just show the
                    // message.
                    phoneCodeCheckView.startCountdown();
                } else {
                    showToast(resource.message);
                }
            }
        });
    }

    private void alterPWD() {
        String pass = ViewUtil.getETText(et_pass);
        String pass2 = ViewUtil.getETText(et_pass2);
        // Only equality is checked here; any matching pair, including two empty ones, is sent on.
        if (!pass.equals(pass2)) {
            showToast(getResourceS(R.string.pass_not_match));
            return;
        }
        String phone = ViewUtil.getETText(et_phone);
        // Read directly and trimmed instead of through ViewUtil.getETText like the other fields.
        String scode = et_scode.getText().toString().trim();
        setLoading();
        // Each attempt observes a new LiveData tied to this fragment's lifecycle.
        viewModel.alterPWD(phone,scode,pass,pass2).observe(this, new Observer<ApiResponse<CodeResp>>() {
            @Override
            public void onChanged(@Nullable ApiResponse<CodeResp> response) {
                setSuccess();
                CodeResp.doResult(mContext, response, new CodeResp.onResult<CodeResp>() {
                    @Override
                    public void onSuccess(CodeResp resp) {
                        showToast("密码修改成功！");
                        // On success the hosting activity is closed, ending the reset flow.
                        finishActivity();
                    }

                    @Override
                    public void onFail() {

                    }
                });
            }
        });
    }


    /**
     * Nothing is loaded up front; every request starts from one of the two buttons.
     */
    @Override
    protected void getData() {

    }
}
