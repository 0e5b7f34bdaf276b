/*
 * Checks a phone-based form and enables tv_save only when it passes; type picks the fields: 0 uses
 * phone, SMS code and two passwords, 1 uses phone and code, and 2 uses phone and one password.
 * Field watchers set errors and call checkDone, which first flags bad non-empty fields and then
 * checks that the required fields are filled. For types 0 and 1 an SmsCountdownView drives the
 * code button, and startCountdown marks a code as sent to the current phone. Fields a type does
 * not use are null, and checkDone skips them by type.
 */
package com.ixnovik.homehelper.business.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import com.ixnovik.homehelper.R;
import com.ixnovik.homehelper.common.util.NumberUtils;
import com.rengwuxian.materialedittext.MaterialEditText;

public class PhoneCodeCheckView
{
    private int type;

    private TextView tv_scode;
    private TextView tv_save;
    private MaterialEditText et_phone;
    private MaterialEditText et_code;
    private MaterialEditText et_pass1;
    private MaterialEditText et_pass2;
    private Context mContext;
    /**
     * Set by startCountdown and kept only while the phone field, whenever it holds a valid number,
     * equals phone; while it is false every code is refused.
     */
    private boolean hasSend;

    /**
     * Number recorded when the code was sent, compared against later edits of the phone field.
     */
    private String phone;

    private SmsCountdownView smsCountdownView;

    public static final int SCODE_LENGTH = 7;

    /**
     * The host calls this after requesting a code; it needs smsCountdownView, which exists only
     * for types 0 and 1. Clearing et_code runs its watcher, which by then sees hasSend as true.
     */
    public void startCountdown()
    {
        hasSend = true;
        phone = getETText(et_phone);
        smsCountdownView.startCountdown();
        et_code.requestFocus();
        et_code.setText(null);
    }

    public PhoneCodeCheckView(@NonNull Context context, @NonNull TextView tvScode,
            @NonNull TextView tvSave, @NonNull MaterialEditText etPhone, @NonNull MaterialEditText etCode)
    {
        // Phone and code only; there are no password fields, so their watchers are not attached.
        this(1, context, tvScode, tvSave, etPhone, etCode, null, null);
    }

    public PhoneCodeCheckView(@NonNull Context context, @NonNull TextView tvSave, @NonNull MaterialEditText etPhone,
            @NonNull MaterialEditText etPass1)
    {
        // Phone and password; with no code field and no code button, setScodeEnabled returns early
        // and no countdown is created.
        this(2, context, null, tvSave, etPhone, null, etPass1, null);
    }

