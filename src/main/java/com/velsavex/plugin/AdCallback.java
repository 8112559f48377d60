package com.velsavex.plugin;

/**
 * 视频广告播放回调接口
 */
public interface AdCallback {

}
