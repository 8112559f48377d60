/*
 * Fetches and caches a server configuration and posts real-name verification data over
 * HttpURLConnection, with each request running on a new background thread. requestServer and
 * requestConfig send a GET to the URL built by buildRequestUrl, AES-decrypt the response with the
 * shared key and store it under "config" in the "vv" preferences, where getConfig reads it back as
 * JSON. submitRealNameAuth encrypts a JSON parameter object and sends it through postData, which
 * decrypts the reply before onSuccess. The static packageName and versionName are overwritten by
 * each request, and callbacks run on the worker thread.
 */
package com.velsavex.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.velsavex.util.AesUtil;
import com.velsavex.util.Logger;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * HTTP客户端工具类
 * 提供网络请求和配置管理功能
 */
public class HttpClient {
    
    // 静态变量
    private static String TAG = "com.velsavex.jni.a";
    /**
     * Base64 AES ciphertext, decrypted with the same key only when the SDK config has no
     * server_url. The result is placed directly before "gss?" with no separator added.
     */
    private static String encryptedBaseUrl = "2X8abHAbO+r6QpuimXM/UjhXhtAZvIialEOTQeS3qNE="; // 加密的基础URL
    /**
     * Gates only logDebug; the Logger.log calls in this class do not check it.
     */
    private static boolean debugEnabled = true;                        // 调试开关
    /**
     * Both public fields are rewritten by buildRequestUrl and submitRealNameAuth, sometimes from
     * worker threads, so readers see whichever request ran last.
     */
    public static String packageName = "";                             // 应用包名
    public static String versionName = "";                             // 应用版本

    /**
     * 回调接口
     */
    public interface ResponseCallback {
        /**
         * Receives the HTTP status, 0 when an exception occurred before any status was read, or
         * 404 when no network is active or an outer-level exception was caught.
         */
        void onFailure(int code);
        /**
         * postData and requestConfig pass a decrypted body here, while getData passes the raw
         * response text.
         */
        void onSuccess(String data);
    }

    /**
     * 获取应用配置
     */
    public static JSONObject getConfig(Context context) {
        // Never returns null: a missing value, an empty string or text that is not valid JSON all
        // yield a fresh empty JSONObject.
        SharedPreferences sharedPreferences = context.getSharedPreferences("vv", Context.MODE_PRIVATE);
        String config = sharedPreferences.getString("config", "");
        JSONObject emptyConfig = new JSONObject();
        if (config == null || config.equals("")) {
            return emptyConfig;
        }
        try {
            return new JSONObject(config);
        } catch (JSONException e) {
            e.printStackTrace();
            return emptyConfig;
        }
    }

