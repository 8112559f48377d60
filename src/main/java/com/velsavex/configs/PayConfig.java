/*
 * Plain id, name and path record with no behavior or validation.
 */
package com.velsavex.configs;

/**
 * 支付插件配置（Configs.json payConfig）
 */
public class PayConfig {
    public int id;
    public String name;
    public String path;
}
