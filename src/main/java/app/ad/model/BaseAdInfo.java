/*
 * Models one ad as the server sends it, with Gson SerializedName keys mapping JSON fields onto
 * public fields and nested static classes for the detail, video layout, asset, control and
 * parameter blocks. Getters that reach into a nested block check it for null first, so a missing
 * block yields null, an empty string or false instead of an exception. Session, position,
 * timestamp, request id and extra info sit beside the server fields and are filled through
 * setters. getDspWeightArray turns the control block's weight list into a JSONArray and caches it
 * in a transient field.
 */
package app.ad.model;

import android.text.TextUtils;

import com.ads.sdk.core.base.util.AdLog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BaseAdInfo implements Serializable {

    private static final String TAG = "BaseAdInfo";

    @com.google.gson.annotations.SerializedName("id")
    public long adId = 0;
    @com.google.gson.annotations.SerializedName("title")
    public String title;
    @com.google.gson.annotations.SerializedName("summary")
    public String summary;
    @com.google.gson.annotations.SerializedName("brand")
    public String brand;
    @com.google.gson.annotations.SerializedName("adMark")
    public String adMark;
    @com.google.gson.annotations.SerializedName("buttonName")
    public String buttonName;
    @com.google.gson.annotations.SerializedName("adStyle")
    public int adStyle;
    /**
     * Value 2 marks a download target, as read by isDownloadTarget.
     */
    @com.google.gson.annotations.SerializedName("targetType")
    public int targetType;
    @com.google.gson.annotations.SerializedName("upId")
    public String upId;
    @com.google.gson.annotations.SerializedName("deeplink")
    public String deeplink;
    @com.google.gson.annotations.SerializedName("landingPageUrl")
    public String landingPageUrl;
    @com.google.gson.annotations.SerializedName("actionUrl")
    public String actionUrl;
    @com.google.gson.annotations.SerializedName("iconUrl")
    public String iconUrl;
    @com.google.gson.annotations.SerializedName("videoUrl")
    public String videoUrl;
    @com.google.gson.annotations.SerializedName("packageName")
    public String packageName;
    @com.google.gson.annotations.SerializedName("jumpTargetType")
    public String jumpTargetType;
    /**
     * Value 3 marks video material, as read by isVideoMaterial; each asset also carries its own
     * materialType.
     */
    @com.google.gson.annotations.SerializedName("materialType")
    public int materialType;
    @com.google.gson.annotations.SerializedName("floatCardData")
    public String floatCardData;
    @com.google.gson.annotations.SerializedName("assets")
    public List<AssetItem> assets;

    @com.google.gson.annotations.SerializedName("sdkAdDetail")
    public SdkAdDetail sdkAdDetail;

    @com.google.gson.annotations.SerializedName("adControl")
    public AdControl adControl;

    @com.google.gson.annotations.SerializedName("parameters")
    public AdParameters parameters;

    @com.google.gson.annotations.SerializedName("viewMonitorUrls")
    public List<String> viewMonitorUrls;
    @com.google.gson.annotations.SerializedName("clickMonitorUrls")
    public List<String> clickMonitorUrls;
    @com.google.gson.annotations.SerializedName("playMonitorUrls")
    public List<String> playMonitorUrls;
    @com.google.gson.annotations.SerializedName("stopMonitorUrls")
    public List<String> stopMonitorUrls;
    @com.google.gson.annotations.SerializedName("finishMonitorUrls")
    public List<String> finishMonitorUrls;

    /**
     * Read from the short JSON key ex.
     */
    @com.google.gson.annotations.SerializedName("ex")
    public String extData;

    /**
     * The fields below have no SerializedName, so Gson matches them by their own field names.
     */
    public String extraInfo;
    /**
     * Transient, so Java serialisation and Gson by default skip it, and getDspWeightArray rebuilds
     * it on the next call after a round trip.
     */
    public transient JSONArray dspWeightJson;
    public String sessionId;
    public int position;
    public long timestamp;

    public String requestId;

    public boolean isDownloadTarget() {
        return targetType == 2;
    }

    public String getUpId() {
        return upId;
    }

    public String getTitle() {
        return title;
    }

    public String getSummary() {
        return summary;
    }

    public String getValidationInfo() {
        return sdkAdDetail != null && sdkAdDetail.validationInfo != null ? sdkAdDetail.validationInfo : null;
    }

    /**
     * Takes the first asset whatever its materialType, unlike getPrimaryAssetUrl; null when assets
     * is null or empty.
     */
    public String getFirstAssetUrl() {
        if (assets != null && assets.size() > 0) {
            return assets.get(0).url;
        }
        return null;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getActionUrl() {
        return actionUrl;
    }

    public long getAdId() {
        return adId;
    }

    public int getTargetType() {
        return targetType;
    }

    // 过滤assets数据， materialType == 1 才添加
    public List<String> getAssetUrls() {
        // Always returns a new list, empty rather than null when assets is null, empty or has no
        // match; order is kept, so assets [type 2 a, type 1 b, type 1 c] give [b, c].
        List<String> assetsUrls = new ArrayList<>();
        if (assets != null && assets.size() > 0) {
            for (AssetItem item : assets) {
                if (item.materialType == 1) {
                    assetsUrls.add(item.url);
                }
            }
            return assetsUrls;
        }
        return assetsUrls;
    }

    /**
     * Returns the url of the first asset with materialType 1, so [type 2 a, type 1 b] gives b;
     * null when nothing matches or assets is null or empty.
     */
    public String getPrimaryAssetUrl() {
        if (assets != null && assets.size() > 0) {
            for (AssetItem item : assets) {
                if (item.materialType == 1) {
                    return item.url;
                }
            }
        }
        return null;
    }

    public String getLandingPageUrl() {
        return landingPageUrl;
    }

    public String getDeeplink() {
        return deeplink;
    }

    public String getAdMark() {
        return adMark;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    // Built once from the ad control's DSP weights, then cached
    public JSONArray getDspWeightArray() {
        // Once built, the array is reused even if adControl.dspWeight changes afterwards.
        if (dspWeightJson != null) {
            return dspWeightJson;
        }
        // Nothing is cached on this path, so the check runs again on every call until a non-empty
        // weight list appears.
        if (adControl == null || adControl.dspWeight == null || adControl.dspWeight.size() <= 0) {
            return null;
        }
        // Each weight becomes one object at the same index, e.g. weights (a, 60, p1) and (b, 40,
        // p2) give [{dsp:a, weight:60, placementId:p1}, {dsp:b, weight:40, placementId:p2}];
        // org.json drops a key whose value is null.
        dspWeightJson = new JSONArray();
        for (int i = 0; i < adControl.dspWeight.size(); i++) {
            DspWeight dspWeight = adControl.dspWeight.get(i);
            JSONObject adDspJson = new JSONObject();
            try {
                adDspJson.put("dsp", dspWeight.dsp);
                adDspJson.put("weight", dspWeight.weight);
                adDspJson.put("placementId", dspWeight.placementId);
                dspWeightJson.put(i, adDspJson);
            } catch (JSONException e) {
                AdLog.e(TAG, "getDspWeight:", e);
            }
        }
        return dspWeightJson;
    }

    public List<String> getViewMonitorUrls() {
        return viewMonitorUrls;
    }

    public List<String> getClickMonitorUrls() {
        return clickMonitorUrls;
    }

    public List<String> getPlayMonitorUrls() {
        return playMonitorUrls;
    }

    public List<String> getStopMonitorUrls() {
        return stopMonitorUrls;
    }

    public List<String> getFinishMonitorUrls() {
        return finishMonitorUrls;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getSessionId() {
        return sessionId;
    }

    /**
     * Null when either the detail block or its template string is missing.
     */
    public String getH5Template() {
        return sdkAdDetail != null && sdkAdDetail.h5Template != null ? sdkAdDetail.h5Template : null;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public String getRequestId() {
        return requestId;
    }

    public AdControl getAdControl() {
        return adControl;
    }

    public boolean isVideoMaterial() {
        return materialType == 3;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    /**
     * Null without a detail block; with one, it is whatever the server sent, possibly null.
     */
    public VideoTemplate getVideoTemplate() {
        return sdkAdDetail != null ? sdkAdDetail.videoTemplate : null;
    }

    /**
     * Server-side detail block; the JSON key isAA arrives as the int aaFlag, and only 1 turns it
     * on in isAaEnabled.
     */
    public static class SdkAdDetail implements Serializable {
        @com.google.gson.annotations.SerializedName("videoTemplate")
        public VideoTemplate videoTemplate;
        @com.google.gson.annotations.SerializedName("h5Template")
        public String h5Template;
        @com.google.gson.annotations.SerializedName("isAA")
        public int aaFlag;
        @com.google.gson.annotations.SerializedName("rewardVideoH5AutoSkip")
        public boolean rewardVideoH5AutoSkip;
        @com.google.gson.annotations.SerializedName("validationInfo")
        public String validationInfo;
    }

    /**
     * Layout settings for the video template; the numbers are boxed Double and Integer, so a key
     * absent from the JSON leaves null rather than 0, and keys spelled with lowercase color or
     * size map onto camel-case fields.
     */
    public static class VideoTemplate implements Serializable {
        @com.google.gson.annotations.SerializedName("titleFontcolor")
        public String titleFontColor;
        @com.google.gson.annotations.SerializedName("titleFontsize")
        public Double titleFontSize;
        @com.google.gson.annotations.SerializedName("titleMarginTop")
        public Double titleMarginTop;
        @com.google.gson.annotations.SerializedName("titleMarginBottom")
        public Double titleMarginBottom;
        @com.google.gson.annotations.SerializedName("titleMarginLeft")
        public Double titleMarginLeft;
        @com.google.gson.annotations.SerializedName("titleMarginRight")
        public Double titleMarginRight;
        @com.google.gson.annotations.SerializedName("imgMarginTop")
        public Double imgMarginTop;
        @com.google.gson.annotations.SerializedName("imgMarginBottom")
        public Double imgMarginBottom;
        @com.google.gson.annotations.SerializedName("imgMarginLeft")
        public Double imgMarginLeft;
        @com.google.gson.annotations.SerializedName("imgMarginRight")
        public Double imgMarginRight;
        @com.google.gson.annotations.SerializedName("bgColor")
        public String bgColor;
        @com.google.gson.annotations.SerializedName("hasButton")
        public Integer hasButton;
        @com.google.gson.annotations.SerializedName("hasCloseButton")
        public Integer hasCloseButton;
        @com.google.gson.annotations.SerializedName("btnTextcolor")
        public String btnTextColor;
        @com.google.gson.annotations.SerializedName("btnColor")
        public String btnColor;
        @com.google.gson.annotations.SerializedName("btnMarginTop")
        public Double btnMarginTop;
        @com.google.gson.annotations.SerializedName("btnMarginBottom")
        public Double btnMarginBottom;
        @com.google.gson.annotations.SerializedName("btnMarginLeft")
        public Double btnMarginLeft;
        @com.google.gson.annotations.SerializedName("btnMarginRight")
        public Double btnMarginRight;
    }

    /**
     * One material entry; getAssetUrls and getPrimaryAssetUrl keep only entries whose materialType
     * is 1.
     */
    public static class AssetItem implements Serializable {
        @com.google.gson.annotations.SerializedName("url")
        public String url;
        @com.google.gson.annotations.SerializedName("materialType")
        public int materialType;
    }

    /**
     * Control block; its dspWeight list is what getDspWeightArray converts to JSON.
     */
    public static class AdControl implements Serializable {
        @com.google.gson.annotations.SerializedName("duration")
        public long duration;
        @com.google.gson.annotations.SerializedName("dspWeight")
        public List<DspWeight> dspWeight;
    }

    /**
     * One weighted entry, copied field by field into the objects built by getDspWeightArray.
     */
    public static class DspWeight implements Serializable {
        @com.google.gson.annotations.SerializedName("dsp")
        public String dsp;
        @com.google.gson.annotations.SerializedName("weight")
        public int weight;
        @com.google.gson.annotations.SerializedName("placementId")
        public String placementId;
    }

    /**
     * The JSON keys uninstall and install map to uninstallUrl and installUrl.
     */
    public static class AdParameters implements Serializable {
        @com.google.gson.annotations.SerializedName("templateType")
        public String templateType;
        @com.google.gson.annotations.SerializedName("uninstall")
        public String uninstallUrl;
        @com.google.gson.annotations.SerializedName("install")
        public String installUrl;
        @com.google.gson.annotations.SerializedName("orientation")
        public String orientation;
        @com.google.gson.annotations.SerializedName("detail")
        public String detail;
    }

    /**
     * Unlike the other parameter getters, this returns null rather than an empty string when the
     * parameters block is missing.
     */
    public String getTemplateType() {
        return parameters != null ? parameters.templateType : null;
    }

    /**
     * Empty string without a parameters block, but null when the block exists without the key; the
     * same holds for getInstallUrl and getDetail.
     */
    public String getUninstallUrl() {
        return parameters != null ? parameters.uninstallUrl : "";
    }

    public String getInstallUrl() {
        return parameters != null ? parameters.installUrl : "";
    }

    /**
     * Defaults to vertical: true when parameters or its orientation is missing or holds anything
     * other than exactly horizontal, so landscape or Horizontal also give true; TextUtils.equals
     * copes with a null orientation.
     */
    public boolean isVertical() {
        return parameters == null || !TextUtils.equals(parameters.orientation, "horizontal");
    }

    public String getDetail() {
        return parameters != null ? parameters.detail : "";
    }

    /**
     * Only aaFlag 1 counts; any other value, or a missing detail block, gives false.
     */
    public boolean isAaEnabled() {
        return sdkAdDetail != null && sdkAdDetail.aaFlag == 1;
    }

    /**
     * False when the detail block is missing, otherwise the server flag as sent.
     */
    public boolean isRewardVideoH5AutoSkip() {
        return sdkAdDetail != null && sdkAdDetail.rewardVideoH5AutoSkip;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getBrand() {
        return brand;
    }

    public String getButtonName() {
        return buttonName;
    }

    public int getAdStyle() {
        return adStyle;
    }

    public int getPosition() {
        return position;
    }

    public String getJumpTargetType() {
        return jumpTargetType;
    }

    public String getFloatCardData() {
        return floatCardData;
    }

    public String getExtData() {
        return extData;
    }
}
