/*
 * Callback with a single no-argument method signaling success.
 */
package com.velsavex.ad.xiaomi;

interface SuccessCallback {
    public void onSuccess();
}
