/*
 * Screen for changing the account's mobile number: it inflates the alter-phone layout, finds the
 * code button, the phone and code fields and the save button, and hands all four to a
 * PhoneCodeCheckView. Tapping the code button first checks the trimmed phone text with
 * NumberUtils.isMobileNO and stops with a toast when the format fails. Helper methods enable save
 * only when the phone has at least 11 characters, the code at least 6, and hasSend is set. The
 * code button is enabled only while its label still contains "验证码".
 */
package com.ixnovik.homehelper.business.activity;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixnovik.homehelper.R;
import com.ixnovik.homehelper.business.view.PhoneCodeCheckView;
import com.ixnovik.homehelper.common.activity.BaseBarActivity;
import com.ixnovik.homehelper.common.util.NumberUtils;
import com.rengwuxian.materialedittext.MaterialEditText;

/**
 * 手机号码更改界面
 */
public class PhoneAlterActivity extends BaseBarActivity {

    TextView tv_scode;
    MaterialEditText et_phone, et_code;
    TextView tv_save;

    PhoneCodeCheckView phoneCodeCheckView;

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_alter_phone;
    }

    @Override
    protected void initView() {
        initTitle(getString(R.string.alter_phone));

        tv_scode = F(R.id.tv_scode);
        et_phone = F(R.id.et_phone);
        et_code = F(R.id.et_code);
        tv_save = F(R.id.tv_next);

        // Built only after the four F lookups above, so the check view receives the resolved
        // views.
        phoneCodeCheckView = new PhoneCodeCheckView(PhoneAlterActivity.this, tv_scode, tv_save, et_phone, et_code);

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void bindListener() {

        tv_scode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is trimmed before validation, so leading or trailing spaces do not fail
                // the mobile-number check.
                if (!NumberUtils.isMobileNO(getETText(et_phone))) {
                    showToast("手机号码格式不正确！");
                    return;
                }
            }
        });

        tv_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

    }

    @Override
    protected void getDatas() {

    }

    @NonNull
    private String getETText(EditText et_phone) {
        // Trims whitespace, so input with surrounding spaces is measured and validated on its
        // digits alone.
        return et_phone.getText().toString().trim();
    }

    // 判断验证码是否 ok
    private boolean isCodeLength(CharSequence sequence) {
        // Length is a minimum, not an exact match: a 7-character code also passes, while null or
        // empty fails.
        return !TextUtils.isEmpty(sequence) && sequence.length() >= 6;
    }

    // 判断按钮事件
    boolean hasSend;
    String phone;

    private void checkDone() {
        String phone = getETText(et_phone);
        String num = et_code.getText().toString().trim();
        // All three conditions must hold; codeError clears hasSend, so a rejected code keeps save
        // disabled until hasSend is set again.
        if (isPhoneLength(phone) && isCodeLength(num) && hasSend) {
            tv_save.setEnabled(true);
        } else {
            setScodeEnabled(phone);
            tv_save.setEnabled(false);
        }
    }


    // 设置验证码可点击
    private void setScodeEnabled(String phone) {
        // Requires both a long-enough phone and a label containing "验证码"; any other label disables
        // the button even for a valid phone.
        if (isPhoneLength(phone) && tv_scode.getText().toString().contains("验证码")) {
            tv_scode.setEnabled(true);
        } else {
            tv_scode.setEnabled(false);
        }

    }

    // 判断手机长度
    private boolean isPhoneLength(String phone) {
        // Checks length only (11 or more characters), not digits; the format is checked separately
        // by NumberUtils.isMobileNO.
        return !TextUtils.isEmpty(phone) && phone.length() >= 11;
    }

    // 验证码错误
    private void codeError() {
        // Empties the code field and resets hasSend, so checkDone keeps save disabled afterwards.
        et_code.setText(null);
        hasSend = false;
    }


}
