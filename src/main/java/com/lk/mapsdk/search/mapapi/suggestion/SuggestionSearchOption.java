/*
 * Collects the parameters of a keyword suggestion request through chainable setters, each of which
 * stores the value as given and returns the same object; toString prints the values for logging.
 */
package com.lk.mapsdk.search.mapapi.suggestion;

import com.lk.mapsdk.base.mapapi.model.LatLng;

/**
 * 此类表示关键字输入提示的请求参数
 *
 */
public final class SuggestionSearchOption {
    /**
     * The fields are public and the setters do no checks, so null or empty values pass through
     * unchanged.
     */
    public String keyWord;
    public LatLng location;
    public String adcode;
    /**
     * Defaults to false, so results are not limited to the adcode city unless setRegionLimit(true)
     * is called.
     */
    public boolean regionLimit = false;
    public String categories;

    /**
     * SuggestionSearchOption的构造函数
     */
    public SuggestionSearchOption() {

    }

    /**
     * 获取城市编码
     *
     * @return 城市编码
     */
    public String getAdcode() {
        return adcode;
    }

    /**
     * 获取筛选条件
     * @return Poi type
     */
    public String getCategories() {
        return categories;
    }

    /**
     * 获取关键字输入提示的查询关键字
     *
     * @return 查询关键字
     */
    public String getKeyWord() {
        return keyWord;
    }

    /**
     * 获取建议查询的位置点
     * @return 建议查询的位置点
     */
    public LatLng getLocation() {
        return location;
    }

    /**
     * 获取是否只返回指定城市的建议结果
     *
     * @return regionLimit
     */
    public boolean isRegionLimit() {
        return regionLimit;
    }

    /**
     * 设置城市编码
     *
     * @param adcode 城市编码
     * @return 该SuggestionSearchOption对象
     */
    public SuggestionSearchOption setAdcode(String adcode) {
        this.adcode = adcode;
        return this;
    }

    /**
     * 设置筛选条件
     *
     * @param categories Poi type
     * @return 该SuggestionSearchOption对象
     */
    public SuggestionSearchOption setCategories(String categories) {
        this.categories = categories;
        return this;
    }

    /**
     * 设置输入提示的查询关键字
     *
     * @param keyWord 查询关键字
     * @return 该SuggestionSearchOption对象
     */
    public SuggestionSearchOption setKeyWord(String keyWord) {
        this.keyWord = keyWord;
        return this;
    }

    /**
     * 设置建议查询的位置点
     * @param location 建议查询的位置点
     * @return 该SuggestionSearchOption对象
     */
    public SuggestionSearchOption setLocation(LatLng location) {
        this.location = location;
        return this;
    }

    /**
     * 设置是否只返回指定城市的建议结果
     *
     * @param regionLimit 是否设置指定城市的建议结果
     * @return SuggestionSearchOption
     */
    public SuggestionSearchOption setRegionLimit(boolean regionLimit) {
        this.regionLimit = regionLimit;
        return this;
    }

    /**
     * SuggestionSearchOption对象toString的方法
     *
     * @return 相应内容的字符串
     */
    @Override
    public String toString() {
        // Fields are printed in a fixed order: keyword, location, adcode, region limit,
        // categories; for example, keyword "cafe" with nothing else set gives
        // "SuggestionSearchOption : Keyword = cafe; location = ; adcode = null; RegionLimit =
        // false; categories = null".
        StringBuilder sb = new StringBuilder("SuggestionSearchOption : ");
        sb.append("Keyword = ");
        sb.append(keyWord);
        sb.append("; location = ");
        // Unlike the other fields, a null location adds nothing after its label instead of the
        // text "null".
        if (null != location) {
            sb.append(location.toString());
        }
        sb.append("; adcode = ");
        sb.append(adcode);
        sb.append("; RegionLimit = ");
        sb.append(regionLimit);
        sb.append("; categories = ");
        sb.append(categories);
        return sb.toString();
    }
}
