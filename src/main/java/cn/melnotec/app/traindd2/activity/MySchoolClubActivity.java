/*
 * Shows a paged, pull-to-refresh list of the clubs of one school, taking its title and school id
 * from the "initValues" bundle of the starting intent. setData builds the list and adapter and
 * asks for page 1. loadData sends a GET whose reply MyHttpRequestCallBack passes to the handler,
 * which stores it in clubsResult and calls clubsResultResultHandle. That method turns each row
 * into a Club, appends it to the clubs list the adapter also holds, and sets isMore from the
 * server's total. Pulling down reloads page 1, pulling up moves to the next page only while isMore
 * is true, and tapping a row opens ClubDetailActivity.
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
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.entiy.Club;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.utils.DensityUtil;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.ListViewEmptyUtils;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.MyHttpRequestCallBack;
import cn.melnotec.app.utils.RequestUtils;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.utils.Tools;
import cn.melnotec.app.view.DialogLoad;
import cn.melnotec.app.view.MarqueeView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * pageNo, total, isMore and clubs together form the paging state; they are changed only on the
 * main thread, by the refresh listeners and by the handler.
 */
public class MySchoolClubActivity extends BaseBackActivity {

    private static final String TAG = "MySchoolClubActivity";
    /**
     * Serves as both the request selector in loadData and the Message.what the handler switches
     * on, so the two uses must keep the same value.
     */
    private static final int FLAG_REQUEST_CLUBS_LIST = 1;

    @ViewInject(R.id.btn_left)
    private Button btn_left;

    @ViewInject(R.id.btn_right)
    private Button btn_right;

    @ViewInject(R.id.tv_title)
    private MarqueeView tv_title;

    @ViewInject(R.id.lv_clubs_list)
    private PullToRefreshListView pullList;

    private ListView lvClubList;
    private List<Club> clubs;
    private MySchoolStudentListFragmentAdapter clubsAdapter;
    private ListViewEmptyUtils listViewEmptyUtils;

    /**
     * Holds the last parsed reply so that clubsResultResultHandle can read it after the handler
     * stores it.
     */
    private Map<String, Object> clubsResult;

    private int pageNo = 1;// 网络请求页码数(默认为1)
    private int total;// 总数据量

    /**
     * Set true while fewer clubs are held than the server's total; the pull-up listener uses it to
     * decide whether another page is requested.
     */
    private boolean isMore = false;
    private boolean oprateLimitFlag = false;

