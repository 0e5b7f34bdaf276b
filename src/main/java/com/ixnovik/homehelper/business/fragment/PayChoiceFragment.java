/*
 * Lets the user pay an order through WeChat. It shows the amounts due for the order ids passed in
 * the bundle, lets a coupon picked from a coupon list be applied, and asks the server for a prepay
 * order that it hands to the WeChat SDK. The pay request carries both order ids, the chosen coupon
 * id, the device IPv4 address found by getIp, and the pay type. Before the SDK is called, the
 * order id and both amounts are copied into static fields of WXPayEntryActivity. The SDK outcome
 * returns as a WxPayResultEvent through EventBus, which is registered in initData and unregistered
 * in onDestroy.
 */
package com.ixnovik.homehelper.business.fragment;

import android.app.Activity;
import android.arch.lifecycle.Observer;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.ixnovik.homehelper.R;
import com.ixnovik.homehelper.business.activity.OrderDetailActivity;
import com.ixnovik.homehelper.business.activity.PaySuccessActivity;
import com.ixnovik.homehelper.business.bean.Couponbean;
import com.ixnovik.homehelper.business.bean.PayBean;
import com.ixnovik.homehelper.business.event.PublishSuccessEvent;
import com.ixnovik.homehelper.business.event.WxPayResultEvent;
import com.ixnovik.homehelper.business.response.CodeResp;
import com.ixnovik.homehelper.business.response.DataResp;
import com.ixnovik.homehelper.business.response.PayValueResp;
import com.ixnovik.homehelper.business.viewmodel.PayValueVM;
import com.ixnovik.homehelper.common.activity.GetFragmentActivity;
import com.ixnovik.homehelper.common.fragment.BaseStatusFragment;
import com.ixnovik.homehelper.common.util.NumberUtils;
import com.ixnovik.homehelper.common.viewmodel.BaseVM;
import com.ixnovik.homehelper.core.net.response.ApiResponse;
import com.ixnovik.homehelper.core.net.response.ApiSuccessResponse;
import com.ixnovik.homehelper.core.net.response.Status;
import com.ixnovik.homehelper.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

public class PayChoiceFragment extends BaseStatusFragment<PayValueResp> implements View.OnClickListener {
    View pWx, pAli;
    /**
     * 0 means WeChat and 1 means Alipay; pay sends pay type 1 for 0 and 2 for any other value.
     */
    int choice;
    /**
     * Order ids from the bundle, defaulting to an empty string; both go with every view-model call
     * and to the coupon list.
     */
    String oid,w_id;
    /**
     * Latest amounts from updateData; pay's success path and onWxResult read it, so a response
     * must have arrived before either runs.
     */
    PayValueResp data;
    static final int REQUEST_CODE_COUPON = 0x0010;
    private IWXAPI api;
    private static final String APP_ID = "YOUR_WECHAT_APP_ID";
    /**
     * Device IPv4 address sent with the pay request; it stays empty when neither a mobile nor a
     * Wi-Fi link is connected, and is null when no usable interface address is found.
     */
    String ip;
    boolean usePoint;
    TextView tv_coupon_minus;
    /**
     * Coupon picked in the coupon list; while null, pay sends an empty coupon id.
     */
    Couponbean bean;
    @Override
    protected void resolveBundle(Bundle bundle) {
        super.resolveBundle(bundle);
        oid = bundle.getString("KEY_ID","");
        w_id = bundle.getString("KEY_ID_2","");
    }

