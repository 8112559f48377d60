// Stand-in for Xiaomi's ad mediation SDK: what an ad load is asked for.
package com.xiaomi.ad.mediation;

import android.app.Activity;
import android.view.ViewGroup;

public class MMAdConfig {
    public enum Orientation { ORIENTATION_HORIZONTAL, ORIENTATION_VERTICAL }

    public int adCount;
    public int imageWidth;
    public int imageHeight;
    public int viewWidth;
    public int viewHeight;
    public boolean supportDeeplink;
    public Orientation videoOrientation;
    public int splashAdTimeOut;
    public int rewardCount;
    public String userId;

    private Activity activity;
    private ViewGroup bannerContainer;
    private ViewGroup templateContainer;
    private ViewGroup splashContainer;

    public void setInsertActivity(Activity activity) { this.activity = activity; }
    public void setRewardVideoActivity(Activity activity) { this.activity = activity; }
    public void setBannerActivity(Activity activity) { this.activity = activity; }
    public void setSplashActivity(Activity activity) { this.activity = activity; }

    public void setBannerContainer(ViewGroup container) { bannerContainer = container; }
    public void setTemplateContainer(ViewGroup container) { templateContainer = container; }
    public void setSplashContainer(ViewGroup container) { splashContainer = container; }

    public ViewGroup getBannerContainer() { return bannerContainer; }
    public ViewGroup getTemplateContainer() { return templateContainer; }
    public ViewGroup getSplashContainer() { return splashContainer; }
}
