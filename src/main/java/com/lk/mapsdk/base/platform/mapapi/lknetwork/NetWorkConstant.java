package com.lk.mapsdk.base.platform.mapapi.lknetwork;

/**
 * 网络请求常量
 */
public class NetWorkConstant {

    /**
     * 请求失败的类型。名称会被直接拼进 JSON 文本，所以只能由字母和下划线组成
     */
    public enum NetWorkResponseState {
        /** 应答无法解析等 SDK 内部错误 */
        INNER_ERROR,
        /** 连接失败、超时等网络错误 */
        NETWORK_ERROR,
        /** 服务端错误（HTTP 5xx） */
        SERVER_ERROR,
        /** 请求错误（HTTP 4xx 等） */
        REQUEST_ERROR
    }
}