    @Override
    protected void initData() {
        // Registering here pairs with the unregister in onDestroy; without it onWxResult would not
        // be delivered.
        regToWx();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void initView() {
        initTitle("立即支付");
        pWx = FC(R.id.layout_wx);
        pAli = FC(R.id.layout_ali);
        tv_coupon_minus = FC(R.id.tv_coupon_minus);
        // WeChat is preselected, so choice starts at 0.
        setChoice(0);
    }

    @Override
    protected void initViewModel() {
        // Reads oid and w_id, so the bundle must already be resolved when this runs.
        viewModel = BaseVM.getViewModel(this, PayValueVM.class);
        ((PayValueVM)viewModel).setOid(oid,w_id);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_pay_choice;
    }

    @Override
    protected void bindListener() {
        super.bindListener();
        pWx.setOnClickListener(this);
        pAli.setOnClickListener(this);
        FC(R.id.tv_next).setOnClickListener(this);
        FC(R.id.layout_coupon).setOnClickListener(this);
    }

    @Override
    protected void getData() {
        super.getData();
        // Clearing ip first keeps an address from an earlier network out of the next pay request
        // when no link is connected now.
        ip = "";
        getIp();
    }

    @Override
    protected void updateData(PayValueResp data) {
        this.data = data;
        TextView tv_need_value = FC(R.id.tv_need_value);
        TextView tv_total_value = FC(R.id.tv_total_value);
        // need_amount is the amount to pay and total_amount the order total; both are formatted by
        // formatDouble2 into the rmb_value template.
        tv_need_value.setText(mContext.getResources().getString(R.string.rmb_value,"" + NumberUtils.formatDouble2(data.getNeed_amount())));
        tv_total_value.setText(mContext.getResources().getString(R.string.rmb_value,"" + NumberUtils.formatDouble2(data.getTotal_amount())));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.layout_wx:
                setChoice(0);
                break;
            case R.id.tv_next:
                pay();
                break;
            case R.id.layout_ali:
                // Alipay is not offered; tapping it shows a toast and leaves choice unchanged.
                showToast("支付宝支付暂未开通！");
                break;
            case R.id.layout_coupon:
                // Opens the coupon list with type 3 and both order ids. The picked coupon comes
                // back under REQUEST_CODE_COUPON.
                startActivityForResult(GetFragmentActivity.getIntent(mContext, CouponListFragment.class)
                        .putExtra("KEY_TYPE",3).putExtra("KEY_ID",oid).putExtra("KEY_ID_2",w_id),REQUEST_CODE_COUPON);
                break;
        }
    }

    /**
     * Marks one layout as selected and records choice; values other than 0 and 1 change nothing.
     */
    private void setChoice(int i) {
        switch (i){
            case 0:
                pWx.setSelected(true);
                pAli.setSelected(false);
                choice = 0;
                break;
            case 1:
                pWx.setSelected(false);
                pAli.setSelected(true);
                choice = 1;
                break;
        }
    }

    private void regToWx() {
        // Creates the SDK handle with signature checking on and registers the app id; pay and
        // payWx send through this handle, so initData must run before them.
        api = WXAPIFactory.createWXAPI(mContext, APP_ID,true);
        api.registerApp(APP_ID);
    }

