/*
 * A mutable area-search request made of a keyword, a categories filter, a result count and one of
 * three shapes. shape tells which geometry fields apply. setCircle, setRectangle and setPolygon
 * each switch shape and fill only their own fields. The last of these calls wins, while geometry
 * from earlier calls stays stored. Nothing here validates input.
 */
package com.lk.mapsdk.search.mapapi.polygonsearch;

import com.lk.mapsdk.base.mapapi.model.LatLng;
import com.lk.mapsdk.base.mapapi.model.LatLngBounds;

import java.util.List;

/**
 * 区域检索的参数类：圆形（中心点和半径）、矩形（范围）或多边形（顶点列表）
 */
public final class PoiPolygonSearchOptions {

    /**
     * 检索区域的形状
     */
    public enum Shape {
        CIRCLE,
        RECTANGLE,
        POLYGON
    }

    public String keyword;
    public String categories;
    /** 返回个数，默认 10 */
    public int size = 10;
    /**
     * The default is CIRCLE with a null centre and radius 1.0, so a request built without any
     * shape setter names a circle that has no centre.
     */
    public Shape shape = Shape.CIRCLE;
    public LatLng circleCenter;
    /** 圆形检索半径，单位千米，默认 1.0 */
    public double radius = 1.0;
    public LatLngBounds rectangleBound;
    public List<LatLng> polygonLatLng;

    public PoiPolygonSearchOptions() {
    }

    public String getKeyword() {
        return keyword;
    }

    public String getCategories() {
        return categories;
    }

    public int getSize() {
        return size;
    }

    public Shape getShape() {
        return shape;
    }

    public LatLng getCircleCenter() {
        return circleCenter;
    }

    public double getRadius() {
        return radius;
    }

    public LatLngBounds getRectangleBound() {
        return rectangleBound;
    }

    public List<LatLng> getPolygonLatLng() {
        return polygonLatLng;
    }

    public PoiPolygonSearchOptions setKeyword(String keyword) {
        this.keyword = keyword;
        return this;
    }

    public PoiPolygonSearchOptions setCategories(String categories) {
        this.categories = categories;
        return this;
    }

    /**
     * The size is stored unchecked, so 0 or a negative count is kept as given.
     */
    public PoiPolygonSearchOptions setSize(int size) {
        this.size = size;
        return this;
    }

    /**
     * 以圆形检索
     */
    public PoiPolygonSearchOptions setCircle(LatLng center, double radius) {
        this.shape = Shape.CIRCLE;
        this.circleCenter = center;
        this.radius = radius;
        return this;
    }

    /**
     * 以矩形检索
     */
    public PoiPolygonSearchOptions setRectangle(LatLngBounds bound) {
        this.shape = Shape.RECTANGLE;
        this.rectangleBound = bound;
        return this;
    }

    /**
     * 以多边形检索，顶点不必首尾闭合
     */
    public PoiPolygonSearchOptions setPolygon(List<LatLng> points) {
        this.shape = Shape.POLYGON;
        // The caller's list itself is kept, so points added to it afterwards change this request.
        this.polygonLatLng = points;
        return this;
    }
}
