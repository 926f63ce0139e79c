/*
 * Hosts the app's four-tab main screen. A RadioGroup swaps fragments in R.id.main_container
 * through switchFragement, which reuses each fragment by its canonicalName tag and keeps the
 * visible one in cacheFragment. On creation, setData registers for EventBus and four broadcast
 * actions, adds the home fragment, compares the installed versionCode with the one passed in the
 * "initValues" extra, and routes first launches or incomplete profiles to other screens. For a
 * logged-in user, loadData posts a request whose reply reaches the Handler and then
 * popinforHandle, which refills addEntities, the list shown in the bottom publish popup. A logout
 * broadcast returns to the home tab, and an EventBus "finish" message opens an exit dialog.
 */
package cn.melnotec.app.traindd2.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.base.BaseFragment;
import cn.melnotec.app.entity.AddEntity;
import cn.melnotec.app.entity.Eventbus_entity;
import cn.melnotec.app.traindd2.MyApplication;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.adapter.MainAddGridAdapter;
import cn.melnotec.app.traindd2.constant.RequestConstant;
import cn.melnotec.app.traindd2.fragment.MainFragmentActive;
import cn.melnotec.app.traindd2.fragment.MainFragmentHome;
import cn.melnotec.app.traindd2.fragment.MainFragmentMine;
import cn.melnotec.app.traindd2.fragment.MainFragmentSocial;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.MyHttpRequestCallBack;
import cn.melnotec.app.utils.RequestUtils;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.utils.Tools;
import cn.melnotec.app.view.DialogLoad;
import cn.melnotec.app.view.NoScrollGridView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends BaseBackActivity implements
        RadioGroup.OnCheckedChangeListener {
    private final static String TAG = "MainActivity";

    /**
     * Set in setData; every tab switch and the logout broadcast begin their transactions from it,
     * so it must be assigned before any tab can be clicked.
     */
    private FragmentManager fm = null;
    private RadioGroup main_controller;
    private LinearLayout ll_bottom;
    /**
     * 上一个Fragment
     */
    private BaseFragment cacheFragment;
    /**
     * 记录当前的指针在哪个tab上
     */
    private int postionFragment = 0;
    /**
     * The floating publish button; its click leads to login, profile completion or the publish
     * popup, depending on the user's state.
     */
    private LinearLayout ll_main_add;
    private Bundle bundle;
    /**
     * Last reply map delivered by the Handler; popinforHandle reads "code" and "data" from it.
     */
    private Map<String, Object> popinfor;
    private DialogLoad progressDialog;
    /**
     * The same list instance is passed to addGridAdapter, so popinforHandle clears and refills it
     * in place rather than replacing it.
     */
    private List<AddEntity> addEntities;
    private MainAddGridAdapter addGridAdapter;
    private boolean operateLimitFlag;
    /**
     * Used both as the loadData flag and as the Handler message what-value, so the request and its
     * reply are matched by this one number.
     */
    private static final int REQUEST_ADD_POP_HANDLE = 1;

    /**
     * 在线的最新版本号
     */
    private int versioncode;
    /**
     * 本项目中的版本号
     */
    private int versioncodeHere;
    /**
     * 应用的版本名称
     */
    private String app_version;
    /**
     * 版本更新的内容
     */
    private String app_content;
    /**
     * Registered in setData and unregistered in onDestroy; its onReceive calls back into this
     * activity's loadData and tab state.
     */
    private SDKReceiver mReceiver;


    /**
     * Created while the activity is being constructed on the main thread, so replies and the
     * spinner messages are all handled on the UI thread; returning false lets the Handler's own
     * default handling run after the callback.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case REQUEST_ADD_POP_HANDLE:
                        // The reply payload is expected to be a Map; the cast is unchecked, and
                        // any ClassCastException would be caught below.
                        popinfor = (Map<String, Object>) msg.obj;
                        if (popinfor != null) {
                            LogUtil.i(TAG, "底部弹窗：" + popinfor.toString());
                        }
                        popinforHandle();
                        break;
                    // Sent by loadData just before the request; the isShowing check avoids showing
                    // the dialog twice when requests overlap.
                    case 101:// 显示等待动画
                        if (!progressDialog.isShowing()) {
                            progressDialog.show();
                        }
                        break;
                    // Sent from popinforHandle once a reply has been processed, whether or not the
                    // reply was a success.
                    case 102:// 取消等待动画
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            // setContentView must run before init and setData, because setData looks up the views
            // by id right after.
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_main);
            init();
            setTranslucentStatusAndDarkText(true);
            setData();
            addListeners();
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    @Override
    protected void setData() {
        try {
            progressDialog = new DialogLoad(context, R.style.CustomDialog);
            addEntities = new ArrayList<AddEntity>();
            addGridAdapter = new MainAddGridAdapter(context, addEntities);
            // Paired with the isRegistered check and unregister in onDestroy; receiver_message
            // depends on this registration.
            EventBus.getDefault().register(this);

            IntentFilter iFilter = new IntentFilter();
            iFilter.addAction("cn.tidoonengonew1.traindd.login.fast");
            iFilter.addAction("cn.tidoonengonew1.traindd.login.phone");
            iFilter.addAction("cn.melnotec.traindd.complete.message.tidoonengonew1");
            iFilter.addAction("cn.melnotec.traindd.logout.tidoonengonew1");
            mReceiver = new SDKReceiver();
            // Registered on context but unregistered on the activity in onDestroy; the four
            // actions are the login, profile-completion and logout signals handled in SDKReceiver.
            context.registerReceiver(mReceiver, iFilter);

            main_controller = (RadioGroup) findViewById(R.id.main_controller);
            ll_bottom = (LinearLayout) findViewById(R.id.ll_bottom);
            ll_main_add = (LinearLayout) findViewById(R.id.ll_main_add);
            main_controller.setOnCheckedChangeListener(this);

            fm = getSupportFragmentManager();
            // 开启Fragment事务
            FragmentTransaction transaction = fm.beginTransaction();
            // 向容器内加入Fragment
            cacheFragment = new MainFragmentHome();
            // The home fragment is added with the same tag that switchFragement later looks up, so
            // returning to the home tab reuses this instance instead of creating a second one.
            transaction.add(R.id.main_container, cacheFragment, MainFragmentHome.canonicalName);
            transaction.commit();

            // Any key missing from this bundle leaves its field at the default: versioncode stays
            // 0 and the two strings stay null.
            bundle = getIntent().getBundleExtra("initValues");
            if (bundle != null) {
                if (bundle.containsKey("versioncode")) {
                    versioncode = bundle.getInt("versioncode");
                    LogUtil.i(TAG, "线上最新的版本号：" + versioncode);
                }
                if (bundle.containsKey("app_version")) {
                    app_version = bundle.getString("app_version");
                    LogUtil.i(TAG, "线上最新的版本名：" + app_version);
                }
                if (bundle.containsKey("app_content")) {
                    app_content = bundle.getString("app_content");
                    LogUtil.i(TAG, "线上最新的版本更新内容：" + app_content);
                }
            }

            // With no "versioncode" extra, versioncode stays 0, so no installed code below 0 can
            // trigger the update dialog.
            hereCheckVersionUpdate(versioncode, app_version, app_content);

            // The first-launch flag is cleared before going to login, so the login screen is
            // forced only once; later launches fall through to the profile-completion check.
            if (biz.getFirstApp()) {
                biz.setFirstApp(false);
                toLogin();
            } else if (StringUtils.isNotEmpty(biz.getUserid()) && !biz.getIsComplete()) {
                Bundle bundle = new Bundle();
                bundle.putString("userid", biz.getUserid());
                enterPage(ComleteInforActivity.class, bundle);
            }

            // Runs after the routing above; the popup list is fetched only when a user id is
            // stored, and otherwise it stays empty until a login broadcast arrives.
            if (StringUtils.isNotEmpty(biz.getUserid())) {
                LogUtil.i(TAG, "main------------uid:" + biz.getUserid());
                loadData(REQUEST_ADD_POP_HANDLE);
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }


    @Override
    protected void addListeners() {
        try {
            ll_main_add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // isSoFastClick, from the base class, drops repeated taps so that one press
                    // cannot open two screens or popups.
                    if (!isSoFastClick()) {
                        if (StringUtils.isEmpty(biz.getUserid())) {
                            toLogin();
                        } else if (biz.getIsComplete()) {
                            openPublishPopupwindow();
                        } else {
                            Bundle bundle = new Bundle();
                            bundle.putString("userid", biz.getUserid());
                            enterPage(ComleteInforActivity.class, bundle);
                        }
                    }
                }
            });
            addGridAdapter.setOnItemClickListener(new MainAddGridAdapter.OnItemClickListener() {
                @Override
                public void itemClickListener(int position, AddEntity entity) {
                    if (!isSoFastClick()) {
                        Bundle bundle = new Bundle();
                        // The link is expected to carry its own query string, since the extra
                        // parameters begin with "&". For example, a link of "p?id=3" and uid "42"
                        // give baseUrl + "p?id=3&mobile=2&uid=42&app=1".
                        bundle.putString("url", RequestConstant.baseUrl + entity.getLink() +
                                "&mobile=2&uid=" + biz.getUserid() + "&app=1");
                        bundle.putString("title", entity.getName());
                        enterPage(UrlLoadActivity.class, bundle);
                    }
                }
            });
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }


    /**
     * 加载数据
     */
    private void loadData(int flag) {
        try {
            HttpUtils http = new HttpUtils();
            // 设置当前请求的缓存时间
            http.configCurrentHttpCacheExpiry(1000 * 1);
            // 添加请求参数
            RequestParams params = RequestUtils.getRequestParams();

            // Only REQUEST_ADD_POP_HANDLE starts a request; any other flag creates the HttpUtils
            // and params but sends nothing.
            switch (flag) {
                case REQUEST_ADD_POP_HANDLE:
                    /**
                     * 底部弹窗
                     */
                    handler.sendEmptyMessage(101);
                    // The callback receives the handler and the flag, and the handler's
                    // REQUEST_ADD_POP_HANDLE case expects the reply map in msg.obj.
                    http.send(HttpRequest.HttpMethod.POST, RequestConstant.REQUEST_MAIN_ADD_POP_URL, params,
                            new MyHttpRequestCallBack(handler, REQUEST_ADD_POP_HANDLE));
                    LogUtil.i(TAG, Tools.getRequstUrl(params, RequestConstant.REQUEST_MAIN_ADD_POP_URL));
                    break;
                default:
                    break;
            }

        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    /**
     * 底部弹窗数据处理
     */
    @SuppressWarnings("unchecked")
    private void popinforHandle() {
        try {
            // Clearing first means a failed or non-200 reply leaves the popup with no items rather
            // than stale ones.
            addEntities.clear();
            operateLimitFlag = false;
            handler.sendEmptyMessage(102);
            if (popinfor != null && !"".equals(popinfor)) {
                Object code = popinfor.get("code");
                // Only a "code" entry equal to the String "200" counts as success; any other
                // value, or a missing one, leaves the list empty.
                if ("200".equals(code)) {// 成功
                    Map<String, Object> data = (Map<String, Object>) popinfor.get("data");
                    // "data" must be a map when the code is 200; a missing "data" throws here and
                    // is absorbed by the catch, which leaves the list empty.
                    List<Map<String, Object>> appWritelist = (List<Map<String, Object>>) data.get("appWritelist");
                    if (appWritelist != null && appWritelist.size() > 0) {
                        for (int i = 0; i < appWritelist.size(); i++) {
                            Map<String, Object> item = appWritelist.get(i);
                            AddEntity entity = new AddEntity();
                            entity.setColor(StringUtils.toString(item.get("color")));
                            // wid and list are converted to int and then back to text, so the
                            // stored strings are normalised numbers.
                            entity.setWid("" + StringUtils.toInt(item.get("wid")));
                            entity.setLink(StringUtils.toString(item.get("link")));
                            entity.setName(StringUtils.toString(item.get("name")));
                            entity.setIco(StringUtils.toString(item.get("ico")));
                            entity.setIcourl(StringUtils.toString(item.get("icourl")));
                            entity.setList("" + StringUtils.toInt(item.get("list")));
                            entity.setType(StringUtils.toString(item.get("type")));
                            entity.setTabid(StringUtils.toString(item.get("tabid")));
                            addEntities.add(entity);
                        }
                    }
                }
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // A new transaction is started on every check change, but it is committed only on paths
        // that reach the end of the switch.
        FragmentTransaction transaction = fm.beginTransaction();
        switch (checkedId) {
            case R.id.controller_one: //首页
                postionFragment = 0;
                switchFragement(transaction, MainFragmentHome.class, MainFragmentHome.canonicalName);
                break;
            case R.id.controller_two: // 圈子
                postionFragment = 1;
                switchFragement(transaction, MainFragmentSocial.class, MainFragmentSocial.canonicalName);
                break;
            case R.id.controller_three: //活动
                // Stores 3, not 2, so a later showTabs(postionFragment) re-checks the RadioGroup
                // child at index 3.
                postionFragment = 3;
                switchFragement(transaction, MainFragmentActive.class, MainFragmentActive.canonicalName);
                break;
            case R.id.controller_four: //我的
                // Here postionFragment is not updated, so it keeps the index of the previously
                // shown tab. The early returns below skip the commit, which discards the
                // transaction, and showTabs re-checks that earlier tab.
                if (StringUtils.isEmpty(biz.getUserid())) {
                    toLogin();
                    showTabs(postionFragment);
                    return;
                } else if (biz.getIsComplete()) {
                    switchFragement(transaction, MainFragmentMine.class, MainFragmentMine.canonicalName);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("userid", biz.getUserid());
                    enterPage(ComleteInforActivity.class, bundle);
                    showTabs(postionFragment);
                    return;
                }
                break;
        }
        /** 提交事务 */
        transaction.commit();
    }


    /**
     * 控制选中状态除了选中指针，其它指针都不选中
     *
     * @param positon 设置为选中状态的指针
     */
    private void showTabs(int positon) {
        for (int i = 0; i < 4; i++) {
            RadioButton rb = (RadioButton) main_controller.getChildAt(i);
            rb.setChecked(false);
        }
        RadioButton rb = (RadioButton) main_controller.getChildAt(positon);
        rb.setChecked(true);
    }

    /**
     * Only stages changes: the caller must commit the transaction. Hides the current fragment,
     * then either shows the one already registered under tag or creates one through cls's public
     * no-arg constructor and adds it under that tag, so each tab has at most one instance.
     */
    public void switchFragement(FragmentTransaction transaction,
                                Class<? extends BaseFragment> cls, String tag) {
        if (cacheFragment != null) {
            transaction.hide(cacheFragment);
        }
        // cacheFragment is reassigned to the target, so after the commit it always refers to the
        // fragment now visible; onKeyDown relies on this.
        cacheFragment = (BaseFragment) fm.findFragmentByTag(tag);
        if (cacheFragment != null) {
            transaction.show(cacheFragment);
        } else {
            try {
                cacheFragment = (BaseFragment) cls.getConstructor().newInstance();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }
            transaction.add(R.id.main_container, cacheFragment, tag);
        }
    }

    /**
     * 应用中进行版本更新的检测
     */
    private void hereCheckVersionUpdate(int versioncode, String app_version, String app_content) {
        try {
            // 获取packagemanager的实例
            PackageManager pm = context.getPackageManager();
            // Flag 0 asks only for basic package data; the versionCode and packageName read from
            // it are enough for the comparison and for the store link.
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            versioncodeHere = pi.versionCode;
            String packagename = pi.packageName;
            LogUtil.i(TAG, "本项目中的版本号：" + versioncodeHere);
            // The dialog appears only when the installed code is strictly lower. For example,
            // installed 5 against online 7 opens it, while 7 against 7 only logs.
            if (versioncodeHere < versioncode) {
                showViewsionUpdateDialog(app_version, packagename, app_content);
            } else {
                LogUtil.i(TAG, "没有版本更新");
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    /**
     * 版本更新的弹框显示
     *
     * @param versionname
     */
    private void showViewsionUpdateDialog(final String versionname, final String packageName, String app_content) {
        final AlertDialog dl = new AlertDialog.Builder(context, R.style.CustomDialog).create();
        // The dialog is shown before setContentView, because the custom layout is applied to its
        // window, which is set up when the dialog is shown.
        dl.show();
        Window window = dl.getWindow();
        window.setContentView(R.layout.melnotec_nenggo_update_dialog_two);

        // Each ';'-separated part becomes a numbered row. For example, "Fix login;New tab" gives
        // "1.Fix login" and "2.New tab". app_content must be non-null at this point.
        String[] contentList = app_content.split(";");
        TextView tv_nenggo_version = (TextView) window.findViewById(R.id.tv_nenggo_version);
        LinearLayout ll_update_content = (LinearLayout) window.findViewById(R.id.ll_update_content);
        Button btn_update_now = (Button) window.findViewById(R.id.btn_update_now);
        ImageView iv_dismiss = (ImageView) window.findViewById(R.id.iv_dismiss);
        tv_nenggo_version.setText(versionname);
        ll_update_content.removeAllViews();
        for (int i = 0; i < contentList.length; i++) {
            View view = View.inflate(context, R.layout.main_version_update_item, null);
            TextView tv_update_content = (TextView) view.findViewById(R.id.tv_update_content);
            tv_update_content.setText((i + 1) + "." + contentList[i]);
            ll_update_content.addView(view);
        }
        btn_update_now.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the store page for this package through the market: scheme; the dialog is
                // left open after this click.
                Uri uri = Uri.parse("market://details?id=" + packageName);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    context.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    ExceptionUtil.handle(e);
                }
            }
        });

        iv_dismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dl.dismiss();
            }
        });
    }

    /**
     * 退出弹窗
     */
    private void createExitAlertDialog() {
        final AlertDialog dlg = new AlertDialog.Builder(context, R.style.CustomDialog).create();
        dlg.show();
        Window window = dlg.getWindow();
        window.setContentView(R.layout.exit_dialog);
        TextView tvTitle = (TextView) window.findViewById(R.id.tv_exit_title);
        TextView tvMessage = (TextView) window.findViewById(R.id.tv_exit_message);
        Button btnConfirm = (Button) window.findViewById(R.id.btn_exit_confirm);
        Button btn_exit_cancel = (Button) window.findViewById(R.id.btn_exit_cancel);

        tvTitle.setText("退出");
        tvMessage.setText("确定要退出吗？");
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.dismiss();
                // AppExit on the application object handles the actual shutdown; the dialog is
                // dismissed first.
                MyApplication.getInstance().AppExit();
            }
        });
        btn_exit_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.dismiss();
            }
        });
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean res = false;
        // Every back-key down event is consumed here, so the default back behaviour never runs on
        // this screen; all other keys go to super.
        if (event.getAction() == KeyEvent.ACTION_DOWN
                && keyCode == KeyEvent.KEYCODE_BACK) {
            // The exit handling is chosen by the visible fragment's type, using cacheFragment as
            // set by switchFragement, and exit() is called on a new instance of that type.
            if (cacheFragment instanceof MainFragmentHome) {//首页
                new MainFragmentHome().exit();
            } else if (cacheFragment instanceof MainFragmentSocial) {//圈子
                new MainFragmentSocial().exit();
            } else if (cacheFragment instanceof MainFragmentActive) {//活动
                new MainFragmentActive().exit();
            } else if (cacheFragment instanceof MainFragmentMine) {//我的
                new MainFragmentMine().exit();
            }
            /**
             * 拦截,不往下传递
             */
            res = true;
        } else {
            res = super.onKeyDown(keyCode, event);
        }
        return res;
    }

    /**
     * Delivered on the main thread, so the dialog can be built directly; only the message text
     * "finish" triggers it, and any other text is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiver_message(Eventbus_entity msg) {
        if (msg.getMessage().equals("finish")) {
            createExitAlertDialog();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The isRegistered check keeps unregister from being called when setData failed before
        // registering.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        unregisterReceiver(mReceiver);
    }

    /**
     * 功能描述：弹出/关闭底部弹窗
     */
    private void openPublishPopupwindow() {
        // Dims the activity to 0.5 alpha while the popup is open; the dismiss listener below
        // restores it to 1.
        backgroundAlpha(this, 0.5f);
        View contentView = LayoutInflater.from(context).inflate(
                R.layout.activity_main_add_pop, null);
        NoScrollGridView sv_list = (NoScrollGridView) contentView.findViewById(R.id.sv_list);
        ImageView iv_close = (ImageView) contentView.findViewById(R.id.iv_close);

        // The adapter is bound again each time the popup opens, so the grid shows whatever
        // popinforHandle last put in addEntities.
        sv_list.setAdapter(addGridAdapter);
        final PopupWindow popupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable plus a non-null background drawable lets a tap outside the popup or the back
        // key dismiss it, which also fires the dismiss listener.
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Anchored at the bottom of the R.id.main_activity root at full width, with the content's
        // own height.
        popupWindow.showAtLocation((View) findViewById(R.id.main_activity), Gravity.BOTTOM, 0, 0);

        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                backgroundAlpha(MainActivity.this, 1f); //0.0-1.0
            }
        });

    }

    /**
     * Changes the whole window's alpha, not only a dim layer, so all content behind the popup
     * fades; FLAG_DIM_BEHIND is added on each call and is never cleared.
     */
    public void backgroundAlpha(Activity context, float bgAlpha) {
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        context.getWindow().setAttributes(lp);
    }

    /**
     * Shows the tab bar and the publish button together; notShowBottom hides both, so they are
     * never visible apart.
     */
    public void showBottom() {// 展示底部
        ll_bottom.setVisibility(View.VISIBLE);
        ll_main_add.setVisibility(View.VISIBLE);
    }

    public void notShowBottom() {// 隐藏底部
        ll_bottom.setVisibility(View.GONE);
        ll_main_add.setVisibility(View.GONE);
    }

    /** 底部标签栏（tabhost）：true 显示，false 隐藏 */
    public void setTabhost(boolean show) {
        if (show) showBottom(); else notShowBottom();
    }

    /**
     * Runs on the main thread, as registered without a handler. The three login and
     * profile-completion actions each refetch the popup list for the user now logged in.
     */
    public class SDKReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("cn.tidoonengonew1.traindd.login.fast")) {
                LogUtil.i(TAG, "验证码登录成功");
                loadData(REQUEST_ADD_POP_HANDLE);
            } else if (action.equals("cn.tidoonengonew1.traindd.login.phone")) {
                LogUtil.i(TAG, "手机登录成功");
                loadData(REQUEST_ADD_POP_HANDLE);
            } else if (action.equals("cn.melnotec.traindd.complete.message.tidoonengonew1")) {
                LogUtil.i(TAG, "完善信息成功");
                loadData(REQUEST_ADD_POP_HANDLE);
            } else if (action.equals("cn.melnotec.traindd.logout.tidoonengonew1")) {
                LogUtil.i(TAG, "退出登录成功");
                postionFragment = 0;
                FragmentTransaction transaction = fm.beginTransaction();
                switchFragement(transaction, MainFragmentHome.class, MainFragmentHome.canonicalName);
                transaction.commit();
                showTabs(postionFragment);
            }
        }

    }

}
