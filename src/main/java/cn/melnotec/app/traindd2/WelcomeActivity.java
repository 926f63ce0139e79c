/*
 * Shows the splash image and checks the server for the latest app version. After the splash has
 * been up for about one second, it opens either the first-run guide or MainActivity. On API 23 and
 * above, setup waits for the phone-state and storage permission request to be answered when either
 * is missing. setData starts the version request and schedules navigation through the shared
 * handler. Version fields filled in by then are forwarded in the "initValues" bundle.
 */
package cn.melnotec.app.traindd2;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.Toast;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.traindd2.activity.MainActivity;
import cn.melnotec.app.traindd2.constant.RequestConstant;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.MyHttpRequestCallBack;
import cn.melnotec.app.utils.NetTypeUtil;
import cn.melnotec.app.utils.RequestUtils;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.utils.Tools;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.util.List;
import java.util.Map;

/**
 * 功能说明：系统启动图片画面
 */
public class WelcomeActivity extends BaseBackActivity {
    private static final String TAG = "WelcomeActivity";

    /******************************* 布局相关的元素 **************************************/
    @ViewInject(R.id.iv_welcome_bg)
    private ImageView ivWelcomeBg;

    /**************************** 方法的一些标志 *******************************************************************/
    private static final int MSG_INTENT_FIRST = 0x001;
    /**
     * Both navigation codes serve as handler message kinds and as the flag for enterActivity,
     * which posts them unchanged.
     */
    private static final int MSG_INTENT_MAIN = 0x002;
    /** 请求版本信息 **/
    private static final int REQUEST_VERSION_HANDLE = 0x004;
    /** 是否第一次登录app **/
    private boolean isFirstLoad;
    /**
     * Set in setData just before navigation is scheduled; enterActivity measures the one-second
     * splash from this moment.
     */
    private long startTime;
    /** 接收版本信息 **/
    private Map<String, Object> versionMessageResult;
    /** 接收版本号 **/
    private int versioncode;
    /** 接收版本更新详情 **/
    private String app_version;
    /** 接收版本更新内容 **/
    private String app_content;
    // 6.0相关常量定义
    private static final int BAIDU_READ_PHONE_STATE = 100;//权限请求码

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_welcome);
            // 6.0以上版本要动态申请权限
            if (Build.VERSION.SDK_INT >= 23) {
                // If either permission is missing both are requested and setup is deferred to
                // onRequestPermissionsResult; otherwise setup runs right away.
                if (Build.VERSION.SDK_INT >= 23) {
                    //首先检测状态权限，如果没有开启权限，主动索取
                    if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != android.content.pm.PackageManager.PERMISSION_GRANTED
                            || ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != android.content.pm.PackageManager.PERMISSION_GRANTED)
                        ActivityCompat.requestPermissions(this, new String[]{
                                Manifest.permission.READ_PHONE_STATE,Manifest.permission.WRITE_EXTERNAL_STORAGE}, BAIDU_READ_PHONE_STATE);
                    else {
                        init();
                        setTranslucentStatusAndDarkText(true);
                        setData();
                        addListeners();
                    }
                }
            } else {
                // Below API 23 these permissions are granted at install time, so setup runs
                // directly.
                init();
                setTranslucentStatusAndDarkText(true);
                setData();
                addListeners();
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    @Override
    protected void setData() {
        try {
            imageLoader.displayImage(ImageDownloader.Scheme.DRAWABLE.wrap(String.valueOf(R.drawable.img_qidong)), ivWelcomeBg);
            // The version request is sent first but not awaited; navigation is scheduled
            // independently below.
            loadData(REQUEST_VERSION_HANDLE);// 加载版本数据
            // A true value sends the user to the guide pages, a false one straight to
            // MainActivity.
            isFirstLoad = biz.getFirstApp();
            startTime = System.currentTimeMillis();
            // All three branches navigate the same way and differ only in the notice. Type 0 shows
            // net_work_disabled and type 4 shows none. Any other value shows net_work_3g.
            int type = NetTypeUtil.checkNetworkType(this);
            if (type == 0) {// 无网络状态，1秒后自动进入APP
                Tools.showInfo(this, R.string.net_work_disabled);
                if (isFirstLoad) {
                    enterActivity(MSG_INTENT_FIRST);
                } else {
                    enterActivity(MSG_INTENT_MAIN);
                }
            } else {
                if (4 == type) {
                    // 1秒后自动进入APP
                    if (isFirstLoad) {
                        enterActivity(MSG_INTENT_FIRST);
                    } else {
                        enterActivity(MSG_INTENT_MAIN);
                    }
                } else {
                    Tools.showInfo(this, R.string.net_work_3g);// 提示当前非WIFI网络
                    if (isFirstLoad) {
                        enterActivity(MSG_INTENT_FIRST);
                    } else {
                        enterActivity(MSG_INTENT_MAIN);
                    }
                }
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    @Override
    protected void addListeners() {

    }

    /**
     * 请求网络数据
     * 
     * @param flag
     *            4：检测版本
     */
    private void loadData(final int flag) {
        HttpUtils http = new HttpUtils();
        // Cache expiry here is 1000 ms.
        http.configCurrentHttpCacheExpiry(1000);// 设置缓存时间
        RequestParams params = RequestUtils.getRequestParams();// 参数添加
        switch (flag) {
        case REQUEST_VERSION_HANDLE:// 检测版本
            http.send(HttpRequest.HttpMethod.POST, RequestConstant.REQUEST_NEW_VERSION_URL, params, new MyHttpRequestCallBack(handler, REQUEST_VERSION_HANDLE));
            LogUtil.i(TAG, Tools.getRequstUrl(params, RequestConstant.REQUEST_NEW_VERSION_URL));// 打印请求url
            break;
        }
    }

    // 处理页面跳转和网络请求结果
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler(new Handler.Callback() {
        @SuppressWarnings("unchecked")
        @Override
        public boolean handleMessage(Message msg) {
            try {
                switch (msg.what) {
                // The version fields are read now. If the version response has not arrived yet, 0
                // and null are forwarded.
                case MSG_INTENT_FIRST:
                    finish();
                    Bundle bundle = new Bundle();
                    bundle.putInt("versioncode", versioncode);
                    bundle.putString("app_version", app_version);
                    bundle.putString("app_content", app_content);
                    Intent intentForth = new Intent(WelcomeActivity.this, FirstInViewImg.class);
                    intentForth.putExtra("initValues", bundle);
                    startActivity(intentForth);
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);// 退出动画
                    break;
                case MSG_INTENT_MAIN:
                    Bundle bundleBean = new Bundle();
                    // Only the MainActivity path adds flag 0 to the bundle.
                    bundleBean.putInt("flag", 0);
                    bundleBean.putInt("versioncode", versioncode);
                    bundleBean.putString("app_version", app_version);
                    bundleBean.putString("app_content", app_content);
                    Intent intent = new Intent(context, MainActivity.class);
                    intent.putExtra("initValues", bundleBean);
                    startActivity(intent);
                    finish();
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);// 退出动画
                    break;
                case REQUEST_VERSION_HANDLE:// 获取版本信息
                    versionMessageResult = (Map<String, Object>) msg.obj;
                    if (versionMessageResult != null) {
                        LogUtil.i(TAG, "检测app版本：" + versionMessageResult.toString());
                    }
                    versionResultHandler();
                    break;
                default:
                    break;
                }
            } catch (Exception e) {
                ExceptionUtil.handle(e);
            }
            return false;
        }
    });

    /** 获取版本信息 **/
    @SuppressWarnings("unchecked")
    private void versionResultHandler() {
        try {
            // This endpoint signals success with code "200", unlike the "1" checked by
            // DownloadService.
            if (versionMessageResult != null && !"".equals(versionMessageResult)) {
                if ("200".equals(versionMessageResult.get("code"))) {
                    Map<String, Object> dataMap = (Map<String, Object>) versionMessageResult.get("data");
                    List<Map<String, Object>> versionList = (List<Map<String, Object>>) dataMap.get("versionList");
                    if (versionList != null) {
                        // Only the first entry is used; an empty list throws here, is handled by
                        // the catch, and the fields keep their defaults.
                        Map<String, Object> detailsMap = versionList.get(0);
                        // 获取版本信息
                        versioncode = StringUtils.toInt(StringUtils.toString(detailsMap.get("versioncode")));// 版本号
                        app_version = StringUtils.toString(detailsMap.get("app_version"));// 版本描述
                        app_content = StringUtils.toString(detailsMap.get("content"));// 更新内容
                        LogUtil.i(TAG, "版本号" + versioncode);
                    }
                } else {
                    LogUtil.i(TAG, "获取版本数据失败");
                }
            } else {// 提示未能获取到版本数据
                LogUtil.i(TAG, "网络等问题未能获取到版本数据");
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    /**
     * 跳转到指定页
     * 
     * @param flag
     *            参数
     **/
    private void enterActivity(final int flag) {
        // Pads the splash to one second. Example: cost 300 ms gives remainTime 700, so the message
        // is delayed 700 ms. Cost 1200 ms gives -200, so it is sent at once.
        long endTime = System.currentTimeMillis();// 获取结束时间
        long costTime = (endTime - startTime);// 计算耗时，即splash画面停留的时间
        long remainTime = 1000 - costTime;// 计算剩余时间
        if (remainTime > 0) {
            handler.sendEmptyMessageDelayed(flag, remainTime);// 停留不足1秒，延迟剩余时间后跳转
        } else {
            handler.sendEmptyMessage(flag);// 已停留1秒以上，直接跳转不延迟
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending delayed navigation messages so a destroyed splash does not start the next
        // screen.
        handler.removeCallbacksAndMessages(null);// 清空handler
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A back key press returns false without calling super, so the base class does not handle
        // it on this screen; other keys go to super.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    // 权限是否给予了应答
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case BAIDU_READ_PHONE_STATE:
                LogUtil.i(TAG,"onRequestPermissionsResult------ok");
                // Only the first result is checked, and a denial just shows a toast.
                if (grantResults.length == 0 || grantResults[0] != android.content.pm.PackageManager.PERMISSION_GRANTED)
                    Toast.makeText(getApplicationContext(),"获取位置权限失败，请手动开启",Toast.LENGTH_SHORT).show();
                // Setup runs whether or not the permissions were granted, so startup continues
                // either way.
                init();
                setTranslucentStatus(true);
                setData();
                addListeners();
                break;
            default:
                break;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

}
