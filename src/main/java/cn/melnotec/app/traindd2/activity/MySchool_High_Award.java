/*
 * Shows a school's award works in a pull-to-refresh grid that loads 20 items per page. It also
 * opens a popup where the user picks filters before reloading. getgnj posts the current page and
 * filters, and the reply comes back to the handler as message 400. gnjResultHanlde then parses it
 * into zuopinList and advances pageNo while more items remain. At startup, loadData(300) fetches
 * the server categories, which noUserMainResultHandle turns into userChannelList. The filter popup
 * edits that list, the fixed type list userChannelList1, and the fields categorypcode and
 * codetype, which getgnj reads on its next call.
 */
package cn.melnotec.app.traindd2.activity;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.entiy.ChannelItem;
import cn.melnotec.app.entiy.gnj_zuopin;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.adapter.MySchool_High_Award_adapter;
import cn.melnotec.app.traindd2.adapter.PopCateGridApater;
import cn.melnotec.app.traindd2.constant.RequestConstant;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.MyHttpRequestCallBack;
import cn.melnotec.app.utils.RequestUtils;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.utils.Tools;
import cn.melnotec.app.view.NoScrollGridView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class MySchool_High_Award extends BaseBackActivity {

    private static final String TAG = "MySchool_High_Award";

    LinearLayout layout_all;
    TextView textView_new, textView_check;
    Button button_back;
    PullToRefreshGridView my_gridView;
    MySchool_High_Award_adapter adapter;
    /**
     * Screen width in pixels, set in setData and passed to the grid adapter.
     */
    int width;
    /**
     * Detail popup of the item last opened, kept in a field so the click listener can dismiss it.
     */
    high_energy_award_zuopin_pop popwindow;

    /** 高能奖作品 */
    private List<gnj_zuopin> zuopinList = new ArrayList<>();
    /**
     * Server categories shown in the popup's second grid. Index 0 is always the local "全部" entry
     * with an empty code; a gbselect of "1" marks the chosen entry.
     */
    private ArrayList<ChannelItem> userChannelList = new ArrayList<>();
    /**
     * Raw maps from the category reply (message 300) and the works reply (message 400); either may
     * be null when the callback passes no object.
     */
    Map<String, Object> noUserMainResult, gnj_Result;
    /**
     * pageNo is the next page to request, starting at 1; total is the item count the last reply
     * reported.
     */
    private int pageNo = 1, total = 0;
    private Boolean isMore = false;
    /**
     * Current filters read by getgnj. They change as soon as an item is tapped in the popup, so a
     * later pull-to-refresh uses them even if the confirm button was never pressed.
     */
    private String categorypcode="",codetype="";
    /**
     * Fixed type list built in setData; each entry's upstyle becomes codetype when it is picked.
     */
    private ArrayList<ChannelItem> userChannelList1;
    /**
     * Receives the network callbacks on the main thread: 100 ends the refresh animation, 300
     * carries the category map and 400 carries the works map.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {

            // 关闭刷新
            if (msg.what == 100) {
                my_gridView.onRefreshComplete();
            }

            // 分类
            if (msg.what == 300) {
                // The cast is unchecked, and the handler that follows also treats a null map as a
                // network failure.
                noUserMainResult = (Map<String, Object>) msg.obj;
                if (noUserMainResult != null) {
                    LogUtil.i(TAG, "用户未登陆时分类：" + noUserMainResult.toString());
                }
                noUserMainResultHandle();
            }

            // 高能奖作品
            if (msg.what == 400) {
                gnj_Result = (Map<String, Object>) msg.obj;
                if (gnj_Result != null) {
                    LogUtil.i(TAG, gnj_Result.toString());
                }
                gnjResultHanlde();
            }
            super.handleMessage(msg);
        }

        ;
    };

    /**
     * Passed into each detail popup; it closes that popup when either of its two text views is
     * tapped.
     */
    View.OnClickListener click=new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.high_energy_award_zuopin_wenzi_View1
                    ||v.getId() == R.id.high_energy_award_zuopin_wenzi_View2) {
                popwindow.dismiss();
            }
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_school__high__award);
        // Order matters: initview must find my_gridView before setData sets its adapter, and
        // setData must create the adapter before addListeners registers the item click on it.
        init();
        initview();
        setData();
        addListeners();
    }

    private void initview() {
        layout_all = (LinearLayout) findViewById(R.id.activity_my_school__high__award);
        textView_new = (TextView) findViewById(R.id.MySchool_High_Award_new);
        textView_check = (TextView) findViewById(R.id.MySchool_High_Award_check);
        button_back = (Button) findViewById(R.id.MySchool_High_Award_back);
        my_gridView = (PullToRefreshGridView) findViewById(R.id.MySchool_High_Award_ScrollView);
    }

    /**
     * Builds the type list, starts the category request, binds the adapter to zuopinList and
     * requests page 1 of works.
     */
    protected void setData() {
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        width = metric.widthPixels;
        userChannelList1 = new ArrayList<>();
        // The entry with an empty upstyle starts selected. Picking it sends no model parameter,
        // and neither do upstyle "1" or "2"; only "3" and "4" do, in getgnj.
        ChannelItem one1 = new ChannelItem();
        one1.setName("全部");
        one1.setUpstyle("");
        one1.setGbselect("1");
        userChannelList1.add(one1);
        ChannelItem one2 = new ChannelItem();
        one2.setName("话题");
        one2.setUpstyle("1");
        one2.setGbselect("0");
        userChannelList1.add(one2);
        ChannelItem one3 = new ChannelItem();
        one3.setName("能力秀");
        one3.setUpstyle("2");
        one3.setGbselect("0");
        userChannelList1.add(one3);
        ChannelItem one5 = new ChannelItem();
        one5.setName("活动");
        one5.setUpstyle("3");
        one5.setGbselect("0");
        userChannelList1.add(one5);
        ChannelItem one4 = new ChannelItem();
        one4.setName("能力大赛");
        one4.setUpstyle("4");
        one4.setGbselect("0");
        userChannelList1.add(one4);
        // 初始化分类
        loadData(300);

        // The adapter is built on zuopinList, which the handlers below change in place before
        // calling notifyDataSetChanged.
        adapter = new MySchool_High_Award_adapter(this, width, zuopinList , "2");
        my_gridView.setAdapter(adapter);
        getgnj();


    }

    protected void addListeners() {
        // The adapter passes the tapped item's JSON string, which is shown in a centered detail
        // popup.
        adapter.setOnItemClickListener(new MySchool_High_Award_adapter.textView_click() {
            @Override
            public void clicklistener(String json) {
                openPopupWindow2(json);
            }
        });
        textView_new.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only swaps the highlight between the two tabs; only the check tab opens the
                // filter popup.
                textView_new.setTextColor(0xff45c01a);
                textView_check.setTextColor(0xff404040);
            }
        });
        textView_check.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                textView_new.setTextColor(0xff404040);
                textView_check.setTextColor(0xff45c01a);
                openPopupWindow();
            }
        });
        button_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        my_gridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
            // 下啦刷新
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
                // Resetting to page 1 makes gnjResultHanlde clear the old items before adding the
                // new ones.
                pageNo = 1;
                getgnj();
            }

            // 上啦加载更多
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
                // Without more pages no request goes out, so message 100 is still needed to end
                // the pull-up animation.
                if (isMore) {
                    getgnj();
                } else {
                    handler.sendEmptyMessage(100);
                    return;
                }
            }
        });
    }

    /**
     * Sends one page request with the current filters; the reply is handled later by
     * gnjResultHanlde through message 400.
     */
    public void getgnj() {
        HttpUtils http = new HttpUtils();
        http.configCurrentHttpCacheExpiry(1000);
        RequestParams params = RequestUtils.getRequestParams();
        // codetype "3" maps to model "1" and "4" to model "2"; any other value, including the
        // empty "all" value, adds no model parameter.
        if ("3".equals(codetype)){
            params.addBodyParameter("model", "1");
        }else if ("4".equals(codetype)){
            params.addBodyParameter("model", "2");
        }
        // The "全部" category has an empty code, so choosing it removes the category filter instead
        // of sending an empty value.
        if (StringUtils.isNotEmpty(categorypcode)) {
            params.addBodyParameter("categorypcode", categorypcode);
        }
        // The school comes from the static MySchool_Detail.school_id, so that screen must have set
        // it before this request.
        params.addBodyParameter("school_id", MySchool_Detail.school_id);
        params.addBodyParameter("pageNo", String.valueOf(pageNo));
        // Page size is fixed at 20, which the paging check in gnjResultHanlde relies on only
        // through total.
        params.addBodyParameter("pageRows", String.valueOf(20));
        LogUtil.i("http", Tools.getRequstUrl(params, RequestConstant.REQUEST_GAONENGJIANG_ZUOPIN));
        // The callback gets the handler and 400, the message code the handler treats as the works
        // reply.
        http.send(HttpRequest.HttpMethod.POST, RequestConstant.REQUEST_GAONENGJIANG_ZUOPIN, params, new MyHttpRequestCallBack(handler, 400));
    }

    /**
     * Parses the works reply: it appends the items, updates the paging state, refreshes the grid
     * and always ends the refresh animation, whether the call succeeds or fails.
     */
    public void gnjResultHanlde() {
        handler.sendEmptyMessage(102);
        if (gnj_Result != null && !"".equals(gnj_Result)) {
            if ("200".equals(gnj_Result.get("code"))) {

                Map<String, Object> map = (Map<String, Object>) gnj_Result.get("data");
                // Only a page-1 reply replaces the list; later pages are appended to what is
                // already shown.
                if (pageNo == 1) {
                    if (gnj_Result != null && gnj_Result.size() > 0) {
                        zuopinList.clear();
                    }
                }
                // total is the server's full item count, not this page's count.
                total = StringUtils.toInt(map.get("Total"));
                if (total == 0) {
                }
                List<Map<String, Object>> image_json_JsonArray = (List<Map<String, Object>>) map.get("zuopinlst");
                gnj_zuopin zuopin;
                for (int i = 0; i < image_json_JsonArray.size(); i++) {
                    Map<String, Object> imag_json = image_json_JsonArray.get(i);
                    zuopin = new gnj_zuopin();
                    zuopin.setUicon(StringUtils.toString(imag_json.get("uicon")));
                    zuopin.setUnickname(StringUtils.toString(imag_json.get("unickname")));
                    zuopin.setUcode(StringUtils.toString(imag_json.get("ucode")));
                    zuopin.setUsicon(StringUtils.toString(imag_json.get("usicon")));
                    zuopin.setTournament_id(StringUtils.toString(imag_json.get("TOURNAMENT_ID")));
                    // ICON and SICON hold comma-separated paths. For example, "a.jpg,b.jpg"
                    // becomes the list [a.jpg, b.jpg]. An empty string splits into one empty
                    // entry, not an empty list.
                    String icon=StringUtils.toString(imag_json.get("ICON"));
                    String sicon=StringUtils.toString(imag_json.get("SICON"));
                    Log.e("path",Arrays.asList(icon.split(",")).toString());
                    zuopin.setList_icon(Arrays.asList(icon.split(",")));
                    zuopin.setList_sicon(Arrays.asList(sicon.split(",")));
                    // The unsplit strings are stored as well, alongside the lists.
                    zuopin.setIcon(StringUtils.toString(imag_json.get("ICON")));
                    zuopin.setSicon(StringUtils.toString(imag_json.get("SICON")));
                    zuopin.setActivity_id(StringUtils.toString(imag_json.get("activity_id")));
                    zuopin.setVideo(StringUtils.toString(imag_json.get("VIDEO")));
                    zuopin.setVideoicon(StringUtils.toString(imag_json.get("VIDEOICON")));
                    zuopin.setContent(StringUtils.toString(imag_json.get("CONTENT")));
                    zuopin.setVoice(StringUtils.toString(imag_json.get("VOICE")));
                    zuopin.setDescript(StringUtils.toString(imag_json.get("DESCRIPT")));
                    zuopin.setVideoSicon(StringUtils.toString(imag_json.get("VIDEOSICON")));
                    zuopin.setId(StringUtils.toString(imag_json.get("ID")));
                    zuopin.setTaskid(StringUtils.toString(imag_json.get("TASKID")));
                    zuopin.setLinkid(StringUtils.toString(imag_json.get("LINKID")));
                    zuopin.setBrowsenum(StringUtils.toString(imag_json.get("BROWSENUM")));
                    zuopin.setZannum(StringUtils.toString(imag_json.get("ZANNUM")));
                    zuopin.setCOUPONS_NAME(StringUtils.toString(imag_json.get("COUPONS_NAME")));
                    zuopinList.add(zuopin);
                }
                // Example with a total of 45: page 1 leaves 20 items, so pageNo becomes 2; page 2
                // gives 40, so it becomes 3; page 3 gives 45, so isMore turns false and pageNo
                // stays at 3.
                if (zuopinList.size() < total) {
                    pageNo++;
                    isMore = true;
                } else {
                    isMore = false;
                }
                adapter.notifyDataSetChanged();
                my_gridView.onRefreshComplete();
            } else {
                Tools.showInfo(context, "获取高能奖列表失败");
                my_gridView.onRefreshComplete();
            }
        } else {
            Tools.showInfo(context, R.string.network_not_work);
            my_gridView.onRefreshComplete();
        }
    }

    /**
     * Starts the request chosen by the flag; only 300 (categories) is handled, and any other flag
     * sends nothing. Exceptions go to ExceptionUtil, so no error reaches the caller.
     */
    private void loadData(int waht_flag) {
        try {
            HttpUtils http = new HttpUtils();
            // The cache expiry here is five times the one used for works requests.
            http.configCurrentHttpCacheExpiry(1000 * 5);
            RequestParams params = RequestUtils.getRequestParams();
            switch (waht_flag) {
                case 300:
                    http.send(HttpRequest.HttpMethod.GET,
                            "http://api.example/risezs/findTestCategoryList.do",
                            params,
                            new MyHttpRequestCallBack(handler, 300));
                    break;
                default:
                    break;
            }

        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    /**
     * Rebuilds userChannelList from the category reply. If the code is not "1", the previous list
     * is kept as is.
     */
    private void noUserMainResultHandle() {
        try {
            if (noUserMainResult != null && !"".equals(noUserMainResult)) {
                if ("1".equals(noUserMainResult.get("code"))) {
                    // 设置用户未登陆后主页栏目
                    userChannelList.clear();
                    // The local "all" entry goes first so index 0 always means no category, which
                    // the clear button relies on.
                    ChannelItem one = new ChannelItem();
                    one.setName("全部");
                    one.setOneCode("");
                    one.setGbselect("1");
                    userChannelList.add(one);

                    Map<String, Object> dataSet = (Map<String, Object>) noUserMainResult.get("data");
                    List<Map<String, Object>> table = (List<Map<String, Object>>) dataSet.get("Rows");
                    for (int i = 0; i < table.size(); i++) {
                        Map<String, Object> row = table.get(i);
                        // 只取类型为1的分类
                        if ("1".equals(row.get("type"))) {
                            ChannelItem two = new ChannelItem();
                            two.setName(StringUtils.toString( row.get("name")));
                            two.setOneCode( StringUtils.toString( row.get("code")));
                            two.setGbselect("0");
                            userChannelList.add(two);
                        }
                    }
                }
            } else {
                // With no reply, the popup's category grid becomes empty.
                userChannelList.clear();
                Tools.showInfo(context, R.string.network_not_work);
            }
        } catch (Exception e) {
            // Catches bad casts or a missing data or Rows entry in a malformed reply.
            ExceptionUtil.handle(e);
        }
    }

    /**
     * Builds a new popup on every open. Its adapters wrap the shared lists, so the selection flags
     * and filters survive between openings.
     */
    private void openPopupWindow() {
        View paopwindow_view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.pop_category_youxiu_zuopin, null);// 关联布局文件
        TextView tv_clear_kind = (TextView) paopwindow_view.findViewById(R.id.tv_clear_kind);
        Button btn_sure = (Button) paopwindow_view.findViewById(R.id.btn_sure);
        NoScrollGridView cate_grid1 = (NoScrollGridView) paopwindow_view.findViewById(R.id.cate_grid1);
        // First grid: the fixed types; second grid: the server categories.
        final PopCateGridApater cateAdapter1 = new PopCateGridApater(context, userChannelList1);
        cate_grid1.setAdapter(cateAdapter1);


        NoScrollGridView cate_grid = (NoScrollGridView) paopwindow_view.findViewById(R.id.cate_grid);
        final PopCateGridApater cateAdapter = new PopCateGridApater(context, userChannelList);
        cate_grid.setAdapter(cateAdapter);

        // 设置使用popupWindow的相关属性。
        final PopupWindow popupWindow = new PopupWindow(paopwindow_view, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        // Setting a background drawable together with focus lets the popup be dismissed by outside
        // touches or the back key.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        cateAdapter.setOnItemClickListener(new PopCateGridApater.OnItemClickListener() {

            @Override
            public void itemToGame(int postion, ChannelItem channelItem) {
                // A single choice per grid: the tapped position is marked "1" and every other
                // entry "0".
                categorypcode = channelItem.getOneCode();
                for (int i = 0; i < userChannelList.size(); i++) {
                    if (i == postion) {
                        userChannelList.get(i).setGbselect("1");
                    } else {
                        userChannelList.get(i).setGbselect("0");
                    }
                }
                cateAdapter.updateData(userChannelList);
            }
        });
        cateAdapter1.setOnItemClickListener(new PopCateGridApater.OnItemClickListener() {

            @Override
            public void itemToGame(int postion, ChannelItem channelItem) {
                codetype=channelItem.getUpstyle();
                for (int i = 0; i < userChannelList1.size(); i++) {
                    if (i == postion) {
                        userChannelList1.get(i).setGbselect("1");
                    } else {
                        userChannelList1.get(i).setGbselect("0");
                    }
                }
                cateAdapter1.updateData(userChannelList1);
            }
        });
        // Clears both filters and selects index 0 in each grid, the "all" entries, without
        // reloading.
        tv_clear_kind.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                categorypcode = "";
                codetype = "";
                for (int i = 0; i < userChannelList.size(); i++) {
                    if (i == 0) {
                        userChannelList.get(i).setGbselect("1");
                    } else {
                        userChannelList.get(i).setGbselect("0");
                    }
                }
                for (int i = 0; i < userChannelList1.size(); i++) {
                    if (i == 0) {
                        userChannelList1.get(i).setGbselect("1");
                    } else {
                        userChannelList1.get(i).setGbselect("0");
                    }
                }
                cateAdapter1.updateData(userChannelList1);
                cateAdapter.updateData(userChannelList);
            }
        });
        // Confirming reloads from page 1 with the filters already stored by the taps above.
        btn_sure.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                pageNo = 1;
                handler.sendEmptyMessage(101);
                getgnj();
            }
        });
        // Anchored just below the check tab.
        popupWindow.showAsDropDown(textView_check, 0, 0); // 设置layout在PopupWindow中显示的位置
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });
    }

    /**
     * Opens the detail popup for one item's JSON, centered over the whole layout and wired to the
     * shared click listener.
     */
    public void openPopupWindow2(String json) {
        popwindow = new high_energy_award_zuopin_pop(MySchool_High_Award.this, json, click);
        popwindow.showAtLocation(layout_all, Gravity.CENTER, 0, 0);

    }
}
