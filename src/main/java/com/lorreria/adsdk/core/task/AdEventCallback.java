/*
 * Single-method callback that is told whether a scene succeeded; it can be written as a lambda.
 */
package com.lorreria.adsdk.core.task;

/**
 * 场景回调：场景执行结束时回调结果
 */
@FunctionalInterface
public interface AdEventCallback {

    void onComplete(boolean success);
}
