/*
 * Runs one screen that switches between a registration form and a login form. It sends phone-code,
 * registration and login requests through LoginViewModel and reacts to the LiveData each request
 * returns. showType keeps the type field and the visible views in step. A successful registration
 * clears the registration fields and opens the login form with the phone number carried over. A
 * successful login resumes push delivery, sets the push alias, posts four EventBus events and
 * finishes the activity. Separate helpers look up a local interface address or an external IP over
 * HTTP.
 */
package com.ixnovik.homehelper.business.fragment;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.ixnovik.homehelper.MainActivity;
import com.ixnovik.homehelper.R;
import com.ixnovik.homehelper.business.activity.FindPWDActivity;
import com.ixnovik.homehelper.business.bean.LinkBean;
import com.ixnovik.homehelper.business.bean.User;
import com.ixnovik.homehelper.business.event.ActivityFragmentReceiverEvent;
import com.ixnovik.homehelper.business.event.LoginEvent;
import com.ixnovik.homehelper.business.event.PublishSuccessEvent;
import com.ixnovik.homehelper.business.fragment.base.WebFragment;
import com.ixnovik.homehelper.business.receiver.JPushReceiver;
import com.ixnovik.homehelper.business.response.CodeResp;
import com.ixnovik.homehelper.business.response.DataResp;
import com.ixnovik.homehelper.business.view.PhoneCodeCheckView;
import com.ixnovik.homehelper.business.viewmodel.LoginViewModel;
import com.ixnovik.homehelper.common.activity.GetFragmentActivity;
import com.ixnovik.homehelper.common.fragment.BaseFragmentNoBar;
import com.ixnovik.homehelper.common.util.NumberUtils;
import com.ixnovik.homehelper.common.util.ScreenUtil;
import com.ixnovik.homehelper.common.util.ViewUtil;
import com.ixnovik.homehelper.common.viewmodel.Resource;
import com.ixnovik.homehelper.core.net.response.ApiResponse;
import com.ixnovik.homehelper.core.net.response.Status;
import com.rengwuxian.materialedittext.MaterialEditText;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URL;
import java.util.Enumeration;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginRegisterFragment extends BaseFragmentNoBar implements View.OnClickListener{
    ImageView iv_header;
    View iv_1;
    View iv_2;
    ViewGroup layout_reg;
    ViewGroup layout_login;
    ViewGroup layout_bottom;
    TextView tv_reg;
    TextView tv_login;
    TextView bt_reg;
    TextView bt_login;
    TextView tv_forget;
    TextView tv_contract;
    MaterialEditText et_scode;
    TextView tv_scode;
    MaterialEditText et_phone;
    MaterialEditText et_pass;
    MaterialEditText et_pass2;
    MaterialEditText et_phone_login;
    MaterialEditText et_pass_login;

    LoginViewModel viewModel;
    LiveData<Resource<User>> loginData;
    PhoneCodeCheckView phoneCodeCheckView;
    PhoneCodeCheckView loginCheckView;

    int width;
    /**
     * initView passes this to showType to choose the opening form. resolveBundle, showType and the
     * registration-success observer all assign it.
     */
    int type;//0,注册；1，登录

    /**
     * Holds the first entry of the agreement link list fetched in getData. It stays null until
     * that request succeeds, and while it is null, tapping the contract text does nothing.
     */
    LinkBean linkBean;

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_login_register;
    }

    @Override
    protected void initData() {
        // Cached screen width in pixels, which initView uses to size the header image.
        width= ScreenUtil.getScreenWidth(mContext);
    }

    @Override
    protected void initView() {
        initTitle("",false);

        iv_header=FC(R.id.iv_login_header);
        ViewGroup.LayoutParams layoutParams = iv_header.getLayoutParams();
        // Keeps the header at a 750:439 ratio across the full screen width. For example, a
        // 1080-pixel-wide screen gives 1080*439/750 = 632 pixels high, because integer division
        // drops the .16.
        layoutParams.height=width*439/750;
        layoutParams.width=width;
        iv_header.setLayoutParams(layoutParams);

        iv_1=FC(R.id.iv_tag_1);
        iv_2=FC(R.id.iv_tag_2);

        layout_reg=FC(R.id.layout_reg);
        layout_login=FC(R.id.layout_login);

        tv_reg=FC(R.id.tv_reg);
        tv_login=FC(R.id.tv_login) ;

        layout_bottom=FC(R.id.rl_bottom);
        tv_contract=FC(R.id.tv_contract);
        tv_forget= FC(R.id.tv_forget);

        et_scode=FC(R.id.et_scode);
        et_phone=FC( R.id.et_phone);
        et_pass =FC(R.id.et_pass);
        // showType is called before et_pass2, tv_scode and the login views are looked up. That
        // order works only because showType touches just the tabs, tags, layouts and bottom texts
        // found above.
        showType(type);

        et_pass2=FC(R.id.et_pass2);
        tv_scode=FC(R.id.tv_scode);
        bt_reg=FC(R.id.bt_reg);

        bt_login =FC(R.id.bt_login);
        et_phone_login=FC(R.id.et_phone_login);
        et_pass_login=FC(R.id.et_pass_login);

        // The registration checker gets the code button, the submit button and all four
        // registration inputs, and its startCountdown is called once a code is sent. The login
        // checker gets only the login button and its two inputs.
        phoneCodeCheckView=new PhoneCodeCheckView(0,mContext,tv_scode,bt_reg,et_phone,et_scode,et_pass,et_pass2);
        loginCheckView =new PhoneCodeCheckView(mContext,bt_login,et_phone_login,et_pass_login);
        viewModel = ViewModelProviders.of(this).get(LoginViewModel.class);
    }

    @Override
    protected void bindListener() {
        tv_reg.setOnClickListener(this);
        tv_login.setOnClickListener(this);
        tv_forget.setOnClickListener(this);
        bt_reg.setOnClickListener(this);
        bt_login.setOnClickListener(this);
        tv_scode.setOnClickListener(this);
        tv_contract.setOnClickListener(this);

        // setSuccess runs for every status, which closes the setLoading call made before
        // checkPhone in onClick. Only SUCCESS starts the countdown on the code button; any other
        // status just shows the message.
        viewModel.getCodeLiveData().observe(this, new Observer<Resource<CodeResp>>() {
            @Override
            public void onChanged(@Nullable Resource<CodeResp> res) {
                setSuccess();
                if(res.status==Status.SUCCESS){
                    showToast(res.data.getMsg());
                    phoneCodeCheckView.startCountdown();
                }else{
                    showToast(res.message);
                }
            }
        });

        // updateProgressStatus receives every status, but only SUCCESS and FAIL produce a toast.
        viewModel.getRegLiveData().observe(this, new Observer<Resource<DataResp<User>>>() {
            @Override
            public void onChanged(@Nullable Resource<DataResp<User>> dataRespResource) {
                Status status= dataRespResource.status;
                updateProgressStatus(status);
                if(status==Status.SUCCESS){
                    showToast("注册成功请登录！");
                    // The phone number is read before the fields are cleared so it can be copied
                    // into the login form. The cursor is then put at its end, and focus moves to
                    // the emptied login password.
                    String phone = ViewUtil.getETText(et_phone);
                    et_scode.setText(null);
                    et_phone.setText(null);
                    et_pass.setText(null);
                    et_pass2.setText(null);
                    type=1;
                    et_phone_login.setText(phone);
                    et_phone_login.setSelection(phone.length());
                    et_pass_login.setText("");
                    et_pass_login.requestFocus();
                    showType(type);
                }else if(status==Status.FAIL){
                    showToast(dataRespResource.message);
                }
            }
        });

        FC(R.id.tv_dismiss).setOnClickListener(v -> {
            finishActivity();
        });

        // Pressing Done on the login password submits only while bt_login is enabled, so the
        // keyboard cannot bypass whatever disables the button. Returning false leaves the default
        // Done handling in place.
        et_pass_login.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if(actionId== EditorInfo.IME_ACTION_DONE){
                    if(bt_login.isEnabled()){
                        doLogin();
                    }
                }
                return false;
            }
        });

        // Same rule for the second registration password: Done submits only while bt_reg is
        // enabled.
        et_pass2.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if(actionId== EditorInfo.IME_ACTION_DONE){
                    if(bt_reg.isEnabled()){
                        doReg();
                    }
                }
                return false;
            }
        });
    }

    @Override
    protected void getData() {
        // Keeps only the first LinkBean from a successful response. Failures are ignored, so
        // linkBean stays null and the contract link stays inactive.
        viewModel.getAgree().observe(this, new Observer<ApiResponse<DataResp<List<LinkBean>>>>() {
            @Override
            public void onChanged(@Nullable ApiResponse<DataResp<List<LinkBean>>> dataRespApiResponse) {
                CodeResp.doResult(mContext, dataRespApiResponse, false, new CodeResp.onResult<DataResp<List<LinkBean>>>() {
                    @Override
                    public void onSuccess(DataResp<List<LinkBean>> data) {
                        linkBean=data.getData().get(0);
                    }

                    @Override
                    public void onFail() {

                    }
                });
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.bt_login://登录
                doLogin();
                break;
            case R.id.bt_reg://注册
                doReg();
                break;
            case R.id.tv_contract://用户协议
                if(linkBean!=null) {
                    startActivity(GetFragmentActivity.getIntent(mContext, WebFragment.class).putExtra("KEY_URL",linkBean.getLink()));
                }
                break;
            case R.id.tv_forget://忘记密码
                startActivity(new Intent(mContext,FindPWDActivity.class));
                break;
            case R.id.tv_login://切换登录
                // Tab taps call showType only when the other form is showing, so tapping the
                // current tab does nothing.
                if(type!=1) {
                    showType( 1);
                }
                break;
            case R.id.tv_reg://切换注册
                if(type!=0) {
                    showType( 0);
                }
                break;
            case R.id.tv_scode://获取验证码
                // The number is checked locally with isMobileNO before any request is made. If it
                // passes, setLoading shows progress until the code observer calls setSuccess.
                String phone = ViewUtil.getETText(et_phone);
                if (!NumberUtils.isMobileNO(phone)) {
                    showToast("手机号码格式不正确！");
                } else {
                    setLoading();
                    viewModel.checkPhone(phone);
                }
                break;
        }
    }

    /**
     * A mismatch between the two passwords stops here with a toast, and no request is sent. When
     * they match, both passwords are still passed to register.
     */
    private void doReg(){
        String pass=ViewUtil.getETText(et_pass);
        String pass2=ViewUtil.getETText(et_pass2);
        if(!pass.equals(pass2)){
            showToast(getResourceS(R.string.pass_not_match));
            return;
        }
        String phone = ViewUtil.getETText(et_phone);
        String scode = ViewUtil.getETText(et_scode);
        viewModel.register(phone,scode,pass,pass2);
    }

    /**
     * Each call creates a new LiveData from viewModel.login, so the observers on the previous one
     * are removed first. Without this, a result from an earlier login attempt could still run the
     * success path a second time.
     */
    private void doLogin(){
        String phone = ViewUtil.getETText(et_phone_login);
        String pass = ViewUtil.getETText(et_pass_login);
        if(loginData!=null){
            loginData.removeObservers(this);
            loginData=null;
        }
        loginData= viewModel.login(phone,pass);
        loginData.observe(this, new Observer<Resource<User>>() {
            @Override
            public void onChanged(@Nullable Resource<User> userResource) {
                // On SUCCESS, push is resumed and the alias is set to the user's guid before the
                // events are posted and the activity finishes. On FAIL, a toast appears only if
                // the message is non-empty.
                Status status= userResource.status;
                updateProgressStatus(status);
                if(status==Status.SUCCESS){
                    showToast("登录成功！");
                    JPushInterface.resumePush(mContext);
                    JPushReceiver.setAlias(mContext, userResource.data.getGuid());
                    EventBus.getDefault().post(new LoginEvent(0));
                    EventBus.getDefault().post(new ActivityFragmentReceiverEvent(MainActivity.class.getSimpleName(),0));
                    EventBus.getDefault().post(new ActivityFragmentReceiverEvent(NotificationHomeFragment.class.getSimpleName(),0));
                    EventBus.getDefault().post(new PublishSuccessEvent());
                    finishActivity();
                }else if(status==Status.FAIL){
                    if(!TextUtils.isEmpty(userResource.message))
                    showToast(userResource.message);
                }
            }
        });
    }


    /**
     *  0,注册；1，登录
     */
    private void showType( int type){
        // Each view is toggled by comparing type with 0 or 1. layout_bottom and tv_contract belong
        // to registration, and tv_forget belongs to login. Any other value deselects both tabs and
        // hides every listed view.
        this.type=type;
        tv_reg.setSelected(type==0);
        tv_login.setSelected(type==1);

        showView(iv_1,type==0);
        showView(iv_2,type==1);
        showView(layout_reg,type==0);
        showView(layout_login,type==1);

        showView(layout_bottom,type==0);
        showView(tv_contract,type==0);
        showView(tv_forget,type==1);
    }

    /**
     * Stores type under "KEY_TYPE", the same key resolveBundle reads. resolveBundle falls back to
     * 0, the registration form, when the key is absent.
     */
    public static  LoginRegisterFragment newInstance(int type) {
        LoginRegisterFragment fragment = new LoginRegisterFragment();
        Bundle args = new Bundle();
        args.putInt("KEY_TYPE",type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void resolveBundle(Bundle bundle) {
        super.resolveBundle(bundle);
        type =bundle.getInt("KEY_TYPE",0);
    }

    @Override
    protected ImageView getProgressBar() {
        return getProgressBar(6);
    }

    /**
     * Walks every network interface and returns the text form of the first non-loopback address it
     * meets. That address can be IPv4 or IPv6, depending on enumeration order. Returns null when
     * no such address exists or the interfaces cannot be listed.
     */
    public String getLocalIpAddress() {
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface
                    .getNetworkInterfaces(); en.hasMoreElements();) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {

                        return inetAddress.getHostAddress();

                    }

                }
            }
        } catch (SocketException ex) {
            Log.e("ip", ex.toString());
        }
        return null;
    }

    /**
     * 获取外网 IP地址
     *
     * @return
     */
    public static String GetNetIp() {
        // Makes a single GET with no timeouts set and blocks on network I/O. On a 200 response it
        // reads the whole body and takes the JSON field "ip". If parsing fails, it returns line,
        // which is already null because the read loop only ends on a null readLine. Non-200
        // responses and I/O errors also give null.
        URL infoUrl = null;
        InputStream inStream = null;
        String line = "";
        try {
            infoUrl = new URL("http://ip.chinaz.com/getip.aspx");
            HttpURLConnection httpConnection = (HttpURLConnection) infoUrl.openConnection();
            int responseCode = httpConnection.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK) {
                inStream = httpConnection.getInputStream();
                BufferedReader reader = new BufferedReader(new InputStreamReader(inStream, "utf-8"));
                StringBuilder builder = new StringBuilder();
                while ((line = reader.readLine()) != null)
                    builder.append(line + "\n");
                inStream.close();
                // 从反馈的结果中提取出IP地址
                String body = builder.toString();
                try {
                    JSONObject jsonObject = new JSONObject(body);
                    line= jsonObject.getString("ip");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return line;
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Endpoints that getOutNetIP tries in index order. Indices 0 and 1 share one response format,
     * and index 2 uses another.
     */
    private static String []platforms={"http://pv.sohu.com/cityjson","http://pv.sohu.com/cityjson?ie=utf-8","http://ip.chinaz.com/getip.aspx"};

    /**
     * 获取外网IP地址
     *
     * @param index
     * @return
     */
    public static String getOutNetIP(Context context ,int index) {
        // Tries platforms[index] with 5-second connect and read timeouts. Any non-200 status or
        // exception falls through to a recursive call with index+1, and null is returned once
        // index reaches platforms.length. For example, getOutNetIP(ctx, 0) with index 0 timing out
        // and index 1 answering returns the "cip" value from index 1, after at most three attempts
        // in total.
        if(index<platforms.length) {
            try {
                URL url = new URL(platforms[index]);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setRequestMethod("GET");
                connection.setReadTimeout(5000);
                connection.setConnectTimeout(5000);
                connection.setDoInput(true);
                connection.setUseCaches(false);
                int responseCode = connection.getResponseCode();
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    InputStream inStream = connection.getInputStream();

                    BufferedReader in = new BufferedReader(new InputStreamReader(inStream, "UTF-8"));
                    String str;
                    StringBuilder sb = new StringBuilder();
                    while ((str = in.readLine()) != null) {
                        sb.append(str);
                    }
                    in.close();
                    connection.disconnect();
                    Log.e("lihua", sb.toString());
                    // These two responses may surround the JSON with other text, so only the span
                    // from the first '{' to the first '}' is parsed. If no brace is present, the
                    // substring call throws, and the catch moves on to the next index.
                    if (index == 0 || index == 1) {
                        int start = sb.indexOf("{");
                        int end = sb.indexOf("}");
                        String json = sb.substring(start, end + 1);
                        JSONObject jsonObject = new JSONObject(json);
                        String cip = jsonObject.getString("cip");
                        return cip;
                    }else if(index==2){
                        // Index 2 is expected to return a bare JSON object with an "ip" field.
                        JSONObject jsonObject = new JSONObject(sb.toString());
                        String ip=jsonObject.getString("ip");
                        return ip;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return getOutNetIP(context,index+1);
        }
        return null;
    }

}
