/*
 * Mutable along-route search parameters: every setter stores its argument unchecked and returns
 * this, so calls chain, e.g. new
 * AlongSearchOptions().setKeyword(k).setLineLatLngs(line).setSize(20).
 */
package com.lk.mapsdk.search.mapapi.along;

import com.lk.mapsdk.base.mapapi.model.LatLng;

import java.util.List;

/**
 * 沿途检索的参数类
 */
public final class AlongSearchOptions {
    public String keyword;
    /** 距路线的检索半径，单位千米，默认 1.0 */
    public double radius = 1.0;
    /** 返回个数，默认 10 */
    public int size = 10;
    /**
     * Category and adcode, like keyword and the line, stay null until set.
     */
    public String category;
    public String adcode;
    public List<LatLng> lineLatLngs;

    public AlongSearchOptions() {
    }

    public String getKeyword() {
        return keyword;
    }

    public double getRadius() {
        return radius;
    }

    public int getSize() {
        return size;
    }

    public String getCategory() {
        return category;
    }

    public String getAdcode() {
        return adcode;
    }

    public List<LatLng> getLineLatLngs() {
        return lineLatLngs;
    }

    public AlongSearchOptions setKeyword(String keyword) {
        this.keyword = keyword;
        return this;
    }

    public AlongSearchOptions setRadius(double radius) {
        this.radius = radius;
        return this;
    }

    public AlongSearchOptions setSize(int size) {
        this.size = size;
        return this;
    }

    public AlongSearchOptions setCategory(String category) {
        this.category = category;
        return this;
    }

    public AlongSearchOptions setAdcode(String adcode) {
        this.adcode = adcode;
        return this;
    }

    public AlongSearchOptions setLineLatLngs(List<LatLng> lineLatLngs) {
        // The list is kept by reference, so later changes to the caller's list show through these
        // options.
        this.lineLatLngs = lineLatLngs;
        return this;
    }
}
