/*
 * Shows a VIP payment amount taken from the bundle and lets the user pick a payment method: WeChat
 * is the default, and Alipay only shows a not-available toast. initData creates and registers the
 * WeChat SDK handle that payWx sends through. success marks the current user as VIP, then posts
 * events to save the user and refresh the displayed info.
 */
package com.ixnovik.homehelper.business.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ixnovik.homehelper.R;
import com.ixnovik.homehelper.business.event.RefreshInfoEvent;
import com.ixnovik.homehelper.business.event.SaveUserDbEvent;
import com.ixnovik.homehelper.business.singleton.UserInfoManager;
import com.ixnovik.homehelper.common.fragment.BaseBarFragment;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class PayChoiceVipFragment extends BaseBarFragment implements View.OnClickListener {
    View pWx, pAli;
    /**
     * 0 for WeChat, 1 for Alipay, as set by setChoice.
     */
    int choice;
    private IWXAPI api;
    /**
     * Amount text from KEY_DATA, placed unformatted into the rmb_value string; empty when absent.
     */
    String value;
    private static final String APP_ID = "YOUR_WECHAT_APP_ID";
    @Override
    protected void resolveBundle(Bundle bundle) {
        super.resolveBundle(bundle);
        value = bundle.getString("KEY_DATA","");
    }
    @Override
    protected void initData() {
        regToWx();
    }

    @Override
    protected void initView() {
        initTitle("立即支付");
        pWx = FC(R.id.layout_wx);
        pAli = FC(R.id.layout_ali);
        setChoice(0);
        TextView tv_value = FC(R.id.tv_value);
        tv_value.setText(getResources().getString(R.string.rmb_value, value));
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_pay_choice_vip;
    }

    /**
     * Nothing is fetched here; the amount comes wholly from the bundle.
     */
    @Override
    protected void getData() {
    }

    @Override
    protected void bindListener() {
        pWx.setOnClickListener(this);
        pAli.setOnClickListener(this);
        FC(R.id.tv_next).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.layout_wx:
                setChoice(0);
                break;
            case R.id.layout_ali:
                showToast("支付宝支付暂未开通！");
                break;
        }
    }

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
        api = WXAPIFactory.createWXAPI(mContext, APP_ID,true);
        api.registerApp(APP_ID);
    }

    /**
     * If any of the seven keys is missing, getString throws, the exception is printed and no
     * request is sent.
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

    private void success() {
        // The VIP flag is set on the in-memory user first; SaveUserDbEvent and then
        // RefreshInfoEvent are posted after it, in that order.
        UserInfoManager.getInstance().getUser().setIsvip88(true);
        EventBus.getDefault().post(new SaveUserDbEvent());
        EventBus.getDefault().post(new RefreshInfoEvent());
    }
}
