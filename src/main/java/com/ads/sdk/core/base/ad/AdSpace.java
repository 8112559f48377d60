package com.ads.sdk.core.base.ad;

/**
 * 广告位（AdRequest.parent 的类型）
 */
public class AdSpace {
}
