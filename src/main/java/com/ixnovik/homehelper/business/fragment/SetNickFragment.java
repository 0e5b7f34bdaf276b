/*
 * Edits the user's nickname. `initData` reads the cached nick, `initView` prefills the field, and
 * the confirm button is enabled only while the field is non-empty. Confirming with the unchanged
 * nick shows a toast and sends nothing. Any other nick goes to the view model. On success the
 * cached user is updated, and `SaveUserDbEvent` and `RefreshInfoEvent` are posted.
 */
package com.ixnovik.homehelper.business.fragment;

import android.arch.lifecycle.ViewModelProviders;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.TextView;

import com.ixnovik.homehelper.R;
import com.ixnovik.homehelper.business.event.RefreshInfoEvent;
import com.ixnovik.homehelper.business.event.SaveUserDbEvent;
import com.ixnovik.homehelper.business.response.CodeResp;
import com.ixnovik.homehelper.business.singleton.UserInfoManager;
import com.ixnovik.homehelper.business.viewmodel.MyViewModel;
import com.ixnovik.homehelper.common.fragment.BaseBarFragment;
import com.ixnovik.homehelper.common.util.ViewUtil;
import com.ixnovik.homehelper.core.net.response.Status;
import com.rengwuxian.materialedittext.MaterialEditText;

import org.greenrobot.eventbus.EventBus;

public class SetNickFragment extends BaseBarFragment {

    MyViewModel viewModel;
    MaterialEditText et_nick;
    TextView tv_ok;
    String nick_old;

    @Override
    protected void initData() {
        // Assumes a user is cached, because `getUser()` is dereferenced directly.
        nick_old = UserInfoManager.getInstance().getUser().getNick();
        viewModel = ViewModelProviders.of(this).get(MyViewModel.class);
    }

    @Override
    protected void initView() {
        initTitle(getString(R.string.set_nick));
        tv_ok = FC(R.id.tv_next);
        et_nick = FC(R.id.et_nick);
        // A null nick leaves the field empty, so `checkDone` disables the button.
        if (nick_old != null) {
            et_nick.setText(nick_old);
            et_nick.setSelection(nick_old.length());
        }

        et_nick.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                checkDone();
            }
        });
        // Sets the button state for the prefilled text before any edit fires the watcher.
        checkDone();
    }

    private void checkDone() {
        // Re-evaluated after every edit. For example, deleting the last character disables the
        // button.
        tv_ok.setEnabled(!TextUtils.isEmpty(ViewUtil.getETText(et_nick)));
    }

    @Override
    protected void bindListener() {

        tv_ok.setOnClickListener(view -> {
            String text = ViewUtil.getETText(et_nick);
            // If `nick_old` is null, `equals` returns false, so any non-empty text is sent.
            if (text.equals(nick_old)) {
                showToast("请输入新的昵称！");
                // 未修改
                return;
            } else {    // 修改请求
                alterNick(text);
            }
        });
    }

    private void alterNick(String text) {
        updateProgressStatus(Status.LOADING);
        viewModel.updateNick(text)
                .observe(this, data -> {
                    // Progress is reset on every response, before `doResult` decides whether it
                    // succeeded.
                    updateProgressStatus(Status.SUCCESS);
                    CodeResp.doResult(mContext, data, new CodeResp.onResult<CodeResp>() {
                        @Override
                        public void onSuccess(CodeResp t) {
                            showToast("昵称修改成功");
                            // Updating `nick_old` blocks resubmitting the name that was just
                            // saved.
                            nick_old = text;
                            // The cache is changed before the events are posted, so listeners read
                            // the new nick.
                            UserInfoManager.getInstance().getUser().setNick(text);
                            EventBus.getDefault().post(new SaveUserDbEvent()); // 通知存个人信息
                            EventBus.getDefault().post(new RefreshInfoEvent());
                        }

                        @Override
                        public void onFail() {

                        }
                    });
                });
    }

    @Override
    protected void getData() {
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_set_nick;
    }

}
