/*
 * One fragment serves both forms. newInstance stores the type in the arguments, getLayoutResId
 * reads it and picks the layout, and initView sets the title and builds PasswordCheckView over the
 * three fields. save reads the three texts, shows loading, and calls the view model's pay or login
 * update. The reply observer clears loading; a success shows a toast and closes the activity, and
 * other replies go through CodeResp.doResult.
 */
package com.ixnovik.homehelper.business.fragment;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.ixnovik.homehelper.R;
import com.ixnovik.homehelper.business.response.CodeResp;
import com.ixnovik.homehelper.business.view.PasswordCheckView;
import com.ixnovik.homehelper.business.viewmodel.MyViewModel;
import com.ixnovik.homehelper.common.fragment.BaseBarFragment;
import com.ixnovik.homehelper.common.util.ViewUtil;
import com.ixnovik.homehelper.core.net.response.ApiResponse;
import com.ixnovik.homehelper.core.net.response.ApiSuccessResponse;
import com.rengwuxian.materialedittext.MaterialEditText;

/**
 * 修改登录密码 (TYPE_LOGIN, the current password is required) or 支付密码 (TYPE_PAY, the current one
 * may stay empty while none is set). PasswordCheckView enables save once the fields pass.
 */
public class PasswordAlterFragment extends BaseBarFragment {

    public static final int TYPE_LOGIN = 0;
    public static final int TYPE_PAY = 1;

    /**
     * Any value other than TYPE_PAY picks the login layout, the login title and updatePW.
     */
    int type;
    MaterialEditText et_pass_ori;
    MaterialEditText et_pass1;
    MaterialEditText et_pass2;
    TextView tv_save;
    PasswordCheckView passwordCheckView;
    MyViewModel viewModel;

    public static PasswordAlterFragment newInstance(int type) {
        PasswordAlterFragment fragment = new PasswordAlterFragment();
        Bundle args = new Bundle();
        args.putInt("KEY_TYPE", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutResId() {
        // Read here, because resolveBundle runs only after the view is made.
        type = getArguments() == null ? TYPE_LOGIN : getArguments().getInt("KEY_TYPE", TYPE_LOGIN);
        return type == TYPE_PAY ? R.layout.fragment_pay_pass_alter : R.layout.fragment_password_alter;
    }

    @Override
    protected void initData() {
        // Scoped to this fragment, so the view model lives as long as the fragment does.
        viewModel = ViewModelProviders.of(this).get(MyViewModel.class);
    }

    @Override
    protected void initView() {
        initTitle(type == TYPE_PAY ? R.string.item_account_pay_password : R.string.item_account_password);
        et_pass_ori = FC(R.id.et_pass_ori);
        et_pass1 = FC(R.id.et_pass1);
        et_pass2 = FC(R.id.et_pass2);
        tv_save = FC(R.id.tv_next);
        // This has to come after the FC lookups, because it is given the views they found.
        passwordCheckView = new PasswordCheckView(mContext, type, tv_save, et_pass1, et_pass2, et_pass_ori);
    }

    @Override
    protected void bindListener() {
        tv_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    private void save() {
        String passOri = ViewUtil.getETText(et_pass_ori);
        String pass1 = ViewUtil.getETText(et_pass1);
        String pass2 = ViewUtil.getETText(et_pass2);
        // setSuccess in the observer clears this on every reply, whether it succeeds or fails.
        setLoading();
        // The texts are sent as typed; this method does no checking of its own.
        LiveData<ApiResponse<CodeResp>> liveData = type == TYPE_PAY
                ? viewModel.updatePayPW(passOri, pass1, pass2)
                : viewModel.updatePW(passOri, pass1, pass2);
        liveData.observe(this, new Observer<ApiResponse<CodeResp>>() {
            @Override
            public void onChanged(@Nullable ApiResponse<CodeResp> response) {
                setSuccess();
                // On the pay form, a CODE_PAY_PASS_OK reply ends here and skips doResult.
                if (type == TYPE_PAY && isPayPassOk(response)) {
                    onSaved();
                    return;
                }
                // onFail is empty, so after a failure the form stays open with its fields as they
                // were.
                CodeResp.doResult(mContext, response, new CodeResp.onResult<CodeResp>() {
                    @Override
                    public void onSuccess(CodeResp data) {
                        onSaved();
                    }

                    @Override
                    public void onFail() {

                    }
                });
            }
        });
    }

    /**
     * The pay password reply may also carry CODE_PAY_PASS_OK for a password set.
     */
    private boolean isPayPassOk(ApiResponse<CodeResp> response) {
        // A null or failed response is not an ApiSuccessResponse, so it gives false.
        if (!(response instanceof ApiSuccessResponse)) return false;
        CodeResp resp = ((ApiSuccessResponse<CodeResp>) response).data;
        // equals is called on the constant, so a null code gives false.
        return resp != null && CodeResp.CODE_PAY_PASS_OK.equals(resp.getCode());
    }

    private void onSaved() {
        showToast(type == TYPE_PAY ? "支付密码设置成功！" : "密码修改成功！");
        // Closes the host activity, not just this fragment.
        finishActivity();
    }

    /**
     * Nothing is loaded on open; requests start only from save.
     */
    @Override
    protected void getData() {

    }
}