    /**
     * Copies the seven WeChat pay fields from JSON; if any key is missing, getString throws, the
     * exception is printed and no request is sent.
     */
    void payWx(JSONObject object){
        PayReq req = new PayReq();
        try {
            req.appId = object.getString("appid");
            req.partnerId = object.getString("partnerid");
            req.prepayId = object.getString("prepayid");
            req.nonceStr = object.getString("noncestr");
            req.timeStamp = object.getString("timestamp");
            req.packageValue = object.getString("package");
            req.sign = object.getString("sign");
            api.sendReq(req);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks the mobile network before Wi-Fi, so mobile wins when both report connected. On mobile
     * the address comes from scanning interfaces, and on Wi-Fi it comes from WifiManager as a
     * packed int.
     */
    public void getIp() {
        ConnectivityManager connectivityManager = (ConnectivityManager)getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mobileNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifiNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (mobileNetInfo != null && mobileNetInfo.isConnected()) { //手机流量

            ip = getLocalIpAddress();
            System.out.println("local ip" + ip);
        } else if (wifiNetInfo != null && wifiNetInfo.isConnected()) { //wifi
            WifiManager wifiManager = (WifiManager) getActivity().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            int ipAddress = wifiInfo.getIpAddress();
            ip = intToIp(ipAddress);
            System.out.println("wifi ip" + ip);
        }
    }

    public String getLocalIpAddress() {
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (inetAddress instanceof Inet4Address) {
                        if (!inetAddress.isLoopbackAddress() && !inetAddress.isLinkLocalAddress()) {
                            return inetAddress.getHostAddress();
                        }
                    }
                }
            }
        } catch (SocketException ex) {
            Log.e("ip", ex.toString());
        }
        return null;
    }

    /**
     * Takes the lowest byte as the first octet. For 0x0101A8C0 the bytes from low to high are
     * 0xC0, 0xA8, 0x01, 0x01, giving 192.168.1.1. Shift binds tighter than &, and masking with
     * 0xFF drops the sign bits that >> copies in for negative values.
     */
    public static String intToIp(int paramInt) {
        return (paramInt & 0xFF) + "." + (0xFF & paramInt >> 8) + "."
                + (0xFF & paramInt >> 16) + "." + (0xFF & paramInt >> 24);
    }

    /**
     * 支付前调用
     */
    private void pay() {
        // Sends both ids, the coupon id or an empty string, ip, and pay type 1 for WeChat or 2
        // otherwise. The loading state ends as soon as a response arrives, before the response is
        // examined.
        setLoading();
        ((PayValueVM)viewModel).getPayDetail(oid,w_id, bean == null ? "":bean.getCoupon_id(),ip,choice == 0 ? 1 : 2).observe(this, new Observer<ApiResponse<DataResp<PayBean>>>() {
            @Override
            public void onChanged(@Nullable ApiResponse<DataResp<PayBean>> dataRespApiResponse) {
                setSuccess();
                CodeResp.doResult(mContext,dataRespApiResponse, new CodeResp.onResult<DataResp<PayBean>>() {
                    @Override
                    public void onSuccess(DataResp<PayBean> resp) {
                        // Stores the order id, total and need amount in static fields of
                        // WXPayEntryActivity before sendReq; this reads data, so updateData must
                        // already have run.
                        WXPayEntryActivity.id = oid;
                        WXPayEntryActivity.total = data.getTotal_amount();
                        WXPayEntryActivity.real = data.getNeed_amount();
                        // This local bean is the server's prepay reply and hides the coupon field
                        // of the same name inside this callback.
                        PayBean bean = resp.getData();
                        PayReq req = new PayReq();
                        // appId comes from the local constant, not from the reply; the remaining
                        // fields, including the signature, are copied from the server's prepay
                        // data.
                        req.appId = APP_ID;
                        req.partnerId = bean.getPartnerid();
                        req.prepayId = bean.getPrepayid();
                        req.nonceStr = bean.getNoncestr();
                        req.timeStamp =bean.getTimestamp();
                        req.packageValue = bean.getPackageX();
                        req.sign =bean.getSign();
                        api.sendReq(req);
                    }

                    @Override
                    public void onFail() {
                        // Treats the response as an ApiSuccessResponse whose data is a CodeResp.
                        // Only a message containing 已过期 (expired) leads to the steps below; other
                        // failures stop here.
                        ApiSuccessResponse response = (ApiSuccessResponse) dataRespApiResponse;
                        if (response.data != null && ((CodeResp)response.data).getMsg().contains("已过期")){
                            showToast(((CodeResp)response.data).getMsg());
                            EventBus.getDefault().post(new PublishSuccessEvent(1));//刷新状态
                            // With CLEAR_TOP, an order detail screen already in the task is
                            // brought forward and the activities above it are closed; this screen
                            // is then finished.
                            Intent intent=new Intent(mContext,OrderDetailActivity.class).putExtra("KEY_ID",oid).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            finishActivity();
                        }
                    }
                });
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK, such as backing out of the coupon list, leave the current
        // coupon untouched.
        if (resultCode == Activity.RESULT_OK){
            switch (requestCode){
                case REQUEST_CODE_COUPON:
                    bean = (Couponbean) data.getSerializableExtra("KEY_BEAN");
                    if (bean != null){
                        ((PayValueVM)viewModel).setCouponId(bean.getCoupon_id());
                        // After the coupon id is set on the view model, the loading status is
                        // shown and the data is fetched again, so the displayed amounts can follow
                        // the new coupon.
                        updateProgressStatus(Status.LOADING);
                        viewModel.getData();
                        // A Reduction coupon shows its satisfy value as a minus amount in 元. Any
                        // other type shows rebate times ten followed by 折; for example, a rebate
                        // of 0.8 prints 8.0折.
                        if (bean.getType().equals("Reduction")){
                            tv_coupon_minus.setText("-" + bean.getSatisfy() + "元");
                        }else {
                            tv_coupon_minus.setText(bean.getRebate() * 10.0 + "折");
                        }
                    }
                    break;
            }
        }
    }

    //微信支付回调
    @Subscribe
    public void onWxResult(WxPayResultEvent event){
        int error = event.error;
        // On ERR_OK, after 2000 ms the success screen opens with the order id, total and need
        // amount under the keys PaySuccFragment reads; this screen then finishes and a
        // PublishSuccessEvent is posted. Cancel and ERR_COMM show a toast, and any other code is
        // ignored.
        if (error == BaseResp.ErrCode.ERR_OK) {
            setLoading();
            postRootRunnableDelayed(new Runnable() {
                @Override
                public void run() {
                    setSuccess();
                    startActivity(new Intent(mContext, PaySuccessActivity.class)
                            .putExtra("KEY_ID",oid)
                            .putExtra("KEY_COUNT",data.getTotal_amount())
                            .putExtra("KEY_COUNT_2",data.getNeed_amount()));
                    finishActivity();
                    EventBus.getDefault().post(new PublishSuccessEvent());
                }
            },2000);
        } else if (error == BaseResp.ErrCode.ERR_USER_CANCEL) {
            showToast("取消支付！");
        } else if (error == BaseResp.ErrCode.ERR_COMM) {
            showToast("支付失败！");
        }
    }
}
