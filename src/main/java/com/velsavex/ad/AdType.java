package com.velsavex.ad;

/**
 * 广告类型
 */
public enum AdType {
    /**
     * Four ad formats; constants keep declaration order for their ordinals.
     */
    REWARDVIDEO,  //激励
    INSERTVIDEO,   //插屏广告
    NATIVEBANNER,   //原生banner
    NATIVEINSERT  ,  //原生插屏

}
