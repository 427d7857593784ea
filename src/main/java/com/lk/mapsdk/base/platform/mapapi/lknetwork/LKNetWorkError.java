/*
 * Immutable pair of a failure category and a message; the message has no getter and is exposed
 * only through toString.
 */
package com.lk.mapsdk.base.platform.mapapi.lknetwork;

/**
 * 网络请求失败的信息
 */
public class LKNetWorkError {

    private final NetWorkConstant.NetWorkResponseState state;
    private final String message;

    public LKNetWorkError(NetWorkConstant.NetWorkResponseState state, String message) {
        this.state = state;
        this.message = message;
    }

    public NetWorkConstant.NetWorkResponseState getState() {
        return state;
    }

    @Override
    public String toString() {
        // For example NETWORK_ERROR with message "timeout" prints as "NETWORK_ERROR: timeout", and
        // a null message prints as the word null.
        return state + ": " + message;
    }
}
