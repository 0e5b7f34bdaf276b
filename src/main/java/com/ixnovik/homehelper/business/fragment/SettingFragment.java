/*
 * Shows the settings list and wires its rows to a version check, the cache size and clearing, an
 * about web page and a phone dialer. On load, it collects the existing media storage directories,
 * starts a background task to measure their size and sends three config requests that fill the
 * fields the click handler later reads. Clicks made before a response arrives fall back to a toast
 * or do nothing. The background task either measures the directories or deletes them and measures
 * again, then writes the size into the cache row on the main thread.
 */
package com.ixnovik.homehelper.business.fragment;

import android.arch.lifecycle.Observer;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.ixnovik.homehelper.R;
import com.ixnovik.homehelper.business.bean.LinkBean;
import com.ixnovik.homehelper.business.bean.SettingBean;
import com.ixnovik.homehelper.business.bean.UpdateBean;
import com.ixnovik.homehelper.business.dialog.ConfirmDialog;
import com.ixnovik.homehelper.business.dialog.VersionDialog;
import com.ixnovik.homehelper.business.fragment.base.WebFragment;
import com.ixnovik.homehelper.business.net.ConfigApi;
import com.ixnovik.homehelper.business.response.CodeResp;
import com.ixnovik.homehelper.business.response.DataResp;
import com.ixnovik.homehelper.business.response.PostParam;
import com.ixnovik.homehelper.business.view.DownloadApkCompose;
import com.ixnovik.homehelper.common.activity.GetFragmentActivity;
import com.ixnovik.homehelper.common.constant.CommonIntent;
import com.ixnovik.homehelper.common.constant.Constant;
import com.ixnovik.homehelper.common.fragment.SimpleItemRVFragment;
import com.ixnovik.homehelper.common.util.DeleteCacheUtil;
import com.ixnovik.homehelper.common.util.StorageUtil;
import com.ixnovik.homehelper.core.net.RetrofitManager;
import com.ixnovik.homehelper.core.net.response.ApiResponse;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class SettingFragment extends SimpleItemRVFragment {

    /**
     * These three fields are set only by the network callbacks in getData, so they stay null or
     * empty until a response succeeds, and onItemClick checks for that.
     */
    LinkBean linkBean;
    String phone;
    UpdateBean updateBean;
    /**
     * Holds the size text from the last RetrieverTask run; it is "0k" when the task failed before
     * measuring.
     */
    String cache;
    DownloadApkCompose downloadApkCompose;

    /**
     * Holds only the directories that existed when initData ran, and both measuring and deleting
     * use this same list.
     */
    List<File> files;

    ConfigApi configApi;

    /**
     * Used both as the click case and as the adapter row that setCache updates, so the two stay in
     * step.
     */
    static final int cachePosition = 1;

    @Override
    protected void initData() {
        super.initData();
        TAG = SettingFragment.class.getSimpleName();
        downloadApkCompose = new DownloadApkCompose(mContext);

        files = new ArrayList<>();
        // A directory that does not exist yet is skipped and is not picked up again later in the
        // fragment's life.
        for (String path:new String[]{StorageUtil.getGlideDir(mContext),StorageUtil.getAudioDir(mContext),StorageUtil.getImageDir(mContext)}){
            if (new File(path).exists())
                files.add(new File(path));
        }
        configApi = RetrofitManager.getInstance().getServiceClass(ConfigApi.class);
    }

    @Override
    protected void setItemNames() {
        ITEM_NAMES = Constant.ITEM_SETTING_NAMES;
    }

    @Override
    protected void initView() {
        super.initView();
        initTitle(R.string.setting_txt);
    }

    @Override
    protected void setAdapter() {
        mAdapter = getDefaultAdapter();
    }

    @Override
    public void onItemClick(View view, RecyclerView.ViewHolder viewHolder, int position) {
        // Positions 0 to 3 handle version, cache, web page and dial; any other position falls
        // through and does nothing.
        switch (position){
            case 0:
                // updateBean is non-null only after a successful version response, and onFail
                // resets it, so until then the row reports the latest version.
                if (updateBean!=null){
                    showVersionDialog();
                }else
                    showToast("已是最新版本！");
                break;
            case cachePosition:
                // The empty check comes first so substring(0,1) cannot fail; a size text starting
                // with "0", such as the default "0k", counts as no cache.
                if (!TextUtils.isEmpty(cache) && !cache.substring(0,1).equals("0"))
                    clear();
                else
                    showToast("暂无缓存！");
                break;
            case 2:
                // Does nothing until the about request has returned a link.
                if (linkBean!=null){
                    startActivity(GetFragmentActivity.getIntent(mContext, WebFragment.class)
                            .putExtra("KEY_URL",linkBean.getLink()));
                }
                break;
            case 3:
                if (!TextUtils.isEmpty(phone)){
                    startActivity(CommonIntent.makeDialIntent(phone));
                }
                break;
        }
    }

    private void showVersionDialog(){
        if (updateBean == null) {
            return;
        }
        //model 为空或 default 时为 0，否则为 1
        int updateType = 0;
        if (!TextUtils.isEmpty(updateBean.getModel()) && !updateBean.getModel().equals("default")) {
            updateType = 1;
        }

        // The listener starts the APK download only when the dialog reports type 1, and dismisses
        // the dialog in every case.
        VersionDialog versionDialog = new VersionDialog(mContext, updateType);
        versionDialog.setTv_title("发现新版本V" + updateBean.getVersion());
        versionDialog.setStatusText(updateBean.getContent());
        versionDialog.setOnPositiveClickListener(new VersionDialog.OnPositiveClickListener() {
            @Override
            public void onClick(int type) {
                if (type==1)
                    downloadApkCompose.downLoad(updateBean.getLaunch_link(), updateBean.getVersion());
                versionDialog.dismiss();
            }
        });
        versionDialog.show();
    }

    @Override
    protected void getData() {
        super.getData();
        // Type 0 only measures the cache size, in parallel with the three requests below.
        getTask(0);

        // Sends the installed version code; on success the result is stored and row 0 is marked as
        // having an update.
        configApi.getVersion(PostParam.getParamData(PostParam.getVersion(downloadApkCompose.getVersionCode())))
                .observe(this, new Observer<ApiResponse<DataResp<UpdateBean>>>() {
                    @Override
                    public void onChanged(@Nullable ApiResponse<DataResp<UpdateBean>> response) {
                        CodeResp.doResult(mContext, response, false, new CodeResp.onResult<DataResp<UpdateBean>>() {
                            @Override
                            public void onSuccess(DataResp<UpdateBean> resp) {
                                // getData() may give null, which setVersion ignores, leaving the
                                // row unmarked.
                                updateBean = resp.getData();
                                setVersion();
                            }

                            @Override
                            public void onFail() {
                                updateBean = null;
                            }
                        });
                    }
                });
        configApi.getAbout(PostParam.getParamData(PostParam.getSourceJson()))
                .observe(this, new Observer<ApiResponse<DataResp<List<LinkBean>>>>() {
                    @Override
                    public void onChanged(@Nullable ApiResponse<DataResp<List<LinkBean>>> response) {
                        CodeResp.doResult(mContext, response, false, new CodeResp.onResult<DataResp<List<LinkBean>>>() {
                            @Override
                            public void onSuccess(DataResp<List<LinkBean>> resp) {
                                // Only the first link in the list is kept; on failure any earlier
                                // value stays.
                                linkBean = resp.getData().get(0);
                            }

                            @Override
                            public void onFail() {
                            }
                        });
                    }
                });
        configApi.getPhone(PostParam.getParamData(PostParam.getSourceJson()))
                .observe(this, new Observer<ApiResponse<CodeResp>>() {
                    @Override
                    public void onChanged(@Nullable ApiResponse<CodeResp> response) {
                        CodeResp.doResult(mContext, response, false, new CodeResp.onResult<CodeResp>() {
                            @Override
                            public void onSuccess(CodeResp resp) {
                                // The phone number is carried in the response's msg field.
                                phone = resp.getMsg();
                            }

                            @Override
                            public void onFail() {
                            }
                        });
                    }
                });
    }

    private void setVersion() {
        if (updateBean == null) {
            return;
        }
        // Row 0 is cast to SettingBean, and only that row is redrawn through notifyItemChanged.
        SettingBean settingBean = (SettingBean) mData.get(0);
        settingBean.setTitle2("发现新版本");
        settingBean.setShowRightRed(true);
        mAdapter.notifyItemChanged(0);
    }

    private void setCache(String cache) {
        logD("getCacheSize "+cache);
        this.cache = cache;
        // Runs from onPostExecute, so the row update happens on the main thread.
        SettingBean settingBean = (SettingBean) mData.get(cachePosition);
        settingBean.setTitle2(cache);
        mAdapter.notifyItemChanged(cachePosition);
    }

    void clear(){
        // Nothing is deleted unless the user confirms; the positive click starts a type 1 task.
        ConfirmDialog confirmDialog = new ConfirmDialog(mContext, 1);
        confirmDialog.setTv_title(getResourceS(R.string.reminder_nice));
        confirmDialog.setStatusText("确认要清除缓存吗？");
        confirmDialog.setOnPositiveClickListener(new ConfirmDialog.OnPositiveClickListener() {
            @Override
            public void onClick(int type) {
                getTask(1);
                confirmDialog.dismiss();
            }
        });
        confirmDialog.show();
    }

    /**
     * type 0 measures the size, and type 1 deletes the directory contents and then measures.
     */
    private void getTask(int type){
        new RetrieverTask(this,type).execute();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes results on to downloadApkCompose so it can react to activities started during the
        // download.
        downloadApkCompose.onActivityResult(requestCode,resultCode,data);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_rv_nav;
    }

    class RetrieverTask extends AsyncTask<Void, Void, String> {
        int type;

        WeakReference<SettingFragment> viewWeakReference;

        public RetrieverTask(SettingFragment view, int type){
            this.viewWeakReference = new WeakReference<>(view);
            this.type = type;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // 全名引用，避免与 AsyncTask.Status 冲突
            updateProgressStatus(com.ixnovik.homehelper.core.net.response.Status.LOADING);
        }

        @Override
        protected String doInBackground(Void... params) {
            // Returned unchanged if deletion or measuring throws, which later makes the cache row
            // report no cache.
            String value = "0k";
            try {
                if (type==1) {
                    DeleteCacheUtil.deleteFilesByDirectory(files.toArray(new File[files.size()]));
                }
                // Measuring again after deletion makes the row show what is left rather than a
                // fixed zero.
                value = DeleteCacheUtil.getCustomCacheSize(files.toArray(new File[files.size()]));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return value;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            updateProgressStatus(com.ixnovik.homehelper.core.net.response.Status.SUCCESS);
            setCache(result);
            // The confirmation toast appears only after a clear, not after the first size check.
            if (type==1) {
                showToast("缓存已清理！");
            }
        }
    }
}
