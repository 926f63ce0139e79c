/*
 * Shows the list of clubs that have received the coupon whose couponsid arrives in the
 * "initValues" bundle of the launching Intent. onCreate runs init, setData and addListeners in
 * that order, and setData binds an empty clubList to the list view before loadData fires a GET
 * request. MyHttpRequestCallBack delivers the response to handler as message 33, and handler
 * passes it to clubAreadyResultHandle. That method turns each entry of data.receivedClubList into
 * a Club, appends it to the list the adapter shares and refreshes the rows. Tapping a row opens
 * ClubDetailActivity with that Club.
 */
package cn.melnotec.app.traindd2.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.entiy.Club;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.constant.RequestConstant;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.MyHttpRequestCallBack;
import cn.melnotec.app.utils.RequestUtils;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.view.NoScrollListView;

import com.bumptech.glide.Glide;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ShiJianExtensionMoreClubsActivity extends BaseBackActivity {
    private final static String TAG = "ShiJianExtensionMoreClubsActivity";
    @ViewInject(R.id.btn_left)
    private Button btn_left;//左边按钮

    @ViewInject(R.id.lin_action3)
    private NoScrollListView extension_list3;

    /**
     * Message code that MyHttpRequestCallBack posts to handler when the club list response
     * arrives; the switch in handler matches on it.
     */
    private final static int RQUEST_CLUB_ALREADY_GET_TICKET_HANDLE = 33;//挑战团 - 已领取战团券的列表

    /**
     * Parsed response of the latest request, or null; handler writes it and clubAreadyResultHandle
     * reads and then clears it.
     */
    private Map<String, Object> clubcResult;
    private String couponsid;
    private MyExtensionDetailAdapter myExtensionDetailAdapter;
    /**
     * The one list instance shared with the adapter; parsed clubs are appended to it rather than
     * replacing it.
     */
    private List<Club> clubList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_shi_jian_extension_more_clubs);
            init();
            setData();
            addListeners();
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }

    }

    @Override
    protected void setData() {
        try {
            // The bundle and the couponsid key are both optional; when either is missing,
            // couponsid stays null and is still passed to the request.
            Bundle bundle = getIntent().getBundleExtra("initValues");
            if (bundle != null) {
                if (bundle.containsKey("couponsid")) {
                    couponsid = bundle.getString("couponsid");
                }
            }
            // The list and the adapter must exist before loadData, because the response handler
            // appends to clubList and calls myExtensionDetailAdapter.
            clubList = new ArrayList<>();
            myExtensionDetailAdapter = new MyExtensionDetailAdapter(context, clubList);
            extension_list3.setAdapter(myExtensionDetailAdapter);
            loadData();
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    @Override
    protected void addListeners() {
        try {
            //左边按钮监听事件初始化
            btn_left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    /**
     * 获取战团列表
     */
    public void loadData() {
        HttpUtils http = new HttpUtils();
        // xUtils caches GET responses, and here they expire after 1000 ms, so opening the screen
        // again more than a second later fetches fresh data.
        http.configCurrentHttpCacheExpiry(1000L);
        RequestParams params = RequestUtils.getRequestParams();
        handler.sendEmptyMessage(101);
        params.addQueryStringParameter("couponsid", couponsid);
        http.send(HttpRequest.HttpMethod.GET, RequestConstant.RESULT_CLUB_ALREADY_GET_TICKET_URL, params, new MyHttpRequestCallBack(handler, RQUEST_CLUB_ALREADY_GET_TICKET_HANDLE));
    }


    public Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case RQUEST_CLUB_ALREADY_GET_TICKET_HANDLE://战团列表

                    // msg.obj is expected to be the response map, or null when the request
                    // produced nothing; a null still reaches clubAreadyResultHandle, which then
                    // does nothing.
                    clubcResult = (Map<String, Object>) msg.obj;
                    if (clubcResult != null) {
                        LogUtil.i(TAG, "挑战团" + clubcResult.toString());//打印结果
                    }
                    clubAreadyResultHandle();//战团列表
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * 挑战团-已领取战团券的请求结果处理
     */
    protected void clubAreadyResultHandle() {
        try {
            handler.sendEmptyMessage(104);
            if (clubcResult != null && !"".equals(clubcResult)) {
                // The code value must be the String "200"; String.equals returns false for any
                // other type, including a numeric 200.
                if ("200".equals(clubcResult.get("code"))) {
                    Map<String, Object> mapObj = (Map<String, Object>) clubcResult.get("data");
                    // The data map has already been taken into mapObj, so clearing the top-level
                    // response does not lose the entries parsed below.
                    if (clubcResult != null && clubcResult.size() > 0) {
                        clubcResult.clear();
                    }
                    StringUtils.toInt(mapObj.get("total"));
                    //战团列表
                    List<Map<String, Object>> listObj = (List<Map<String, Object>>) mapObj.get("receivedClubList");
                    // A missing or empty receivedClubList leaves clubList and the adapter
                    // unchanged, so the screen keeps showing an empty list.
                    if (listObj != null && listObj.size() > 0) {
                        for (int i = 0; i < listObj.size(); i++) {
                            Map<String, Object> clubInfoMap = listObj.get(i);
                            Club club = new Club();
                            // Numeric fields go through StringUtils.toInt and are then stored as
                            // strings, so an id of 12 becomes "12"; text fields go through
                            // StringUtils.toString.
                            club.setClubId(StringUtils.toInt(clubInfoMap.get("id")) + "");
                            club.setProgress(StringUtils.toInt(clubInfoMap.get("progress")) + "");
                            club.setClubIcon(StringUtils.toString(clubInfoMap.get("icon")));
                            club.setCitycode(StringUtils.toString(clubInfoMap.get("citycode")));
                            club.setActivity_id(StringUtils.toInt(clubInfoMap.get("activity_id")) + "");
                            club.setCitynames(StringUtils.toString(clubInfoMap.get("citynames")));
                            club.setClubs_num(StringUtils.toInt(clubInfoMap.get("membernum")) + "");
                            club.setUserId(StringUtils.toInt(clubInfoMap.get("userid")) + "");
                            club.setAreacode(StringUtils.toInt(clubInfoMap.get("areacode")) + "");
                            club.setAudit(StringUtils.toInt(clubInfoMap.get("audit")) + "");
                            club.setShow_amount(StringUtils.toInt(clubInfoMap.get("show_amount")) + "");
                            club.setClubName(StringUtils.toString(clubInfoMap.get("name")));
                            // Clubs are appended, so each successful response adds to whatever
                            // entries the list already holds.
                            clubList.add(club);
                        }
                        // clubList is the same object the adapter already holds, so this call
                        // mainly fires notifyDataSetChanged to redraw the rows.
                        myExtensionDetailAdapter.updateData(clubList);
                    }


                }
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    /**
     * 战团列表适配器
     */
    public class MyExtensionDetailAdapter extends BaseAdapter {

        Context context;
        List<Club> clubs;

        public MyExtensionDetailAdapter(Context context, List<Club> clubs) {
            this.context = context;
            this.clubs = clubs;
        }

        @Override
        public int getCount() {
            return clubs.size();
        }

        @Override
        public Object getItem(int i) {
            // Returns the position itself rather than the Club; code that needs the data must read
            // clubs directly.
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            // Standard view-holder reuse: the row is inflated and its child views are looked up
            // only once, then recycled rows take their holder back from the view tag.
            if (view == null) {
                holder = new ViewHolder();
                view = LayoutInflater.from(context).inflate(R.layout.extension_clubs_layout_item, null);
                holder.rl_item_club_list = (RelativeLayout) view.findViewById(R.id.rl_item_club_list);
                holder.iv_club_icon = (ImageView) view.findViewById(R.id.iv_club_icon);
                holder.tv_club_cname = (TextView) view.findViewById(R.id.tv_club_cname);
                holder.tv_club_state = (TextView) view.findViewById(R.id.tv_club_state);
                holder.tv_local = (TextView) view.findViewById(R.id.tv_local);
                holder.tv_club_member_num = (TextView) view.findViewById(R.id.tv_club_member_num);
                holder.tv_club_funds = (TextView) view.findViewById(R.id.tv_club_funds);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            final Club club = clubs.get(i);
            //设置列表
            Glide.with(context).load(StringUtils.getImgUrl(club.getClubIcon())).error(R.drawable.usericon_default).crossFade(200).into(holder.iv_club_icon);
            holder.tv_club_cname.setText(club.getClubName());
            holder.tv_local.setText(club.getCitynames());
            holder.tv_club_member_num.setText(club.getClubs_num());
            holder.tv_club_funds.setText(club.getShow_amount());
            // A progress of "100" marks the club as done and shows grey "已完成"; any other value,
            // for example "99" or "0", shows red "完成中".
            if ("100".equals(club.getProgress())) {
                holder.tv_club_state.setText("已完成");
                holder.tv_club_state.setTextColor(getResources().getColor(R.color.color_999999));

            } else {
                holder.tv_club_state.setText("完成中");
                holder.tv_club_state.setTextColor(getResources().getColor(R.color.color_red));
            }
            // The listener is set again on every bind so that a recycled row opens the Club now
            // shown in it, not the one it showed before.
            holder.rl_item_club_list.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent it1 = new Intent(context, ClubDetailActivity.class);
                    it1.putExtra("clubInfo", club);
                    startActivity(it1);

                }
            });


            return view;
        }

        public void updateData(List<Club> clubs) {
            this.clubs = clubs;
            notifyDataSetChanged();
        }

        class ViewHolder {
            RelativeLayout rl_item_club_list;
            ImageView iv_club_icon;
            TextView tv_club_cname;
            TextView tv_club_state;
            TextView tv_club_funds;
            TextView tv_local;
            TextView tv_club_member_num;
        }
    }
}
