/*
 * Tests the ad model. AdResponse.parse exposes adInfos and adSdkControl. BaseAdInfo, read by Gson,
 * derives asset URLs, orientation, flags, template fields and DSP weights from nested JSON, and it
 * survives Java serialization. A bare info falls back to null, empty or false values.
 * AdRequest.toString returns its json object's text when one is set, and otherwise builds one from
 * upId and adCount.
 */
package com.velsavex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import app.ad.model.AdRequest;
import app.ad.model.AdResponse;
import app.ad.model.BaseAdInfo;

import com.google.gson.Gson;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdModelTest {

    /**
     * A single ad info that feeds every derived value: a video asset followed by two image assets,
     * two DSP weight entries, a horizontal template and the sdkAdDetail flags.
     */
    static final String INFO = "{\"id\":7,\"upId\":\"u1\",\"targetType\":2,\"materialType\":3,"
            + "\"assets\":[{\"url\":\"v.mp4\",\"materialType\":2},{\"url\":\"a.jpg\",\"materialType\":1},{\"url\":\"b.jpg\",\"materialType\":1}],"
            + "\"adControl\":{\"duration\":5,\"dspWeight\":[{\"dsp\":\"mi\",\"weight\":60,\"placementId\":\"p1\"},{\"dsp\":\"gdt\",\"weight\":40,\"placementId\":\"p2\"}]},"
            + "\"parameters\":{\"templateType\":\"2.1\",\"orientation\":\"horizontal\"},"
            + "\"sdkAdDetail\":{\"isAA\":1,\"h5Template\":\"<html/>\",\"validationInfo\":\"v\",\"videoTemplate\":{\"hasButton\":1}}}";

    @Test
    public void responseGivesAdInfosOnlyWhenSucceededWithAds() throws Exception {
        AdResponse ok = AdResponse.parse("{\"code\":0,\"message\":\"OK\",\"adInfos\":[" + INFO + "],\"adSdkControl\":{\"x\":1}}");
        assertEquals(7, ok.getAdInfos().getJSONObject(0).getLong("id"));
        assertEquals(1, ok.getAdSdkControl().getInt("x"));
        // A non-zero code, an empty adInfos list or a missing code each leave adInfos null.
        assertNull(AdResponse.parse("{\"code\":100,\"adInfos\":[" + INFO + "]}").getAdInfos());
        assertNull(AdResponse.parse("{\"code\":0,\"adInfos\":[]}").getAdInfos());
        assertNull(AdResponse.parse("{\"adInfos\":[" + INFO + "]}").getAdInfos());
    }

    @Test
    public void adInfoReadByGsonDerivesItsValues() throws Exception {
        String info = AdResponse.parse("{\"code\":0,\"adInfos\":[" + INFO + "]}").getAdInfos().getJSONObject(0).toString();
        BaseAdInfo ad = new Gson().fromJson(info, BaseAdInfo.class);
        // getAssetUrls and getPrimaryAssetUrl use only the materialType 1 assets, in order, while
        // getFirstAssetUrl takes the first asset whatever its type.
        assertEquals(Arrays.asList("a.jpg", "b.jpg"), ad.getAssetUrls());
        assertEquals("a.jpg", ad.getPrimaryAssetUrl());
        assertEquals("v.mp4", ad.getFirstAssetUrl());
        assertEquals("2.1", ad.getTemplateType());
        // An orientation of horizontal makes isVertical false; the bare info below has no
        // parameters and is vertical.
        assertFalse(ad.isVertical());
        assertTrue(ad.isDownloadTarget() && ad.isVideoMaterial() && ad.isAaEnabled());
        assertEquals("<html/>", ad.getH5Template());
        assertEquals("v", ad.getValidationInfo());
        assertEquals(Integer.valueOf(1), ad.getVideoTemplate().hasButton);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        new ObjectOutputStream(bytes).writeObject(ad); // kept or handed on whole, video template and all
        BaseAdInfo copy = (BaseAdInfo) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        assertEquals(Integer.valueOf(1), copy.getVideoTemplate().hasButton);

        JSONObject dsp = ad.getDspWeightArray().getJSONObject(1);
        assertEquals("gdt|40|p2", dsp.getString("dsp") + "|" + dsp.getInt("weight") + "|" + dsp.getString("placementId"));
        // The same array object comes back on every call, which is why setting adControl to null
        // afterwards still leaves both entries.
        assertSame(ad.getDspWeightArray(), ad.getDspWeightArray());
        ad.adControl = null;
        assertEquals(2, ad.getDspWeightArray().length());
    }

    @Test
    public void bareAdInfoFallsBackToDefaults() {
        // An info with nothing but a video asset gives no image URLs, no DSP array and no
        // template, an empty install URL, a vertical layout and false flags.
        BaseAdInfo ad = new Gson().fromJson("{\"assets\":[{\"url\":\"v.mp4\",\"materialType\":2}]}", BaseAdInfo.class);
        assertTrue(ad.getAssetUrls().isEmpty());
        assertNull(ad.getPrimaryAssetUrl());
        assertNull(ad.getDspWeightArray());
        assertNull(ad.getTemplateType());
        assertEquals("", ad.getInstallUrl());
        assertTrue(ad.isVertical());
        assertFalse(ad.isDownloadTarget() || ad.isAaEnabled() || ad.isRewardVideoH5AutoSkip());
        assertNull(ad.getH5Template());
    }

    @Test
    public void requestGivesItsJsonOrUpIdAndCount() throws Exception {
        // Without json, toString builds an object from upId with an adCount of 1. Once json is
        // set, toString returns that object's own text.
        AdRequest req = new AdRequest();
        req.upId = "u1";
        JSONObject plain = new JSONObject(req.toString());
        assertEquals("u1", plain.getString("upId"));
        assertEquals(1, plain.getInt("adCount"));
        req.json = new JSONObject().put("upId", "u2").put("adCount", 3);
        assertEquals(req.json.toString(), req.toString());
    }
}
