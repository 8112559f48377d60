package com.velsavex.plugin;

/**
 * 渠道配置数据
 */
public interface ConfigData {

}