    private DialogLoad progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setData must run before addListeners, because addListeners registers the item listener
        // on clubsAdapter, which setData creates; in the reverse order that call would meet a null
        // adapter.
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_my_school_club);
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
            // Both keys are optional; without them title stays "" and school_id stays "", so the
            // request is sent with an empty school_id.
            Bundle mBundle = getIntent().getBundleExtra("initValues");
            if(mBundle!=null){
                if(mBundle.containsKey("title"))title = mBundle.getString("title");
                if(mBundle.containsKey("id"))school_id = mBundle.getString("id");
            }
            // An empty title falls back to the fixed default heading.
            if(!title.isEmpty()){
                tv_title.setText(title);
            }else{
                tv_title.setText("本校能力团");
            }
            // The empty-state helper is attached to pullList so it can later show the no-data or
            // no-network image in place of rows.
            listViewEmptyUtils = new ListViewEmptyUtils(this.context, pullList);
            progressDialog = new DialogLoad(this.context);
            lvClubList = pullList.getRefreshableView();
            clubs = new ArrayList<Club>();
            // The adapter receives the same list object that clubsResultResultHandle fills, so
            // adding to clubs changes what the adapter shows before notifyDataSetChanged is
            // called.
            clubsAdapter = new MySchoolStudentListFragmentAdapter(context, clubs);
            lvClubList.setAdapter(clubsAdapter);
            pageNo = 1;
            loadData(FLAG_REQUEST_CLUBS_LIST);
            // Puts the list into its refreshing state while the first page loads; message 104 from
            // the reply path ends it.
            pullList.setRefreshing(false);
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    private String title = "";

    @Override
    protected void addListeners() {
        try {
            btn_left.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    finish();
                }
            });
            pullList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
                @Override
                public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                    try {
                        // Resetting to page 1 makes clubsResultResultHandle clear the old rows
                        // before adding the new ones.
                        pageNo = 1;
                        loadData(FLAG_REQUEST_CLUBS_LIST);
                    } catch (Exception e) {
                        ExceptionUtil.handle(e);
                    }
                }

                @Override
                public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                    try {
                        // For example, with total 45 and 20 rows per page, pages 1 and 2 leave
                        // isMore true (20 < 45, 40 < 45), and page 3 brings 45 rows and sets it
                        // false.
                        if (isMore) {
                            pageNo++;
                            loadData(FLAG_REQUEST_CLUBS_LIST);
                        } else {
                            Tools.showInfo(context, R.string.no_more);
                            // No request is sent on this branch, so the refresh indicator has to
                            // be stopped here by hand or it would keep spinning.
                            handler.sendEmptyMessage(104);
                        }
                    } catch (Exception e) {
                        ExceptionUtil.handle(e);
                    }
                }
            });
            clubsAdapter.setOnItemClickListener(new MySchoolStudentListFragmentAdapter.OnItemClickListener() {
                @Override
                public void clubListItemClick(int index,Club club) {
                    try {
                        // A club whose isdel value is "0" is not opened; only a message is shown.
                        if("0".equals(clubs.get(index).getIsDisable())){
                            Tools.showInfo(context,"该能力团已下架");
                            return;
                        }
                        // The detail screen receives the row index, the serialized Club and a page
                        // value of 0.
                        Bundle bundle = new Bundle();
                        bundle.putInt("index", index);
                        bundle.putSerializable("clubInfo", club);
                        bundle.putInt("page",0);
                        Intent intent = new Intent(MySchoolClubActivity.this ,ClubDetailActivity.class);
                        intent.putExtras(bundle);
                        MySchoolClubActivity.this.startActivity(intent);
                    } catch (Exception e) {
                        ExceptionUtil.handle(e);
                    }
                }
            });
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }



    /**
     * Only FLAG_REQUEST_CLUBS_LIST has a case; any other flag builds no request and sends nothing.
     */
    private void loadData(int loadDataFalg) {
        HttpUtils http = new HttpUtils();
        // Sets the xUtils GET cache lifetime to 500 ms, so a repeated identical request within
        // that window may be answered from the cache.
        http.configCurrentHttpCacheExpiry(500);
        RequestParams _Rp = RequestUtils.getRequestParams();
        String requestPath = "";
        switch (loadDataFalg) {
            case FLAG_REQUEST_CLUBS_LIST:
                // A missing ucode is sent as "0" rather than left out.
                if (StringUtils.isEmpty(biz.getUcode())) {
                    _Rp.addQueryStringParameter("ucode", "0");
                } else {
                    _Rp.addQueryStringParameter("ucode",  biz.getUcode());
                }
                if(!"全国".equals(biz.getCityname()));
                _Rp.addQueryStringParameter("opttype","2");
                _Rp.addQueryStringParameter("order", "4");
                _Rp.addQueryStringParameter("school_id", school_id);
                // pageNo is read at send time, so the listeners change it before calling loadData;
                // the reply is later matched to this same pageNo.
                _Rp.addQueryStringParameter("pageNo", String.valueOf(pageNo));
                _Rp.addQueryStringParameter("pageRows", "20");
                requestPath = "http://api.example/clubs/findClubsList.do";
                // The callback is given the handler and this flag; the handler expects
                // Message.what to equal the flag and Message.obj to hold the reply as a Map.
                http.send(HttpRequest.HttpMethod.GET, requestPath, _Rp, new MyHttpRequestCallBack(handler,
                        FLAG_REQUEST_CLUBS_LIST));
                break;
        }
    }

    /**
     * Runs on the thread that created the activity, so every list and view change below happens on
     * the UI thread.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case FLAG_REQUEST_CLUBS_LIST:
                        // A null obj is allowed here; clubsResultResultHandle treats it as a
                        // network failure.
                        clubsResult = (Map<String, Object>) msg.obj;
                        if (clubsResult != null) {
                            LogUtil.i(TAG, "clubsResult"+clubsResult.toString());
                        }
                        clubsResultResultHandle();
                        break;
                    // Codes 101 and 102 show and hide the loading dialog, and the isShowing checks
                    // make repeated messages harmless.
                    case 101:// 显示Dialog
                        if (!progressDialog.isShowing()) {
                            progressDialog.show();
                        }
                        break;
                    case 102:// 隐藏Dialog
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        break;
                    // Ends the pull-to-refresh animation; both the reply path and the no-more-data
                    // branch send it.
                    case 104:// 停止刷新
                        pullList.onRefreshComplete();
                        break;
                }
            } catch (Exception e) {
                ExceptionUtil.handle(e);
            }
        };
    };
    String school_id = "";
    /**
     * A "code" of "1" means success: the rows of "data" are appended, or replace the old rows on
     * page 1. On any other code or a null reply, pageNo steps back so that the next pull-up asks
     * for the same page again.
     */
    private void clubsResultResultHandle() {
        try {
            // Sent first so that the refresh indicator stops whatever branch follows, including
            // the exception path.
            handler.sendEmptyMessage(104);
            if (clubsResult != null && !"".equals(clubsResult)) {
                if ("1".equals(clubsResult.get("code"))) {
                    if(pageNo == 1&&clubs!=null){
                        clubs.clear();
                    }
                    Map<String, Object> rows = (Map<String, Object>) clubsResult.get("data");
                    if (pageNo == 1 && clubs != null && clubs.size() > 0) {
                        clubs.clear();
                    }
                    // Total is the server's count across all pages, not the size of this page; it
                    // sets the empty-state text and isMore.
                    total = StringUtils.toInt(rows.get("Total"));
                    if(total==0){
                        listViewEmptyUtils.setEmptyTextAndImage("当前还没有能力团哦！", R.drawable.no_data);
                    }
                    // Each element is expected to be a Map of one club's fields; values pass
                    // through StringUtils before being stored on Club.
                    List<Object> rowObjs = (List<Object>) rows.get("Rows");
                    for (int i = 0; i < rowObjs.size(); i++) {
                        Map<String, Object> recommendClub = (Map<String, Object>) rowObjs.get(i);
                        Club club = new Club();
                        club.setCategoryccode(StringUtils.toString(recommendClub.get("categoryccode")));
                        club.setClubId(StringUtils.toString(recommendClub.get("id")));
                        club.setClubName(StringUtils.toString(recommendClub.get("name")));
                        club.setClubIcon(StringUtils.toString(recommendClub.get("icon")));
                        club.setIstop(StringUtils.toString(recommendClub.get("istop")));
                        club.setEasemob_chat_room_id(StringUtils.toString(recommendClub.get("easemob_chat_room_id")));
                        club.setDescript(StringUtils.toString(recommendClub.get("descript")));
                        club.setIsShow(StringUtils.toString(recommendClub.get("isshow")));
                        club.setIdentitys(StringUtils.toString(recommendClub.get("identitys")));
                        club.setStatus(StringUtils.toString(recommendClub.get("status")));
                        club.setMemberNum(StringUtils.toString(recommendClub.get("membernum")));
                        club.setCnickName(StringUtils.toString(recommendClub.get("nickname")));
                        club.setMsgNum(StringUtils.toString(recommendClub.get("msgnum")));
                        // The server's isdel field is stored as isDisable, which the item click
                        // listener checks against "0".
                        club.setIsDisable(StringUtils.toString(recommendClub.get("isdel")));
                        club.setCategory(StringUtils.toString(recommendClub.get("categorynames")));
                        // Levels is read as an int and stored as text, so "3" becomes "3" and is
                        // shown as "LV3".
                        club.setLevel(""+StringUtils.toInt(recommendClub.get("levels")));
                        club.setIsprivilege(StringUtils.toString(recommendClub.get("isprivilege")));
                        club.setMemberisprivilege(StringUtils.toString(recommendClub.get("memberisprivilege")));//自己是否是特权团员
                        club.setUcode(StringUtils.toString(recommendClub.get("cucode")));
                        club.setCitynames(StringUtils.toString(recommendClub.get("citynames")));
                        club.setIsmerchant(StringUtils.toString(recommendClub.get("ismerchant")));
                        club.setUsicon(StringUtils.toString(recommendClub.get("usicon")));
                        club.setIsnewlogs(StringUtils.toString(recommendClub.get("isnewlogs")));
                        club.setReward(StringUtils.toString(recommendClub.get("tallamount")));
                        club.setIdentitys(StringUtils.toString(recommendClub.get("identitys")));//是否团员
                        club.setSchool_id( StringUtils.toString(recommendClub.get("school_id")));
                        clubs.add(club);
                    }
                    LogUtil.i(TAG, "当前页数据条数："+clubs.size());
                    // The comparison uses the size of the whole accumulated list, not of the page
                    // just read, so it works across appends.
                    isMore = clubs.size() < total;
                    clubsAdapter.updateData(clubs);
                } else {
                    // On failure the "data" field carries a status: "101" shows a not-logged-in
                    // message, "200" shows nothing, and any other value shows a load-failure
                    // message.
                    String code = String.valueOf(clubsResult.get("data"));
                    // For example, a failed request for page 3 sets pageNo back to 2, so the next
                    // pull-up asks for page 3 again; page 1 never drops below 1.
                    if (pageNo > 1) {
                        pageNo--;
                    }
                    if("101".equals(code)){
                        Tools.showInfo(context, "您还没有登录...");
                    }else if(!"200".equals(code)){
                        Tools.showInfo(context, "加载能力团列表失败");
                    }
                }
            } else {
                if (pageNo > 1) {
                    pageNo--;
                }
                // A null reply is shown as the no-network image, not the no-data text.
                listViewEmptyUtils.setEmptyImage(R.drawable.no_network);
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops queued messages so that late replies or refresh messages are not handled after the
        // views are gone.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Adapter for club rows: it shows name, level, description, member count, leader nickname and
     * a rounded icon, and hands taps to a listener set through setOnItemClickListener.
     */
    private static class MySchoolStudentListFragmentAdapter extends BaseAdapter {
        private List<Club> dataGet;
        private Context context;
        private LayoutInflater inflater;
        private static final String TAG = "ClubListFragmentAdapter";
        private ImageLoader imageLoader;
        private DisplayImageOptions options;
        private OnItemClickListener listener;

        public MySchoolStudentListFragmentAdapter(Context context, List<Club> dataGet) {
            this.inflater = LayoutInflater.from(context);
            this.context = context;
            // setList keeps the caller's list by reference, and a null list becomes a new empty
            // list so getCount never meets null.
            setList(dataGet);

            imageLoader = ImageLoader.getInstance();
            // Every image state (loading, empty URI, failure) uses the launcher icon, corners are
            // rounded by 5 dp converted to pixels, and images are cached in memory and on disk.
            options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.ic_launcher)
                    .showImageForEmptyUri(R.drawable.ic_launcher).showImageOnFail(R.drawable.ic_launcher)
                    .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
                    .displayer(new RoundedBitmapDisplayer(DensityUtil.dip2px(context, 5)))
                    .imageScaleType(ImageScaleType.EXACTLY_STRETCHED).build();
        }

        private void setList(List<Club> dataGet) {
            if (dataGet != null) {
                this.dataGet = dataGet;
            } else {
                this.dataGet = new ArrayList<Club>();
            }
        }

        /**
         * The activity passes its own clubs list here, so this mainly triggers a redraw of rows it
         * has already added.
         */
        public void updateData(List<Club> dataCompetitors) {
            setList(dataCompetitors);
            this.notifyDataSetChanged();
        }

        public int getCount() {
            return dataGet.size();
        }

        public Club getItem(int position) {
            return dataGet.get(position);
        }

        /**
         * The position doubles as the id, so ids follow row order and are not club ids.
         */
        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses convertView and its ViewHolder when given one, so the findViewById lookups run
         * only when a row view is first inflated.
         */
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_my_school_club_list_fragment_adapter, null);
                holder = new ViewHolder();
                holder.rl_item_club_list = (RelativeLayout) convertView.findViewById(R.id.rl_item_club_list);
                holder.iv_club_icon = (ImageView) convertView.findViewById(R.id.iv_club_icon);
                holder.tv_club_name = (TextView) convertView.findViewById(R.id.tv_club_name);
                holder.tv_club_level = (TextView) convertView.findViewById(R.id.tv_club_level);
                holder.tv_club_description = (TextView) convertView.findViewById(R.id.tv_club_description);
                holder.tv_club_member_num = (TextView) convertView.findViewById(R.id.tv_club_member_num);
                holder.tv_club_cname = (TextView) convertView.findViewById(R.id.tv_club_cname);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Every field is set again on each call, because a reused row still shows the values
            // of its last club.
            final Club club = getItem(position);
            holder.tv_club_name.setText(club.getClubName());
            holder.tv_club_level.setText("LV"+club.getLevel());
            holder.tv_club_description.setText("简介："+club.getDescript());
            holder.tv_club_member_num.setText(club.getMemberNum());
            // The nickname arrives URL-encoded and is decoded with the platform default charset.
            // Empty nicknames clear the text.
            if(!club.getCnickName().isEmpty()){
                holder.tv_club_cname.setText("团长："+StringUtils.urlDecode(club.getCnickName()));
            } else {
                holder.tv_club_cname.setText("");
            }

            // Universal Image Loader binds the load to this ImageView, so a reused row shows the
            // new club's icon rather than the old one.
            imageLoader.displayImage(club.getClubIcon(), holder.iv_club_icon, options);

            // The listener is set again on each bind so that position and club match the row's
            // current item; the tap goes to the listener the activity set.
            holder.rl_item_club_list.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.clubListItemClick(position,club);
                }
            });

            return convertView;
        }

        /**
         * Caches the child views of one inflated row; it is stored as the row's tag.
         */
        private class ViewHolder {
            RelativeLayout rl_item_club_list;
            ImageView iv_club_icon;
            TextView tv_club_name,tv_club_level;
            TextView tv_club_description;
            TextView tv_club_member_num;
            TextView tv_club_cname;
        }

        /**
         * item点击事件
         */
        public void setOnItemClickListener(OnItemClickListener listener) {
            this.listener = listener;
        }

        /**
         * Gives the row index and its Club to the activity when a row's layout is tapped.
         */
        public interface OnItemClickListener {
            void clubListItemClick(int index,Club club);
        }
    }
}
