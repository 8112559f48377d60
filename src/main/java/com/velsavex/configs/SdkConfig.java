package com.velsavex.configs;

import java.util.List;

/**
 * assets/Configs.json 的内容（SdkManager.loadSdkConfig 用Gson读取）
 */
public class SdkConfig {
    public String adName; // 使用的广告插件名，对应 adConfig 的 name
    public String engineType; // 游戏引擎：cocos / laya
    public String channel;
    public String umId; // 配置服务器上的 app_id
    public String version;
    public String screenOrientation; // portrait / landscape
    public String server_url; // 配置与实名服务器地址，未设置时用 HttpClient 的加密地址
    public String web_url; // 隐私政策与用户协议页面地址，未设置时用 WebActivity 的加密地址

    public int intersititia_delay_show_time; // 插屏时间
    public int intersititia_delay_time; // 等待插屏时间
    public String intersititial_first_ad; // 插屏优先类型：native / default / video / native_mod
    public String banner_first_ad; // banner优先类型：native / default / native_mod
    public int default_banner_refresh_time; // Banner刷新间隔
    public int refresh_ad_time; // 嵌套广告刷新间隔
    public boolean is_native_refresh; // 嵌套广告轮播是否开启
    public boolean hidden_banner; // Banner是否隐藏
    public boolean is_privacy;
    public boolean float_ad; // 游戏悬浮icon
    public int float_x; // 悬浮icon坐标X
    public int float_y; // 悬浮icon坐标Y
    public boolean is_show_log_view;
    public boolean is_more_game; // 是否更多游戏
    public int more_game_type;
    public String app_list; // 更多游戏列表
    public boolean isSplash; // 是否开启闪屏
    public int cd;
    public boolean show_game_exit_dialog; // 退屏插屏

    public List<PayConfig> payConfig;
    public List<StatisticsConfig> statisticsConfig;
    public List<AdConfig> adConfig;
    public List<ShareConfig> shareConfig;
}
