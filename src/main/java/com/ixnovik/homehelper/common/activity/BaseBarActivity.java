/*
 * Template for screens with a toolbar. onCreate sets the layout, finds and pads the toolbar, then
 * calls initData, initView, bindListener and getDatas in that fixed order. The layout goes through
 * BaseNoNetActivity's setContentView, so it sits inside the no-net frame. The initTitle overloads
 * set the title on the toolbar's own text view or on the toolbar itself, and can add a back icon
 * that finishes the activity.
 */
package com.ixnovik.homehelper.common.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.ixnovik.homehelper.R;
import com.ixnovik.homehelper.common.util.ViewUtil;

/**
 * 带toolbar的界面
 */
public abstract class BaseBarActivity extends BaseNoNetActivity {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int layoutId = getLayoutResId();
        // A layout id of 0 or less skips setContentView; since the toolbar lookup runs next,
        // toolbar stays null unless content was already set.
        if (layoutId > 0) {
            setContentView(layoutId);
        }
        // Must follow setContentView, because the toolbar is looked up in the inflated content;
        // initView and the later steps can then use it.
        addToolBarPadding();
        initData();
        initView();
        bindListener();
        getDatas();
    }

    //布局id
    protected abstract int getLayoutResId();

    protected Toolbar toolbar;

    //必须初始化变量
    protected abstract void initData();

    //必须初始化视图
    protected abstract void initView();

    //必须绑定监听器
    protected abstract void bindListener();

    /**
     * Called last, after listeners are bound.
     */
    protected abstract void getDatas();

    //给toolbar加个和状态栏一样大小的padding,加在setContentView()的下面
    public void addToolBarPadding() {
        toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            ViewUtil.setHeightAndPadding(context, toolbar);
        }
    }

    //带标题和返回键
    protected void initTitle(int title) {
        initTitle(getResources().getString(title), true);
    }

    //带标题和返回键
    protected void initTitle(String title) {
        initTitle(title, true);
    }

    protected void initTitle(String title, boolean back) {
        // Without a toolbar in the layout, every initTitle overload does nothing.
        if (toolbar == null) return;
        TextView tvTitle = toolbar.findViewById(R.id.tv_toolTitle);
        // A toolbar with no tv_toolTitle child gets its built-in title, drawn in white.
        if (tvTitle == null) {
            toolbar.setTitle(title);
            toolbar.setTitleTextColor(Color.WHITE);
        } else {
            tvTitle.setText(title);
        }
        if (back) {
            toolbar.setNavigationIcon(R.drawable.ic_back);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }

    //带标题，back决定是否带返回键
    protected void initTitle(int title, boolean back) {
        initTitle(getResources().getString(title), back);
    }

}
