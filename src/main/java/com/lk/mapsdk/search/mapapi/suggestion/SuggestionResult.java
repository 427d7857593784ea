/*
 * Holds the suggestion list and its bounds in a form that can cross an Android Parcel;
 * writeToParcel, the Parcel constructor and CREATOR must agree on the field order, with the list
 * first and the bounds second.
 */
package com.lk.mapsdk.search.mapapi.suggestion;

import android.os.Parcel;
import android.os.Parcelable;

import com.lk.mapsdk.base.mapapi.model.LatLngBounds;
import com.lk.mapsdk.search.mapapi.base.PoiInfo;
import com.lk.mapsdk.search.mapapi.base.SearchResult;

import java.util.List;

/**
 * 此类表示关键字输入提示的返回结果
 *
 */
public class SuggestionResult extends SearchResult implements Parcelable {

    /**
     * May be null when no list was set or the parcel held none; getSuggestionResult returns this
     * reference itself.
     */
    public List<PoiInfo> mSuggestionResultItemList;
    public LatLngBounds bounds;

    /**
     * SuggestionResult对象的构造函数，可被sdk内部调用
     *
     */
    public SuggestionResult() {

    }

    /**
     * 获取建议结果列表的边界
     * @return 建议结果列表的边界
     */
    public LatLngBounds getBounds() {
        return bounds;
    }

    /**
     * 获取建议查询结果列表
     *
     * @return 建议查询结果列表
     */
    public List<PoiInfo> getSuggestionResult() {
        return mSuggestionResultItemList;
    }


    public void setBounds(LatLngBounds bounds) {
        this.bounds = bounds;
    }


    /**
     * 设置建议查询结果列表
     *
     * @param list 建议查询结果列表
     */
    public void setSuggestionResult(List<PoiInfo> list) {
        this.mSuggestionResultItemList = list;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written in the same order the Parcel constructor reads them back, so moving either line
        // breaks unparceling.
        dest.writeTypedList(this.mSuggestionResultItemList);
        dest.writeParcelable(this.bounds, flags);
    }

    public SuggestionResult(Parcel in) {
        this.mSuggestionResultItemList = in.createTypedArrayList(PoiInfo.CREATOR);
        // The class loader of LatLngBounds is passed so readParcelable can find that type's
        // creator.
        this.bounds = in.readParcelable(LatLngBounds.class.getClassLoader());
    }

    /**
     * Used by Android to rebuild single instances and arrays from a parcel.
     */
    public static final Parcelable.Creator<SuggestionResult> CREATOR = new Parcelable.Creator<SuggestionResult>() {
        @Override
        public SuggestionResult createFromParcel(Parcel source) {
            return new SuggestionResult(source);
        }

        @Override
        public SuggestionResult[] newArray(int size) {
            return new SuggestionResult[size];
        }
    };
}
