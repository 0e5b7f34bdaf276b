/*
 * Runs a password form of new password, confirmation and original password, and enables tv_save
 * only when the fields pass. Each field's TextWatcher flags its own field with setError and then
 * calls checkDone, which rechecks all three fields in one pass. type picks the rule and the hint:
 * 0 needs six or more characters plus NumberUtils.isPassWordFit and requires the original field,
 * while any other value needs only six or more characters. The hint strings are static, so each
 * construction overwrites them for every instance.
 */
package com.ixnovik.homehelper.business.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.TextView;

import com.ixnovik.homehelper.R;
import com.ixnovik.homehelper.common.util.NumberUtils;
import com.ixnovik.homehelper.common.util.ViewUtil;
import com.rengwuxian.materialedittext.MaterialEditText;

public class PasswordCheckView
{
    private TextView tv_save;
    private MaterialEditText et_pass1;
    private MaterialEditText et_pass2;
    private MaterialEditText et_pass_ori;
    private int type;

    private Context mContext;
    static String login_pass_hint;
    static String pay_pass_hint;

    /**
     * @param type //0登录密码 1支付密码
     */
    public PasswordCheckView(Context context, int type,
            TextView tv_save, MaterialEditText et_pass1, MaterialEditText et_pass2, MaterialEditText et_pass_ori)
    {
        this.tv_save = tv_save;
        this.et_pass1 = et_pass1;
        this.et_pass2 = et_pass2;
        this.et_pass_ori = et_pass_ori;
        mContext = context;
        this.type = type;
        login_pass_hint = context.getString(R.string.pass_error_hint);
        pay_pass_hint = context.getString(R.string.pay_pass_error_hint);

        et_pass1.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
            }

            @Override
            public void afterTextChanged(Editable s)
            {
                // Only flags the field; the button state is left to checkDone, which runs after
                // every edit.
                String pass = s.toString();
                if (!isPassMatch(pass))
                {
                    et_pass1.setError(getErrorStr());
                }
                checkDone();
            }
        });

        et_pass_ori.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
            }

            @Override
            public void afterTextChanged(Editable s)
            {
                String pass = s.toString();
                if (!isPassMatch(pass))
                {
                    et_pass_ori.setError(getErrorStr());
                }
                checkDone();
            }
        });

        et_pass2.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
            }

            @Override
            public void afterTextChanged(Editable s)
            {
                // Compared against the first field's current text; later edits to the first field
                // do not rerun this watcher, but checkDone repeats the comparison.
                String pass = ViewUtil.getETText(et_pass1);
                String pass2 = s.toString();
                if (!pass2.equals(pass))
                {
                    setEditError(et_pass2, R.string.pass_not_equal);
                }
                checkDone();
            }
        });

        // Sets the button state before any typing; with every field empty, the second stage of
        // checkDone leaves it disabled.
        checkDone();
    }

    private void setEditError(MaterialEditText editText, int resId)
    {
        editText.setError(mContext.getString(resId));
    }

    private void checkDone()
    {
        // The first stage checks only fields that hold text, so an empty field raises no error;
        // any failure disables the button and returns at once.
        String pass = ViewUtil.getETText(et_pass1);
        String pass2 = ViewUtil.getETText(et_pass2);
        String pass_ori = ViewUtil.getETText(et_pass_ori);

        //-1表示验证通过
        int errorFlag = -1;

        //密码非空校验
        if (!TextUtils.isEmpty(pass) && !isPassMatch(pass))
        {
            et_pass1.setError(getErrorStr());
            errorFlag = 0;
        }

        // A mismatch is judged only once the confirmation has text, e.g. with type 1, pass
        // '123456' and pass2 '12345' flags pass2 and disables the button.
        if (!TextUtils.isEmpty(pass2) && !pass.equals(pass2))
        {
            setEditError(et_pass2, R.string.pass_not_equal);
            // Later checks overwrite errorFlag; its value matters only as -1 or not.
            errorFlag = 2;
        }

        if (!TextUtils.isEmpty(pass_ori) && !isPassMatch(pass_ori))
        {
            et_pass_ori.setError(getErrorStr());
            errorFlag = 3;
        }

        /**一处失败，就禁用按钮*/
        if (errorFlag != -1)
        {
            setButtonEnabled(false);
            return;
        }

        // Second stage: both new fields must be filled and equal, although an empty field gets no
        // error text.
        if (TextUtils.isEmpty(pass) || TextUtils.isEmpty(pass2) || !pass.equals(pass2))
        {
            errorFlag = 4;
        }

        // Only type 0 requires the original password; for other types an empty original field
        // passes.
        if (type == 0)
        {
            if (TextUtils.isEmpty(pass_ori))
            {
                errorFlag = 5;
            }
        }
        /**一处失败*/

        setButtonEnabled(errorFlag == -1);
    }

    private void setButtonEnabled(boolean enabled)
    {
        tv_save.setEnabled(enabled);
    }

    /**
     * e.g. type 1 accepts '123456' on length alone, while type 0 also needs
     * NumberUtils.isPassWordFit to accept it.
     */
    private boolean isPassMatch(String pass)
    {
        if (type == 0)
        {
            return pass.length() >= 6 && NumberUtils.isPassWordFit(pass);
        }
        else
        {
            return pass.length() >= 6;
        }
    }

    private String getErrorStr()
    {
        return type == 0 ? login_pass_hint : pay_pass_hint;
    }
}