    /**
     * @param type 0完整型 1手机验证码 2手机号和密码
     */
    public PhoneCodeCheckView(int type, @NonNull final Context context, TextView tvScode,
            @NonNull TextView tvSave, @NonNull final MaterialEditText etPhone,
            MaterialEditText etCode, MaterialEditText etPass1, MaterialEditText etPass2)
    {
        this.type = type;
        mContext = context;
        tv_scode = tvScode;
        tv_save = tvSave;
        et_phone = etPhone;
        et_code = etCode;
        et_pass1 = etPass1;
        et_pass2 = etPass2;

        // When the countdown stops, the code button is enabled again only if the phone field then
        // holds a valid number.
        if (type == 0 || type == 1)
        {
            smsCountdownView = new SmsCountdownView(tvScode);
            smsCountdownView.setOnTimeListener(new SmsCountdownView.OnTimeListener()
            {
                @Override
                public void onStop()
                {
                    String phone = getETText(etPhone);
                    setScodeEnabled(phone);
                }
            });
        }

        et_phone.addTextChangedListener(new TextWatcher()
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
                // Worked case: a code is sent to number P, then one digit is deleted (the number
                // is invalid, so hasSend is unchanged) and retyped to give P again, and hasSend
                // stays true; typing any other valid number sets it false until the next
                // startCountdown.
                if (s.toString().length() >= 11 && NumberUtils.isMobileNO(s.toString()))
                {
                    hasSend = hasSend && s.toString().equals(phone);
                }
                else
                {
                    // A short or invalid number disables the code button, and the error text is
                    // set on every such edit, including while the first digits are typed.
                    setScodeEnabled(s.toString());
                    etPhone.setError("请输入11位手机号");
                }
                checkDone();
            }
        });

        if (et_code != null)
        {
            et_code.addTextChangedListener(new TextWatcher()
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
                    // Before a code is requested, any input is flagged, and checkDone keeps the
                    // button disabled.
                    if (!hasSend)
                    {
                        setEditError(et_code, R.string.scode_not_error_hint);
                        checkDone();
                        return;
                    }
                    String code = s.toString();
                    // Flags codes shorter than SCODE_LENGTH; checkDone applies its own length test
                    // through isCodeLength.
                    if (code.length() < SCODE_LENGTH)
                    {
                        setEditError(et_code, R.string.scode_error_hint);
                    }
                    checkDone();
                }
            });
        }

        if (et_pass1 != null)
        {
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
                    String pass1 = s.toString();
                    // The error shows only when the text is both under six characters and rejected
                    // by isPassWordFit; checkDone then applies isPassWordFit on its own.
                    if (pass1.length() < 6 && !NumberUtils.isPassWordFit(pass1))
                    {
                        et_pass1.setError(context.getString(R.string.pass_error_hint));
                    }
                    checkDone();
                }
            });
        }

        if (et_pass2 != null)
        {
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
                    String pass = getETText(et_pass1);
                    String pass2 = s.toString();
                    if (!pass2.equals(pass))
                    {
                        setEditError(et_pass2, R.string.pass_not_equal);
                    }
                    checkDone();
                }
            });
        }
        checkDone();
    }

    private void checkDone()
    {
        // Each field read below sits behind a type test, so fields left null for that type are
        // never read.
        String phone = getETText(et_phone);
        //-1表示验证通过
        int errorFlag = -1;

        // First stage, like the watchers: only non-empty fields are judged, and any failure
        // disables save and refreshes the code button.
        if (type != 2 && !TextUtils.isEmpty(getETText(et_code)) && !hasSend)
        {
            setEditError(et_code, R.string.scode_not_error_hint);
            errorFlag = 0;
        }

        // Types 0 and 2 carry et_pass1, and only type 0 also carries et_pass2.
        if (type != 1)
        {
            String pass1 = getETText(et_pass1);
            if (!TextUtils.isEmpty(pass1))
            {
                if (!NumberUtils.isPassWordFit(pass1))
                {
                    setEditError(et_pass1, R.string.pass_error_hint);
                    errorFlag = 10;
                }
            }

            if (type == 0)
            {
                String pass2 = getETText(et_pass2);
                if (!TextUtils.isEmpty(pass2) && !pass1.equals(pass2))
                {
                    setEditError(et_pass2, R.string.pass_not_equal);
                    errorFlag = 20;
                }
            }
        }

        /**一处失败，就禁用按钮*/
        if (errorFlag != -1)
        {
            setButtonEnabled(false);
            // setScodeEnabled runs only on failing paths, which covers the usual case of a valid
            // phone that is still waiting for a code; when every check passes, the code button
            // keeps its current state.
            setScodeEnabled(phone);
            return;
        }

        // Second stage: the number must have at least 11 characters and pass
        // NumberUtils.isMobileNO.
        if (!isPhoneLength(phone) || !NumberUtils.isMobileNO(phone))
        {
            errorFlag = 30;
        }

        if (type != 2)
        {
            // The code needs six or more characters and a sent code, so '123456' typed before
            // startCountdown fails here.
            if (!isCodeLength(getETText(et_code)) || !hasSend)
            {
                errorFlag = 40;
            }
        }

        if (type != 1)
        {
            // Empty password fields fail here without any error text.
            if (TextUtils.isEmpty(getETText(et_pass1)))
            {
                errorFlag = 50;
            }

            if (type == 0)
            {
                if (TextUtils.isEmpty(getETText(et_pass2)))
                {
                    errorFlag = 50;
                }
            }
        }
        /**一处失败*/

        if (errorFlag != -1)
        {
            setButtonEnabled(false);
            setScodeEnabled(phone);
            return;
        }

        setButtonEnabled(true);
    }

    private void setEditError(MaterialEditText mEditText, int resId)
    {
        mEditText.setError(mContext.getString(resId));
    }

    private void setButtonEnabled(boolean b)
    {
        tv_save.setEnabled(b);
    }

    /**
     * Trims the text, so surrounding spaces do not count toward lengths or matches; et must not be
     * null.
     */
    private String getETText(EditText et)
    {
        return et.getText().toString().trim();
    }

    private boolean isCodeLength(CharSequence str)
    {
        return !TextUtils.isEmpty(str) && str.length() >= 6;
    }

    private void setScodeEnabled(String str)
    {
        if (tv_scode == null)
        {
            return;
        }
        // The label test keeps the button off during a countdown: SmsCountdownView shows seconds
        // in the label then, and restores a label containing this word when the countdown ends.
        if (isPhoneLength(str) && NumberUtils.isMobileNO(str)
                && tv_scode.getText().toString().contains("验证码"))
        {
            tv_scode.setEnabled(true);
        }
        else
        {
            tv_scode.setEnabled(false);
        }
    }

    /**
     * Checks length only, 11 or more; the number format is checked separately with isMobileNO.
     */
    private boolean isPhoneLength(String str)
    {
        return !TextUtils.isEmpty(str) && str.length() >= 11;
    }
}
