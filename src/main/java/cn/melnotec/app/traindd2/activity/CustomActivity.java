/*
 * Hosts the custom-request list screen: it shows a first-use guide overlay, embeds
 * CustomListFragment in R.id.fl_custom, and offers search, publish and share actions. setData
 * decides whether the guide is shown from the stored first-custom flag and version code, then
 * attaches the fragment; addListeners wires the buttons. Publishing is started for a result, and
 * onActivityResult hands that result to the fragment, so the fragment must already be set up by
 * setData. Share outcomes arrive as messages to handler.
 */
package cn.melnotec.app.traindd2.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.constant.RequestConstant;
import cn.melnotec.app.traindd2.fragment.CustomListFragment;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.ShareUtils;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.utils.Tools;
import cn.melnotec.app.view.MarqueeView;

import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 定制
 *
 */
public class CustomActivity extends BaseBackActivity {

    private static final String TAG = "CustomActivity";
    @ViewInject(R.id.tv_title)
    private MarqueeView tvTitle;//标题
    @ViewInject(R.id.btn_left)
    private Button btnLeft;
    @ViewInject(R.id.btn_right)
    private Button btnRight;

    /**
     * The start button and the guide overlay are shown or hidden together in setData.
     */
    @ViewInject(R.id.btn_start_custom)
    private Button btnStartCustom;
    @ViewInject(R.id.fl_first_custom)
    private FrameLayout flFirstCustom;

    @ViewInject(R.id.tv_custom_publish)
    private TextView tvPublish;
    @ViewInject(R.id.tv_custom_share)
    private TextView tvShare;
    @ViewInject(R.id.ll_publsh)
    private LinearLayout llPublish;
    @ViewInject(R.id.ll_share)
    private LinearLayout llShare;

    /**
     * Found or created in setData and used by onActivityResult to pass on publish results.
     */
    private CustomListFragment customListFragment;

    /**
     * 初始化数据
     * @param savedInstanceState savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_custom);
            init();
            setData();
            addListeners();
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    /**
     * 初始化页面
     */
    @Override
    protected void setData() {
        try {
            //确定是否是版本更新
            boolean isVersionChange=false;
            // The guide shows when the first-custom flag is still set or the stored version code
            // differs from the installed one. Example: flag false, stored 12, installed 13 gives
            // shown; flag false with both at 12 gives hidden.
            boolean isFirstCustom=biz.getFirstCustom();
            int currentVersion=biz.getVersionCode();
            int newVersion=Tools.getVersionCode(context);
            if (currentVersion!=newVersion){
                isVersionChange=true;
            }
            if (!isFirstCustom&&!isVersionChange){
                flFirstCustom.setVisibility(View.GONE);
                btnStartCustom.setVisibility(View.GONE);
            }else {
                flFirstCustom.setVisibility(View.VISIBLE);
                btnStartCustom.setVisibility(View.VISIBLE);
            }

            // The right title button is always visible here and opens search.
            btnRight.setVisibility(View.VISIBLE);
            Bundle bundle = getIntent().getBundleExtra("initValues");
            if (bundle != null) {
                if (bundle.containsKey("fromPage")) {

                }
            }
            // The list fragment is created or restored here, so customListFragment exists before any result is
            // forwarded to it.
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            // After the activity is recreated, the fragment manager already holds the restored
            // fragment, so a new one is added only when none is found and the list is not stacked
            // twice.
            customListFragment = (CustomListFragment) fragmentManager.findFragmentById(R.id.fl_custom);
            if (customListFragment == null) {
                customListFragment = new CustomListFragment();
                fragmentTransaction.add(R.id.fl_custom, customListFragment);
            }
            tvTitle.setText(R.string.custom_title);
            // Commits even when nothing was added, in which case the transaction is empty.
            fragmentTransaction.commit();
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    /**
     * 增加事件
     */
    @Override
    protected void addListeners() {
        try {
            // Both the button and a tap on the overlay hide the overlay and clear the first-custom
            // flag, so later visits skip the guide unless the version check in setData brings it
            // back.
            btnStartCustom.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    flFirstCustom.setVisibility(View.GONE);
                    biz.setFirstCustom(false);
                }
            });
            flFirstCustom.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    flFirstCustom.setVisibility(View.GONE);
                    biz.setFirstCustom(false);
                }
            });

            btnLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            btnRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    // Type 5 is the search mode passed to SearchActivity.
                    bundle.putInt("type", 5);
                    enterPage(SearchActivity.class, bundle);
                }
            });

            llPublish.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An empty user code is treated as not logged in and sends the user to login
                    // instead of publishing.
                    if (StringUtils.isEmpty(biz.getUcode())) {
                        toLogin();
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putInt("type", 1);
                        bundle.putInt("frompage", 1);
                        // Request code 4097; onActivityResult checks resultCode against the same
                        // value 4097.
                        enterPageForResult(PublishCustomActivity.class, bundle, 4097);
                    }
                }
            });
            llShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final String shareurl = RequestConstant.shareCustomUrl;
                    String title = "更多闲置物品和玩具可以交换啦";
                    String shareText = "家长们，孩子的玩具可以去交换啊！用玩具换玩具、用物品换物品。";
                    String shareIcon = RequestConstant.baseUrl + "views/default/images/share/51ts.jpg";
                    // handler is passed in so the share outcome comes back as a what 103 message.
                    ShareUtils.showShare(false, null, getApplicationContext(), handler, title, shareText, shareIcon, shareurl, false);
                }
            });
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    /**
     * 提示弹出窗口
     */
    private void createAlertDialog() {
        // The dialog cannot be closed by touching outside it; only the confirm button dismisses
        // it.
        final AlertDialog dlg = new AlertDialog.Builder(context).create();
        dlg.setCanceledOnTouchOutside(false);
        dlg.show();
        Window window = dlg.getWindow();
        // The window's content view is set after show(), so the custom layout takes the place of
        // the default alert layout.
        window.setContentView(R.layout.customdialog);
        TextView tvTitle = (TextView) window.findViewById(R.id.tv_exit_title);
        tvTitle.setText("提示");
        TextView tvMessage = (TextView) window.findViewById(R.id.tv_exit_message);
        tvMessage.setText("定制:个性化的需求可发布定制寻求帮助.\n同行:和已发布的定制有同样需求是同行.\n接单:愿意对定制的需求提供帮助是接单.");
        Button btnConfirm = (Button) window.findViewById(R.id.btn_exit_confirm);
        btnConfirm.setText("我知道了");
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.dismiss();
            }
        });
    }

    /**
     * Reacts only to what 103, reading arg1 as 1 success, 2 error, 3 cancelled; any other value is
     * ignored, and exceptions go to ExceptionUtil.handle.
     */
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.what){
                    case 103:
                        switch (msg.arg1) {
                            case 1: {// 成功
                                Tools.showInfo(context, "分享成功");
                            }
                            break;
                            case 2: {// 失败
                                Tools.showInfo(context, "分享出错");
                            }
                            break;
                            case 3: {// 取消
                                Tools.showInfo(context, "分享取消");
                            }
                            break;
                        }
                        break;
                }
            } catch (Exception e) {
                ExceptionUtil.handle(e);
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Branches on resultCode 4097, not on the request code. With data, the intent goes to the
        // fragment's onActivityResult; with null data, the fragment only reloads through
        // updateData. Other result codes are ignored.
        if (resultCode==4097&&data!=null){
            customListFragment.onActivityResult(requestCode,resultCode,data);
        }else if (resultCode==4097&&data==null){
            customListFragment.updateData();
        }
    }
}
