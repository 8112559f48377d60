/*
 * Wraps an event payload in a map under the key "event" and hands it, with the event id, to
 * SdkManager.broadcastEvent. Reporting is skipped entirely when the configured engine type is
 * "laya".
 */
package com.velsavex.plugin;

import com.velsavex.config.SdkManager;
import com.velsavex.util.Logger;

import java.util.HashMap;
import java.util.Map;

/**
 * 事件上报封装类
 * 用于统一管理游戏中的事件记录和上报
 */
public class EventReporter {

    /**
     * 记录并上报事件
     * @param eventId 事件ID
     * @param data 事件参数
     */
    public void reportEvent(String eventId, String data) {
        // engineType must be non-null here, since equals is called on it directly.
        if(SdkManager.getSdkConfig().engineType.equals("laya")){
            Logger.log(SdkManager.getSdkConfig().adName,"Laya引擎不做事件上报");
            return;
        }
        Map m = new HashMap();
        m.put("event", data);
        SdkManager.broadcastEvent(eventId,m);
    }

    public void logEvent(String key) {
        throw null;
    }

    public void logEventValue(String key, String value) {
        throw null;
    }
}
