/*
 * Edits the user's sex. `getData` maps the cached sex to `type` (0 or 1) and marks the matching
 * layout. Tapping a layout changes `type`. Confirming converts `type` to "Male" or "Female" and
 * sends it through the view model. On success the cached user is updated and events are posted so
 * listeners save and refresh user info.
 */
package com.ixnovik.homehelper.business.fragment;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.support.annotation.Nullable;
import android.view.View;

import com.ixnovik.homehelper.R;
import com.ixnovik.homehelper.business.bean.User;
import com.ixnovik.homehelper.business.event.RefreshInfoEvent;
import com.ixnovik.homehelper.business.event.SaveUserDbEvent;
import com.ixnovik.homehelper.business.response.CodeResp;
import com.ixnovik.homehelper.business.singleton.UserInfoManager;
import com.ixnovik.homehelper.business.viewmodel.MyViewModel;
import com.ixnovik.homehelper.common.fragment.BaseBarFragment;
import com.ixnovik.homehelper.core.net.response.ApiResponse;

import org.greenrobot.eventbus.EventBus;

public class SetSexFragment extends BaseBarFragment {


    MyViewModel viewModel;
    View layout_female, layout_male;
    /**
     * 0 means male and 1 means female, as written by `setSelected` and read by `getSex`.
     */
    int type;  // 默认男性

    @Override
    protected void initData() {
        viewModel = ViewModelProviders.of(this).get(MyViewModel.class);
    }

    @Override
    protected void initView() {
        initTitle(getString(R.string.set_sex));
        layout_male = FC(R.id.layout_coupon);
        layout_female = FC(R.id.layout_female);

    }

    @Override
    protected void bindListener() {
        layout_male.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setSelected(0);
            }
        });
        layout_female.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setSelected(1);
            }
        });
        FC(R.id.tv_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                update();
            }
        });
    }

    private void update() { // 修改
        // The string is captured before the request so the success callback can store it.
        final String sex = getSex();
        viewModel.updateSex(sex)
                .observe(this, new Observer<ApiResponse<CodeResp>>() {
                    @Override
                    public void onChanged(@Nullable ApiResponse<CodeResp> codeRespApiResponse) {

                        CodeResp.doResult(mContext, codeRespApiResponse, new CodeResp.onResult<CodeResp>() {
                            @Override
                            public void onSuccess(CodeResp t) {
                                showToast("性别修改成功");
                                // Stores the value that was sent, even if the option changed
                                // since.
                                UserInfoManager.getInstance().getUser().setSex(sex);
                                EventBus.getDefault().post(new SaveUserDbEvent());
                                EventBus.getDefault().post(new RefreshInfoEvent());
                            }

                            @Override
                            public void onFail() {

                            }
                        });
                    }
                });
    }

    /**
     * Exactly one layout is marked selected. Any non-zero index counts as female.
     */
    private void setSelected(int index) {
        type = index;
        layout_male.setSelected(index == 0);
        layout_female.setSelected(index != 0);
    }

    private String getSex() {
        // Example: `type` 1 gives "Female". Every other value gives "Male".
        return type == 0 ? "Male" : "Female";
    }

    @Override
    protected void getData() {
        User user = UserInfoManager.getInstance().getUser();
        // Any sex that `User.isFemale` rejects maps to 0, the male option.
        type = User.isFemale(user.getSex()) ? 1 : 0;
        setSelected(type);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_set_sex;
    }
}
