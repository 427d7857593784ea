/*
 * The single callback method that receives the finished SuggestionResult for one request.
 */
package com.lk.mapsdk.search.mapapi.suggestion;

/**
 * 关键字输入提示结果的监听器，在主线程回调
 */
public interface OnSuggestionResultListener {

    void onGetSuggestionResult(SuggestionResult result);
}
