/*
 * Wraps a server reply: the raw text goes to the BaseResponse constructor, and parseData keeps the
 * whole JSON object plus its adInfos array and adSdkControl object, each left null when its key is
 * absent. getAdInfos hands out the array only when isSuccess and hasData both hold, so callers get
 * null for a failed or empty reply. getAdSdkControl returns its object whatever the status.
 */
package app.ad.model;

import com.ads.sdk.core.base.ad.net.BaseResponse;
import com.ads.sdk.core.base.util.AdLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdResponse extends BaseResponse {
    public JSONArray adInfos;
    public JSONObject response;
    public JSONObject adSdkControl;

    public AdResponse(String responseText) throws JSONException {
        super(responseText);
    }

    public static AdResponse parse(String responseText) throws JSONException {
        return new AdResponse(responseText);
    }

    @Override
    public void parseData(JSONObject json) {
        try {
            this.response = json;
            this.adInfos = this.response.optJSONArray("adInfos");
            this.adSdkControl = this.response.optJSONObject("adSdkControl");
        } catch (Exception e) {
            AdLog.i("AdResponse", "parse exception", e);
        }
    }

    @Override
    public boolean hasData() {
        // An array that is present but empty counts as no data.
        return adInfos != null && adInfos.length() > 0;
    }

    public JSONArray getAdInfos() {
        if (isSuccess() && hasData()) {
            return this.adInfos;
        }
        return null;
    }

    public JSONObject getAdSdkControl() {
        return adSdkControl;
    }
}
