package com.lk.mapsdk.search.mapapi.reversegeocoder;

import com.lk.mapsdk.base.mapapi.model.LatLng;

/**
 * 逆地理编码的参数类
 *
 */
public final class ReverseGeoCoderOptions {
    /**
     * Fields are public, so assigning size directly skips the cap of 40 applied in setSize.
     */
    public LatLng location;
    /**
     * Defaults apply when the setters are never called: radius 1.0 and size 10.
     */
    public double radius = 1.0;
    public int size = 10;
    public String category;

    /**
     * ReverseGeoCoderOptions的构造函数
     */
    public ReverseGeoCoderOptions() {
    }

    /**
     * 获取查询时筛选兴趣点的类型
     * @return 兴趣点类型
     */
    public String getCategory() {
        return category;
    }

    /**
     * 逆地理编码的位置点
     * @return 逆地理编码的位置点
     */
    public LatLng getLocation() {
        return location;
    }

    /**
     * 获取interest中返回半径大小
     * @return 半径
     */
    public double getRadius() {
        return radius;
    }

    /**
     * 获取interest中返回个数
     * @return interest返回个数
     */
    public int getSize() {
        return size;
    }

    /**
     * 设置查询泛化类型,指按兴趣点所属的分类聚类检索
     *
     * @param category 兴趣点类型
     * @return 该ReverseGeoCoderOptions对象
     */
    public ReverseGeoCoderOptions setCategory(String category) {
        this.category = category;
        return this;
    }


    /**
     * 设置逆地理编码的位置点
     *
     * @param location 逆地理编码的位置点
     * @return 该ReverseGeoCoderOptions对象
     */
    public ReverseGeoCoderOptions setLocation(LatLng location) {
        this.location = location;
        return this;
    }

    /**
     * 设置interest中返回半径大小
     * @param radius 半径大小
     * @return 该ReverseGeoCoderOptions对象
     */
    public ReverseGeoCoderOptions setRadius(double radius) {
        this.radius = radius;
        return this;
    }

    /**
     * 设置interest中返回个数，最大为40，默认10
     * @param size interest返回个数
     * @return 该ReverseGeoCoderOptions对象
     */
    public ReverseGeoCoderOptions setSize(int size) {
        // Values from 0 to 40 are stored unchanged, anything above 40 is capped and a negative
        // value resets to the default 10. For example, setSize(55) stores 40 and setSize(25)
        // stores 25.
        if (size < 0) {
            this.size = 10;
        } else if (size > 40) {
            this.size = 40;
        } else {
            this.size = size;
        }
        return this;
    }

    /**
     * ReverseGeoCoderOptions对象toString的方法
     *
     * @return 相应内容的字符串
     */
    @Override
    public String toString() {
        // Prints every field in declaration order. A null location or category is appended as the
        // text "null".
        StringBuilder sb = new StringBuilder("ReverseGeoCoderOptions: ");
        sb.append("location = ");
        sb.append(location);
        sb.append("; radius = ");
        sb.append(radius);
        sb.append("; size = ");
        sb.append(size);
        sb.append("; category = ");
        sb.append(category);

        return sb.toString();
    }

}
