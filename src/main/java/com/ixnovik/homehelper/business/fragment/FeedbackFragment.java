/*
 * A feedback screen where the user picks one feedback type from a server-loaded list, writes a
 * message and may attach up to limit images. initData creates the list and the API, initView
 * builds the single-choice list, and bindListener wires the counters, selection and submit;
 * getData then fills the types. On submit, a message shorter than contentLength is refused. With
 * images they are compressed and handed to upImageList, and when MSG_FINISH_MULTI arrives
 * handleMsg posts the collected URLs through addFeed. Without images, addFeed posts an empty
 * picture string. checkDone keeps submit enabled only while a type is chosen and the message is
 * non-empty.
 */
package com.ixnovik.homehelper.business.fragment;

import android.arch.lifecycle.Observer;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixnovik.homehelper.R;
import com.ixnovik.homehelper.business.bean.SimpleBean;
import com.ixnovik.homehelper.business.fragment.base.BaseUpPicFragment;
import com.ixnovik.homehelper.business.net.ConfigApi;
import com.ixnovik.homehelper.business.response.CodeResp;
import com.ixnovik.homehelper.business.response.DataResp;
import com.ixnovik.homehelper.business.response.PostParam;
import com.ixnovik.homehelper.business.view.ImageFileAddCompose;
import com.ixnovik.homehelper.common.customview.addfile.CompressImageTask;
import com.ixnovik.homehelper.common.customview.addfile.ISelectedImageListener;
import com.ixnovik.homehelper.common.customview.addfile.ImageGetAndEditComposite;
import com.ixnovik.homehelper.common.util.ViewUtil;
import com.ixnovik.homehelper.core.net.RetrofitManager;
import com.ixnovik.homehelper.core.net.response.ApiResponse;
import com.ixnovik.homehelper.core.net.response.Status;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FeedbackFragment extends BaseUpPicFragment implements ISelectedImageListener,
        MultiItemTypeAdapter.OnItemClickListener {

    private static final int REQUEST_CODE_CHOOSE = 32;
    protected RecyclerView rv;
    protected TextView tv_count;
    protected TextView tv_count_msg;
    protected MultiItemTypeAdapter mAdapter;
    protected List<SimpleBean> mData;               //反馈类型
    /**
     * Index into mData of the chosen type; -1 means none, which keeps submit disabled and must not
     * reach addFeed.
     */
    int selectedPos = -1;
    /**
     * Minimum message length enforced on submit; checkDone only needs a non-empty message, so a
     * 5-character text enables the button but is refused with a toast.
     */
    int contentLength = 10;

    /**
     * notifyDataSetChanged rebinds every row so both the previously and newly selected rows
     * refresh; mAdapter must already exist, so this is only usable after initView.
     */
    public void setSelectedPos(int selectedPos) {
        this.selectedPos = selectedPos;
        mAdapter.notifyDataSetChanged();
    }

    protected EditText et_msg;
    protected TextView tv_commit;

    protected void setAdapter() {
        // mData is handed to the adapter here, so it must already be created by initData; a row is
        // marked selected only when its position equals selectedPos, so at most one row shows as
        // chosen and none at -1.
        mAdapter = new CommonAdapter<SimpleBean>(mContext, R.layout.item_single_radio, mData) {
            @Override
            protected void convert(ViewHolder holder, SimpleBean simpleBean, int position) {
                holder.setText(R.id.tv_content, simpleBean.getName());
                if (selectedPos == position) {
                    holder.getConvertView().setSelected(true);
                } else {
                    holder.getConvertView().setSelected(false);
                }
            }
        };
    }


    @Override
    protected void initView() {
        super.initView();
        initTitle("意见反馈");
        TAG = FeedbackFragment.class.getSimpleName();
        rv = FC(R.id.rv);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        rv.setLayoutManager(layoutManager);
        setAdapter();
        rv.setAdapter(mAdapter);

        //设置以消除刷新动画闪烁的问题
        ((SimpleItemAnimator)rv.getItemAnimator()).setSupportsChangeAnimations(false);

        tv_count = FC(R.id.tv_count_pic);
        tv_count_msg = FC(R.id.tv_count_msg);

        //底部
        et_msg = FC(R.id.et_msg);
        // The tv_next view serves as the submit button; checkDone toggles its enabled state.
        tv_commit = FC(R.id.tv_next);

    }

    @Override
    protected void bindListener() {
        mAdapter.setOnItemClickListener(this);
        // The picture counter is redrawn after every add or delete as count over limit, which
        // initData sets to 10.
        imageFileAddCompose.setOnActionListener(new ImageFileAddCompose.OnActionListener() {
            @Override
            public void onAdd(int count) {
                setTextWithLimit(tv_count, limit, count);
            }

            @Override
            public void onDelete(int position, int count) {
                setTextWithLimit(tv_count, limit, count);
            }

            @Override
            public void onLast() {
                // The picker is asked for only the remaining room: with limit 10 and 3 real files
                // it may return 7 more.
                showEditItems(FeedbackFragment.this, limit - imageFileAddCompose.getRealFileSize());
            }

            @Override
            public void onOver(int realSize) {
                // Counts each overflow report in a counter held by the base class.
                totalOverCount++;
            }

            @Override
            public void onItem(int position) {

            }
        });

        // An empty listener makes the bottom bar clickable, so taps on it are consumed instead of
        // reaching views beneath.
        FC(R.id.rl_bottom).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        //反馈内容监听
        et_msg.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The 150 is only the maximum shown beside the current length; nothing here cuts
                // the input short.
                setTextWithLimit(tv_count_msg, 150, s.length());
                // Re-run on every edit so the submit button follows the text.
                checkDone();
            }
        });


        //提交反馈，有图片时先压缩上传
        tv_commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With contentLength 10, a 9-character message shows the toast and nothing is
                // sent, even though the button was enabled.
                int msg_length = ViewUtil.getETText(et_msg).length();
                if (msg_length < contentLength) {
                    showToast("描述内容需不少于" + contentLength + "字！");
                    return;
                }

                //压缩图片
                if (imageFileAddCompose.getRealFiles().length > 0) {
                    // Loading starts before compression, so the busy state covers both compression
                    // and upload.
                    updateProgressStatus(Status.LOADING);
                    ImageGetAndEditComposite.compressImages(mContext, imageFileAddCompose.getRealFiles(),
                            new CompressImageTask.PostImageCallback() {
                                @Override
                                public void getPostImages(File[] files) {
                                    upImageList(files);
                                }
                            });
                } else {
                    addFeed("");
                }
            }
        });
        // Run once at bind time so submit starts disabled while selectedPos is still -1 and the
        // message is empty.
        checkDone();
    }


    @Override
    protected void getData() {
        // The loading view is hidden only in onSuccess below.
        showLoadingView(true);
        setLoading();
        // Observed with this fragment as lifecycle owner, so the callback stops once the fragment
        // is destroyed.
        configApi.getFeedTypes(PostParam.getParamData(PostParam.getSourceJson()))
                .observe(this, new Observer<ApiResponse<DataResp<List<SimpleBean>>>>() {
                    @Override
                    public void onChanged(@Nullable ApiResponse<DataResp<List<SimpleBean>>> response) {
                        // setSuccess runs before the result is inspected, so the busy state ends
                        // on both success and failure.
                        setSuccess();
                        CodeResp.doResult(mContext, response, new CodeResp.onResult<DataResp<List<SimpleBean>>>() {
                            @Override
                            public void onSuccess(DataResp<List<SimpleBean>> resp) {
                                showLoadingView(false);     //关闭loading
                                mData.addAll(resp.getData());
                                //默认选中第一个; an empty list leaves none chosen, so commit stays off
                                setSelectedPos(mData.isEmpty() ? -1 : 0);
                            }

                            @Override
                            public void onFail() {
                            }
                        });
                    }
                });
    }

    /**
     * Builds count instances of clazz through its no-arg constructor. One instance is made and
     * dropped before the loop, so a failing constructor gives an empty list. Any later failure
     * prints the trace and returns the items built so far.
     */
    protected List getBeanListForTest(int count, Class clazz) {
        List list = new ArrayList<>();
        try {
            clazz.newInstance();
            for (int i = 0; i < count; i++) {
                list.add(clazz.newInstance());
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (Fragment.InstantiationException e) {
            e.printStackTrace();
        } catch (java.lang.InstantiationException e) {
            e.printStackTrace();
        }
        return list;
    }


    @Override
    protected void initData() {
        super.initData();
        mData = new ArrayList<>();
        // limit caps the attached images at 10; the picture counter and the picker's remaining
        // room both derive from it.
        limit = 10;
        configApi = RetrofitManager.getInstance().getServiceClass(ConfigApi.class);
    }

    ConfigApi configApi;


    /**
     * The limit parameter shadows the field, so each caller picks the maximum shown: now 3 with
     * limit 10 formats pic_count_txt with "3" and "10".
     */
    protected void setTextWithLimit(TextView tv, int limit, int now) {
        tv.setText(getResources().getString(R.string.pic_count_txt, String.valueOf(now), String.valueOf(limit)));
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_feedback;
    }


    @Override
    public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
        // Choosing a type moves focus to the message box and re-checks whether submit can be
        // enabled.
        setSelectedPos(position);
        et_msg.requestFocus();
        checkDone();
    }

    @Override
    public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
        // Returning false leaves long presses unconsumed.
        return false;
    }


    @Override
    protected void checkDone() {
        String msg = ViewUtil.getETText(et_msg);
        // Both a chosen type and a non-empty message are required; the length minimum is checked
        // only on submit.
        if (selectedPos >= 0 && !TextUtils.isEmpty(msg)) {
            tv_commit.setEnabled(true);
        } else {
            tv_commit.setEnabled(false);
        }

    }

    /**
     * pics is a "|"-joined URL list or empty. selectedPos must index mData, which holds while
     * submit is only enabled for selectedPos >= 0.
     */
    private void addFeed(String pics) {
        String content = ViewUtil.getETText(et_msg);
        String type_guid = mData.get(selectedPos).getGuid();
        String type_name = mData.get(selectedPos).getName();
        setLoading();
        configApi.addFeedback(PostParam.getParamData(PostParam.getAddFeed(type_guid, content, pics, type_name)))
        .observe(this, new Observer<ApiResponse<CodeResp>>() {
            @Override
            public void onChanged(@Nullable ApiResponse<CodeResp> response) {
                setSuccess();
                CodeResp.doResult(mContext, response, new CodeResp.onResult<CodeResp>() {
                    @Override
                    public void onSuccess(CodeResp resp) {
                        // Success only shows the server's message; the form keeps its contents.
                        showToast(resp.getMsg());
                    }
                    @Override
                    public void onFail() {
                    }
                });
            }
        });
    }

    @Override
    protected boolean handleMsg(Message msg) {
        switch (msg.what) {
            // On MSG_FINISH_MULTI, each URL is logged, isMultiStarted is cleared and the feedback is
            // posted with the joined URLs.
            case MSG_FINISH_MULTI:
                for (String url : urls) {
                    logD(url);
                }
                isMultiStarted = false;
                //构造实体数据
                addFeed(getStrs(urls));
                return true;
        }
        return super.handleMsg(msg);
    }

    /**
     * Joins URLs with "|": ["a","b","c"] gives "a|b|c", a single URL gives itself, and null gives
     * null.
     */
    String getStrs(List<String> urls) {
        if (urls == null) {
            return null;
        }
        String ret = "";
        int size = urls.size();
        for (int i = 0; i < size - 1; i++) {
            ret += urls.get(i) + "|";
        }
        ret += urls.get(size - 1);
        return ret;
    }

}
