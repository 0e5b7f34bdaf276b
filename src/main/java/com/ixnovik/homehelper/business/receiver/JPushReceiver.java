package com.ixnovik.homehelper.business.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.ixnovik.homehelper.business.event.ActivityFragmentReceiverEvent;
import com.ixnovik.homehelper.business.event.LoginErrorEvent;
import com.ixnovik.homehelper.business.event.PublishSuccessEvent;
import com.ixnovik.homehelper.business.fragment.NotificationHomeFragment;
import com.ixnovik.homehelper.core.sharedprefs.SharedPrefsHelper;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import cn.jpush.android.api.JPushInterface;

/**
 * The push receiver. The alias (the user's guid) is kept in the prefs too, so it is set again
 * when the service registers anew. A notification reloads the notices and, while an order detail
 * is open (setOID), that order; a custom message whose extra has "type" 2 means the account was
 * signed in on another device.
 */
public class JPushReceiver extends BroadcastReceiver {

    private static final int SEQUENCE = 1;

    /**
     * The order whose detail is on screen, or null.
     */
    private static String oid;

    public static void setAlias(Context context, String alias) {
        SharedPrefsHelper.getInstance().putAlias(alias);
        JPushInterface.setAlias(context, SEQUENCE, alias);
    }

    public static void delAlias(Context context) {
        SharedPrefsHelper.getInstance().putAlias("");
        JPushInterface.deleteAlias(context, SEQUENCE);
    }

    public static void setOID(String id) {
        oid = id;
    }

    public static void clear() {
        oid = null;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (JPushInterface.ACTION_REGISTRATION_ID.equals(action)) {
            String regId = intent.getStringExtra(JPushInterface.EXTRA_REGISTRATION_ID);
            if (!TextUtils.isEmpty(regId)) {
                SharedPrefsHelper.getInstance().putRegistrationId(regId);
            }
            String alias = SharedPrefsHelper.getInstance().getAlias();
            if (!TextUtils.isEmpty(alias)) {
                JPushInterface.setAlias(context, SEQUENCE, alias);
            }
        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(action)) {
            if (getType(intent.getStringExtra(JPushInterface.EXTRA_EXTRA)) == 2) {
                EventBus.getDefault().post(new LoginErrorEvent(2));
            }
        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(action)) {
            EventBus.getDefault().post(new ActivityFragmentReceiverEvent(
                    NotificationHomeFragment.class.getSimpleName(), 0));
            if (oid != null) {
                EventBus.getDefault().post(new PublishSuccessEvent(2, oid));
            }
        }
    }

    private static int getType(String extra) {
        if (TextUtils.isEmpty(extra)) return 0;
        try {
            return new JSONObject(extra).optInt("type");
        } catch (JSONException e) {
            return 0;
        }
    }
}
