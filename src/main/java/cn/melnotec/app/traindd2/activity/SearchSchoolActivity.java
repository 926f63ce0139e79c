/*
 * Searches schools by the title passed in the launching intent and lists the matches. setData
 * reads the title and builds the empty view, the progress dialog and the adapter over schoollist.
 * loadData then POSTs the title as school_name, and the reply comes back through handler, which
 * stores it in clubsResult and calls schoolResultResultHandle to rebuild schoollist and refresh
 * the adapter. Pulling the list in either direction repeats the same request and replaces the
 * whole list. The activity and the adapter share the one schoollist instance, so it must be
 * changed in place and never reassigned.
 */
package cn.melnotec.app.traindd2.activity;

import android.content.Context;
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
import cn.melnotec.app.entiy.School_entity;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.constant.RequestConstant;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.ListViewEmptyUtils;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.MyHttpRequestCallBack;
import cn.melnotec.app.utils.RequestUtils;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.utils.Tools;
import cn.melnotec.app.view.DialogLoad;
import cn.melnotec.app.view.MarqueeView;

import com.bumptech.glide.Glide;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class SearchSchoolActivity extends BaseBackActivity {
    private final static String TAG = "MySchoolStudentActivity";
    /**
     * Request id handed to MyHttpRequestCallBack; the handler's case 1 is where the reply for this
     * request is taken in, so the two values must stay equal.
     */
    private final static int FLAG_REQUEST_SCHOOL_LIST = 1;
    private boolean oprateLimitFlag = false;//操作是否进行限制
    @ViewInject(R.id.btn_left)
    private Button btn_left;
    @ViewInject(R.id.btn_right)
    private Button btn_right;
    @ViewInject(R.id.tv_title)
    private MarqueeView tv_title;


    @ViewInject(R.id.lv_clubs_list)
    private PullToRefreshListView pullList;
    private ListView lvClubList;

    myadaptera adaptera;
    List<School_entity> schoollist;

    /**
     * Runs on the main thread, and every case touches views. Message 1 carries the reply map in
     * obj, 101 and 102 show and hide the loading dialog, and 104 ends the pull-to-refresh
     * animation. Any exception goes to ExceptionUtil, so one bad message does not stop the
     * activity.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case 1:
                        // The unchecked cast assumes obj is a Map; a null map is still stored and
                        // later shows the no-network image.
                        clubsResult = (Map<String, Object>) msg.obj;
                        if (clubsResult != null) {
                            LogUtil.i(TAG, "clubsResult" + clubsResult.toString());
                        }
                        schoolResultResultHandle();
                        break;
                    case 101: {
                        // The isShowing checks keep repeated 101 or 102 messages from showing or
                        // dismissing the dialog twice.
                        if (!progressDialog.isShowing()) {
                            progressDialog.show();
                        }
                    }
                    break;
                    case 102: {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }
                    break;
                    case 104:
                        pullList.onRefreshComplete();
                        break;
                }
            } catch (Exception e) {
                ExceptionUtil.handle(e);
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_search_school);

            //初始化数据
            init();
            // Order matters: setData builds the empty view, dialog, list and adapter that the
            // handler and the refresh listeners use later.
            setData();
            addListeners();
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    @Override
    protected void setData() {
        try {
            Bundle bundle = getIntent().getBundleExtra("initValues");
            // title keeps its default of "" when the bundle or the key is missing, so the isEmpty
            // check below does not meet null on that path.
            if (bundle != null && bundle.containsKey("title")) {
                title = bundle.getString("title");
            }
            if (!title.isEmpty()) {
                tv_title.setText(title);
            }
            //创建一个空的view，当列表数据为空时显示
            listViewEmptyUtils = new ListViewEmptyUtils(context, pullList);
            progressDialog = new DialogLoad(context);
            lvClubList = pullList.getRefreshableView();

            schoollist = new ArrayList<School_entity>();
            // The adapter holds this same list object, so clear and add in
            // schoolResultResultHandle, followed by notifyDataSetChanged, are enough to redraw.
            adaptera = new myadaptera(context, schoollist);
            lvClubList.setAdapter(adaptera);

            loadData(FLAG_REQUEST_SCHOOL_LIST);
            // Puts the list into its refreshing state while the first request is out; message 104
            // ends that state when the reply is handled.
            pullList.setRefreshing(false);
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    @Override
    protected void addListeners() {
        try {
            btn_left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
            //绑定列表刷新事件
            pullList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
                @Override
                public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                    try {
                        // Both pull directions reload the full result for the same title rather
                        // than a next page, because loadData takes no page number and each reply
                        // replaces schoollist.
                        loadData(FLAG_REQUEST_SCHOOL_LIST);
                    } catch (Exception e) {
                        ExceptionUtil.handle(e);
                    }
                }

                @Override
                public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                    try {
                        loadData(FLAG_REQUEST_SCHOOL_LIST);
                    } catch (Exception e) {
                        ExceptionUtil.handle(e);
                    }
                }
            });
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    //发送请求
    private void loadData(int flag) {
        // A fresh HttpUtils is made on every call, with its cache expiry set to 500. Only
        // FLAG_REQUEST_SCHOOL_LIST sends a request; any other flag falls through and sends
        // nothing.
        HttpUtils http = new HttpUtils();
        http.configCurrentHttpCacheExpiry(500);
        RequestParams params = RequestUtils.getRequestParams();
        switch (flag) {
            case FLAG_REQUEST_SCHOOL_LIST:
                // The search text is the page title, so a missing title sends school_name as "".
                params.addBodyParameter("school_name", title);
                LogUtil.i("http", Tools.getRequstUrl(params, RequestConstant.REQUEST_ALL_SCHOOL));
                http.send(HttpRequest.HttpMethod.POST, RequestConstant.REQUEST_ALL_SCHOOL, params, new MyHttpRequestCallBack(handler, FLAG_REQUEST_SCHOOL_LIST));
                break;
        }
    }

    //结果处理
    private void schoolResultResultHandle() {
        // Called from the handler after clubsResult is set. Message 104 is sent first, so the
        // refresh animation stops whatever the outcome. A code of "200" rebuilds schoollist from
        // data.schoollist. Any other code leaves the list as it was and sets the not-found text. A
        // null reply shows the no-network image.
        try {
            this.handler.sendEmptyMessage(104);
            if (clubsResult != null && !"".equals(clubsResult)) {
                // The code is compared with the string "200", so an Integer 200 in the map would
                // not match and would take the else branch.
                if ("200".equals(clubsResult.get("code"))) {
                    // The list is cleared before parsing, so each reply replaces the earlier
                    // results. If data or schoollist is missing, the next lines throw and the
                    // catch redraws the list, which is by then empty.
                    schoollist.clear();
                    Map<String, Object> dateResult = (Map<String, Object>) clubsResult.get("data");
                    List<Map<String, Object>> dateList = (List<Map<String, Object>>) dateResult.get("schoollist");
                    for (int i = 0; i < dateList.size(); i++) {
                        Map<String, Object> map = dateList.get(i);
                        School_entity school_entity = new School_entity();
                        // ID is passed through StringUtils.toInt and turned back into text, so the
                        // row keeps the integer form of the reply value.
                        school_entity.setID("" + StringUtils.toInt(map.get("ID")));
                        school_entity.setICON(StringUtils.toString(map.get("ICON")));
                        school_entity.setNAME(StringUtils.toString(map.get("NAME")));
                        school_entity.setCITYCODE(StringUtils.toString(map.get("CITYCODE")));
                        school_entity.setAREACODE(StringUtils.toString(map.get("AREACODE")));
                        school_entity.setCITYNAMES(StringUtils.toString(map.get("CITYNAMES")));
                        school_entity.setDESCRIPT(StringUtils.toString(map.get("DESCRIPT")));
                        school_entity.setCONTENT(StringUtils.toString(map.get("CONTENT")));
                        school_entity.setCLUBSNUM(StringUtils.toString(map.get("CLUBSNUM")));
                        school_entity.setACTNUM(StringUtils.toString(map.get("ACTNUM")));
                        school_entity.setCOUPONSNUM(StringUtils.toString(map.get("COUPONSNUM")));
                        school_entity.setMEMBERSNUM(StringUtils.toString(map.get("MEMBERSNUM")));
                        school_entity.setCREATETIME(StringUtils.toString(map.get("CREATETIME")));
                        schoollist.add(school_entity);
                    }
                    // A "200" reply that holds zero schools leaves the list empty, so the
                    // check-your-input text is shown.
                    if (schoollist.isEmpty()) {
                        listViewEmptyUtils.setEmptyText("未找信息，请检查输入");
                    }
                    LogUtil.i(TAG, "当前页数据条数：" + schoollist.size());
                    adaptera.notifyDataSetChanged();
                } else {
                    listViewEmptyUtils.setEmptyText("未找到该数据");
                }
            } else {
                listViewEmptyUtils.setEmptyImage(R.drawable.no_network);
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
            // Notifying here keeps the ListView in step with a list that may already be cleared or
            // partly filled when parsing failed.
            adaptera.notifyDataSetChanged();
        }
    }

    /**
     * Adapter over the activity's schoollist. The row count is the list's size, and each row shows
     * one School_entity with a round icon and opens its detail page when tapped.
     */
    class myadaptera extends BaseAdapter {

        Context context;
        List<School_entity> schoollist;

        public myadaptera(Context con, List<School_entity> list) {
            context = con;
            schoollist = list;
        }

        @Override
        public int getCount() {
            return schoollist.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewgroup) {
            ViewHolder holder;
            // Rows are inflated once and then reused; the ViewHolder kept in the tag saves the
            // findViewById lookups on recycled views.
            if (view == null) {
                view = LayoutInflater.from(context).inflate(R.layout.item_my_school_student_list_fragment_adapter, null);
                holder = new ViewHolder();
                holder.rl_item_club_list = (RelativeLayout) view.findViewById(R.id.rl_item_club_list);
                holder.iv_club_icon = (ImageView) view.findViewById(R.id.iv_club_icon);
                holder.tv_club_description = (TextView) view.findViewById(R.id.tv_club_description);
                holder.tv_club_cname = (TextView) view.findViewById(R.id.tv_club_cname);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            final School_entity school = schoollist.get(i);
            // NAME goes to tv_club_description and DESCRIPT goes to tv_club_cname, so a layout
            // change must keep this pairing.
            holder.tv_club_description.setText(school.getNAME());
            holder.tv_club_cname.setText(school.getDESCRIPT());
            // Glide loads the URL built by StringUtils.getImgUrl, crops the image to a circle,
            // fades it in over 200 ms and shows sc_error if loading fails.
            Glide.with(context)
                    .load(StringUtils.getImgUrl(school.getICON()))
                    .error(R.drawable.sc_error)
                    .bitmapTransform(new CropCircleTransformation(context))
                    .crossFade(200)
                    .into(holder.iv_club_icon);
            //进入学校详情页面
            holder.rl_item_club_list.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is set again on every bind, so a recycled row opens the school
                    // it now shows; MySchool_Detail gets the school id under "id".
                    Bundle bundle = new Bundle();
                    bundle.putString("id", school.getID());
                    enterPage(MySchool_Detail.class, bundle);
                }
            });
            return view;
        }

        class ViewHolder {
            RelativeLayout rl_item_club_list;
            ImageView iv_club_icon;
            TextView tv_club_description;
            TextView tv_club_cname;
        }

    }

    private DialogLoad progressDialog;//进度框
    private ListViewEmptyUtils listViewEmptyUtils;//列表为空时的封装view
    private Map<String, Object> clubsResult;//返回的数据结果
    /**
     * The empty default keeps title non-null when the launching intent supplies none.
     */
    private String title = "";

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops messages already queued on the handler, so none of them is handled after the
        // activity is destroyed.
        handler.removeCallbacksAndMessages(null);
    }
}
