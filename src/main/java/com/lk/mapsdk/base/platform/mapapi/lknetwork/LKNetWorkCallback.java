/*
 * Receives a request's parsed response through onSuccess, or its failure through onFailed.
 */
package com.lk.mapsdk.base.platform.mapapi.lknetwork;

/**
 * 网络请求回调，在请求线程上调用
 */
public interface LKNetWorkCallback<T> {

    void onSuccess(T response);

    void onFailed(LKNetWorkError error);
}
