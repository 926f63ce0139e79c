/*
 * Shows one member's profile header and, below it, the members who took part in an event, both
 * fetched over HTTP. setData reads the ids from the "initValues" bundle, builds the users list and
 * its adapter, and then sends two GET requests. Each request's callback carries the handler and a
 * request code. The handler switches on msg.what, stores the response map and calls
 * myMessageResultHandle or joinResultHandler, which fill the header views or append rows to users.
 * The click listeners open a discussion page, a member center or the full challenger list.
 */
package cn.melnotec.app.traindd2.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.entiy.User;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.adapter.ShiJianOwnJoinAdapter;
import cn.melnotec.app.traindd2.constant.RequestConstant;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.MyHttpRequestCallBack;
import cn.melnotec.app.utils.RequestUtils;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.utils.Tools;
import cn.melnotec.app.view.MarqueeView;
import cn.melnotec.app.view.NoScrollListView;

import com.bumptech.glide.Glide;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class ShiJianOwnInfoActivity extends BaseBackActivity {
        private static final String TAG = "ShiJianOwnInfoActivity";
        @ViewInject(R.id.tv_title)
        private MarqueeView tv_title;//标题
        @ViewInject(R.id.btn_left)
        private Button btn_left;//返回按钮
        @ViewInject(R.id.iv_image_icon)
        private ImageView iv_image_icon;//图片
        @ViewInject(R.id.tv_nickname)
        private TextView tv_nickname;//名字
        @ViewInject(R.id.tv_school)
        private TextView tv_school;//学校
        @ViewInject(R.id.lin_action)
        private NoScrollListView lin_action;//挑战人

        private String icon,name,school;
        /**
         * The member whose profile is loaded; it is sent as the ucode query parameter of the
         * profile request and stays empty when the bundle lacks the key.
         */
        private String cucode = "";//获取其他页面传来的ucode
        /**
         * The event id is used in three places: the participant request's couponid parameter, the
         * "id" passed to the discussion page and the "coupons_id" passed to the challenger list.
         */
        private String couponsid = "";//获取其他页面传来的悬赏事件ID
        private String pcode="";
        private String title = "";
        private String ucode;

        /**
         * Request codes double as Message.what values, so 994 and 993 must stay distinct within
         * this handler.
         */
        private static final int REQUEST_SHIJIAN_INFO = 994;

        private List<User> users;
        private ShiJianOwnJoinAdapter shiJianOwnJoinAdapter;
        /**
         * The raw response maps are kept in fields so the result methods can read them after the
         * handler stores them. Each is overwritten by the next response of its kind.
         */
        private Map<String, Object> shijianResult, joinshijianResult;
        @ViewInject(R.id.tv_persion_more)
        private TextView tv_persion_more;
        private static final int REQUEST_JOIN_SHIJIAN_INFO = 993;
        @ViewInject(R.id.rl_talk_about)
        private RelativeLayout rl_talk_about;

        /**
         * 在这里获得完整的布局
         *
         * @param savedInstanceState
         */

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // setData creates shiJianOwnJoinAdapter, and addListeners registers a click callback
            // on it, so setData has to run first.
            try {
                super.onCreate(savedInstanceState);
                setContentView(R.layout.activity_shi_jian_own_info);
                init();
                setData();
                addListeners();
            } catch (Exception e) {
                ExceptionUtil.handle(e);
            }
        }


        /**
         * 在这里获得数据
         */

        @Override
        protected void setData() {
            try {
                Bundle bundle = getIntent().getBundleExtra("initValues");
                if (bundle != null) {
                    if (bundle.containsKey("ucode")) {
                        cucode = bundle.getString("ucode");
                    }
                    if (bundle.containsKey("couponsid")) {
                        couponsid = bundle.getString("couponsid");
                    }
                    if (bundle.containsKey("pcode")) {
                        pcode = bundle.getString("pcode");
                    }
                    if (bundle.containsKey("title")) {
                        title = bundle.getString("title");
                    }
                }
                // If no title came in, or it was empty, the header shows a fixed default label
                // instead.
                if(!title.isEmpty()){
                    tv_title.setText(title);
                }else{
                    tv_title.setText("企业实践奖");
                }
                // joinResultHandler appends to this same list instance and then passes it to
                // updateData.
                users = new ArrayList<>();
                shiJianOwnJoinAdapter = new ShiJianOwnJoinAdapter(context, users);
                lin_action.setFocusable(false);
                lin_action.setAdapter(shiJianOwnJoinAdapter);
                // The two requests run independently, and their responses may arrive in either
                // order. Each result method touches only its own views, so the order does not
                // matter.
                loaddata(REQUEST_SHIJIAN_INFO);
                loaddata(REQUEST_JOIN_SHIJIAN_INFO);
            } catch (Exception e) {
                ExceptionUtil.handle(e);
            }
        }

        @Override
        protected void addListeners() {
            try {
                btn_left.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ShiJianOwnInfoActivity.this.finish();
                    }
                });
                rl_talk_about.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //聊聊此事
                        Bundle bundle = new Bundle();
                        bundle.putString("frompage", "14");
                        bundle.putString("id", couponsid);
                        enterPage(EveryoneSayActivity.class, bundle);

                    }
                });
                shiJianOwnJoinAdapter.onLayoutClickListener(new ShiJianOwnJoinAdapter.onClick() {
                    @Override
                    public void onLayoutClicklistener(int position, String ucode) {
                        // A click on the viewer's own row (the ucode equals biz.getUcode()) opens
                        // MyCenterTwoActivity with no extras. Any other ucode opens
                        // HisCenterActivity with that ucode.
                        if (ucode.equals(biz.getUcode())) {
                            enterPage(MyCenterTwoActivity.class);
                        } else {
                            Bundle bundle1 = new Bundle();
                            bundle1.putString("ucode", ucode);
                            enterPage(HisCenterActivity.class, bundle1);
                        }
                    }
                });
                tv_persion_more.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //挑战人更多
                        Bundle bundle = new Bundle();
                        // ShiJianRewardChallengePersionListActivity reads this "coupons_id" key.
                        // No "clubsid" is sent, so that screen requests without a club filter.
                        bundle.putString("coupons_id",couponsid);
                        enterPage(ShiJianRewardChallengePersionListActivity.class,bundle);

                    }
                });

            } catch (Exception e) {
                ExceptionUtil.handle(e);
            }
        }

        /**
         * Sends one GET request for the given flag. The response reaches the handler tagged with
         * the same flag, which handleMessage switches on. A flag not listed here sends nothing.
         */
        private void loaddata(final int flag) {
            HttpUtils http = new HttpUtils();
            // The cache expiry for this HttpUtils instance is 5 * 1000 = 5000 ms.
            http.configCurrentHttpCacheExpiry(5 * 1000);
            RequestParams params = RequestUtils.getRequestParams();
            switch (flag) {

                case REQUEST_JOIN_SHIJIAN_INFO:
                    //挑战人数
                    params.addQueryStringParameter("couponid", couponsid);
                    // This is the same endpoint the full challenger list uses; that screen sends
                    // type "37" (and an optional clubsid) instead of "38".
                    params.addQueryStringParameter("type", "38");
                    http.send(HttpRequest.HttpMethod.GET, RequestConstant.REQUEST_GET_SHIJIAN_OWN_INFO, params, new MyHttpRequestCallBack(handler, REQUEST_JOIN_SHIJIAN_INFO));
                    break;
                case REQUEST_SHIJIAN_INFO:
                    params.addQueryStringParameter("ucode", cucode);
                    http.send(HttpRequest.HttpMethod.GET, "http://api.example/members/findMemberDetail.do", params, new MyHttpRequestCallBack(handler, REQUEST_SHIJIAN_INFO));
                    break;
                default:
                    break;
            }
        }

        /**
         * The Handler is created while the activity is constructed on the main thread, so results
         * are processed there and may update views directly.
         */
        Handler handler = new Handler() {
            public void handleMessage(Message msg) {
                try {
                    super.handleMessage(msg);
                    switch (msg.what) {
                        // 成功 加载更新数据
                        case REQUEST_JOIN_SHIJIAN_INFO:
                            joinshijianResult = (Map<String, Object>) msg.obj;
                            if (joinshijianResult != null) {
                                LogUtil.i(TAG, "挑战人数：" + joinshijianResult.toString());
                            }
                            joinResultHandler();
                            break;
                        // 成功 加载更新数据
                        case REQUEST_SHIJIAN_INFO:
                            shijianResult = (Map<String, Object>) msg.obj;
                            if (shijianResult != null) {
                                LogUtil.i(TAG, "个人信息数据：" + shijianResult.toString());
                            }
                            myMessageResultHandle();
                            break;
                    }
                } catch (Exception e) {
                    ExceptionUtil.handle(e);
                }
            }
        };


    /**
     * Success here is the String "1", unlike the "200" used by the participant request. The
     * profile comes from data.Rows, and only the first row is read. Its icon, nickname,
     * school_name and ucode are kept in fields, and then initView copies them into the views.
     */
    protected void myMessageResultHandle() {

            try {
                if (shijianResult != null && !"".equals(shijianResult)) {
                    // 获取服务端数据成功
                    if ("1".equals(shijianResult.get("code"))) {
                        @SuppressWarnings("unchecked")
                        Map<String, Object> data = (Map<String, Object>) shijianResult
                                .get("data");
                    // user 个人信息
                    @SuppressWarnings("unchecked")
                    List<Map<String, Object>> typeList = (List<Map<String, Object>>) data
                            .get("Rows");
                        if (typeList != null && typeList.size() > 0) {
                        Map<String, Object> u= typeList.get(0);
                                icon=StringUtils.toString(u
                                        .get("icon"));
                                name=StringUtils.toString(u
                                        .get("nickname"));
                                school=StringUtils.toString(u
                                        .get("school_name"));
                                ucode=StringUtils.toString(u
                                        .get("ucode"));
                        }
                        initView ();
                    }
                } else {
                    // A null response shows the network_not_work string. A response whose code is
                    // not "1" shows nothing.
                    Tools.showInfo(context, R.string.network_not_work);
                }
            } catch (Exception e) {
                ExceptionUtil.handle(e);
            }
        }

    /**
     * Each view is updated only for a non-empty value, so a blank value leaves the layout's own
     * content in place. The avatar is loaded by Glide, cropped to a circle and cross-faded over
     * 200 ms, with usericon_default shown if loading fails.
     */
    private void initView() {
        if(!icon.isEmpty()){
            Glide.with(context).load(icon).error(R.drawable.usericon_default)
                    .bitmapTransform(new CropCircleTransformation(context)).crossFade(200)
                    .into(iv_image_icon);
        }
        if(!name.isEmpty()){
            tv_nickname.setText(name);
        }
        if(!school.isEmpty()){
            tv_school.setText(school);
        }
    }

    /**
     * Only code "200" fills the list. A null response or any other code leaves it as it was.
     */
    private void joinResultHandler() {
        try {
            if (joinshijianResult != null && !"".equals(joinshijianResult)) {
                if ("200".equals(joinshijianResult.get("code"))) {
                    @SuppressWarnings("unchecked")
                    List<Map<String, Object>> dataList = (List<Map<String, Object>>) joinshijianResult.get("data");
                    for (int i = 0; i < dataList.size(); i++) {
                        Map<String, Object> member = dataList.get(i);
                        User u = new User();
                        u.setUserIcon(StringUtils.getImgUrlObj(member.get("ICON")));
                        u.setUcode(StringUtils.toString(member.get("UCODE")));
                        u.setSchool(StringUtils.toString(member.get("SCHOOL_NAME")));
                        u.setNickname(StringUtils.toString(member.get("NICKNAME")));
                        // USERID goes through toInt and back to text, so an integer 42 ends up as
                        // "42". Rows are appended to users and never cleared, and then the whole
                        // list goes to updateData.
                        u.setUserid(StringUtils.toInt(member.get("USERID")) + "");
                        users.add(u);
                    }
                    shiJianOwnJoinAdapter.updateData(users);
                }
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }
}
