/*
 * Shows one ability-contest detail screen. It reads the contest from the launching intent's
 * "initValues" bundle and puts two fragments (details and works) into a ViewPager under a two-tab
 * header. A popup menu lets the user follow or unfollow, share, or open a help chat. onCreate runs
 * init, setData and addListeners in that order, so the views are injected and the adapter and
 * gameInfo exist before any listener can fire. Network replies and share outcomes all arrive on
 * the one handler, which switches on the message code; loadData sends the requests and
 * openPopupWindow drives the menu.
 */
package cn.melnotec.app.traindd2.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.entiy.BigGameInfo;
import cn.melnotec.app.entiy.SaveProEntity;
import cn.melnotec.app.huanxin.ui.ChatActivity;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.adapter.ViewPagerAdapter;
import cn.melnotec.app.traindd2.constant.RequestConstant;
import cn.melnotec.app.traindd2.fragment.BigGameDetailNameFragment;
import cn.melnotec.app.traindd2.fragment.BigGameDetailWorksFragment;
import cn.melnotec.app.utils.AnalysisTools;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.MyHttpRequestCallBack;
import cn.melnotec.app.utils.RequestUtils;
import cn.melnotec.app.utils.ShareUtils;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.utils.Tools;
import cn.melnotec.app.view.MarqueeView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BigGameDetailActivity1 extends BaseBackActivity {
    private static final String TAG = "BigGameDetailActivity1";
    private Bundle bundle = null;
    /**
     * Index of the visible tab: 0 for the details page and 1 for the works page. The header clicks
     * and the page listener keep it in step with the ViewPager, so a tap on the tab that is
     * already active does nothing.
     */
    private int fromtag;
    private String coupon_clubid;
    private BigGameDetailNameFragment nameFragment;
    private BigGameDetailWorksFragment worksFragment;

    @ViewInject(R.id.btn_left)
    private Button btn_left;
    @ViewInject(R.id.tv_works)
    private TextView tv_works;
    @ViewInject(R.id.tv_under1)
    private TextView tv_under1;
    @ViewInject(R.id.tv_under2)
    private TextView tv_under2;
    @ViewInject(R.id.btn_right_1)
    private LinearLayout btn_right_1;
    @ViewInject(R.id.vp_big_game_info)
    private ViewPager vp_big_game_info;
    @ViewInject(R.id.tv_name)
    private MarqueeView tv_name;

    @ViewInject(R.id.rl_club_title)
    private RelativeLayout rl_top;
    /**
     * Created once in setData and reused by every popup. openPopupWindow refreshes its follow flag
     * from gameInfo each time the popup opens, and changeCl can also set it.
     */
    private MySelectAdapter adapter;
    /**
     * Built either from a serialized "bgitem" or from a bare "id". When the bundle carries
     * neither, it stays null and openPopupWindow returns without showing anything.
     */
    private BigGameInfo gameInfo;

    /**
     * Each of these codes is both the loadData flag that chooses the request and the msg.what the
     * handler switches on when that request's reply comes back.
     */
    private static final int REQUEST_COLLECTE_BIG_GAME_HANDLER = 8; // 是否收藏接口请求成功
    private static final int REQUEST_AFTER_SHARE_SUCCESS = 19;// 分享成功后返回结果

    private Map<String, Object> collectGameResult;
    private Map<String, Object> shareAfterResult;
    private SaveProEntity saveProEntity;

    /**
     * One handler receives the replies to both requests and is also passed to
     * ShareUtils.showShare. Returning false lets the Handler's own handleMessage run as well,
     * which does nothing for this plain Handler. Any exception is passed to ExceptionUtil, so a
     * reply of an unexpected shape cannot crash the screen.
     */
    private Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    // Code 103 carries the share platform in obj and the outcome in arg1. Only
                    // arg1 values 1, 2 and 3 are handled; any other value is ignored.
                    case 103:

                        Platform platform = (Platform) msg.obj;

                        switch (msg.arg1) {
                            case 1: {
                                // 成功
                                loadData(REQUEST_AFTER_SHARE_SUCCESS, gameInfo.getTid());
                                //分享计入成长值
                                AnalysisTools.shareSuccess(context, "5",gameInfo.getTid(),
                                        biz.getUcode(),"");
                                break;

                            }
                            case 2: {
                                // 失败
                                Tools.showInfo(context, "分享出错");
                                break;
                            }
                            case 3: {
                                // 取消
                                Tools.showInfo(context, "分享取消");
                                break;
                            }
                        }

                        break;
                    case REQUEST_COLLECTE_BIG_GAME_HANDLER:
                        collectGameResult = (Map<String, Object>) msg.obj;
                        if (collectGameResult != null && !"".equals(collectGameResult)) {
                            LogUtil.i(TAG, "收藏能力大赛：" + collectGameResult.toString());
                            // Only a reply code of "1" counts as a successful follow and grants
                            // the ability points. This branch never touches gameInfo's follow
                            // flag, which openPopupWindow already set before sending the request.
                            if("1".equals(collectGameResult.get("code"))){
                                //收藏后--形成能力升级
                                AnalysisTools.addAbilityValue(biz.getUcode(), "10",gameInfo.getTid(),"",
                                        biz.getLableName(),"0.1", biz.getAbilityLable(),
                                        "",gameInfo.getTid(),"0","5", "收藏能力大赛");
                            }
                        }
                        break;

                    case REQUEST_AFTER_SHARE_SUCCESS:
                        shareAfterResult = (Map<String, Object>) msg.obj;
                        if (shareAfterResult != null) {
                            LogUtil.i(TAG, "分享成功后返回结果：" + shareAfterResult.toString());
                            if (shareAfterResult != null && !"".equals(shareAfterResult)) {
                                // This reply signals success with "200", unlike the "1" used by
                                // the follow reply. Any other code still gets a reassuring toast,
                                // because the share itself already succeeded.
                                if ("200".equals(shareAfterResult.get("code"))) {
                                  //不用太长时间的提示
                                    Tools.showInfo(context, "分享成功");
                                } else {
                                    Tools.showInfo(context, "有点小问题，但不影响您的分享！");
                                }
                            } else {//没有网络，显示自己写的提示
                                Tools.showInfo(context, "没有网络");
                            }
                        }
                        break;
                }
            } catch (Exception e) {
                ExceptionUtil.handle(e);
            }
            return false;
        }
    });

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_big_game_detail);
        context = this.getApplicationContext();
        // The order matters: init injects the @ViewInject fields, setData then builds gameInfo,
        // the pages and the adapter, and addListeners relies on all of them.
        init();
        setData();
        addListeners();
    }

    protected void setData() {

        try {
            setSwipeBackEnable(false);
            bundle = getIntent().getBundleExtra("initValues");
            if (bundle != null && bundle.containsKey("bgitem")) {
                gameInfo = (BigGameInfo) bundle.getSerializable("bgitem");
            }
            // This key is checked after "bgitem", so when both keys are present "id" wins.
            // gameInfo then holds only the tid, with name, description and themes unset.
            if (bundle != null && bundle.containsKey("id")) {
                gameInfo = new BigGameInfo();
                gameInfo.setTid((String) bundle.get("id"));
            }

            if (bundle != null && bundle.containsKey("saveProEntity")) {//有优惠券相关的信息跳过来
                saveProEntity = (SaveProEntity) bundle.getSerializable("saveProEntity");
            }
            if (bundle != null && bundle.containsKey("coupon_clubid")) {//优惠券俱乐部id
                coupon_clubid = bundle.getString("coupon_clubid");
            }
            // 视图
            List<Fragment> contents = createFragments();

            ViewPagerAdapter viewPageAdapter = new ViewPagerAdapter(getSupportFragmentManager(),
                    contents, null);
            vp_big_game_info.setAdapter(viewPageAdapter);
            vp_big_game_info.setCurrentItem(0);

            // The adapter starts in the not-followed state. openPopupWindow overwrites that with
            // gameInfo's flag before each display.
            adapter = new MySelectAdapter(context, "0");
            LogUtil.i(TAG, "gameInfo.getTid()--------------------:" + gameInfo.getTid());
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    /**
     * 对子fragment传过来的值进行改变
     *
     * @param str
     */
    public void changeCl(String str) {
        // Requires setData to have run, because before that adapter is null.
        adapter.updateData(str);
    }

    /**
     * 添加事件
     */
    protected void addListeners() {
        try {
            btn_left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    BigGameDetailActivity1.this.finish();
                }
            });

            btn_right_1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    openPopupWindow();
                }
            });

            tv_name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // A tab tap acts only when switching away from the other tab. The underline
                    // views swap colours, and the active tab's underline gets color_333333.
                    if (fromtag == 1) {
                        fromtag = 0;
                        vp_big_game_info.setCurrentItem(0);
                        tv_under1.setBackgroundResource(R.color.color_333333);
                        tv_under2.setBackgroundResource(R.color.color_header_bg);

                    }
                }
            });

            tv_works.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    if (fromtag == 0) {
                        fromtag = 1;
                        vp_big_game_info.setCurrentItem(1);
                        tv_under1.setBackgroundResource(R.color.color_header_bg);
                        tv_under2.setBackgroundResource(R.color.color_333333);
                    }
                }
            });

            // Keeps fromtag and the underlines in sync when the user swipes. Any page other than 0
            // is treated as the works page, and setCurrentItem here re-selects the page that was
            // just chosen.
            vp_big_game_info.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageSelected(int arg0) {

                    if (arg0 == 0) {
                        fromtag = 0;
                        vp_big_game_info.setCurrentItem(0);
                        tv_under1.setBackgroundResource(R.color.color_333333);
                        tv_under2.setBackgroundResource(R.color.color_header_bg);
                    } else {
                        fromtag = 1;
                        vp_big_game_info.setCurrentItem(1);
                        tv_under1.setBackgroundResource(R.color.color_header_bg);
                        tv_under2.setBackgroundResource(R.color.color_333333);
                    }
                }

                @Override
                public void onPageScrolled(int arg0, float arg1, int arg2) {
                }

                @Override
                public void onPageScrollStateChanged(int arg0) {
                }
            });
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    /**
     * 创建fragment
     *
     * @return
     */
    private List<Fragment> createFragments() {
        // The order of insertion fixes the page index: the details fragment is 0 and the works
        // fragment is 1.
        List<Fragment> fragments = new ArrayList<Fragment>();
        nameFragment = new BigGameDetailNameFragment();
        nameFragment.setArguments(bundle);
        fragments.add(nameFragment);
        worksFragment = new BigGameDetailWorksFragment();
        worksFragment.setArguments(bundle);
        fragments.add(worksFragment);
        return fragments;
    }

    /**
     * 加载服务器数据
     *
     * @param flag
     */
    private void loadData(int flag, String str) {
        try {
            // 发送请求
            HttpUtils http = new HttpUtils();
            // The default cache expiry is 5 * 1000 ms, which is 5 seconds.
            http.configDefaultHttpCacheExpiry(5 * 1000);
            RequestParams params = RequestUtils.getRequestParams();
            // flag chooses both the parameters and the handler code. For the follow request str is
            // the opttype ("0" to follow, "1" to unfollow, as openPopupWindow passes it); for the
            // share report str is the object id. A flag other than these two constants sends
            // nothing.
            switch (flag) {
                case REQUEST_COLLECTE_BIG_GAME_HANDLER: {
                    params.addQueryStringParameter("ucode", biz.getUcode());// 用户id
                    params.addQueryStringParameter("objtype", "3");// 分享内容类型:1文章/2课程/3能力大赛

                    params.addQueryStringParameter("fromapp", "1");// 平台
                    params.addQueryStringParameter("objid", gameInfo.getTid());
                    params.addQueryStringParameter("opttype", str);// 操作方式
                    http.send(HttpRequest.HttpMethod.GET, "http://api.example/members/addAttention.do", params,
                            new MyHttpRequestCallBack(handler, REQUEST_COLLECTE_BIG_GAME_HANDLER));
                    break;
                }

                case REQUEST_AFTER_SHARE_SUCCESS: {

                    params.addQueryStringParameter("objtype", "5");
                    params.addQueryStringParameter("objid", str);

                    params.addQueryStringParameter("user_ip", "");
                    params.addQueryStringParameter("phonemac", StringUtils.getMacAddress(context));
                    params.addQueryStringParameter("fromapp", "3");
                    // ucode is left out when the user is not logged in, so the share report is
                    // still sent without a user.
                    if (StringUtils.isNotEmpty(biz.getUcode())) {
                        params.addQueryStringParameter("ucode", biz.getUcode());
                    }
                    http.send(HttpRequest.HttpMethod.GET, RequestConstant.RESULT_AFTER_CLUB_DETAIL_SHARE_SUCCESS_URL, params,
                            new MyHttpRequestCallBack(handler, REQUEST_AFTER_SHARE_SUCCESS));
                }

                break;
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    private void openPopupWindow() {
        if (gameInfo == null) {
            return;
        }
        // 获取自定义布局文件的视图
        View popupWindow_view = LayoutInflater.from(getApplicationContext()).inflate(
                R.layout.pop_vp_fm_popupwndow, null);
        ListView list_pop = (ListView) popupWindow_view.findViewById(R.id.list_pop);

        // Refreshed here so the first row shows the current follow state, even after earlier
        // toggles in this session.
        adapter.updateData(gameInfo.getIsCollected());
        list_pop.setAdapter(adapter);

        WindowManager wm = this.getWindowManager();
        int width = wm.getDefaultDisplay().getWidth();
        int height = wm.getDefaultDisplay().getHeight();

        Log.i(TAG, "width:" + width + ",height:" + height);
        // 创建PopupWindow实例,然后指定宽度和高度
        @SuppressWarnings("deprecation")
        final PopupWindow popupWindow = new PopupWindow(popupWindow_view, width / 3, height / 4);
        // 设置弹窗点击空白处消失
        popupWindow.setFocusable(true);
        // A non-null background lets a focusable PopupWindow close on touches outside it on older
        // platform versions.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // 显示PopupWindow在View组件的正下方
        popupWindow.showAsDropDown(btn_right_1, width / 6, 0);

        // Replaces the adapter's previous listener each time the popup opens, so taps reach the
        // popup being shown. The popup is dismissed before any action runs.
        adapter.OnItemListener(new MySelectAdapter.MyInterfaceOnItemListener() {
            @Override
            public void myOnItemListener(int position) {
                popupWindow.dismiss();
                if (position == 0) {//收藏

                    //收藏能力大赛
                    AnalysisTools.sendMessage2(biz.getUcode(),"1","4",gameInfo.getTid(),
                            "收藏"+gameInfo.getName()+"能力大赛");

                    //收藏能力大赛
                    if (StringUtils.isEmpty(biz.getUcode())) {
                        toLogin();
                    } else {
                        // The flag is flipped locally first and then sent. Following passes
                        // opttype "0" and unfollowing passes "1"; any flag value other than "0",
                        // null included, is treated as already followed.
                        if ("0".equals(gameInfo.getIsCollected())) {//收藏
                            gameInfo.setIsCollected("1");
                            loadData(REQUEST_COLLECTE_BIG_GAME_HANDLER, "0");
                        } else {//取消
                            gameInfo.setIsCollected("0");
                            loadData(REQUEST_COLLECTE_BIG_GAME_HANDLER, "1");
                        }

                    }
                }
                if (position == 1) {//分享
                    //分享
                    AnalysisTools.sendMessage(biz.getUcode(), "1", gameInfo.getTid(), "5",
                            "", biz.getLat(), biz.getLng(),"分享"+gameInfo.getName()+"能力大赛",
                            saveProEntity == null ? "" : saveProEntity.getObjtype() + "",
                            saveProEntity == null ? "" : saveProEntity.getObjid(),
                            saveProEntity == null ? "" : saveProEntity.getBhv_type() + "",
                            saveProEntity == null ? "" : saveProEntity.getCondition_id(),
                            saveProEntity == null ? "" : saveProEntity.getCoupons_id(),
                            saveProEntity == null ? "" : saveProEntity.getClubsid() == null ? "" : saveProEntity.getClubsid());

                    biz.setShareWhere("bigGameDetail");
                    // The share image is the first theme's icon, or null when themes is null or
                    // empty. The link is BIG_GAME_SHARE_URL with the contest id appended as
                    // tournament_id, and the outcome is handled by the handler's 103 case.
                    ShareUtils.showShare(false, null, getApplicationContext(), handler, gameInfo.getName(),
                            gameInfo.getTournament_desc(), gameInfo.getThemes() == null || gameInfo.getThemes().isEmpty() ? null
                                    : gameInfo.getThemes().get(0).getIcon(), RequestConstant.BIG_GAME_SHARE_URL + "&tournament_id=" + gameInfo.getTid(), false);

                }
                if (position == 2) {//问小能
                    //打开IM聊天页面
                    if (isSoFastClick()) {
                        return;
                    }
                    Intent intent = new Intent(context, ChatActivity.class);
                    intent.putExtra("frompage", 1);
                    intent.putExtra("chatType", 1);
                    intent.putExtra("userId", "helper_user");
                    startActivity(intent);
                }

            }
        });
    }

    /**
     * Backs the popup list. Its only state is the follow flag, the click listener and the context
     * it was built with.
     */
    public static class MySelectAdapter extends BaseAdapter {
        private Context context;
        /**
         * The two arrays are index-aligned. Rows 1 and 2 use their own index, while row 0 picks
         * index 0 or 3 depending on the follow flag.
         */
        private String[] honorStra = {"关注", "分享", "问小能","已关注"};
        private int img[] = {R.drawable.icon_collected, R.drawable.icon_share, R.drawable.icon_ask_little_can_2,R.drawable.icon_iscollected};//image id
        private String isCollected = "0";
        MyInterfaceOnItemListener listener;
        ViewHolder holder;

        public MySelectAdapter(Context context, String str) {
            isCollected = str;
            this.context = context;
        }

        @Override
        public int getCount() {
            // Always three rows. The fourth array entry is never a row of its own; it is only row
            // 0's followed look.
            return 3;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Called by openPopupWindow and changeCl. notifyDataSetChanged redraws the list so row 0
         * shows the new state.
         */
        public void updateData(String str) {
            isCollected = str;
            notifyDataSetChanged();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // Recycled rows get their views back from the tag instead of calling findViewById
            // again. The holder field is overwritten on every call, so it is only meaningful
            // within a single getView.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.more_select_item, null);
                holder = new ViewHolder();
                holder.btn_icon = (Button) convertView.findViewById(R.id.btn_icon);
                holder.tv_bang_select_item = (TextView) convertView.findViewById(R.id.tv_bang_select_item);
                holder.linear = (LinearLayout) convertView.findViewById(R.id.linear);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            if (position == 0) {//设置关注按钮
                // "0" shows the follow prompt in grey; any other value, null included, shows the
                // followed label in red.
                if ("0".equals(isCollected)) {
                    holder.btn_icon.setBackgroundResource(img[0]);
                    holder.tv_bang_select_item.setText(honorStra[0]);
                    holder.tv_bang_select_item.setTextColor(context.getResources().getColor(R.color.color_666666));
                } else {
                    holder.btn_icon.setBackgroundResource(img[3]);
                    holder.tv_bang_select_item.setText(honorStra[3]);
                    holder.tv_bang_select_item.setTextColor(context.getResources().getColor(R.color.color_red_vip));
                }
            }
            // Each row's click forwards its own position. OnItemListener must have been called
            // before the user taps a row, and openPopupWindow does this right after showing the
            // popup.
            holder.linear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.myOnItemListener(position);
                }
            });
            if (position == 1) {
                holder.btn_icon.setBackgroundResource(img[position]);
                holder.tv_bang_select_item.setText(honorStra[position]);
            }
            if (position == 2) {
                holder.btn_icon.setBackgroundResource(img[position]);
                holder.tv_bang_select_item.setText(honorStra[position]);
            }
            return convertView;
        }

        public void OnItemListener(MyInterfaceOnItemListener mlistener) {
            listener = mlistener;

        }

        private class ViewHolder {
            private Button btn_icon;
            private TextView tv_bang_select_item;
            private LinearLayout linear;
        }

        interface MyInterfaceOnItemListener {
            void myOnItemListener(int position);
        }
    }

}
