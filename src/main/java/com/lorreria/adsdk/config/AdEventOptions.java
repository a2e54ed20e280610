/*
 * Carries one scene result callback, set either through the setter or through the public field.
 */
package com.lorreria.adsdk.config;

import com.lorreria.adsdk.core.task.AdEventCallback;

/**
 * 场景参数
 */
public class AdEventOptions {

    public AdEventCallback adCallBack;

    public void setAdEventCallBack(AdEventCallback adCallBack) {
        this.adCallBack = adCallBack;
    }
}
