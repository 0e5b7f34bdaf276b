/*
 * Launch screen that stores the JPush registration id, checks runtime permissions and then routes
 * to the guide slides on first launch or to MainActivity afterwards. One second after onCreate it
 * asks for any of the five PERMISSIONS not yet granted; if none are missing, it opens the next
 * screen 200 ms later. onRequestPermissionsResult asks again while a denial can still be
 * explained, and sends the user to the app's system settings page when a denial is permanent. It
 * continues only when every requested permission was granted. Coming back from settings rechecks
 * all permissions and either continues or closes with a toast.
 */
package com.ixnovik.homehelper.business.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.ixnovik.homehelper.MainActivity;
import com.ixnovik.homehelper.R;
import com.ixnovik.homehelper.common.util.ToastUtil;
import com.ixnovik.homehelper.common.util.ViewUtil;
import com.ixnovik.homehelper.core.sharedprefs.SharedPrefsHelper;

public class SlashActivity extends AppCompatActivity {

    /**
     * REQ_PERMISSION_BASE tags the runtime permission request; REQUEST_PERMISSION_SETTING tags the
     * settings page that is started for a result.
     */
    private static final int REQ_PERMISSION_BASE = 16;
    private static final int REQUEST_PERMISSION_SETTING = 32;

    public static final String[] PERMISSIONS = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.READ_PHONE_STATE,
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_slash);

        String oldId = SharedPrefsHelper.getInstance().getRegistrationId();
        String actuallRegId = JPushInterface.getRegistrationID(this);
        // The stored id is replaced only when it differs and the fresh id is non-empty, so an
        // empty id from JPush never overwrites a saved one.
        if (!TextUtils.isEmpty(oldId) && oldId.equals(actuallRegId)){
            // 新旧id一致 不作处理
        }else if (!TextUtils.isEmpty(actuallRegId)){ // id获取正常
            SharedPrefsHelper.getInstance().putRegistrationId(actuallRegId);
        }

        final Handler handler = new Handler();

        // After 1 s, any missing permissions are requested. If none are missing, the next screen
        // opens after another 200 ms. Neither happens once the user has left with back.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) return;

                String[] permissionsNot = ViewUtil.getPermissionsNot(SlashActivity.this, PERMISSIONS);

                if (permissionsNot != null && permissionsNot.length > 0) {
                    ActivityCompat.requestPermissions(SlashActivity.this,permissionsNot, REQ_PERMISSION_BASE);

                } else {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!isFinishing()) toMainActivity();
                        }
                    }, 200);

                }
            }
        }, 1000);

    }

    private void toMainActivity() {
        // getNotFirst stays false until putNotFirst runs here, so only the first launch shows
        // SlideActivity; both branches finish this screen so back does not return to it.
        if (!SharedPrefsHelper.getInstance().getNotFirst()) {
            SharedPrefsHelper.getInstance().putNotFirst();
            startActivity(new Intent(this, SlideActivity.class));
            finish();
        } else {
            startActivity(new Intent(this, MainActivity.class));
            finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQ_PERMISSION_BASE:

                int count = 0;
                // Walks the results in order and stops at the first denial. count reaches
                // permissions.length only when every entry was granted: 3 of 3 granted continues,
                // while 2 granted followed by 1 denied does not.
                for (int i = 0, len = permissions.length; i < len; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                        // The rationale check returns false for a denied permission once the user
                        // has opted out of further prompts, so the settings page, whose result is
                        // handled in onActivityResult, is the remaining route.
                        if (!ActivityCompat.shouldShowRequestPermissionRationale(this,
                                permissions[i])) {  // 已经被永久拒绝授权

                            ToastUtil.showToast(this, "请打开所需权限！");
                            Intent intent = new
                                    Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            intent.setData(Uri.fromParts("package", getPackageName(),
                                    null));
                            startActivityForResult(intent, REQUEST_PERMISSION_SETTING);
                        } else {

                            //权限未通过 重新申请权限
                            String[] permissionsNot = ViewUtil.getPermissionsNot(this, PERMISSIONS);

                            if (permissionsNot != null && permissionsNot.length > 0) {
                                // Asks again with the array received here rather than the freshly
                                // computed list, then returns so the count check below is skipped.
                                ActivityCompat.requestPermissions(this,permissions, REQ_PERMISSION_BASE);
                                return;
                            }
                        }
                        // After a permanent denial, or when the recheck finds nothing missing, the
                        // loop ends with count below the length, so nothing proceeds from this
                        // callback.
                        break;
                    } else {
                        count++;
                    }
                }

                if (count == permissions.length){
                    toMainActivity();
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The result code is ignored: only the current grant state decides whether to continue or
        // to close.
        String[] permissionsNot = ViewUtil.getPermissionsNot(this, PERMISSIONS);

        if (permissionsNot != null && permissionsNot.length > 0) {
            ToastUtil.showToast(this, "所需权限未开启！");
            finish();
        } else {
            toMainActivity();
        }
    }
}
