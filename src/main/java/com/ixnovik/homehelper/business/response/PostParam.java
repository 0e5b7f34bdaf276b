/*
 * Builds the JSON bodies the app posts to its server by layering keys through a chain of static
 * helpers. getTokenJson puts token, pushreg and channel; getDefaultTokenJson fills them with the
 * device UUID, the stored push registration id and "default"; getSourceJson adds source "Android";
 * getUidJson then adds consumer and record when UserInfoManager holds a user. Each request builder
 * starts from one step of that chain and puts its own keys on the object it gets back, and a
 * PostParam carries a finished object as a string in data. Every builder that returns a JSONObject
 * creates a fresh one and reads the user, location and preferences at that moment, so no JSON
 * state is kept between calls.
 */
package com.ixnovik.homehelper.business.response;

import android.text.TextUtils;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.ixnovik.homehelper.business.bean.AddressBean;
import com.ixnovik.homehelper.business.bean.AddressSearchBean;
import com.ixnovik.homehelper.business.bean.TimeBean;
import com.ixnovik.homehelper.business.bean.User;
import com.ixnovik.homehelper.business.singleton.LocationManager;
import com.ixnovik.homehelper.business.singleton.UserInfoManager;
import com.ixnovik.homehelper.common.fragment.BaseFragment;
import com.ixnovik.homehelper.common.util.DeviceUuidFactory;
import com.ixnovik.homehelper.core.sharedprefs.SharedPrefsHelper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public class PostParam {

    /**
     * JSON text of the request body, set from JSONObject.toString(), so later puts on that object
     * do not reach it.
     */
    String data;
    private static final String TAG = "PostParam";

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    /**
     * Wraps only the three token keys from getDefaultTokenJson, with no source or user keys, and
     * logs them in debug builds.
     */
    public static PostParam getDefault() {
        PostParam param = new PostParam();
        JSONObject jsonObject = getDefaultTokenJson();
        param.setData(jsonObject.toString());
        logJson(jsonObject);
        return param;
    }

    /**
     * Serializes the given object once, at this call; a null object throws NullPointerException
     * from toString.
     */
    public static PostParam getParamData(JSONObject jsonObject) {
        PostParam param = new PostParam();
        param.setData(jsonObject.toString());
        return param;
    }

    /**
     * Adds phone to the getUidJson keys, so a logged-in user's consumer and record travel with it,
     * while with no user only the token and source keys come along. Android's JSONObject.put
     * removes a key when its value is null, so here and in every builder below a null argument
     * leaves its key out instead of sending null.
     */
    public static JSONObject getUidPhoneJson(String phone) {

        JSONObject jsonObject = getUidJson();

        try {
            jsonObject.put("phone", phone);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Same base as getUidPhoneJson plus code; neither of the two calls logJson.
     */
    public static JSONObject getPhoneCode(String phone, String code) {

        JSONObject jsonObject = getUidJson();

        try {
            jsonObject.put("phone", phone);
            jsonObject.put("code", code);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }


    public static JSONObject getSharePoint(String platform) {
        JSONObject jsonObject = getUidJson();

        try {
            jsonObject.put("platform", platform);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        logJson(jsonObject);
        return jsonObject;
    }

    /**
     * Built on getSourceJson, not getUidJson, so no user keys are sent even when someone is logged
     * in.
     */
    public static JSONObject getVersion(String version) {
        JSONObject jsonObject = getSourceJson();
        try {
            jsonObject.put("version", version);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        logJson(jsonObject);
        return jsonObject;
    }

    /**
     * Keys differ from the parameter names: imgUrl goes under imgsrc and contact goes under name.
     */
    public static JSONObject getAddFeed(String type, String content, String imgUrl, String contact) {
        JSONObject jsonObject = getUidJson();

        try {
            jsonObject.put("type", type);
            jsonObject.put("content", content);
            jsonObject.put("imgsrc", imgUrl);
            jsonObject.put("name", contact);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        logJson(jsonObject);

        return jsonObject;
    }


    /**
     * Reads year and month from timeBean at call time; a null timeBean throws
     * NullPointerException, which the JSONException catch does not handle.
     */
    public static JSONObject getTimeJson(TimeBean timeBean, int page) {
        JSONObject jsonObject = getUidJson();

        try {
            jsonObject.put("year", timeBean.getYear());
            jsonObject.put("month", timeBean.getMonth());
            jsonObject.put("page", page);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        logJson(jsonObject);

        return jsonObject;
    }

    /**
     * Starts from getDefaultTokenJson, so only token, pushreg, channel and project are sent, with
     * no source key and no user keys.
     */
    public static JSONObject getSecondJson(String project) {
        JSONObject jsonObject = getDefaultTokenJson();
        try {
            jsonObject.put("project", project);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }


    public static JSONObject getAddressJson(String contact) {
        JSONObject jsonObject = getUidJson();
        try {
            jsonObject.put("contact", contact);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        logJson(jsonObject);
        return jsonObject;
    }

    /**
     * The bean's guid goes under contact and marks which stored address is edited; houseNumber is
     * sent under address, while location, adcode and citycode come from the bean.
     */
    public static JSONObject getEditAddressJson(AddressBean addressBean, String houseNumber, String name, String phone) {
        JSONObject jsonObject = getUidJson();
        try {
            jsonObject.put("contact", addressBean.getGuid());
            jsonObject.put("lat", addressBean.getLatitude());
            jsonObject.put("lon", addressBean.getLongitude());
            jsonObject.put("name", name);
            jsonObject.put("phone", phone);
            jsonObject.put("address", houseNumber);
            jsonObject.put("adcode", addressBean.getAdcode());
            jsonObject.put("location", addressBean.getLocation());
            jsonObject.put("citycode", addressBean.getCitycode());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        logJson(jsonObject);
        return jsonObject;
    }

    /**
     * Unlike getEditAddressJson, there is no "contact" key here. "location" joins address and name
     * with no separator: "A Rd" and "B Tower" give "A RdB Tower". A null part becomes the text
     * "null".
     */
    public static JSONObject getAddAddressJson(AddressSearchBean addressBean, String houseNumber, String name, String phone) {
        JSONObject jsonObject = getUidJson();
        try {

            jsonObject.put("lat", addressBean.getLatitude());
            jsonObject.put("lon", addressBean.getLongitude());
            jsonObject.put("name", name);
            jsonObject.put("phone", phone);
            jsonObject.put("address", houseNumber);
            jsonObject.put("adcode", addressBean.getAdcode());
            jsonObject.put("location", addressBean.getAddress() + addressBean.getName());
            jsonObject.put("citycode", addressBean.getCitycode());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        logJson(jsonObject);
        return jsonObject;
    }

    /**
     * The old password and both entries of the new one are sent as given; no comparison of the two
     * new entries is made here.
     */
    public static JSONObject getChangePWJson(String oldPWD, String newPWD1, String newPWD2) {
        JSONObject jsonObject = getUidJson();
        try {

            jsonObject.put("pwd", oldPWD);
            jsonObject.put("pwd_one", newPWD1);
            jsonObject.put("pwd_two", newPWD2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }


    /**
     * Uses getSourceJson, so a search carries no user keys whether or not someone is logged in.
     */
    public static JSONObject getSearchJson(String search) {
        JSONObject jsonObject = getSourceJson();
        try {

            jsonObject.put("search", search);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    public static JSONObject getHeadJson(String photo) {
        JSONObject jsonObject = getUidJson();
        try {
            jsonObject.put("photo", photo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        logJson(jsonObject);
        return jsonObject;
    }

    public static JSONObject getSexJson(String sex) {
        JSONObject jsonObject = getUidJson();
        try {
            jsonObject.put("sex", sex);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        logJson(jsonObject);
        return jsonObject;
    }

    /**
     * The order id goes under on_id here, not the o_id key that getOrderId uses; type is put as an
     * int.
     */
    public static JSONObject getUpdateOrder(String o_id, int type) {
        JSONObject jsonObject = getUidJson();
        try {
            jsonObject.put("on_id", o_id);
            jsonObject.put("type", type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        logJson(jsonObject);
        return jsonObject;
    }

    public static JSONObject getWelfare(String welfare) {
        JSONObject jsonObject = getUidJson();
        try {

            jsonObject.put("welfare", welfare);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        logJson(jsonObject);
        return jsonObject;
    }

    public static JSONObject getNotice(String notice) {
        JSONObject jsonObject = getUidJson();
        try {

            jsonObject.put("notice", notice);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        logJson(jsonObject);
        return jsonObject;
    }

    public static JSONObject getNickJson(String nick) {
        JSONObject jsonObject = getUidJson();
        try {

            jsonObject.put("nickname", nick);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        logJson(jsonObject);
        return jsonObject;
    }

    /**
     * Page size is fixed at 20 and page is passed through unchanged, so the caller decides whether
     * counting starts at 0 or 1.
     */
    public static JSONObject getPageIndexJson(int page) {
        JSONObject jsonObject = getUidJson();

        try {
            jsonObject.put("pageSize", 20);
            jsonObject.put("pageIndex", page);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        logJson(jsonObject);
        return jsonObject;
    }


    /**
     * Sends only "page", with no page size, unlike getPageIndexJson.
     */
    public static JSONObject getPageJson(int page) {
        JSONObject jsonObject = getUidJson();

        try {
            jsonObject.put("page", page);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        logJson(jsonObject);
        return jsonObject;
    }

    /**
     * Many builders start here, so their key set depends on login state: with no stored user the
     * result holds only token, pushreg, channel and source, and after login it also holds consumer
     * (the user's guid) and record.
     */
    public static JSONObject getUidJson() {
        User user = UserInfoManager.getInstance().getUser();
        JSONObject jsonObject = getSourceJson();


        // Return before any put, so no user keys appear at all rather than keys with empty values.
        if (user == null) {

            return jsonObject;
        }

        try {
            jsonObject.put("consumer", user.getGuid());
            jsonObject.put("record", user.getRecord());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Takes uid and record from the caller instead of from UserInfoManager, and logs the result in
     * debug builds.
     */
    public static JSONObject getUidJson(String uid, String record) {
        JSONObject jsonObject = getSourceJson();

        try {
            jsonObject.put("consumer", uid);
            jsonObject.put("record", record);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        logJson(jsonObject);
        return jsonObject;
    }

    /**
     * Starts from getPhoneJson, so no user keys are sent. Location is read from the static
     * LocationManager.sAmapLocation at call time: when it is set, lat and lon go in as doubles
     * along with its address and adcode; when it is null, lat and lon become the strings "0" and
     * location and adcode are empty strings, so the same keys arrive with different JSON types.
     */
    public static JSONObject getLoginJson(String phone, String pwd) {
        JSONObject jsonObject = getPhoneJson(phone);
        try {
            jsonObject.put("pwd", pwd);


            AMapLocation aMapLocation = LocationManager.sAmapLocation;
            if (aMapLocation != null) {
                jsonObject.put("lat", aMapLocation.getLatitude());
                jsonObject.put("lon", aMapLocation.getLongitude());

                jsonObject.put("location", aMapLocation.getAddress());
                jsonObject.put("adcode", aMapLocation.getAdCode());
            } else {
                jsonObject.put("lat", "0");
                jsonObject.put("lon", "0");

                jsonObject.put("location", "");
                jsonObject.put("adcode", "");
            }
        } catch (JSONException e) {
            // Android's put(String, double) throws JSONException for NaN or infinite values; the
            // puts after it are skipped and the partly filled object is still returned.
            e.printStackTrace();
        }
        return jsonObject;
    }


    /**
     * Prints only when BaseFragment.isDebug is true. getLoginJson, getRegJson, getChangePWJson and
     * a few other builders never call it.
     */
    public static void logJson(JSONObject jsonObject) {
        if (BaseFragment.isDebug)

            Log.d(TAG, jsonObject.toString());
    }

    /**
     * Same location handling as getLoginJson, with code and both password entries in place of pwd.
     */
    public static JSONObject getRegJson(String phone, String code, String pwd1, String pwd2) {
        JSONObject jsonObject = getPhoneJson(phone);
        try {
            jsonObject.put("code", code);
            jsonObject.put("pwd_one", pwd1);
            jsonObject.put("pwd_two", pwd2);

            AMapLocation aMapLocation = LocationManager.sAmapLocation;
            if (aMapLocation != null) {
                jsonObject.put("lat", aMapLocation.getLatitude());
                jsonObject.put("lon", aMapLocation.getLongitude());

                jsonObject.put("location", aMapLocation.getAddress());
                jsonObject.put("adcode", aMapLocation.getAdCode());
            } else {
                jsonObject.put("lat", "0");
                jsonObject.put("lon", "0");

                jsonObject.put("location", "");
                jsonObject.put("adcode", "");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Puts phone itself on a getSourceJson base, giving the keys of getPhoneJson plus code and
     * both passwords, with no location and no user keys.
     */
    public static JSONObject getPhoneCodePWD(String phone, String code, String pwd1, String pwd2) {
        JSONObject jsonObject = getSourceJson();
        try {
            jsonObject.put("phone", phone);
            jsonObject.put("code", code);
            jsonObject.put("pwd_one", pwd1);
            jsonObject.put("pwd_two", pwd2);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject;
    }

    public static JSONObject getPhoneJson(String phone) {
        JSONObject jsonObject = getSourceJson();
        try {
            jsonObject.put("phone", phone);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject;
    }

    /**
     * Every builder except getMastersNear, getSecondJson and getMasterId, along with
     * PostParam.getDefault, passes through this step.
     */
    public static JSONObject getSourceJson() {
        JSONObject jsonObject = getDefaultTokenJson();

        try {
            jsonObject.put("source", "Android");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject;
    }

    /**
     * Reads the registration id and the device UUID anew on every call, while channel is always
     * the literal "default".
     */
    private static JSONObject getDefaultTokenJson() {

        String id = SharedPrefsHelper.getInstance().getRegistrationId();
        UUID deviceUuid = DeviceUuidFactory.getDeviceUuid();
        return getTokenJson(deviceUuid.toString(), id, "default");
    }

    private static JSONObject getTokenJson(String token, String pushreg, String channel) {
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("token",
                    token
            );
            jsonObject.put("pushreg", pushreg);
            jsonObject.put("channel", channel);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject;
    }

    /**
     * Stands outside the chain: it starts from an empty object, so no token, source or user keys
     * are sent, and its page size is 10 where the other paged builders use 20. Example: index 2 at
     * lat 30.5, lon 114.3 gives pageSize 10, pageIndex 2, lat 30.5, lon 114.3 and nothing else.
     */
    public static JSONObject getMastersNear(double lat, double lon, int index) {
        JSONObject jsonObject = new JSONObject();

        try {

            jsonObject.put("pageSize", 10);
            jsonObject.put("pageIndex", index);

            jsonObject.put("lat", lat);
            jsonObject.put("lon", lon);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        logJson(jsonObject);
        return jsonObject;
    }

    /**
     * Built on getPersonId, so it carries consumer but never record; status is an int passed
     * through as given.
     */
    public static JSONObject getOrderList(int status, int page) {
        JSONObject jsonObject = getPersonId();

        try {

            jsonObject.put("pageSize", 20);
            jsonObject.put("pageIndex", page);
            jsonObject.put("status", status);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        logJson(jsonObject);
        return jsonObject;
    }

    /**
     * getOrderId supplies o_id and the user keys and already logs, so debug builds print twice:
     * once with just the base keys and o_id, then with type, content and img_src added.
     */
    public static JSONObject getIntervention(String o_id, String content, String url, int type) {
        JSONObject jsonObject = getOrderId(o_id);
        try {
            jsonObject.put("type", type);
            jsonObject.put("content", content);
            jsonObject.put("img_src", url);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        logJson(jsonObject);
        return jsonObject;
    }

    /**
     * Same base and double logging as getIntervention; the video link goes under video_url.
     */
    public static JSONObject getAfter(String o_id, String content, String url, String video) {
        JSONObject jsonObject = getOrderId(o_id);
        try {
            jsonObject.put("video_url", video);
            jsonObject.put("content", content);
            jsonObject.put("img_src", url);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        logJson(jsonObject);
        return jsonObject;
    }

    public static JSONObject getComplaint(String o_id, String complaintId, String complaintName, String content, String imgsrc) {
        JSONObject jsonObject = getOrderId(o_id);
        try {

            jsonObject.put("complaint_id", complaintId);
            jsonObject.put("complaint_name", complaintName);
            jsonObject.put("content", content);
            jsonObject.put("img_src", imgsrc);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        logJson(jsonObject);
        return jsonObject;

    }

    /**
     * Puts o_id itself on a getPersonId base rather than using getOrderId, so record is not sent,
     * and the image goes under img_url rather than img_src. The three scores go in as the ints
     * given, with no range check here.
     */
    public static JSONObject getComment(String o_id, String content, String imgUri, String video_url, int problem, int timely, int attitude, String lable) {
        JSONObject jsonObject = getPersonId();
        try {

            jsonObject.put("o_id", o_id);
            jsonObject.put("content", content);
            jsonObject.put("img_url", imgUri);
            jsonObject.put("video_url", video_url);
            jsonObject.put("problem", problem);
            jsonObject.put("timely", timely);
            jsonObject.put("attitude", attitude);
            jsonObject.put("lable", lable);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        logJson(jsonObject);
        return jsonObject;
    }

    /**
     * Sends the business id under business_id with a fixed page size of 20 on top of the
     * getUidJson keys.
     */
    public static JSONObject getComments(String type, String businness, int page) {
        JSONObject jsonObject = getUidJson();
        try {

            jsonObject.put("business_id", businness);
            jsonObject.put("pageSize", 20);
            jsonObject.put("pageIndex", page);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        logJson(jsonObject);
        return jsonObject;

    }

    public static JSONObject getCouponOrder(String o_id, String w_id, int page) {
        JSONObject jsonObject = getUidJson();

        try {
            jsonObject.put("o_id", o_id);
            jsonObject.put("w_id", w_id);
            jsonObject.put("pageSize", 20);
            jsonObject.put("pageIndex", page);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        logJson(jsonObject);
        return jsonObject;
    }


    /**
     * The w_id argument is sent under the key coupon, with page size fixed at 20.
     */
    public static JSONObject getCoupon(String w_id, int page) {
        JSONObject jsonObject = getUidJson();

        try {
            jsonObject.put("coupon", w_id);
            jsonObject.put("pageSize", 20);
            jsonObject.put("pageIndex", page);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        logJson(jsonObject);
        return jsonObject;
    }

    /**
     * TextUtils.isEmpty treats null and "" alike, so a payment without a coupon sends no coupon_id
     * key at all. pay_channel and spbill_create_ip are passed through unchanged.
     */
    public static JSONObject getPayOrderDetail(String o_id, String w_id, String coupon_id, String spbill_create_ip, int pay_channel) {
        JSONObject jsonObject = getOrderId(o_id);
        try {
            jsonObject.put("w_id", w_id);
            if (!TextUtils.isEmpty(coupon_id))
                jsonObject.put("coupon_id", coupon_id);
            jsonObject.put("spbill_create_ip", spbill_create_ip);
            jsonObject.put("pay_channel", pay_channel);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        logJson(jsonObject);
        return jsonObject;
    }

    /**
     * Unlike coupon_id in the payment builders, amount is dropped only when null, so an empty
     * string is still sent as "amount":"".
     */
    public static JSONObject getOrderRefund(String o_id, String content, String amount) {
        JSONObject jsonObject = getOrderId(o_id);
        try {

            jsonObject.put("content", content);
            // A part refund names its amount; a whole refund sends none.
            if (amount != null)
                jsonObject.put("amount", amount);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        logJson(jsonObject);
        return jsonObject;
    }

    public static JSONObject getOrderCancel(String o_id, String reason) {
        JSONObject jsonObject = getOrderId(o_id);
        try {

            jsonObject.put("reason", reason);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        logJson(jsonObject);
        return jsonObject;
    }

    /**
     * Same coupon rule as getPayOrderDetail, without the client IP and payment channel.
     */
    public static JSONObject getPayValue(String o_id, String w_id, String coupon_id) {
        JSONObject jsonObject = getOrderId(o_id);
        try {
            jsonObject.put("w_id", w_id);
            if (!TextUtils.isEmpty(coupon_id))
                jsonObject.put("coupon_id", coupon_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        logJson(jsonObject);
        return jsonObject;
    }

    public static JSONObject getOASId(String oas_id) {
        JSONObject jsonObject = getUidJson();
        try {

            jsonObject.put("oas_id", oas_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        logJson(jsonObject);
        return jsonObject;
    }

    public static JSONObject getOrderNoti(int type, int pageIndex) {
        JSONObject jsonObject = getUidJson();
        try {
            jsonObject.put("pageSize", 20);
            jsonObject.put("pageIndex", pageIndex);
            jsonObject.put("type", type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        logJson(jsonObject);
        return jsonObject;
    }


    /**
     * Base for the order actions: the getUidJson keys plus o_id, logged here and again by each
     * builder that extends it.
     */
    public static JSONObject getOrderId(String o_id) {
        JSONObject jsonObject = getUidJson();
        try {
            jsonObject.put("o_id", o_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        logJson(jsonObject);
        return jsonObject;
    }

    /**
     * Like getSecondJson, it starts from getDefaultTokenJson, so it sends no source key and no
     * user keys.
     */
    public static JSONObject getMasterId(String masterId) {
        JSONObject jsonObject = getDefaultTokenJson();
        try {
            jsonObject.put("business_id", masterId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        logJson(jsonObject);
        return jsonObject;
    }

    /**
     * Adds only the user's guid as consumer, never record; with no stored user it returns the
     * getSourceJson keys alone.
     */
    public static JSONObject getPersonId() {

        JSONObject jsonObject = getSourceJson();

        User user = UserInfoManager.getInstance().getUser();
        if (user == null) {
            return jsonObject;
        }
        try {
            jsonObject.put("consumer", user.getGuid());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }
}
