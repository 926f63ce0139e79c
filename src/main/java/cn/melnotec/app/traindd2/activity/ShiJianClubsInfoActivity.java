/*
 * Shows one practice club's details and who is taking part in a practice challenge, based on the
 * ucode, couponsid, pcode, title and clubsid values passed in the intent's "initValues" bundle.
 * onCreate runs init, setData and addListeners in that order, and setData fires three GET
 * requests. Each request sends its answer back to the shared Handler, which stores the reply map
 * in its own field and calls the matching result method: club header, up to three member avatars,
 * or the list of joined clubs. Replies can arrive in any order, because each one only touches its
 * own fields and views.
 */
package cn.melnotec.app.traindd2.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.entiy.Club;
import cn.melnotec.app.entiy.User;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.adapter.ShiJianClubsJoinAdapter;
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

/**
 * 实践参与Activity
 *
 */
public class ShiJianClubsInfoActivity extends BaseBackActivity {

    /**
     * Request codes are handed to MyHttpRequestCallBack together with the handler, and the
     * handler's switch dispatches on msg.what against these same values, so each code must stay
     * distinct.
     */
    private static final int REQUEST_JOIN_SHIJIAN_INFO = 993;
    private static final int REQUEST_SHIJIAN_INFO = 994;
    private static final int REQUEST_JOIN_PEOPLE_SHIJIAN_INFO = 995;
    private static final String TAG = "ShiJianClubsInfoActivity";
    @ViewInject(R.id.btn_left)
    private Button btn_left;//返回
    @ViewInject(R.id.tv_title)
    private MarqueeView tv_title;//标题
    @ViewInject(R.id.iv_image_icon)
    private ImageView iv_image_icon;//图标
    @ViewInject(R.id.rl_talk_about)
    private RelativeLayout rl_talk_about;
    private String name;//名称
    private String school;//学校
    private String icon;//图标
    @ViewInject(R.id.tv_clubs_name)
    private TextView tv_clubs_name;//社团名
    @ViewInject(R.id.tv_school)
    private TextView tv_school;//学校名
    @ViewInject(R.id.tv_user_num)
    private TextView tv_user_num;//人数
    @ViewInject(R.id.tv_hallenge)
    private TextView tv_hallenge;
    @ViewInject(R.id.lin_action)
    private NoScrollListView lin_action;//挑战团列表
    @ViewInject(R.id.layout_join)
    private LinearLayout layout_join;
    //人图标
    @ViewInject(R.id.img_icon_1)
    private ImageView img_icon_1;
    @ViewInject(R.id.img_icon_2)
    private ImageView img_icon_2;
    @ViewInject(R.id.img_icon_3)
    private ImageView img_icon_3;
    @ViewInject(R.id.tv_clubs_more)
    private TextView tv_clubs_more;
    private ShiJianClubsJoinAdapter shiJianClubsJoinAdapter;
    private List<Club> clubList;
    private List<User> users;
    private List<ImageView> imageViews;
    private String cucode = "";//cucode
    private String couponsid = "";//couponsid
    private String pcode = "";//pcode
    private String title;
    private String clubsnum;
    private String clubsid;
    /**
     * Raw reply maps, one per request code. The handler sets each one and then the matching result
     * method reads it.
     */
    private Map<String, Object> shijianResult;
    private Map<String, Object> joinshijianResult;
    /**
     * The switch routes each reply by request code, logs the map when it is not null, and calls
     * the handler for that code. The try/catch also covers exceptions thrown inside those methods,
     * including clubsResult, which has no try of its own.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            try {
                super.handleMessage(msg);
                switch (msg.what) {
                    case REQUEST_JOIN_SHIJIAN_INFO://参与实践
                        joinshijianResult = (Map) msg.obj;
                        if (joinshijianResult != null)
                            LogUtil.i(TAG, "挑战人数：" + joinshijianResult.toString());
                        joinResultHandler();
                        break;
                    case REQUEST_SHIJIAN_INFO://实践信息
                        shijianResult = (Map) msg.obj;
                        if (shijianResult != null)
                            LogUtil.i(TAG, "团信息数据：" + shijianResult.toString());
                        myMessageResultHandle();
                        break;
                    case REQUEST_JOIN_PEOPLE_SHIJIAN_INFO://参与团
                        shijianclubsResult = (Map) msg.obj;
                        if (shijianclubsResult != null)
                            LogUtil.i(TAG, "挑战团：" + shijianclubsResult.toString());
                        clubsResult();
                        break;
                }
            } catch (Exception e) {
                ExceptionUtil.handle(e);
            }
        }

        ;
    };
    private Map<String, Object> shijianclubsResult;

    /**
     * Order matters here: setData uses the view fields and builds the adapter, and addListeners
     * then registers a click callback on that adapter, so running addListeners first would fail on
     * a null adapter.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_shi_jian_clubs_info);

            init();
            setData();
            addListeners();
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }

    }

    /**
     * Reads optional keys from the "initValues" bundle. A missing key leaves cucode, couponsid and
     * pcode as "", but title and clubsid stay null and are sent as they are in the requests.
     */
    @Override
    protected void setData() {
        try {
            Bundle bundle = this.getIntent().getBundleExtra(
                    "initValues");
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
                if (bundle.containsKey("clubsid")) {
                    clubsid = bundle.getString("clubsid");
                }
            }
            // Uses the fixed title when none is passed or the passed title is empty.
            if(title != null && !title.isEmpty()){
                tv_title.setText(title);
            }else {
                tv_title.setText("企业实践奖");
            }
            clubList = new ArrayList();
            users = new ArrayList<>();
            //人图标
            imageViews = new ArrayList<>();
            // The three avatar slots are kept in a list so that joinResultHandler can address them
            // by row index 0 to 2.
            imageViews.add(img_icon_1);
            imageViews.add(img_icon_2);
            imageViews.add(img_icon_3);

            // The adapter wraps clubList, which is empty at this point. It must exist before the
            // joined-clubs reply arrives, which is why the requests are sent only after this.
            shiJianClubsJoinAdapter = new ShiJianClubsJoinAdapter(context, clubList);
            lin_action.setFocusable(false);
            lin_action.setAdapter(shiJianClubsJoinAdapter);
            // All three requests start at once, with no ordering between them. The first sends
            // biz.getUcode(), not the cucode read from the bundle.
            loaddata(REQUEST_SHIJIAN_INFO);
            loaddata(REQUEST_JOIN_SHIJIAN_INFO);
            loaddata(REQUEST_JOIN_PEOPLE_SHIJIAN_INFO);
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }

    }

    @Override
    protected void addListeners() {
        try {
            // Opens the challenger list for this coupon and club, using frompage "1".
            tv_hallenge.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {//都挑战记录
                    Bundle bundle = new Bundle();
                    bundle.putString("coupons_id", couponsid);
                    bundle.putString("clubsid", clubsid);
                    bundle.putString("frompage","1");
                    enterPage(ShiJianRewardChallengePersionListActivity.class, bundle);
                }
            });
            //返回按钮
            btn_left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            //可以一起说说
            rl_talk_about.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the discussion page with frompage "14" and the coupon id under the key
                    // "id".
                    Bundle bundle = new Bundle();
                    bundle.putString("frompage", "14");
                    bundle.putString("id", couponsid);
                    enterPage(EveryoneSayActivity.class, bundle);
                }
            });
            //社团item点击接口回调
            shiJianClubsJoinAdapter.onLayoutClickListener(new ShiJianClubsJoinAdapter.onClick() {
                @Override
                public void onLayoutClicklistener(int position, Club club) {
                    // The tapped Club object is passed whole as the "clubInfo" extra, not as an
                    // id.
                    Intent intent = new Intent(context, ClubDetailActivity.class);
                    intent.putExtra("clubInfo", club);
                    startActivity(intent);
                }
            });
            //更多社团
            tv_clubs_more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes only the coupon id, so the full club list is not limited to the
                    // current club.
                    Bundle bundle = new Bundle();
                    bundle.putString("coupons_id", couponsid);
                    enterPage(ShiJianRewardChallengeClubsListActivity.class, bundle);
                }
            });
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }

    }

    /**
     * Builds one request per action code on a new HttpUtils with the shared base parameters. Each
     * reply is routed to the handler under that same action code, and an unknown code sends
     * nothing.
     */
    private void loaddata(int action) {
            HttpUtils http = new HttpUtils();
            // 1000 * 5 sets the HTTP cache expiry to 5000 ms for this request.
            http.configCurrentHttpCacheExpiry(1000 * 5);
            RequestParams params = RequestUtils.getRequestParams();
            switch (action) {
                case REQUEST_JOIN_SHIJIAN_INFO://全部参与
                    params.addQueryStringParameter("couponid", couponsid);
                    params.addQueryStringParameter("type", "37");
                    params.addQueryStringParameter("clubsid", clubsid);
                    // The member request sends the coupon id under "couponid" with type "37",
                    // together with clubsid.
                    http.send(HttpRequest.HttpMethod.GET, RequestConstant.REQUEST_GET_SHIJIAN_OWN_INFO, params, new MyHttpRequestCallBack(handler, REQUEST_JOIN_SHIJIAN_INFO));
                    break;
                case REQUEST_SHIJIAN_INFO://团信息
                    handler.sendEmptyMessage(101);
                    params.addQueryStringParameter("ucode", biz.getUcode());
                    params.addQueryStringParameter("clubsid", clubsid);
                    // Club info is fetched by ucode and clubsid. Its reply uses "1" as the success
                    // code, where the other two replies use "200".
                    http.send(HttpRequest.HttpMethod.GET, "http://api.example/clubs/findClubsInfo.do", params, new MyHttpRequestCallBack(handler, REQUEST_SHIJIAN_INFO));
                    break;
                case REQUEST_JOIN_PEOPLE_SHIJIAN_INFO://参与团
                    params.addQueryStringParameter("couponsid", couponsid);
                    // This request is keyed only by "couponsid", not by clubsid.
                    http.send(HttpRequest.HttpMethod.GET, RequestConstant.RESULT_CLUB_ALREADY_GET_TICKET_URL, params, new MyHttpRequestCallBack(handler, REQUEST_JOIN_PEOPLE_SHIJIAN_INFO));
                    break;
            }
    }

    /**
     * On code "1", reads data.Rows and copies name, school, icon and member count into fields.
     * When Rows has more than one row, each row overwrites the last, so with two rows the second
     * one is shown. A null reply shows the network-error message instead.
     */
    protected void myMessageResultHandle() {
        try {
            if (shijianResult != null && !"".equals(shijianResult)) {
                if ("1".equals(shijianResult.get("code"))) {
                    Map<String, Object> data = (Map<String, Object>) shijianResult.get("data");
                    List<Object> rows = (List<Object>) data.get("Rows");
                    for (int i = 0; i < rows.size(); i++) {
                        Map<String, Object> map = (Map<String, Object>) rows.get(i);
                        name = StringUtils.toString(map.get("name"));
                        school = StringUtils.toString(map.get("school_name"));
                        icon = StringUtils.getImgUrlObj(map.get("icon"));
                        // Member count goes through toInt and back to a string, so a missing or
                        // bad value becomes whatever toInt returns rather than null.
                        clubsnum = StringUtils.toInt(map.get("membernum")) + "";
                    }
                    // initView calls isEmpty on these four fields, so it runs only after Rows has
                    // set them. With an empty Rows they stay null, and the exception reaches the
                    // catch below.
                    initView();
                }
            } else {
                Tools.showInfo(context, R.string.network_not_work);
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    /**
     * Fills the header views only with non-empty values, so an empty value leaves the layout's
     * default text or image in place.
     */
    private void initView() {
        if (!icon.isEmpty()) {
            Glide.with(context)
                    .load(icon)
                    .error(R.drawable.usericon_default)
                    .bitmapTransform(new CropCircleTransformation(context))
                    .crossFade(200)
                    .into(iv_image_icon);
        }
        if (!name.isEmpty()) {
            tv_clubs_name.setText(name);
        }
        if (!clubsnum.isEmpty()) {
            tv_user_num.setText(clubsnum);
        }
        if (!school.isEmpty()) {
            tv_school.setText(school);
        }
    }

    private void joinResultHandler() {
        try {
            if (joinshijianResult != null && !"".equals(joinshijianResult)) {
                // On code "200", the join section is made visible before the list is read, so it
                // shows even when the list is empty.
                if ("200".equals(joinshijianResult.get("code"))) {
                    layout_join.setVisibility(View.VISIBLE);
                    Object json = joinshijianResult.get("data");
                    List cList = (List<Object>) json;
                    // Stops at index 3 because only three avatar slots exist. With 5 members, rows
                    // 0, 1 and 2 get avatars and rows 3 and 4 are skipped.
                    for (int i = 0; i < cList.size(); i++) {
                        if (i == 3) {
                            break;
                        } else {
                            Map<String, Object> map = (Map<String, Object>) cList.get(i);
                            User user = new User();
                            user.setUserIcon(StringUtils.getImgUrlObj(map.get("ICON")));
                            user.setUcode(StringUtils.toString(map.get("UCODE")));
                            user.setSchool(StringUtils.toString(map.get("SCHOOL_NAME")));
                            user.setNickname(StringUtils.toString(map.get("NICKNAME")));
                            user.setUserid(StringUtils.toInt(map.get("USERID")) + "");
                            // The slot with the same index as the row is made visible and loaded
                            // as a circle-cropped icon, with the default icon on error.
                            imageViews.get(i).setVisibility(View.VISIBLE);
                            Glide.with(context).load(user.getUserIcon())
                                    .error(R.drawable.usericon_default)
                                    .bitmapTransform(new CropCircleTransformation(context))
                                    .crossFade(200)
                                    .into(imageViews.get(i));
                            users.add(user);
                        }
                    }

                    // The count uses the full list size, not the number of avatars shown. With 5
                    // members the text reads 5 even though only 3 icons appear.
                    tv_hallenge.setText(Html.fromHtml("<font color='#333333'>本团" + cList.size() + "名团员</font><font color='#d68402'>正在挑战</font>"));
                }
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    /**
     * On code "200", turns each entry of data.receivedClubList into a Club. Numeric fields go
     * through toInt and then back to strings, and text fields go through toString.
     */
    private void clubsResult() {
        if (shijianclubsResult != null && !"".equals(shijianclubsResult)) {
            if ("200".equals(shijianclubsResult.get("code"))) {
                // The data map is taken out before the reply map is cleared below, so clearing the
                // outer map does not affect json.
                Map<String, Object> json = (Map<String, Object>) shijianclubsResult.get("data");
                if (shijianclubsResult != null && shijianclubsResult.size() > 0) {
                    shijianclubsResult.clear();
                }
                List<Object> clubsLists = (List<Object>) json.get("receivedClubList");
                if (clubsLists != null && clubsLists.size() > 0) {
                    for (int i = 0; i < clubsLists.size(); i++) {
                        Map<String, Object> clubsList = (Map<String, Object>) clubsLists.get(i);
                        Club club = new Club();
                        club.setClubId(StringUtils.toInt(clubsList.get("id")) + "");
                        club.setProgress(StringUtils.toInt(clubsList.get("progress")) + "");
                        club.setClubIcon(StringUtils.toString(clubsList.get("icon")));
                        club.setCitycode(StringUtils.toString(clubsList.get("citycode")));
                        club.setActivity_id(StringUtils.toInt(clubsList.get("activity_id")) + "");
                        club.setCitynames(StringUtils.toString(clubsList.get("citynames")));
                        club.setClubs_num(StringUtils.toInt(clubsList.get("membernum")) + "");
                        club.setUserId(StringUtils.toInt(clubsList.get("userid")) + "");
                        club.setAreacode(StringUtils.toInt(clubsList.get("areacode")) + "");
                        club.setAudit(StringUtils.toInt(clubsList.get("audit")) + "");
                        club.setShow_amount(StringUtils.toInt(clubsList.get("show_amount")) + "");
                        club.setClubName(StringUtils.toString(clubsList.get("name")));
                        club.setSchool_name(StringUtils.toString(clubsList.get("school_name")));
                        // New clubs are appended to clubList, the same list the adapter was built
                        // with, so the list is not reset before filling.
                        clubList.add(club);
                    }
                    // Shows at most three clubs: with 5 parsed clubs, a new list of the first 3
                    // goes to the adapter. With 3 or fewer, clubList itself is passed.
                    if (clubList.size() > 3) {
                        List<Club> clubs = new ArrayList<>();
                        for (int i = 0; i < 3; i++) {
                            clubs.add(clubList.get(i));
                        }
                        shiJianClubsJoinAdapter.updateData(clubs);
                    } else {
                        shiJianClubsJoinAdapter.updateData(clubList);
                    }

                }
            }
        }
    }
}
