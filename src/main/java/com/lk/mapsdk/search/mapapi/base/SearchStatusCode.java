package com.lk.mapsdk.search.mapapi.base;

/**
 * 检索结果的状态码
 */
public enum SearchStatusCode {
    /** 检索成功 */
    SEARCH_STATUS_CODE_SUCCESS,
    /** 没有检索到结果 */
    SEARCH_STATUS_CODE_RESULT_NOT_FOUND,
    /** SDK 内部错误 */
    SEARCH_STATUS_CODE_SDK_INNER_ERROR,
    /** 网络错误 */
    SEARCH_STATUS_CODE_NETWORK_ERROR,
    /** 服务端内部错误 */
    SEARCH_STATUS_CODE_SERVER_INTERNAL_ERROR,
    /** 检索参数错误 */
    SEARCH_STATUS_CODE_SEARCH_OPTION_ERROR,
    /** 请求错误 */
    SEARCH_STATUS_CODE_REQUEST_ERROR,
    /** key 不存在 */
    PERMISSION_STATUS_CODE_NOT_EXIST_AK,
    /** key 无效 */
    PERMISSION_STATUS_CODE_AK_FAILURE,
    /** key 类型不符 */
    PERMISSION_STATUS_CODE_AK_TYPE_FAILD,
    /** key 不可用 */
    PERMISSION_STATUS_CODE_AK_CANT_USE,
    /** 服务不可用 */
    PERMISSION_STATUS_CODE_AK_SERVER_UNUSABLE,
    /** 超出访问量 */
    PERMISSION_STATUS_CODE_OVER_PAGE_VIEW,
    /** 超出并发量 */
    PERMISSION_STATUS_CODE_QPS_LIMIT
}