    /**
     * 保存配置数据到本地
     */
    private static void saveConfig(Context context, String data) {
        // With debugging on, the full decrypted config is written to the debug log.
        logDebug(data);
        SharedPreferences sp = context.getSharedPreferences("vv", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putString("config", data);
        // commit writes synchronously, so a getConfig right after sees the new value; both callers
        // invoke this from background request threads, not the UI thread.
        edit.commit();
    }

    /**
     * 请求服务器配置
     */
    public static void requestServer(Context context) {
        // The URL is built on the calling thread. getData hands back the raw body, so decryption
        // happens here; an empty body leaves the stored config untouched, and decrypt or save
        // errors are only printed.
        getData(context, buildRequestUrl(context), new ResponseCallback() {
            @Override
            public void onFailure(int statusCode) {
                Logger.log(SdkManager.getSdkConfig().adName, "数据请求失败！status=" + statusCode);
            }

            @Override
            public void onSuccess(String data) {
                try {
                    if (data != null && data.length() > 0) {
                        saveConfig(context, AesUtil.decrypt(data, "AES_KEY_16_BYTES"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Example: base "B", umId "U", channel "C" and version "1.0" give
     * "Bgss?m=g&kyx=false&reqv=v1&game_type=2&app_id=U&channel=C&game_version=1.0". If
     * getPackageInfo or decryption throws, baseUrl stays "", so the result has no host and the
     * later new URL call fails.
     */
    private static String buildRequestUrl(Context context) {
        packageName = context.getPackageName();
        String baseUrl = "";
        versionName = "";
        try {
            versionName = context.getPackageManager().getPackageInfo(packageName, 0).versionName;
            // A configured server_url takes precedence; the encrypted default is decrypted only as
            // a fallback.
            baseUrl = SdkManager.getSdkConfig().server_url != null ? SdkManager.getSdkConfig().server_url : AesUtil.decrypt(encryptedBaseUrl, "AES_KEY_16_BYTES");
        } catch (Exception e) {
            e.printStackTrace();
        }
        String url = baseUrl + "gss?m=g&kyx=false&reqv=v1&game_type=2&";
        String paramUrl = (url + "app_id=" + SdkManager.getSdkConfig().umId + "&") + "channel=" + SdkManager.getSdkConfig().channel + "&";
        String requestUrl = paramUrl + "game_version=" + versionName;
        Logger.log(SdkManager.getSdkConfig().adName, "requestServer URL=" + requestUrl);
        return requestUrl;
    }

    /**
     * 检查网络可用性
     */
    public static boolean isNetworkAvailable(Context context) {
        // True only when an active network exists and reports itself connected. Every request
        // method except postData checks this before starting a thread.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = cm.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * 调试日志输出
     */
    private static void logDebug(String msg) {
        if (debugEnabled) {
            Log.d(TAG, msg);
        }
    }

    /**
     * 提交实名认证信息
     */
      public static void submitRealNameAuth(Context context, String idCard, String realName, ResponseCallback responseCallback) {
        // Offline, the callback gets 404 synchronously on the calling thread and no request thread
        // is started.
        if (!isNetworkAvailable(context)) {
            if (responseCallback != null) {
                responseCallback.onFailure(HttpURLConnection.HTTP_NOT_FOUND);
                return;
            }
            return;
        }
        packageName = context.getPackageName();
        try {
            versionName = context.getPackageManager().getPackageInfo(packageName, 0).versionName;
            String domain = SdkManager.getSdkConfig().server_url != null ? SdkManager.getSdkConfig().server_url : AesUtil.decrypt(encryptedBaseUrl, "AES_KEY_16_BYTES");
            // The same fixed fields as the GET query string, plus the identity values; uid and
            // device_uid are always sent as 0.
            JSONObject params = new JSONObject();
            params.put("kyx", false);
            params.put("reqv", "v1");
            params.put("game_type", 2);
            params.put("app_id", SdkManager.getSdkConfig().umId);
            params.put("channel", SdkManager.getSdkConfig().channel);
            params.put("game_version", versionName);
            params.put("id_card", idCard);
            params.put("real_name", realName);
            params.put("uid", 0);
            params.put("device_uid", 0);
            params.put("device_data", SdkManager.buildDeviceInfo(context));

            // The whole JSON is encrypted into a single json_data form field. postData runs
            // asynchronously, so the catch below only sees failures from building the payload, not
            // network errors.
            postData(domain + "gss?m=realNameAuth", "json_data=" + AesUtil.encrypt(params.toString(), "AES_KEY_16_BYTES"), responseCallback);
        } catch (Exception e) {
            e.printStackTrace();
            if (responseCallback != null) {
                responseCallback.onFailure(HttpURLConnection.HTTP_NOT_FOUND);
            }
        }
    }

    /**
     * POST数据请求
     */
    public static void postData(final String url, final String postData, final ResponseCallback callback) {
        // Unlike getData and requestConfig, this does not check connectivity first. With no
        // network, the connection attempt fails and the callback gets status 0.
        Logger.log(SdkManager.getSdkConfig().adName, "PostData>>>>>" + url + "&" + postData);
        new Thread(new Runnable() {
            public void run() {
                // 回调等处理中再次抛出的异常按404失败处理
                try {
                    int statusCode = 0;
                    byte[] buffer = new byte[1024];
                    InputStream inputStream = null;
                    HttpURLConnection connection = null;
                    ByteArrayOutputStream out = null;

                    try {
                        URL requestUrl = new URL(url);
                        connection = (HttpURLConnection) requestUrl.openConnection();
                        // 8 s to connect and 15 s to read. requestConfig uses a shorter 3 s
                        // connect timeout.
                        connection.setConnectTimeout(8000);
                        connection.setReadTimeout(15000);
                        connection.setRequestMethod("POST");
                        connection.setRequestProperty("Connection", "Keep-Alive");
                        connection.setDoOutput(true);
                        // The body uses the platform default charset. getResponseCode then
                        // completes the request and reads the status.
                        connection.getOutputStream().write(postData.getBytes());
                        statusCode = connection.getResponseCode();

                        // Only 404 and 504 are routed straight to onFailure. Any other status,
                        // such as 500, reaches getInputStream, which throws for codes of 400 and
                        // above, so the catch reports onFailure(500).
                        if (statusCode == HttpURLConnection.HTTP_NOT_FOUND || statusCode == HttpURLConnection.HTTP_GATEWAY_TIMEOUT) {
                            if (callback != null) {
                                callback.onFailure(statusCode);
                            }
                        } else {
                            inputStream = connection.getInputStream();
                            out = new ByteArrayOutputStream();

                            int len;
                            while ((len = inputStream.read(buffer)) != -1) {
                                out.write(buffer, 0, len);
                            }

                            if (callback != null) {
                                // The body is decoded with the default charset and then decrypted.
                                // A decrypt failure lands in the catch and reports the
                                // already-read status, for example 200. An exception thrown inside
                                // onSuccess is caught the same way, so the callback then also
                                // receives onFailure.
                                callback.onSuccess(AesUtil.decrypt(new String(out.toByteArray()), "AES_KEY_16_BYTES"));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (callback != null) {
                            callback.onFailure(statusCode);
                        }
                    } finally {
                        // Cleanup runs on every path, including the early failure branch, and
                        // errors while closing are only printed.
                        try {
                            if (inputStream != null) {
                                inputStream.close();
                            }
                            if (out != null) {
                                out.close();
                            }
                            if (connection != null) {
                                connection.disconnect();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (callback != null) {
                        callback.onFailure(HttpURLConnection.HTTP_NOT_FOUND);
                    }
                }
            }
        }).start();
    }

    /**
     * GET数据请求
     */
    public static void getData(Context context, final String url, final ResponseCallback callback) {
        // Offline, the callback gets 404 synchronously and no thread is started.
        if (!isNetworkAvailable(context)) {
            if (callback != null) {
                callback.onFailure(HttpURLConnection.HTTP_NOT_FOUND);
            }
            return;
        }
        new Thread(new Runnable() {
            public void run() {
                int statusCode = 0;
                InputStream inputStream = null;
                HttpURLConnection connection = null;
                ByteArrayOutputStream out = null;
                byte[] buffer = new byte[1024];
                try {
                    URL requestUrl = new URL(url);
                    connection = (HttpURLConnection) requestUrl.openConnection();
                    connection.setConnectTimeout(8000);
                    connection.setReadTimeout(15000);
                    connection.setRequestMethod("GET");
                    connection.setRequestProperty("Connection", "Keep-Alive");
                    statusCode = connection.getResponseCode();
                    // Returning here still runs the finally block, so the connection is
                    // disconnected.
                    if (statusCode == HttpURLConnection.HTTP_NOT_FOUND || statusCode == HttpURLConnection.HTTP_GATEWAY_TIMEOUT) {
                        if (callback != null) {
                            callback.onFailure(statusCode);
                            return;
                        }
                        return;
                    }
                    inputStream = connection.getInputStream();
                    out = new ByteArrayOutputStream();
                    while (true) {
                        int len = inputStream.read(buffer);
                        if (len == -1) {
                            break;
                        }
                        out.write(buffer, 0, len);
                    }
                    if (callback != null) {
                        // The body is passed on undecrypted; requestServer does the decryption
                        // itself.
                        callback.onSuccess(new String(out.toByteArray()));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (callback != null) {
                        callback.onFailure(statusCode);
                    }
                } finally {
                    try {
                        if (inputStream != null) {
                            inputStream.close();
                        }
                        if (out != null) {
                            out.close();
                        }
                        if (connection != null) {
                            connection.disconnect();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    /**
     * 请求配置数据
     */
    public static void requestConfig(Context context, final ResponseCallback callback) {
        // Works like getData with three differences: a 3 s connect timeout, the URL built on the
        // worker thread, and the body decrypted and cached before the callback runs.
        if (!isNetworkAvailable(context)) {
            if (callback != null) {
                callback.onFailure(HttpURLConnection.HTTP_NOT_FOUND);
            }
            return;
        }
        new Thread(new Runnable() {
            public void run() {
                int statusCode = 0;
                InputStream inputStream = null;
                HttpURLConnection connection = null;
                ByteArrayOutputStream out = null;
                byte[] buffer = new byte[1024];
                // Building the URL here means packageName and versionName are updated from the
                // worker thread.
                String url = HttpClient.buildRequestUrl(context);

                try {
                    URL requestUrl = new URL(url);
                    connection = (HttpURLConnection) requestUrl.openConnection();
                    connection.setConnectTimeout(3000);
                    connection.setReadTimeout(15000);
                    connection.setRequestMethod("GET");
                    connection.setRequestProperty("Connection", "Keep-Alive");
                    statusCode = connection.getResponseCode();

                    if (statusCode == HttpURLConnection.HTTP_NOT_FOUND || statusCode == HttpURLConnection.HTTP_GATEWAY_TIMEOUT) {
                        if (callback != null) {
                            callback.onFailure(statusCode);
                        }
                    } else {
                        inputStream = connection.getInputStream();
                        out = new ByteArrayOutputStream();
                        while (true) {
                            int len = inputStream.read(buffer);
                            if (len == -1) {
                                break;
                            }
                            out.write(buffer, 0, len);
                        }
                        // The whole response is buffered in memory and decoded with the platform
                        // default charset.
                        String response = new String(out.toByteArray());
                        if (callback != null) {
                            // An empty body reaches onSuccess as "" without being decrypted or
                            // saved, so any previously cached config stays in place.
                            if (response.length() > 0) {
                                response = AesUtil.decrypt(response, "AES_KEY_16_BYTES");
                                saveConfig(context, response);
                            }
                            callback.onSuccess(response);
                        } else if (callback != null) {
                            callback.onFailure(statusCode);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (callback != null) {
                        callback.onFailure(statusCode);
                    }
                } finally {
                    try {
                        if (inputStream != null) {
                            inputStream.close();
                        }
                        if (out != null) {
                            out.close();
                        }
                        if (connection != null) {
                            connection.disconnect();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }
}
