/*
 * Runs the launch screen: it fetches a remote JSON config, asks for privacy consent on a worker
 * thread with its own Looper, initializes the ad SDK and game login, requests runtime permissions,
 * and shows a splash ad, either the SDK one or a native one. Three flags, adChecked, loginChecked
 * and permissionChecked, are set by separate callbacks. SplashHandler polls them once a second
 * through HANDLER_JUMP until all are true, then opens the class named by adConfig.mainClass. When
 * the intent carries a "data" extra, config, consent and login are skipped, only the splash ad
 * runs, and the activity simply finishes afterwards. Fields such as config, adConfig and splashAd
 * are filled by one step and read by later ones across the UI thread, the consent thread and SDK
 * callbacks.
 */
package com.velsavex.ad.xiaomi;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.internal.config.IMediationConfigInitListener;
import com.xiaomi.ad.mediation.mimonew.MIMOAdSdkConfig;
import com.xiaomi.ad.mediation.mimonew.MiMoNewSdk;
import com.xiaomi.ad.mediation.splashad.MMAdSplash;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnLoginProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.velsavex.configs.AdConfig;
import com.velsavex.config.HttpClient;
import com.velsavex.config.SdkManager;
import com.velsavex.util.DensityUtil;
import com.velsavex.util.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SplashActivity extends BaseActivity {
    /**
     * Each onResume sets this to true and onPause clears it; onResume jumps to the main screen
     * only if it is still true, which means no onPause ran since the previous onResume.
     */
    private boolean canJump = false;
    private MMAdSplash splashAd;
    /**
     * Passed to MMAdConfig.splashAdTimeOut in milliseconds; every path that creates splashAd first
     * raises it to 3000.
     */
    private int splashTimeout = 1000;
    private Activity activity = null;
    private AdConfig adConfig = null;
    /**
     * loginChecked and adChecked only ever change from false to true; together with
     * permissionChecked they gate the jump in HANDLER_JUMP.
     */
    private boolean loginChecked = false;
    private boolean adChecked = false;
    /**
     * Created with the no-argument Handler constructor while the activity is being constructed on
     * the UI thread, so its messages and loginRetry run on the main looper.
     */
    private SplashHandler handler = new SplashHandler();
    AlertDialog suitableAgeDialog = null;
    private String launchData = null; //启动数据，非null时直接展示开屏广告
    private boolean permissionChecked = false;
    private AlertDialog privacyDialog = null;
    private AlertDialog exitDialog = null;
    private Looper privacyLooper = null; //隐私弹窗所在线程的Looper，退出确认弹窗走完时退出
    /**
     * Both preference fields are reassigned on every read or write and are not kept between calls.
     */
    SharedPreferences prefs = null;
    SharedPreferences.Editor prefsEditor = null;

    @TargetApi(Build.VERSION_CODES.M)
    private void checkAndRequestPermission() { //安卓6.0+权限动态申请
        Logger.log(SdkManager.getSdkConfig().adName, ">>>checkAndRequestPermission" + (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M));
        // Below API 23 permissions are granted at install time, so nothing is requested.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) { //<6.0
            permissionChecked = true;
            showSplashAd();
        } else { //>=6.0
            // Only READ_PHONE_STATE and WRITE_EXTERNAL_STORAGE are checked, and whichever are
            // missing are requested in one batch.
            List<String> lackedPermission = new ArrayList<String>();
            if (!(checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED)) {
                lackedPermission.add(Manifest.permission.READ_PHONE_STATE);
            }
            if (!(checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)) {
                lackedPermission.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            if (lackedPermission.size() == 0) {
                permissionChecked = true;
                Logger.log(SdkManager.getSdkConfig().adName, ">>>init:lackedPermission.size" + lackedPermission.size());
                showSplashAd();
            } else {
                Logger.log(SdkManager.getSdkConfig().adName, ">>>init:77777777777" + (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M));
                String[] requestPermissions = new String[lackedPermission.size()];
                lackedPermission.toArray(requestPermissions);
                // The result arrives later in onRequestPermissionsResult under the same code 1024;
                // permissionChecked stays false until then.
                requestPermissions(requestPermissions, 1024);
            }
        }
    }


    /**
     * Parsed body of the remote config. It stays null when the request fails or the body is not
     * valid JSON, and every lookup of show_native_splash, ysxy_show_checkbox or game_center_init
     * then falls back to its default.
     */
    JSONObject config;

    //请求远程配置
    private void requestConfig() {
        try {
            HttpClient.requestConfig(this, new HttpClient.ResponseCallback() {
                @Override
                public void onFailure(int errorCode) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            showPrivacyDialog();  //弹出隐私协议
                        }
                    }).start();
                }

                @Override
                public void onSuccess(String response) {
                    try {
                        // A body that fails to parse is ignored, leaving config null.
                        config = new JSONObject(response);
                        Logger.log(SdkManager.getSdkConfig().adName, "requestConfig success>>", config.toString());
                    } catch (Exception e) {
                    }
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            showPrivacyDialog();  //弹出隐私协议
                        }
                    }).start();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    showPrivacyDialog();  //弹出隐私协议
                }
            }).start();
        }
    }

    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        SdkManager.setImmersiveMode(this);
        setContentView(R.layout.activity_xm_splash);
        launchData = getIntent().getStringExtra("data");
        ImageView logo = (ImageView) findViewById(R.id.logo);
        // The logo is chosen by package-name prefix; any other package keeps the layout's default
        // image.
        if (activity.getPackageName().startsWith("com.ywhy")) {
            logo.setImageResource(R.drawable.yw_logo);
        } else if (activity.getPackageName().startsWith("com.qhwl")) {
            logo.setImageResource(R.drawable.qh_logo);
        } else if (activity.getPackageName().startsWith("com.jfwx")) {
            logo.setImageResource(R.drawable.jf_logo);
        }

        // Only package names containing ".mig" make the year view open the suitable-age dialog;
        // for any other package the view is hidden.
        if (activity.getPackageName().lastIndexOf(".mig") > -1) {
            findViewById(R.id.year).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Logger.log(SdkManager.getSdkConfig().adName, "year   click >>>>>>>>");
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    View dialogLayout = activity.getLayoutInflater().inflate(R.layout.suitable_age_layout, null);
                    builder.setView(dialogLayout);
                    // A tap anywhere on the dialog's layout closes it; suitableAgeDialog always
                    // holds the most recently shown one.
                    dialogLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //关闭弹窗
                            if (suitableAgeDialog != null) {
                                suitableAgeDialog.dismiss();
                            }
                        }
                    });
                    suitableAgeDialog = builder.show();
                    // Outside portrait the dialog is forced to 550 x 350 dp, converted to pixels
                    // by DensityUtil.dip2px.
                    if (!SdkManager.getSdkConfig().screenOrientation.equals("portrait")) {
                        suitableAgeDialog.getWindow().setLayout(DensityUtil.dip2px(activity, 550), DensityUtil.dip2px(activity, 350));
                    }
                }
            });
        } else {
            findViewById(R.id.year).setVisibility(View.GONE);
        }

        Logger.log(SdkManager.getSdkConfig().adName, ">>>init head=" + launchData);
        // adConfig is looked up here because showPrivacyDialog, which normally sets it, is
        // skipped. With permission and login already marked, only adChecked remains for
        // HANDLER_JUMP to wait on.
        if (launchData != null) {
            adConfig = SdkManager.findAdConfig("XiaomiAd");
            Logger.log(SdkManager.getSdkConfig().adName, ">>>回到游戏或者解锁直接展示开屏>>>>");
            permissionChecked = true;
            markLoginChecked();
            showSplashAd();
        } else {
            requestConfig();
        }
    }

    @Override
    protected void onPause() {
        Logger.log(SdkManager.getSdkConfig().adName, ">>>Splash >>>>onPause" + canJump);
        super.onPause();
        canJump = false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions,
                grantResults);
        // On denial or any other request code, the user is told and both the ad and permission
        // steps are marked done, so startup continues without an ad. markAdChecked only queues
        // HANDLER_JUMP on this same thread, so the message is handled after this method returns,
        // when permissionChecked is already true.
        if ((requestCode == 1024) && (allPermissionsGranted(grantResults))) {
            permissionChecked = true;
            showSplashAd();
        } else {
            Toast.makeText(this, "应用缺少必要的权限！请点击\"权限\"，打开所需要的权限。", Toast.LENGTH_LONG).show();
            markAdChecked();
            permissionChecked = true;
        }
    }

    @Override
    protected void onResume() {
        Logger.log(SdkManager.getSdkConfig().adName, ">>>Splash >>>>onResume" + canJump);
        super.onResume();
        if (canJump) {
            enterMainAndFinish();
        }
        canJump = true;
    }

    private void enterMainAndFinish() {
        // Drops pending HANDLER_JUMP and HANDLER_DELAY_LOADAD messages and any queued loginRetry,
        // so none of them fire after finish.
        handler.removeCallbacksAndMessages(null);
        // With launchData set no activity is started; finishing only removes this screen.
        if (launchData == null) {
            SdkManager.launchActivityByName(this, adConfig.mainClass);
        }
        finish();
    }


    //检查是否全部授权
    private boolean allPermissionsGranted(int[] grantResults) {
        // A single DENIED entry fails the check; an empty array returns true.
        for (int result : grantResults) {
            if (result == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }

    //执行验证广告倒计时策略
    private void showSplashAd() {

        //是否使用原生开屏
        boolean showNative = false;
        // The remote show_native_splash value decides; a missing key or non-boolean value leaves
        // it false.
        if (config != null && config.has("show_native_splash")) {
            try {
                showNative = config.getBoolean("show_native_splash");
            } catch (Exception e) {
                showNative = false;
            }
        }
        if (showNative) {
            showNativeSplashAd(0);
        } else {
            // On the launchData path config is always null, so SdkManager's own show_native_splash
            // setting chooses native. Otherwise the SDK splash object is created here, since no
            // other step built it.
            if (launchData != null) {
                if (SdkManager.hasConfig("show_native_splash") && SdkManager.getBooleanConfig("show_native_splash")) {
                    showNativeSplashAd(0);
                    return;
                } else {
                    splashTimeout = 3000;
                    splashAd = new MMAdSplash(activity, adConfig.splash_pos_id);
                    splashAd.onCreate();
                }
            }
            // splashAd is non-null only after HANDLER_DELAY_LOADAD (landscape, after SDK init) or
            // the launchData branch above. For example, after a normal portrait launch it stays
            // null, and the else branch marks the ad step done at once.
            if (splashAd != null) {
                MMAdConfig mMAdConfig = new MMAdConfig();
                mMAdConfig.supportDeeplink = true;
                // Image and view sizes are fixed at 1080 x 1920 regardless of the screen; the ad
                // renders into splash_container.
                mMAdConfig.imageHeight = 1920;
                mMAdConfig.imageWidth = 1080;
                mMAdConfig.viewWidth = 1080;
                mMAdConfig.viewHeight = 1920;
                mMAdConfig.splashAdTimeOut = splashTimeout;
                mMAdConfig.setSplashActivity(this);
                mMAdConfig.setSplashContainer((ViewGroup) findViewById(R.id.splash_container));
                splashAd.load(mMAdConfig, new MMAdSplash.SplashAdInteractionListener() {
                    @Override
                    public void onAdClicked() {
                        Logger.log(SdkManager.getSdkConfig().adName, "mAdSplash >>>onAdClicked");
                    }

                    @Override
                    public void onAdDismissed() {
                        Logger.log(SdkManager.getSdkConfig().adName, "mAdSplash >>>onAdDismissed canJump=" + canJump);
                        // Dismiss, skip and error each end the ad step, while click and show only
                        // log; repeated ends only queue extra HANDLER_JUMP checks.
                        markAdChecked();
                    }

                    @Override
                    public void onAdShow() {
                        Logger.log(SdkManager.getSdkConfig().adName, "mAdSplash >>>onAdShow");
                    }

                    @Override
                    public void onAdSkip() {
                        Logger.log(SdkManager.getSdkConfig().adName, "mAdSplash >>>onAdSkip");
                        markAdChecked();
                    }

                    @Override
                    public void onError(MMAdError mMAdError) {
                        Logger.log(SdkManager.getSdkConfig().adName, "mAdSplash >>>onError #msg=" + mMAdError.errorMessage + " #code=" + mMAdError.errorCode);
                        markAdChecked();
                    }

                });
            } else {
                markAdChecked(); //只能通过广告验证推进到下一步
            }
        }

    }

    //存储是否已同意隐私协议
    public void setPrivacyAgreed(boolean agreed) {
        // commit writes synchronously; isPrivacyAgreed reads the same "isMarried" key in
        // "ysxy_config", defaulting to false.
        prefs = getSharedPreferences("ysxy_config", MODE_PRIVATE);
        prefsEditor = prefs.edit();
        prefsEditor.putBoolean("isMarried", agreed);
        prefsEditor.commit();
    }

    /**
     * Called from the privacy dialog's refuse click, so it runs on the privacy thread. It closes
     * that dialog and shows a confirmation whose three buttons each quit privacyLooper, which ends
     * the Looper.loop in showPrivacyDialog.
     */
    public void showExitDialog() {
        if (privacyDialog != null) {
            privacyDialog.dismiss();
        }
        Logger.log(SdkManager.getSdkConfig().adName, "showCheckOutDialogView！>>>>>");
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        //绑定弹窗布局
        View dialogLayout = activity.getLayoutInflater().inflate(R.layout.ysxy_exit_layout, null);
        //关闭按钮
        ImageView closeBtn = (ImageView) dialogLayout.findViewById(R.id.close_check_out);
        closeBtn.setClickable(true);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                //关闭弹窗
                if (exitDialog != null) {
                    exitDialog.dismiss();
                }
                // Quitting ends the old thread's loop; a new thread then shows the privacy dialog
                // again, because it was dismissed when this dialog opened.
                privacyLooper.quitSafely();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        showPrivacyDialog();  //弹出隐私协议
                    }
                }).start();

            }
        });

        TextView textNo = (TextView) dialogLayout.findViewById(R.id.dialog_no);
        textNo.setClickable(true);

        textNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Refusing stores false and finishes the activity; none of the startup flags are
                // set.
                setPrivacyAgreed(false);
                //退出游戏
                Logger.log(SdkManager.getSdkConfig().adName, "显示用户隐私协议弹窗>>  不同意隐私政策 退出游戏");
                if (exitDialog != null) {
                    exitDialog.dismiss();
                }
                privacyLooper.quitSafely();
                activity.finish();
            }
        });

        //确定按钮
        Button yesBtn = (Button) dialogLayout.findViewById(R.id.dialog_yes);
        yesBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Agreeing here follows the same order as the privacy dialog's confirm button:
                // store consent, init the ad SDK, report consent to MiCommplatform, then log in.
                // An exception marks the ad step done, so only login and permission remain for
                // HANDLER_JUMP.
                setPrivacyAgreed(true);
                //关闭弹窗
                if (exitDialog != null) {
                    exitDialog.dismiss();
                }
                privacyLooper.quitSafely();
                try {
                    initXiaomiSdk();
                    MiCommplatform.getInstance().onUserAgreed(activity);
                    loginXiaomi();
                } catch (Exception e) {
                    markAdChecked();
                    e.printStackTrace();
                }
                Logger.log(SdkManager.getSdkConfig().adName, "显示用户隐私协议弹窗>>  同意隐私政策继续游戏");
            }
        });

        //绑定到弹窗控件
        builder.setView(dialogLayout);
        exitDialog = builder.show();
        // A touch outside does not close it; outside portrait its height is fixed at 350 dp.
        exitDialog.setCanceledOnTouchOutside(false);

        if (!SdkManager.getSdkConfig().screenOrientation.equals("portrait")) {
            exitDialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, DensityUtil.dip2px(activity, 350));
        }
    }

    /**
     * Must run on a thread that has no Looper yet, since Looper.prepare throws otherwise; each
     * caller here starts a new Thread. The dialog is built on this thread, and Looper.loop blocks
     * it while dispatching the dialog's events, so its click handlers run here and not on the UI
     * thread. It also sets adConfig, which later steps read.
     */
    public void showPrivacyDialog() {
        Looper.prepare();
        privacyLooper = Looper.myLooper();
        Logger.log(SdkManager.getSdkConfig().adName, "显示用户隐私协议弹窗>> 本地缓存>>", isPrivacyAgreed());
        boolean showCheckbox = false;
        try {
            if (config != null && config.has("ysxy_show_checkbox")) {
                showCheckbox = config.getBoolean("ysxy_show_checkbox");
            }
        } catch (Exception e) {
        }
        adConfig = SdkManager.findAdConfig("XiaomiAd");
        // When consent was stored earlier, no dialog is shown and the loop is not entered; SDK
        // init and login are posted to the UI thread instead.
        if (!isPrivacyAgreed()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setCancelable(false);
            //绑定弹窗布局
            View dialogLayout = activity.getLayoutInflater().inflate(R.layout.ysxy_layout, null);
            TextView text = (TextView) dialogLayout.findViewById(R.id.text5);

            TextView text6 = (TextView) dialogLayout.findViewById(R.id.text6);
            TextView textNo = (TextView) dialogLayout.findViewById(R.id.dialog_no);
            CheckBox checkBox = (CheckBox) dialogLayout.findViewById(R.id.select_all);
            // When the checkbox is hidden it is pre-checked, so the confirm button is never
            // blocked by it.
            if (!showCheckbox) {
                checkBox.setVisibility(View.INVISIBLE);
                text6.setVisibility(View.INVISIBLE);
                checkBox.setChecked(true);
            }
            text.setClickable(true);
            // text5 opens WebActivity with no extra, while userText below adds jumpType
            // "userText".
            text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(activity, WebActivity.class);
                    activity.startActivity(intent);

                    Logger.log(SdkManager.getSdkConfig().adName, "显示用户隐私协议弹窗>>  查看隐私政策");
                }
            });
            final TextView userText = (TextView) dialogLayout.findViewById(R.id.userText);
            userText.setClickable(true);
            userText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(activity, WebActivity.class);
                    intent.putExtra("jumpType", "userText");
                    activity.startActivity(intent);
                    Log.w(SdkManager.getSdkConfig().adName, "showDialogYsxy: 查看用户协议 ");
                }
            });
            textNo.setClickable(true);

            textNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showExitDialog();
                }
            });

            //确定按钮
            Button yesBtn = (Button) dialogLayout.findViewById(R.id.dialog_yes);
            yesBtn.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    Logger.log(SdkManager.getSdkConfig().adName, "是否勾选框>>" + checkBox.isChecked());
                    // With the box unchecked, a centered toast is shown and the dialog stays open.
                    if (!checkBox.isChecked()) {
                        Toast toast = Toast.makeText(getApplicationContext(), "请先阅读隐私协议并勾选", Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, 0, 0);
                        toast.show();
                        return;
                    }
                    setPrivacyAgreed(true);
                    //关闭弹窗
                    if (privacyDialog != null) {
                        // Dismissing fires the onDismiss listener below, which quits this thread's
                        // looper once the exit dialog is not showing.
                        privacyDialog.dismiss();
                    }
                    try {
                        initXiaomiSdk();
                        MiCommplatform.getInstance().onUserAgreed(activity);
                        loginXiaomi();
                    } catch (Exception e) {
                        markAdChecked();
                        e.printStackTrace();
                    }
                    Logger.log(SdkManager.getSdkConfig().adName, "显示用户隐私协议弹窗>>  同意隐私政策继续游戏");
                }
            });
            //回显同意政策选框
            text6.setOnClickListener(new View.OnClickListener() {
                // Tapping text6 ticks the agreement box.
                public void onClick(View view) {
                    checkBox.setChecked(true);
                }
            });

            //绑定到弹窗控件
            builder.setView(dialogLayout);
            privacyDialog = builder.show();
            privacyDialog.setCanceledOnTouchOutside(false);
            privacyDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    //同意后弹窗走完，退出本线程的Looper；退出确认弹窗在时由它退出
                    if (exitDialog == null || !exitDialog.isShowing()) {
                        Looper.myLooper().quitSafely();
                    }
                }
            });
            if (!SdkManager.getSdkConfig().screenOrientation.equals("portrait")) {
                privacyDialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, DensityUtil.dip2px(activity, 350));
            }
            // Blocks this thread until quitSafely is called by the dismiss listener or by an
            // exit-dialog button.
            Looper.loop();
        } else {
            try {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            initXiaomiSdk();
                            MiCommplatform.getInstance().onUserAgreed(activity);
                            loginXiaomi();
                        } catch (Exception e) {
                            e.printStackTrace();
                            Logger.log(SdkManager.getSdkConfig().adName, "initxiaomi erro >>>>>>>>");
                            markAdChecked();
                        }
                    }
                });

            } catch (Exception e) {
                markAdChecked();
                e.printStackTrace();
            }
        }
    }

    /**
     * One NativeSplashHelper per id in adConfig.native_splash_pos_id, in array order; attemptIndex
     * indexes this list.
     */
    List<NativeSplashHelper> nativeSplashAds;

    //展示原生开屏
    public void showNativeSplashAd(final int attemptIndex) {
        Logger.log(SdkManager.getSdkConfig().adName, "showNativeSplashAd >>>>>>>>" + attemptIndex);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (nativeSplashAds != null) {
                    Logger.log(SdkManager.getSdkConfig().adName, "nativeSplashAdsList=" + nativeSplashAds.size());

                }
                //重新初始化原生开屏列表
                if (launchData != null || (nativeSplashAds == null)) {
                    initNativeSplashAds();
                }
                if (nativeSplashAds != null && nativeSplashAds.size() > attemptIndex) {
                    NativeSplashHelper nativeSplashAd = nativeSplashAds.get(attemptIndex);
                    //直接展示
                    if (nativeSplashAd != null) {
                        nativeSplashAd.loadNativeAd();
                    } else {
                        Logger.log(SdkManager.getSdkConfig().adName, "showNativeSplashAd 所有ID轮训完毕，加载失败，跳转主页 >>>>>>>>" + attemptIndex);
                        markAdChecked();
                    }
                } else {
                    Logger.log(SdkManager.getSdkConfig().adName, "showNativeSplashAd 所有ID轮训完毕，加载失败，跳转主页 >>>>>>>>" + attemptIndex);
                    markAdChecked();
                }
            }
        });
    }

    /**
     * Only sets the flag and queues HANDLER_JUMP; the jump itself happens there once the other two
     * flags are also true.
     */
    void markAdChecked() {
        adChecked = true;
        handler.sendEmptyMessage(HANDLER_JUMP);
    }

    //回显当前 手签协议状态
    public boolean isPrivacyAgreed() {
        prefs = getSharedPreferences("ysxy_config", MODE_PRIVATE);
        return prefs.getBoolean("isMarried", false);
    }

    public void initNativeSplashAds() {
        try {
            // The list is created before parsing, so a parse failure leaves it empty and
            // showNativeSplashAd then marks the ad step done. Each id must be a JSON string: a
            // number fails the cast, ending the loop with earlier helpers kept. For example,
            // ["a","b"] gives helpers with indexes 0 and 1.
            nativeSplashAds = new ArrayList<>();
            JSONArray ids = new JSONArray(adConfig.native_splash_pos_id);
            for (int i = 0; i < ids.length(); i++) {
                Logger.log(SdkManager.getSdkConfig().adName, "初始化渲染开屏id" + ids.get(i) + " #mActivity.isDestroyed=" + activity.isDestroyed());
                // The helper gets its list index i; its success callback ends the ad step.
                NativeSplashHelper nativeSplashAd = new NativeSplashHelper(this, activity, (String) ids.get(i), i, new SuccessCallback() {
                    @Override
                    public void onSuccess() {
                        Logger.log(SdkManager.getSdkConfig().adName, "开屏加载完成！ 跳转主页！");
                        markAdChecked();
                    }
                });
                nativeSplashAds.add(nativeSplashAd);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //初始化广告SDK
    public void initXiaomiSdk() {
        Logger.log(SdkManager.getSdkConfig().adName, "initXiaomi");
        // Initializes with adConfig.app_id and the app_name string, with debug and staging off.
        // Both callbacks go on to the permission step, so a failed init does not stall startup.
        MiMoNewSdk.init(getApplicationContext(), adConfig.app_id, this.getApplicationContext().getString(R.string.app_name), new MIMOAdSdkConfig.Builder()
                .setDebug(false)
                .setStaging(false)
                .build(), new IMediationConfigInitListener() {
            @Override
            public void onFailed(int code) {
                // After a failure splashAd stays null, so showSplashAd marks the ad step done
                // unless native splash is enabled.
                checkAndRequestPermission();
                Logger.log(SdkManager.getSdkConfig().adName, "MiMoNewSdk.init  onFailed");
            }

            @Override
            public void onSuccess() {
                // Portrait requests permissions at once; landscape first waits for
                // HANDLER_DELAY_LOADAD.
                if (SdkManager.getSdkConfig().screenOrientation.equals("portrait")) {
                    checkAndRequestPermission();
                } else { //横屏等待sdk初始化完成才能加载广告
                    handler.sendEmptyMessage(HANDLER_DELAY_LOADAD);
                }
                Logger.log(SdkManager.getSdkConfig().adName, "MiMoNewSdk.init  succes");
            }
        });
    }

    //检查各项验证是否结束
    static final int HANDLER_JUMP = 5000;
    //验证广告时延
    static final int HANDLER_DELAY_LOADAD = 1000;
    /**
     * These values are only message codes compared in handleMessage; HANDLER_DELAY_LOADAD's 1000
     * is not a delay, and its retry interval is 200 ms.
     */
    static final int HANDLER_ENTER_MAIN = 2000;

    private class SplashHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Logger.log(SdkManager.getSdkConfig().adName, ">>>handleMessage=" + msg.what);
            switch (msg.what) {
                case HANDLER_ENTER_MAIN:
                    enterMainAndFinish();
                    // 继续执行下方的验证
                case HANDLER_JUMP:
                    Logger.log(SdkManager.getSdkConfig().adName, ">>>验证广告结束：" + adChecked + " ,验证登录结束：" + loginChecked + " ，权限验证结束：" + permissionChecked);
                    // If any flag is still false, the check repeats 1000 ms later. For example, a
                    // login that keeps retrying keeps this loop running.
                    if (adChecked && loginChecked && permissionChecked) {
                        enterMainAndFinish();
                    } else {
                        handler.sendEmptyMessageDelayed(HANDLER_JUMP, 1000);
                    }
                    break;
                case HANDLER_DELAY_LOADAD:
                    // Polls the static XiaomiAd.miSplashEnd every 200 ms until it is true. Then
                    // the splash object is created with a 3000 ms timeout before permissions are
                    // requested, so showSplashAd finds it.
                    if (XiaomiAd.miSplashEnd) { //sdk加载完成后加载广告
                        Logger.log(SdkManager.getSdkConfig().adName, ">>>init:eeee：XiaomiAd.miSplashEnd" + XiaomiAd.miSplashEnd + " #adConfig.splash_pos_id =" + adConfig.splash_pos_id);
                        splashTimeout = 3000;
                        splashAd = new MMAdSplash(activity, adConfig.splash_pos_id);
                        splashAd.onCreate();
                        checkAndRequestPermission();  //申请权限
                    } else {
                        handler.sendEmptyMessageDelayed(HANDLER_DELAY_LOADAD, 200);
                    }
                    break;
            }
        }
    }

    //标记登录验证完成
    void markLoginChecked() {
        // Like markAdChecked, it only sets the flag and queues a HANDLER_JUMP check.
        loginChecked = true;
        handler.sendEmptyMessage(HANDLER_JUMP);
    }

    /**
     * A single Runnable instance, so enterMainAndFinish's removeCallbacksAndMessages drops any
     * pending retry.
     */
    private final Runnable loginRetry = new Runnable() {
        @Override
        public void run() {
            loginXiaomi();
        }
    };

    /**
     * ".mig" packages and a config game_center_init above 0 skip login entirely. An exception
     * while reading config is ignored and falls through to miLogin.
     */
    public void loginXiaomi() {
        try {
            Logger.log(SdkManager.getSdkConfig().adName, "登陆小米>>>>>");
            if (activity.getPackageName().lastIndexOf(".mig") > -1) {
                Logger.log(SdkManager.getSdkConfig().adName, "小米MIG的包不调用登录>>>>>");
                markLoginChecked();
                return;
            }
            if (config != null && config.has("game_center_init") && config.getInt("game_center_init") > 0) {
                markLoginChecked();
                return;
            }
        } catch (Exception e) {
        }
        MiCommplatform.getInstance().miLogin(activity, new OnLoginProcessListener() {
            @Override
            public void finishLoginProcess(int code, MiAccountInfo miAccountInfo) {
                Logger.log(SdkManager.getSdkConfig().adName, "小米登陆  >>>>>code" + code);
                // Code 0 marks login done. Codes -102 and -12 and any unlisted code retry after 1
                // s. -18006 does neither, so loginChecked is left unchanged.
                switch (code) {
                    case 0:
                        // 登录成功
                        Logger.log(SdkManager.getSdkConfig().adName, "小米登陆成功！>>>>>");
                        markLoginChecked();
                        break;
                    case -102:
                        Logger.log(SdkManager.getSdkConfig().adName, "小米登陆失败！>>>>>");
                        handler.postDelayed(loginRetry, 1000); // 重试登录
                        break;
                    case -18006:
                        break;
                    case -12:
                        Logger.log(SdkManager.getSdkConfig().adName, "小米取消登录！>>>>>");
                        handler.postDelayed(loginRetry, 1000); // 重试登录
                        break;
                    default:
                        Logger.log(SdkManager.getSdkConfig().adName, "小米登陆失败！>>>>>");
                        handler.postDelayed(loginRetry, 1000); // 重试登录
                        break;
                }
            }
        });
    }
}
