/*
 * Parses the response text as JSON, keeps its code, and hands the whole object to the subclass's
 * parseData; isSuccess then checks that code.
 */
package com.ads.sdk.core.base.ad.net;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 接口返回：由返回文本构造，解析出的JSON交给 parseData；code 为 0 即成功
 */
public abstract class BaseResponse {
    private int code;

    public BaseResponse(String responseText) throws JSONException {
        JSONObject json = new JSONObject(responseText);
        // A missing code, or one that is not a number, becomes -1, which isSuccess treats as a
        // failure.
        code = json.optInt("code", -1);
        // This runs before the subclass's field initializers, so an initializer on a field that
        // parseData sets would overwrite the parsed value.
        parseData(json);
    }

    public abstract void parseData(JSONObject json);

    public abstract boolean hasData();

    public boolean isSuccess() {
        return code == 0;
    }
}
