/*
 * Runs a settings screen whose rows open online chat, the help and about pages and feedback, share
 * the app, open the dialer and clear caches. setData sets the title, hides the logout text and
 * starts a forced update check whose listener only writes the result into tvVersionUpdate while
 * the library shows its own popup. Tapping the version row starts another check with auto popup
 * off and a listener that shows a dialog or a toast for each status. handler receives share
 * results as message 103 from the share helper and shows a toast for success, error or cancel.
 */
package cn.melnotec.app.traindd2.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.melnotec.app.base.BaseFragment;
import cn.melnotec.app.bll.StatusRecordBiz;
import cn.melnotec.app.huanxin.HuanXinHelper;
import cn.melnotec.app.huanxin.ui.ChatActivity;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.activity.FeedbackActivity;
import cn.melnotec.app.traindd2.constant.Constant;
import cn.melnotec.app.traindd2.constant.RequestConstant;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.FileManager;
import cn.melnotec.app.utils.ShareUtils;
import cn.melnotec.app.utils.Tools;
import cn.melnotec.app.view.MarqueeView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

public class MoreFragment extends BaseFragment {

    private static final String TAG = "MoreFragment";
    @ViewInject(R.id.rl_version_update)
    private RelativeLayout rlVersionUpdate;         //版本更新
    @ViewInject(R.id.rl_help)
    private RelativeLayout rlHelp;                 //帮助
    @ViewInject(R.id.rl_clear_cache)
    private RelativeLayout rlclearCache;          //清楚缓存
    @ViewInject(R.id.rl_about_we)
    private RelativeLayout rlAboutWe;             //关于我们
    @ViewInject(R.id.rl_feedback)
    private RelativeLayout rlFeedback;            //用户反馈
    @ViewInject(R.id.rl_recommend)
    private RelativeLayout rlRecommend;           //推荐给朋友
    @ViewInject(R.id.rl_help_ask)
    private RelativeLayout rlask;               //在线咨询
    @ViewInject(R.id.rl_connection)
    private RelativeLayout rlConnection;          //联系电话
    @ViewInject(R.id.rl_header)
    private RelativeLayout rlTitleViw;
    @ViewInject(R.id.btn_left)
    private Button btnLeft;
    @ViewInject(R.id.tv_version_update)
    private TextView tvVersionUpdate;               //检测更新
    @ViewInject(R.id.tv_title)
    private MarqueeView tvTitle;
    @ViewInject(R.id.tv_logout)
    private TextView tv_logout;

    @Override
    public void onResume() {
        super.onResume();
        // biz is rebuilt from context only when it is null, so an existing instance is kept across
        // resumes.
        if (biz == null){
            biz = new StatusRecordBiz(context);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        try {
            // With a null parent, the layout_* attributes of the root element are not applied to
            // the inflated view.
            thisView = inflater.inflate(R.layout.fragment_more, null);
            // context is assigned before setData, which passes it to the update checks.
            context = getActivity();
            init();
            setData();
            addListeners();
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
        return thisView;
    }

    /**
     * 初始化数据
     */
    @Override
    protected void setData() {
        tvTitle.setText("设置");
        tv_logout.setVisibility(View.GONE);
        // Auto popup on lets the library show its own update dialog; the listener only updates the
        // label, and statuses other than 0 and 1 leave it unchanged.
        UmengUpdateAgent.forceUpdate(context);
        UmengUpdateAgent.setUpdateAutoPopup(true);
        UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {

            @Override
            public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
                switch (updateStatus) {
                    case 0: // has update
                        tvVersionUpdate.setText("版本更新 (有新版本)");
                        break;
                    case 1: // has no update
                        tvVersionUpdate.setText("版本更新 (已是最新版)");
                        break;
                }
            }
        });
    }

