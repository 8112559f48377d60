/*
 * Tests the start path that AppStart drives. The main activity must be reached with XiaomiAd set
 * up and the engine type read from the config. Plug-ins must be created only for the ids named in
 * the manifest meta-data. The local config built from the ad config must carry the position ids,
 * sort and style lists, app id, channel and device info. The tests read and clear SdkManager's
 * private static maps and lists by reflection.
 */
package com.velsavex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;

import com.velsavex.ad.xiaomi.XiaomiAd;
import com.velsavex.config.SdkManager;
import com.velsavex.configs.AdConfig;

import java.lang.reflect.Field;
import java.util.Collection;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void startReachesTheGameWithXiaomiAdInitialised() throws Exception {
        AppStart.launch();
        assertNotNull(AppStart.xiaomiAd().eventReporter);
        assertEquals("cocos", SdkManager.getSdkConfig().engineType);
    }

    @Test
    public void pluginsLoadOnlyForIdsTheManifestNames() throws Exception {
        // There is no launch here: the Application that Robolectric creates for the test has
        // already loaded the plug-ins.
        assertTrue(AppStart.xiaomiAd() instanceof XiaomiAd);
        assertTrue(AppStart.plugins("statisticsPlugins").containsKey("LogStatistics"));
        assertEquals("com.velsavex.cjxtc.xm.AppActivity", SdkManager.findAdConfig("XiaomiAd").mainClass);

        // Edits the package's meta-data in place, so loadConfigs reads an AdIds of 2 and finds no
        // StatisticsIds.
        Application app = RuntimeEnvironment.getApplication();
        Bundle metaData = shadowOf(app.getPackageManager())
                .getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
        metaData.putString("AdIds", "2");
        metaData.remove("StatisticsIds");
        // The plug-in maps and config lists are emptied first, so that anything loadConfigs adds
        // would show up.
        for (String name : new String[]{"adPlatforms", "statisticsPlugins"}) {
            AppStart.plugins(name).clear();
        }
        for (String name : new String[]{"adConfigs", "statisticsConfigs"}) {
            ((Collection<?>) staticField(name)).clear();
        }
        SdkManager.loadConfigs(app);
        assertNull(SdkManager.findAdConfig("XiaomiAd"));
        assertTrue(AppStart.plugins("adPlatforms").isEmpty());
        assertTrue(AppStart.plugins("statisticsPlugins").isEmpty());
    }

    @Test
    public void localConfigHoldsTheAdIdsAndSettings() throws Exception {
        AppStart.launch();
        JSONObject local = new JSONObject(SdkManager.getLocalConfig());
        assertEquals("xm_reward_001", local.getString("video_pos_id"));
        assertEquals("xm_native_banner_001", local.getJSONArray("native_banner_pos_id").getString(0));
        assertEquals("xm_float_icon_001", local.getJSONArray("native_float_win_pos_id").getString(0));
        // The sort and style settings come through as JSON arrays in their configured order.
        assertEquals("[\"mod\",\"diy\"]", local.getJSONArray("interstitial_ad_sort").toString());
        assertEquals("[2,0,1]", local.getJSONArray("native_style_mod").toString());
        // app_id is the umId from SdkConfig.
        assertEquals(SdkManager.getSdkConfig().umId, local.getString("app_id"));
        assertEquals("xiaomi_mig", local.getString("channel"));
        // device_info is itself JSON text, so it is parsed a second time here.
        assertEquals(RuntimeEnvironment.getApplication().getPackageName(),
                new JSONObject(local.getString("device_info")).getString("PKG"));

        // a native interstitial id written as a JSON array becomes an array, a single id stays a string
        assertTrue(local.get("native_intersititial_pos_id") instanceof JSONArray);
        // Edits the found AdConfig in place and rebuilds. A single id stays a string, but
        // getArrayConfig still returns it as a one-element array. An empty float icon id leaves
        // its key out altogether.
        AdConfig config = SdkManager.findAdConfig("XiaomiAd");
        config.native_intersititial_pos_id = "xm_single_001";
        config.native_float_win_pos_id = "";
        SdkManager.buildLocalConfig();
        assertEquals("xm_single_001", SdkManager.getStringConfig("native_intersititial_pos_id"));
        assertEquals("[\"xm_single_001\"]", SdkManager.getArrayConfig("native_intersititial_pos_id").toString());
        assertFalse(SdkManager.hasConfig("native_float_win_pos_id"));
    }

    /**
     * Reads one of SdkManager's private static fields by reflection.
     */
    private static Object staticField(String name) throws Exception {
        Field field = SdkManager.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(null);
    }
}
