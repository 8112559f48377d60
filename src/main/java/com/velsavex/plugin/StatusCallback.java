package com.velsavex.plugin;

/**
 * 状态回调接口
 */
public interface StatusCallback {

}
