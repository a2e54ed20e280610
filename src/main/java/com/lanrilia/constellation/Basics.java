/*
 * Base activity that fixes the setup order in onCreate: the layout id from initLayout is set as
 * content, then initView, AdjustmentUI, setClick and requestData each run once, in that order.
 */
package com.lanrilia.constellation;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * 页面基类：设置布局后依次调用 initView、AdjustmentUI、setClick、requestData
 */
public abstract class Basics extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view is set before initView, so the findViewById calls in subclasses find
        // their views. initLayout must return a layout resource id.
        setContentView(initLayout());
        initView();
        AdjustmentUI();
        setClick();
        requestData();
    }

    /**
     * 页面布局
     */
    protected abstract int initLayout();

    /**
     * 初始化控件
     */
    protected abstract void initView();

    /**
     * 适配修改UI
     */
    protected abstract void AdjustmentUI();

    /**
     * 点击事件
     */
    protected abstract void setClick();

    /**
     * 请求数据
     */
    protected abstract void requestData();
}