    /**
     * 添加监听事件
     */
    @Override
    protected void addListeners() {
        try {
            rlask.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ChatActivity.class);
                    // These extras open the chat screen in single-chat mode with the service
                    // account.
                    intent.putExtra("frompage",1);
                    intent.putExtra("chatType", 1); //设置为单聊模式
                    intent.putExtra("userId","service_user");
                    startActivity(intent);
                }
            });
            btnLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The back button finishes the whole host activity, not just this fragment.
                    getActivity().finish();

                }
            });

            // 帮助列表
            rlHelp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    enterBrowserPage(RequestConstant.helpUrl);
                }
            });

            // 手动更新版本;
            rlVersionUpdate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // These calls are static, so the listener and the auto popup off set here
                    // replace the ones from setData for every later check, and the label is no
                    // longer updated.
                    UmengUpdateAgent.forceUpdate(context);
                    UmengUpdateAgent.setUpdateAutoPopup(false);
                    UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {

                        @Override
                        public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
                            switch (updateStatus) {
                                case 0: // has update
                                    UmengUpdateAgent.showUpdateDialog(context,updateInfo);
                                    break;
                                case 1: // has no update
                                    Tools.showInfo(context, "已是最新版本");
                                    break;
                                case 2: // none wifi
                                    Tools.showInfo(context, "没有wifi连接， 只在wifi下更新");
                                    break;
                                case 3: // time out
                                    Tools.showInfo(context, "网络超时");
                                    break;
                            }
                        }
                    });
                }
            });
            // 清楚缓存
            rlclearCache.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both image caches are cleared, then the app's file cache directory is
                    // deleted and recreated empty, on external storage when FileManager.isSdcard
                    // is true and under the internal cache directory otherwise.
                    imageLoader.clearDiskCache();   //清除硬盘缓存
                    imageLoader.clearMemoryCache();     //清除内存缓存
                    if (FileManager.isSdcard()){
                        FileManager.delete(Constant.STRATEGY_EXTERNAL_STORAGE_DIRECTORY);
                        FileManager.add(Constant.STRATEGY_EXTERNAL_STORAGE_DIRECTORY);
                    }else {
                        FileManager.delete(context.getCacheDir().getAbsolutePath()
                                +"/.melnotec/traindd/");
                        FileManager.add(context.getCacheDir().getAbsolutePath()
                                +"/.melnotec/traindd/");
                    }
                    Tools.showInfo(context, R.string.clear_cache_success);
                }
            });
            // 关于我们;
            rlAboutWe.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bd = new Bundle();
                    bd.putString("shareTitle", "关于我们");
                    // The bundle gives the browser page its title.
                    enterBrowserPage(bd, RequestConstant.aboutUrl);
                }
            });

            // 用户反馈;
            rlFeedback.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    enterPage(FeedbackActivity.class);
                }
            });

            // 推荐给朋友;
            rlRecommend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String shareText = context.getResources().getString(R.string.share_text);
                    String shareTitle = context.getResources().getString(R.string.share_title);
                    // handler is passed so the share outcome comes back as message 103.
                    String shareIconUrl = RequestConstant.baseUrl+"views/default/images/share/51ts.jpg";
                    ShareUtils.showShare(false, null, context,handler,shareTitle, shareText, shareIconUrl, "http://a.app.qq.com/o/simple.jsp?pkgname=cn.melnotec.app.traindd2",false);
                }
            });

            // 联系电话;
            rlConnection.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // ACTION_DIAL only opens the dialer with the number filled in and places no
                    // call; the slide transition is applied right after the activity starts.
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri
                            .parse("tel:400-000-0000"));
                    startActivity(intent);
                    ((Activity) context).overridePendingTransition(
                            R.anim.slide_in_right, R.anim.slide_out_left);
                }
            });

        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }


    /**
     * Shows the dialog first and then replaces its window content with the custom layout; the only
     * button wired here dismisses it.
     */
    private void createAlertDialog(String text){
        final AlertDialog dlg = new AlertDialog.Builder(context).create();
        dlg.show();
        Window window = dlg.getWindow();
        window.setContentView(R.layout.exitdialog1);

        TextView tvMessage = (TextView)window.findViewById(R.id.tv_exit_message);
        tvMessage.setText(text);

        Button btnConfirm = (Button)window.findViewById(R.id.btn_exit_cancel);

        btnConfirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dlg.dismiss();
            }
        });
    }
    void logout(){
        // Logs out of the chat session through its helper singleton.
        HuanXinHelper.getInstance().logout(false, null);
    }

    /**
     * Only message 103 is handled; arg1 1, 2 and 3 map to the success, error and cancel toasts,
     * and any other value shows nothing.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case 103:         //分享信息
                        Platform platform = (Platform) msg.obj;
                        switch (msg.arg1) {
                            case 1: {
                                // 成功
                                Tools.showInfo(context, "分享成功");
                            }
                            break;
                            case 2: {
                                // 失败
                                Tools.showInfo(context, "分享出错");
                            }
                            break;
                            case 3: {
                                // 取消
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
}
