/*
 * Holds an id, a name and a path, and nothing else.
 */
package com.velsavex.configs;

/**
 * 分享插件配置（Configs.json shareConfig）
 */
public class ShareConfig {
    public int id;
    public String name;
    public String path;
}
