/*
 * Mutable data holder for one ad plugin entry, with public fields and no logic or validation. The
 * snake_case field names follow the configuration keys, including their irregular spellings.
 */
package com.velsavex.configs;

/**
 * 广告插件配置（Configs.json adConfig）
 * 用 new JSONArray(...) 读取的字段，值为写成字符串的JSON数组，如 "[\"id1\",\"id2\"]"
 */
public class AdConfig {
    public int id;
    public String name;
    public String path;
    public String app_id;
    public String appSecret;
    public String mainClass; // 开屏后进入的游戏Activity

    /**
     * Single-id fields hold one plain id. Fields marked as arrays hold a string that must be
     * parsed before its ids can be used.
     */
    public String video_pos_id;
    public String unified_intersititial_video_pos_id;
    public String intersititia_pos_id;
    public String banner_pos_id;
    public String splash_pos_id;
    public String native_splash_pos_id; // JSON数组
    public String full_screen_video_pos_id;
    /**
     * Both forms can appear here, so a reader must accept either an array string or a bare id.
     */
    public String native_intersititial_pos_id; // JSON数组或单个id
    public String native_banner_pos_id; // JSON数组
    public String new_native_intersititial_pos_id; // JSON数组
    public String new_native_banner_pos_id; // JSON数组
    public String native_float_win_pos_id; // JSON数组
    public String native_floaticon_pos_id;
    public String st_native_banner_pos_id;
    public String intersititia_new_pos_id;
    public String mrec_intersititia_pos_id;
    public String native_insertad_config;
    public String native_banner_configs; // JSON数组
    public String default_banner_configs; // JSON数组
    public String default_insert_ad_configs; // JSON数组
    public String native_insert_ad_configs; // JSON数组

    /**
     * A boxed Boolean, so an absent value stays null rather than false, and it must be
     * null-checked before unboxing.
     */
    public Boolean is_show_topon;
    public String topon_splash_pos_id;
    public String topon_video_pos_id;
    public String topon_unified_intersititial_video_pos_id;
    public String topon_native_floaticon_pos_id;
    public String topon_native_banner_configs; // JSON数组
    public String topon_default_banner_configs; // JSON数组
    public String topon_default_insert_ad_configs; // JSON数组
    public String topon_native_insert_ad_configs; // JSON数组
    public String max_video_pos_id;
    public String max_banner_pos_id;
    public String max_intersititia_pos_id;

    /**
     * Primitive fields left unset default to false or zero.
     */
    public boolean isInterstitalhideBanner; // 隐藏banner是否显示原生插屏
    public boolean isSceneRefresh; // 是否原地刷新banner
    public int is_Over_Ban; // 隐藏banner之后过多少时间再次显示
    public int refresh_banner_ad_time; // banner定时刷新间隔（秒）
}
