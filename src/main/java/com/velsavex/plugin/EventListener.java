/*
 * Single-method callback that receives an event result as two strings.
 */
package com.velsavex.plugin;

/**
 * 游戏事件监听器
 * 用于监听游戏中的特定事件并处理相应逻辑
 */
public interface EventListener {
    void onEventResult(String str, String str2);
}
