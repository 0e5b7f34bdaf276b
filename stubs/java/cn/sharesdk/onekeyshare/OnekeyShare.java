// Stand-in for ShareSDK's OnekeyShare (cn.sharesdk): gathers a share's title, text and links and
// hands them to Android's share sheet (ACTION_SEND chooser). Android does not say which app took
// the share, so once the sheet is started the callback hears onComplete (on the main looper) from
// a platform named by PLATFORM_NAME.
package cn.sharesdk.onekeyshare;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

public class OnekeyShare {
    /** The name the reported platform carries. */
    public static final String PLATFORM_NAME = "Wechat";
    /** The action code reported with the outcome (a share). */
    private static final int ACTION_SHARE = 9;

    private String mTitle;
    private String mTitleUrl;
    private String mText;
    private String mUrl;
    private String mImageUrl;
    private PlatformActionListener mCallback;

    public void disableSSOWhenAuthorize() {
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public void setTitleUrl(String titleUrl) {
        mTitleUrl = titleUrl;
    }

    public void setText(String text) {
        mText = text;
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    public void setImageUrl(String imageUrl) {
        mImageUrl = imageUrl;
    }

    public void setCallback(PlatformActionListener callback) {
        mCallback = callback;
    }

    public void show(Context context) {
        StringBuilder body = new StringBuilder();
        if (!TextUtils.isEmpty(mText)) body.append(mText);
        String link = !TextUtils.isEmpty(mUrl) ? mUrl : mTitleUrl;
        if (!TextUtils.isEmpty(link)) body.append(body.length() > 0 ? "\n" : "").append(link);
        if (!TextUtils.isEmpty(mImageUrl)) body.append(body.length() > 0 ? "\n" : "").append(mImageUrl);

        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, mTitle);
        send.putExtra(Intent.EXTRA_TEXT, body.toString());
        Intent chooser = Intent.createChooser(send, mTitle);
        if (!(context instanceof Activity)) chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);

        final PlatformActionListener callback = mCallback;
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.onComplete(new Platform(PLATFORM_NAME), ACTION_SHARE, new HashMap<String, Object>());
                }
            });
        }
    }
}
