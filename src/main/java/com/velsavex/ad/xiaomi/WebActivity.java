/*
 * Activity that shows a web page in a WebView, choosing the page from the intent's jumpType extra
 * and the app's package name prefix. The base URL is the SDK config's web_url when that is
 * non-null, and otherwise comes from decrypting the bundled string. If that step throws, the
 * activity finishes without loading anything. Links clicked in the page load in the same WebView.
 */
package com.velsavex.ad.xiaomi;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.velsavex.config.SdkManager;
import com.velsavex.util.AesUtil;

public class WebActivity extends Activity{

    String baseUrl ="63isjQZICjgkoumhZxUEKZX/69yr3VfoDn1lPhB4mqrA5Gf0o6Qy/u577XPPZc1D";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_layout);
        final WebView wv_webview = (WebView) findViewById(R.id.wv_webview);

        try {
            // The decrypt call runs only when web_url is null. Each page name below is appended
            // directly, so the base must end with a slash for the URLs to be well formed.
            baseUrl = SdkManager.getSdkConfig().web_url != null ? SdkManager.getSdkConfig().web_url : AesUtil.decrypt(baseUrl, "YOUR_AES_KEY_16B");
        }catch (Exception e){
            e.printStackTrace();
            finish();
            return;
        }
        String jumpType = getIntent().getStringExtra("jumpType");
        // A jumpType of userText selects an agreement page, and any other value or a missing extra
        // selects the general page. Both branches map the same three package prefixes to their own
        // file and fall back to a default file.
        if(jumpType!=null&&jumpType.equals("userText")){
            String packageName = getPackageName();
            if(packageName.startsWith("com.ywhy")){
                wv_webview.loadUrl(baseUrl + "agreement_yw.html");
            }else if(packageName.startsWith("com.qhwl")){
                wv_webview.loadUrl(baseUrl + "agreement_qh.html");
            }else if(packageName.startsWith("com.jfwx")){
                wv_webview.loadUrl(baseUrl + "agreement_jf.html");
            }else{
                wv_webview.loadUrl(baseUrl + "agreement_yz.html");
            }
        }else{
            String packageName = getPackageName();
            if(packageName.startsWith("com.ywhy")){
                wv_webview.loadUrl(baseUrl + "ywxy.html");
            }else if(packageName.startsWith("com.qhwl")){
                wv_webview.loadUrl(baseUrl + "qhwx.html");
            }else if(packageName.startsWith("com.jfwx")){
                wv_webview.loadUrl(baseUrl + "jfwx.html");
            }else{
                wv_webview.loadUrl(baseUrl + "index.html");
            }
        }

        //使你自己的能控制的组件来显示该网页，而不是调用android的浏览器
        wv_webview.setWebViewClient(new WebViewClient(){
            /*当用户点击webpage的链接时,这个回调函数来进行url重定向的调用*/
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true after loading the URL here means the WebView does not also handle
                // it itself.
                view.loadUrl(url);
                return true;
            }

        });
    }
}
