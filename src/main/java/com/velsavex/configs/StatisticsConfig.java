/*
 * Bare id, name and path fields, with no methods or checks.
 */
package com.velsavex.configs;

/**
 * 统计插件配置（Configs.json statisticsConfig）
 */
public class StatisticsConfig {
    public int id;
    public String name;
    public String path;
}
