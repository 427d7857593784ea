/*
 * Describes a map rectangle by its south-west and north-east corners. It is built from any two
 * opposite corners and travels through a Parcel as two nested LatLng values.
 */
package com.lk.mapsdk.base.mapapi.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 矩形地理范围，由西南角和东北角两个点表示
 */
public class LatLngBounds implements Parcelable {

    private final LatLng southwest;
    private final LatLng northeast;

    /**
     * 两个对角点可按任意顺序传入，构造时取各自的最小、最大经纬度
     */
    public LatLngBounds(LatLng first, LatLng second) {
        // The corners are new objects built from the smaller and larger values: (30, 120) and (31,
        // 119) give south-west (30, 119) and north-east (31, 120). Changing the arguments later
        // leaves the bounds as they are.
        this.southwest = new LatLng(Math.min(first.latitude, second.latitude), Math.min(first.longitude, second.longitude));
        this.northeast = new LatLng(Math.max(first.latitude, second.latitude), Math.max(first.longitude, second.longitude));
    }

    protected LatLngBounds(Parcel in) {
        // Reads south-west before north-east, matching the order writeToParcel writes them.
        this.southwest = in.readParcelable(LatLng.class.getClassLoader());
        this.northeast = in.readParcelable(LatLng.class.getClassLoader());
    }

    /**
     * Returns the stored corner itself, so writing to its public fields changes these bounds.
     */
    public LatLng getSouthwestLatLng() {
        return southwest;
    }

    public LatLng getNortheastLatLng() {
        return northeast;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(southwest, flags);
        dest.writeParcelable(northeast, flags);
    }

    public static final Creator<LatLngBounds> CREATOR = new Creator<LatLngBounds>() {
        @Override
        public LatLngBounds createFromParcel(Parcel source) {
            return new LatLngBounds(source);
        }

        @Override
        public LatLngBounds[] newArray(int size) {
            return new LatLngBounds[size];
        }
    };
}
