/*
 * Carries the fields of one ad request and renders them as JSON text.
 */
package app.ad.model;

import com.ads.sdk.core.base.ad.AdSpace;
import com.ads.sdk.core.base.util.AdLog;

import org.json.JSONObject;

public class AdRequest {

    public String upId;
    public int adCount = 1;
    public JSONObject json;
    public AdSpace parent;

    @Override
    public String toString() {
        // A preset json body wins over upId and adCount; if building the fallback object throws,
        // the failure is logged and null is returned.
        if (json != null) return json.toString();
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("upId", upId);
            jsonObject.put("adCount", adCount);
            return jsonObject.toString();
        } catch (Exception e) {
            AdLog.i("AdRequest", "toString():", e);
        }
        return null;
    }
}
