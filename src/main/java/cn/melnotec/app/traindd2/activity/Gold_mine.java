/*
 * Shows three paged leaderboards (members, clubs and schools) in pull-to-refresh lists, and lets
 * the user choose which one to see through a sort popup, a filter popup and a keyword search. Each
 * fetch method builds its request from the shared fields sortType, ability_id, pcode and school_id
 * and the page counter for its board, then posts it with a MyHttpRequestCallBack bound to the
 * handler and a result code. The handler stores the response map and calls the matching
 * *_ResultHandle method, which fills the board's backing list and sends a follow-up code to stop
 * the refresh indicator and redraw the adapter. Only one of the three lists is visible at a time,
 * and every path that switches boards resets all three page counters to 1 first. After a member
 * page loads for a signed-in user of type "1", a second request fills the bottom bar with that
 * user's own rank.
 */
package cn.melnotec.app.traindd2.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.bll.CommonBiz;
import cn.melnotec.app.entiy.CanAble;
import cn.melnotec.app.entiy.City;
import cn.melnotec.app.entiy.Gold_mine_entity;
import cn.melnotec.app.entiy.Gold_mineclub_entity;
import cn.melnotec.app.entiy.Gold_minestudents_entity;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.adapter.Gold_mine_adapter;
import cn.melnotec.app.traindd2.adapter.Gold_mine_adapter2;
import cn.melnotec.app.traindd2.adapter.Gold_mine_adapter3;
import cn.melnotec.app.traindd2.adapter.gold_clubdetail;
import cn.melnotec.app.traindd2.constant.RequestConstant;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.MyHttpRequestCallBack;
import cn.melnotec.app.utils.RequestUtils;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.utils.Tools;
import cn.melnotec.app.view.Gold_mine_screenPopwindow;
import cn.melnotec.app.view.Gold_mine_sortPopwindow;

import com.bumptech.glide.Glide;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class Gold_mine extends BaseBackActivity {
    CommonBiz commonTools;
    ImageView imageView_back;
    EditText editText;
    LinearLayout layout_research;
    TextView textView_sort, textView_screen, textView_text;
    ImageView imageView_sort, imageView_screen;
    Gold_mine_screenPopwindow screenPopwindow;
    Gold_mine_sortPopwindow sortPopwindow;
    /**
     * Ability tags and cities loaded once in setData; popup grid positions are used as indexes
     * into these two lists when the user confirms a choice.
     */
    List<CanAble> allCanAble;
    List<City> cityList;
    /**
     * One list per board, all stacked in the same layout; callers always show one and hide the
     * other two before fetching.
     */
    PullToRefreshListView listView, listView_club, listView_school;
    Gold_mine_adapter adapter;
    Gold_mine_adapter2 adapter2;
    Gold_mine_adapter3 adapter3;
    LinearLayout layout_paixu, layout_shaixuan, layout_bottom1;
    /**
     * Latest raw response for each request, kept so the matching *_ResultHandle method can read it
     * after the handler stores it.
     */
    Map<String, Object> user_Result, school_Result, club_Result, Mybangdan_Result;
    TextView textView_Num1, textView_name1, textView_school1, textView_lightNum1, textView_worshNum1;
    ImageView imageView_icon1;
    /**
     * Runs on the main thread, so every list or adapter change happens here or in methods called
     * from here. Odd codes carry a response in msg.obj (100 member, 200 club, 300 school, 400 own
     * rank). Codes 150/250/350 mean a page was appended. Codes 700/800/900 only close the refresh
     * indicator of the member, club or school list.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            try {

                // msg.obj is cast to a map without checking; any cast or parse error in the result
                // handlers ends in the catch below instead of crashing the activity.
                if (msg.what == 100) {
                    user_Result = (Map<String, Object>) msg.obj;
                    if (user_Result != null) {
                        LogUtil.i(TAG + "个人榜列表", user_Result.toString());
                    }
                    user_ResultHandle();
                }
                // Sent once list_user has been rebuilt, so the adapter is notified only after all
                // new rows are in place.
                if (msg.what == 150) {
                    listView.onRefreshComplete();
                    adapter.notifyDataSetChanged();
                }
                if (msg.what == 200) {
                    club_Result = (Map<String, Object>) msg.obj;
                    if (club_Result != null) {
                        LogUtil.i(TAG + "团榜单列表", club_Result.toString());
                    }
                    club_ResultHandle();
                }
                if (msg.what == 250) {
                    listView_club.onRefreshComplete();
                    adapter2.notifyDataSetChanged();
                }
                if (msg.what == 300) {
                    school_Result = (Map<String, Object>) msg.obj;
                    if (school_Result != null) {
                        LogUtil.i(TAG + "高校榜列表", school_Result.toString());
                    }
                    school_ResultHandle();
                }
                if (msg.what == 350) {
                    listView_school.onRefreshComplete();
                    adapter3.notifyDataSetChanged();
                }
                // The own-rank bar is made visible before its views are filled; getclubBang and
                // getschoolBangdan hide it again when the user switches boards.
                if (msg.what == 400) {
                    Mybangdan_Result = (Map<String, Object>) msg.obj;
                    if (Mybangdan_Result != null) {
                        LogUtil.i(TAG + "我的排名", Mybangdan_Result.toString());
                    }
                    layout_bottom1.setVisibility(View.VISIBLE);
                    Mybangdan_ResultHandle();
                }
                // Codes 700, 800 and 900 end a pull gesture that fetched nothing, for example when
                // there are no more pages, search mode is on or the response failed.
                if (msg.what == 700) {
                    listView.onRefreshComplete();
                }
                if (msg.what == 800) {
                    listView_club.onRefreshComplete();
                }
                if (msg.what == 900) {
                    listView_school.onRefreshComplete();
                }

            } catch (Exception e) {
                // Swallows any failure from a handler branch, so a bad response leaves the list as
                // it was instead of crashing.
                ExceptionUtil.handle(e);
            }
            // Returning false lets the Handler fall through to its own handleMessage, which does
            // nothing by default.
            return false;
        }
    });
    /**
     * Prefix for the log tags used when responses are logged in the handler.
     */
    String TAG = "Gold_mine";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gold_mine);
        // The order matters: views must be found before setData attaches adapters, and setData
        // must build the popups before addListeners can reach their grids and buttons.
        init();
        initView();
        setData();
        addListeners();
        // Start on the member board with its default sortType "3" and no ability, city or school
        // filter.
        listView.setVisibility(View.VISIBLE);
        listView_club.setVisibility(View.GONE);
        listView_school.setVisibility(View.GONE);
        getuserBang(sortType, "", "", "");


    }

    /**
     * Only looks up views; no listeners or data are attached here.
     */
    private void initView() {
        imageView_back = (ImageView) findViewById(R.id.Gold_mine_back);
        editText = (EditText) findViewById(R.id.Gold_mine_edittext);
        layout_research = (LinearLayout) findViewById(R.id.Gold_mine_searchLayout);
        textView_sort = (TextView) findViewById(R.id.Gold_mine_textView_Sort);
        imageView_sort = (ImageView) findViewById(R.id.Gold_mine_ImageView_Sort);
        textView_screen = (TextView) findViewById(R.id.Gold_mine_textView_screen);
        imageView_screen = (ImageView) findViewById(R.id.Gold_mine_ImageView_screen);
        textView_text = (TextView) findViewById(R.id.Gold_mine_txet);
        listView = (PullToRefreshListView) findViewById(R.id.Gold_mine_listView);
        layout_paixu = (LinearLayout) findViewById(R.id.layout_paixu);
        layout_shaixuan = (LinearLayout) findViewById(R.id.layout_shaixuan);
        listView_club = (PullToRefreshListView) findViewById(R.id.Gold_mine_Club_listView);
        listView_school = (PullToRefreshListView) findViewById(R.id.Gold_mine_School_listView);
        layout_bottom1 = (LinearLayout) findViewById(R.id.layout_bottom1);
        textView_Num1 = (TextView) findViewById(R.id.textView_Num1);
        imageView_icon1 = (ImageView) findViewById(R.id.ImageView_icon1);
        textView_name1 = (TextView) findViewById(R.id.TextView_Name1);
        textView_school1 = (TextView) findViewById(R.id.TextView_size1);
        textView_lightNum1 = (TextView) findViewById(R.id.TextView_LightingNum1);
        textView_worshNum1 = (TextView) findViewById(R.id.TextView_SeeNum1);
    }


    @Override
    protected void setData() {
        // Both popups are filled from the lists read here, so these reads must run before the
        // popups are built below.
        commonTools = new CommonBiz(this);
        cityList = commonTools.getCitys3();
        allCanAble = commonTools.getAllCanAble();
        // The order of these labels is the index used by sortPopwindow.selectposition_bangdan: 0
        // member board, 1 club board, 2 school board.
        list_bangdan.add("个人榜");
        list_bangdan.add("团榜单");
        list_bangdan.add("高校榜");

        // Index order matches selectposition_other and the button_other1..3 handlers: 0 maps to
        // sortType "1", 1 to "2", 2 to "4".
        list_other.add("最多企业点灯");
        list_other.add("最多膜拜数");
        list_other.add("创业资金");

        // listener is a field initializer, so it is already set when the popups are built here and
        // receives their button clicks.
        sortPopwindow = new Gold_mine_sortPopwindow(
                getApplicationContext(), listener, allCanAble, list_bangdan, list_other);

        // The second filter choice, which picks the user's own school, is only offered when biz
        // reports a school id that is neither empty nor "0". Otherwise list_sc holds only the
        // all-schools entry at index 0.
        if (!StringUtils.isEmpty(biz.getSchoolId()) && !"0".equals(biz.getSchoolId())) {
            list_sc.add("全部高校");
            list_sc.add("本校");
        } else {
            list_sc.add("全部高校");
        }
        screenPopwindow = new
                Gold_mine_screenPopwindow(getApplicationContext(), listener, cityList, list_sc);

        // Adapters wrap the same list objects that the result handlers clear and append to, so
        // notifyDataSetChanged is enough to redraw them.
        adapter = new Gold_mine_adapter(getApplicationContext(), list_user);
        adapter2 = new Gold_mine_adapter2(getApplicationContext(), list_club);
        adapter3 = new Gold_mine_adapter3(getApplicationContext(), list_students);


        listView.setAdapter(adapter);
        listView_club.setAdapter(adapter2);
        listView_school.setAdapter(adapter3);

    }


    @Override
    protected void addListeners() {
        imageView_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Search reuses the current sort and filter fields and only adds a keyword. is_screen
        // tells the fetch method to send the edit text as nickname, name or school_name depending
        // on the board.
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
                // Any other IME action is still consumed by the return true below, but does
                // nothing.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String key = editText.getText().toString();
                    // An empty keyword only shows a prompt; no request is sent and the current
                    // list stays.
                    if (StringUtils.isEmpty(key)) {
                        Tools.showInfo(getApplicationContext(), "请输入要搜索的内容");
                    } else {
                        hiddenKeyBoard();
                        // Board chosen by the last confirmed sort selection. The club and school
                        // requests prefix sortType with "1", so "3" becomes "13".
                        if (bangdan.equals("个人榜")) {
                            is_screen = true;
                            listView.setVisibility(View.VISIBLE);
                            listView_club.setVisibility(View.GONE);
                            listView_school.setVisibility(View.GONE);
                            pageNo_user = 1;
                            pageNo_club = 1;
                            pageNo_students = 1;
                            getuserBang(sortType, ability_id, pcode, school_id);
                            // Setting the flag again after the fetch has cleared it keeps search
                            // mode on for the member board, so pull gestures there only close the
                            // indicator until another fetch runs.
                            is_screen = true;
                        } else if (bangdan.equals("团榜单")) {
                            is_screen = true;
                            listView_club.setVisibility(View.VISIBLE);
                            listView.setVisibility(View.GONE);
                            listView_school.setVisibility(View.GONE);
                            pageNo_user = 1;
                            pageNo_club = 1;
                            pageNo_students = 1;
                            getclubBang("1" + sortType, ability_id, pcode, school_id);
                        } else if (bangdan.equals("高校榜")) {
                            is_screen = true;
                            listView_club.setVisibility(View.GONE);
                            listView.setVisibility(View.GONE);
                            listView_school.setVisibility(View.VISIBLE);
                            pageNo_user = 1;
                            pageNo_club = 1;
                            pageNo_students = 1;
                            getschoolBangdan("1" + sortType, ability_id, pcode, school_id);

                        }
                    }
                }
                // Consumes the editor action so the keyboard does not run its default search
                // behaviour.
                return true;
            }
        });
        // Highlights the sort tab while its popup is open; the dismiss listener restores the grey
        // colour and icon.
        layout_paixu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                textView_sort.setTextColor(0xff45c01a);
                imageView_sort.setBackgroundResource(R.drawable.mybottom2);
                sortPopwindow.showAtLocation((View) findViewById(R.id.Gold_mine_layout),
                        Gravity.TOP, 0, 0);
            }
        });
        layout_shaixuan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                textView_screen.setTextColor(0xff45c01a);
                imageView_screen.setBackgroundResource(R.drawable.mybottom2);
                screenPopwindow.showAtLocation((View) findViewById(R.id.Gold_mine_layout),
                        Gravity.TOP, 0, 0);
            }
        });
        // The row entity at the clicked position is passed as "data" to the detail page; each
        // board has its own list and its own target screen.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("data",
                        list_user.get(i));
                enterPage(students_information.class, bundle);
            }
        });
        listView_club.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("data",
                        list_club.get(i));
                enterPage(gold_clubdetail.class, bundle);
            }
        });
        listView_school.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("data",
                        list_students.get(i));
                enterPage(gold_schooldetail.class, bundle);
            }
        });
        // sort_upload is true only when the confirm button closed the popup. Any other dismissal
        // rolls the popup's selection back to its defaults, so the next opening does not show
        // choices that were never applied.
        sortPopwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (sort_upload) {
                    sort_upload = false;
                } else {
                    // Defaults: no ability (-1), first extra option highlighted (0), member board
                    // (0); the button colours below are set to match those positions.
                    sortPopwindow.selectposition = -1;
                    sortPopwindow.selectposition_other = 0;
                    sortPopwindow.selectposition_bangdan = 0;
                    sortPopwindow.button_other1.setBackgroundResource(R.drawable.sortpopwindow_ba2);
                    sortPopwindow.button_other1.setTextColor(0xffffffff);
                    sortPopwindow.button_other2.setBackgroundResource(R.drawable.sortpopwindow_ba);
                    sortPopwindow.button_other2.setTextColor(0xff909090);
                    sortPopwindow.button_other3.setBackgroundResource(R.drawable.sortpopwindow_ba);
                    sortPopwindow.button_other3.setTextColor(0xff909090);
                }
                textView_sort.setTextColor(0xff606060);
                imageView_sort.setBackgroundResource(R.drawable.mybottom);

            }
        });

        // Same confirm-or-rollback rule for the filter popup: a dismissal without confirming
        // clears the city choice and goes back to the all-schools entry at index 0.
        screenPopwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (screen_upload) {
                    screen_upload = false;
                } else {
                    screenPopwindow.selectposition = -1;
                    screenPopwindow.selectposition_school = 0;
                }
                textView_screen.setTextColor(0xff606060);
                imageView_screen.setBackgroundResource(R.drawable.mybottom);

            }
        });
        // Resetting the same adapter forces the grid to redraw, so the highlight follows the new
        // selectposition.
        screenPopwindow.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                screenPopwindow.selectposition = i;
                screenPopwindow.gridView.setAdapter(screenPopwindow.myadapter);
            }
        });
        // Picking an ability clears the three extra-option buttons and sets selectposition_other
        // to -1. The confirm handler then keeps sortType "3", because no extra option overrides
        // it.
        sortPopwindow.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                sortPopwindow.selectposition = i;
                sortPopwindow.gridView.setAdapter(sortPopwindow.myadapter);
                sortPopwindow.selectposition_other = -1;
                sortPopwindow.button_other1.setBackgroundResource(R.drawable.sortpopwindow_ba);
                sortPopwindow.button_other1.setTextColor(0xff909090);
                sortPopwindow.button_other2.setBackgroundResource(R.drawable.sortpopwindow_ba);
                sortPopwindow.button_other2.setTextColor(0xff909090);
                sortPopwindow.button_other3.setBackgroundResource(R.drawable.sortpopwindow_ba);
                sortPopwindow.button_other3.setTextColor(0xff909090);

            }
        });
        // Position 1 is the club board, which has no ability grid but offers the third extra
        // option; every other board shows abilities and hides that third button.
        sortPopwindow.gridView_bangdan.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if (i == 1) {
                    sortPopwindow.layout_ability.setVisibility(View.GONE);
                    sortPopwindow.button_other3.setVisibility(View.VISIBLE);
                } else {
                    sortPopwindow.layout_ability.setVisibility(View.VISIBLE);
                    sortPopwindow.button_other3.setVisibility(View.GONE);
                }

                sortPopwindow.selectposition_bangdan = i;
                sortPopwindow.gridView_bangdan.setAdapter(sortPopwindow.myadapter_bangdan);
            }
        });
        screenPopwindow.gridView_school.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                screenPopwindow.selectposition_school = i;
                screenPopwindow.gridView_school.setAdapter(screenPopwindow.myadapter_school);
            }
        });
        // Pull-down reloads page 1 and pull-up requests pageNo_user, which already holds the next
        // page. Both only close the indicator while search mode is on, or on pull-up when
        // isMore_user is false.
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
                if (!is_screen) {
                    pageNo_user = 1;
                    getuserBang(sortType, ability_id, pcode, school_id);
                } else {
                    handler.sendEmptyMessage(700);
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
                if (!is_screen) {
                    // pageNo_user was advanced by user_ResultHandle when rows were still missing,
                    // so this call fetches the next page rather than the same one again.
                    if (isMore_user) {
                        getuserBang(sortType, ability_id, pcode, school_id);
                    } else {
                        handler.sendEmptyMessage(700);
                    }
                } else {
                    handler.sendEmptyMessage(700);
                }
            }
        });
        // Same paging rule for the club list, with sortType prefixed by "1" and code 800 closing
        // its indicator.
        listView_club.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
                if (!is_screen) {
                    pageNo_club = 1;
                    getclubBang("1" + sortType, ability_id, pcode, school_id);
                } else {
                    handler.sendEmptyMessage(800);
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
                if (!is_screen) {
                    if (isMore_club) {
                        getclubBang("1" + sortType, ability_id, pcode, school_id);
                    } else {
                        handler.sendEmptyMessage(800);
                    }
                } else {
                    handler.sendEmptyMessage(800);
                }

            }
        });
        // Same paging rule for the school list, using pageNo_students, isMore_students and code
        // 900.
        listView_school.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
                if (!is_screen) {
                    pageNo_students = 1;
                    getschoolBangdan("1" + sortType, ability_id, pcode, school_id);
                } else {
                    handler.sendEmptyMessage(900);
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
                if (!is_screen) {
                    if (isMore_students) {
                        getschoolBangdan("1" + sortType, ability_id, pcode, school_id);
                    } else {
                        handler.sendEmptyMessage(900);
                    }
                } else {
                    handler.sendEmptyMessage(900);
                }

            }
        });
    }

    //排序
    String bangdan = "个人榜";
    /**
     * Sort state taken from the sort popup when a confirm button is pressed. bangdan is a board
     * label; ability and other are display fragments that start with ">" or are empty.
     */
    String ability = "";
    String other = "";
    //筛选
    String school = "";
    String location = "";
    /**
     * Set just before a confirm closes its popup, so the dismiss listener keeps the selection
     * instead of rolling it back.
     */
    Boolean sort_upload = false, screen_upload = false;
    /**
     * Text shown in textView_text: the sort part built as board + ability + option, then ">" and
     * the filter part when that is not empty.
     */
    String sort_string = "个人榜", screen_string = "";

    /**
     * Filter choices for the school grid; which entries exist depends on the school id check in
     * setData.
     */
    List<String> list_sc = new ArrayList<>();
    List<String> list_bangdan = new ArrayList<>();
    List<String> list_other = new ArrayList<>();
    /**
     * Shared click handler for both popups. The three option buttons only change the sort popup's
     * selection; cancel and confirm buttons dismiss a popup and, on confirm, rebuild the request
     * fields and fetch page 1 of the chosen board.
     */
    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The three extra-option buttons act like radio buttons and exclude ability sorting:
            // each selects its own index and sets selectposition to -1.
            if (view.getId() == R.id.button_other1) {
                sortPopwindow.button_other1.setBackgroundResource(R.drawable.sortpopwindow_ba2);
                sortPopwindow.button_other1.setTextColor(0xffffffff);
                sortPopwindow.button_other2.setBackgroundResource(R.drawable.sortpopwindow_ba);
                sortPopwindow.button_other2.setTextColor(0xff909090);
                sortPopwindow.button_other3.setBackgroundResource(R.drawable.sortpopwindow_ba);
                sortPopwindow.button_other3.setTextColor(0xff909090);
                sortPopwindow.selectposition_other = 0;
                sortPopwindow.selectposition = -1;
                sortPopwindow.gridView.setAdapter(sortPopwindow.myadapter);
            }
            if (view.getId() == R.id.button_other2) {
                sortPopwindow.button_other2.setBackgroundResource(R.drawable.sortpopwindow_ba2);
                sortPopwindow.button_other2.setTextColor(0xffffffff);
                sortPopwindow.button_other1.setBackgroundResource(R.drawable.sortpopwindow_ba);
                sortPopwindow.button_other1.setTextColor(0xff909090);
                sortPopwindow.button_other3.setBackgroundResource(R.drawable.sortpopwindow_ba);
                sortPopwindow.button_other3.setTextColor(0xff909090);
                sortPopwindow.selectposition_other = 1;
                sortPopwindow.selectposition = -1;
                sortPopwindow.gridView.setAdapter(sortPopwindow.myadapter);

            }
            if (view.getId() == R.id.button_other3) {
                sortPopwindow.button_other3.setBackgroundResource(R.drawable.sortpopwindow_ba2);
                sortPopwindow.button_other3.setTextColor(0xffffffff);
                sortPopwindow.button_other1.setBackgroundResource(R.drawable.sortpopwindow_ba);
                sortPopwindow.button_other1.setTextColor(0xff909090);
                sortPopwindow.button_other2.setBackgroundResource(R.drawable.sortpopwindow_ba);
                sortPopwindow.button_other2.setTextColor(0xff909090);
                sortPopwindow.selectposition_other = 2;
                sortPopwindow.selectposition = -1;
                sortPopwindow.gridView.setAdapter(sortPopwindow.myadapter);

            }
            // Plain cancel icons only close the popup; the dismiss listener then rolls back the
            // unconfirmed selection and no reload happens.
            if (view.getId() == R.id.screen_cancle) {
                screenPopwindow.dismiss();
            } else if (view.getId() == R.id.sort_cancle) {
                sortPopwindow.dismiss();
            } else if (view.getId() == R.id.button_sortCancle) {
                sortPopwindow.dismiss();
                Reset();
            } else if (view.getId() == R.id.button_sortUplad) {
                // Set before any work so the dismiss at the end of this branch keeps the
                // selection.
                sort_upload = true;
                if (sortPopwindow.selectposition_bangdan == 0) {
                    bangdan = "个人榜";
                } else if (sortPopwindow.selectposition_bangdan == 1) {
                    bangdan = "团榜单";
                } else if (sortPopwindow.selectposition_bangdan == 2) {
                    bangdan = "高校榜";
                }

                // selectposition and selectposition_other index into allCanAble and list_other; -1
                // means nothing is chosen and gives an empty fragment.
                if (sortPopwindow.selectposition == -1) {
                    ability = "";
                } else {
                    ability = ">" + allCanAble.get(sortPopwindow.selectposition).getLabel_name();
                }
                if (sortPopwindow.selectposition_other == -1) {
                    other = "";
                } else {
                    other = ">" + list_other.get(sortPopwindow.selectposition_other);
                }
                //组装
                sort_string = bangdan + ability + other;
                // Example: member board with the second extra option and a filter of all schools
                // plus a city gives the label, then ">" and that option, then ">" and the filter
                // text.
                if (!screen_string.equals("")) {
                    textView_text.setText(sort_string + ">" + screen_string);
                } else {
                    textView_text.setText(sort_string);
                }
                // sortType is chosen by precedence: an ability sets "3", then a chosen extra
                // option overrides it with "1", "2" or "4". A value that nothing sets keeps its
                // earlier value.
                if (!ability.equals("")) {
                    sortType = "3";
                    ability_id = allCanAble.get(sortPopwindow.selectposition).getId();
                }
                if (other.equals(">最多企业点灯")) {
                    sortType = "1";
                }
                if (other.equals(">最多膜拜数")) {
                    sortType = "2";
                }
                if (other.equals(">创业资金")) {
                    sortType = "4";
                }
                // Keeps the city code from the last filter confirm. It is only refreshed when a
                // city label is already applied and the filter grid still has a city selected.
                if (!location.equals("") && screenPopwindow.selectposition != -1) {
                    pcode = cityList.get(screenPopwindow.selectposition).getCode();
                }

                // Reads the filter popup's current school position, which its dismiss listener
                // keeps as a valid index (0 by default).
                if (list_sc.get(screenPopwindow.selectposition_school).equals("全部高校")) {
                    school_id = "";
                }
                if (list_sc.get(screenPopwindow.selectposition_school).equals("本校")) {
                    school_id = biz.getSchoolId();
                }
                // Every switch resets all three page counters, so whichever board is shown next
                // starts from page 1 and its handler clears the old rows.
                if (bangdan.equals("个人榜")) {
                    //搜索个人榜单
                    listView.setVisibility(View.VISIBLE);
                    listView_club.setVisibility(View.GONE);
                    listView_school.setVisibility(View.GONE);
                    pageNo_user = 1;
                    pageNo_club = 1;
                    pageNo_students = 1;
                    getuserBang(sortType, ability_id, pcode, school_id);
                } else if (bangdan.equals("团榜单")) {
                    //搜索团榜单
                    listView_club.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                    listView_school.setVisibility(View.GONE);
                    pageNo_user = 1;
                    pageNo_club = 1;
                    pageNo_students = 1;
                    getclubBang("1" + sortType, ability_id, pcode, school_id);
                } else {
                    //搜索高校榜单
                    listView_club.setVisibility(View.GONE);
                    listView.setVisibility(View.GONE);
                    listView_school.setVisibility(View.VISIBLE);
                    pageNo_user = 1;
                    pageNo_club = 1;
                    pageNo_students = 1;
                    getschoolBangdan("1" + sortType, ability_id, pcode, school_id);
                }
                sortPopwindow.dismiss();

            } else if (view.getId() == R.id.button_screenCancle) {
                // Cancel in the filter popup restores the tab colour itself, then closes the popup
                // and falls back to the default member board through Reset.
                textView_screen.setTextColor(0xff606060);
                screenPopwindow.dismiss();
                Reset();

            } else if (view.getId() == R.id.button_screenUpload) {
                // Filter confirm re-reads the sort popup too, so a sort choice made but not
                // confirmed is applied here as well.
                screen_upload = true;
                if (sortPopwindow.selectposition_bangdan == 0) {
                    bangdan = "个人榜";
                } else if (sortPopwindow.selectposition_bangdan == 1) {
                    bangdan = "团榜单";
                } else if (sortPopwindow.selectposition_bangdan == 2) {
                    bangdan = "高校榜";
                }

                if (sortPopwindow.selectposition == -1) {
                    ability = "";
                } else {
                    ability = ">" + allCanAble.get(sortPopwindow.selectposition).getLabel_name();
                }
                if (sortPopwindow.selectposition_other == -1) {
                    other = "";
                } else {
                    other = ">" + list_other.get(sortPopwindow.selectposition_other);
                }

                //筛选
                if (screenPopwindow.selectposition_school == -1) {
                    // selectposition_school is -1 only if it was never set; the dismiss listener
                    // keeps it at 0 or higher afterwards.
                    school = "";
                } else {
                    school = list_sc.get(screenPopwindow.selectposition_school);
                }
                // The ">" separator is only added when a school label comes first, so the filter
                // text never begins with ">".
                if (screenPopwindow.selectposition == -1) {
                    location = "";
                } else {
                    // Example: school "" and a city name give just that name; a school label and
                    // the same city give the label, ">" and the name.
                    if (school.equals("")) {
                        location = cityList.get(screenPopwindow.selectposition).getName();
                    } else {
                        location = ">" + cityList.get(screenPopwindow.selectposition).getName();
                    }
                }
                //screen拼接
                screen_string = school + location;
                // Rebuilds the header from the sort text applied by the last sort confirm and the
                // new filter text.
                if (!screen_string.equals("")) {
                    textView_text.setText(sort_string + ">" + screen_string);
                } else {
                    textView_text.setText(sort_string);
                }
                if (!ability.equals("")) {
                    sortType = "3";
                    ability_id = allCanAble.get(sortPopwindow.selectposition).getId();
                }
                if (other.equals(">最多企业点灯")) {
                    sortType = "1";
                }
                if (other.equals(">最多膜拜数")) {
                    sortType = "2";
                }

                if (other.equals(">创业资金")) {
                    sortType = "4";
                }
                // Unlike sort confirm, this always overwrites pcode, clearing it when no city is
                // chosen.
                if (!location.equals("")) {
                    pcode = cityList.get(screenPopwindow.selectposition).getCode();
                } else {
                    pcode = "";
                }

                // Both the all-schools entry and no selection send no school_id; only the
                // own-school entry sends biz.getSchoolId().
                if (school.equals("全部高校") || school.equals("")) {
                    school_id = "";
                }
                if (school.equals("本校")) {
                    school_id = biz.getSchoolId();
                }

                // Same board switch as in sort confirm: show one list, reset every page counter,
                // then fetch page 1.
                if (bangdan.equals("个人榜")) {
                    //搜索个人榜单
                    listView.setVisibility(View.VISIBLE);
                    listView_club.setVisibility(View.GONE);
                    listView_school.setVisibility(View.GONE);
                    pageNo_user = 1;
                    pageNo_club = 1;
                    pageNo_students = 1;
                    getuserBang(sortType, ability_id, pcode, school_id);
                } else if (bangdan.equals("团榜单")) {
                    //搜索团榜单
                    listView_club.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                    listView_school.setVisibility(View.GONE);
                    pageNo_user = 1;
                    pageNo_club = 1;
                    pageNo_students = 1;
                    getclubBang("1" + sortType, ability_id, pcode, school_id);
                } else {
                    //搜索高校榜单
                    listView_club.setVisibility(View.GONE);
                    listView.setVisibility(View.GONE);
                    listView_school.setVisibility(View.VISIBLE);
                    pageNo_user = 1;
                    pageNo_club = 1;
                    pageNo_students = 1;
                    getschoolBangdan("1" + sortType, ability_id, pcode, school_id);
                }
                // Dismissed last so the request fields are already set when the dismiss listener
                // runs and screen_upload keeps the selection.
                screenPopwindow.dismiss();
            }
        }
    };

    //获取个人榜列表
    private int pageNo_user = 1;
    /**
     * Paging state for the member board: pageNo_user is the next page to request, and isMore_user
     * is false once the list holds Total rows.
     */
    Boolean isMore_user = true;
    List<Gold_mine_entity> list_user = new ArrayList<Gold_mine_entity>();
    /**
     * Declared but never read or written in this class.
     */
    List<Gold_mine_entity> list_my = new ArrayList<>();
    /**
     * Member-board sort code; the club and school requests add a leading "1" to it. Reset sets
     * "0", which no fetch method forwards.
     */
    String sortType = "3";
    String pcode = "";
    String school_id = "";
    String ability_id = "";
    /**
     * Search mode flag. Each fetch method reads it once, sends the edit-text keyword, clears the
     * text and clears the flag.
     */
    Boolean is_screen = false;

    /**
     * Builds one POST for a page of 20 members using the shared filters and posts the reply to the
     * handler with code 100. Only sortType "3" (with ability_id) or "1"/"2" is forwarded; other
     * values send no sort parameter.
     */
    public void getuserBang(String sortType, String ability_id, String pcode, String school_id) {
        HttpUtils http = new HttpUtils();
        // Limits how long a cached response for an identical request may be reused to 1000 ms.
        http.configCurrentHttpCacheExpiry(1000);
        RequestParams params = RequestUtils.getRequestParams();
        // The keyword is read and the box emptied before sending, so it applies to this one
        // request only.
        if (is_screen) {
            params.addBodyParameter("nickname", editText.getText().toString());
            editText.setText("");
            is_screen = false;
        }
        // Page size is fixed at 20 here; user_ResultHandle compares the rows it holds with the
        // server Total to decide whether another page exists.
        params.addBodyParameter("pageNo", pageNo_user + "");
        params.addBodyParameter("pageRows", String.valueOf(20));
        if (!StringUtils.isEmpty(biz.getUcode())) {
            params.addBodyParameter("ucode", biz.getUcode());
        }
        // Parameters are added only when non-empty, so empty filters are left out of the request
        // entirely rather than sent blank.
        if (!sortType.equals("")) {
            if (sortType.equals("3")) {
                params.addBodyParameter("sortType", sortType);
                params.addBodyParameter("ability_id", ability_id);
            } else if (sortType.equals("1") || sortType.equals("2")) {
                params.addBodyParameter("sortType", sortType);

            }
        }
        if (!pcode.equals("")) {
            params.addBodyParameter("pcode", pcode);
        }
        if (!school_id.equals("")) {
            params.addBodyParameter("school_id", school_id);
        }
        LogUtil.i("http", Tools.getRequstUrl(params, "http://api.example/members/findMemberList.do"));

        // The result arrives later on the handler as code 100, carrying the parsed response map.
        http.send(HttpRequest.HttpMethod.POST, "http://api.example/members/findMemberList.do", params, new MyHttpRequestCallBack(handler, 100));

    }

    /**
     * Turns the member response into entities. Page 1 replaces the list and later pages append;
     * then the next-page state is updated and, for a signed-in user of type "1", the own-rank
     * request is chained.
     */
    public void user_ResultHandle() {
        // A missing response only closes the refresh indicator; the list keeps its rows.
        if (user_Result == null || ("").equals(user_Result)) {
            handler.sendEmptyMessage(700);
            return;
        }
        if ("1".equals(user_Result.get("code"))) {
            Map<String, Object> dataMaps = (Map<String, Object>) user_Result.get("data");
            // Clearing only when page 1 arrives keeps old rows on screen until the reload returns.
            if (pageNo_user == 1 && list_user != null && list_user.size() > 0) {
                list_user.clear();
            }
            // Total is the server's full row count, used below to decide whether more pages
            // remain.
            int mTotal = StringUtils.toInt(dataMaps.get("Total"));
            List<Map<String, Object>> topicMaps = (List<Map<String, Object>>) dataMaps.get("Rows");
            for (int i = 0; i < topicMaps.size(); i++) {
                Map<String, Object> topic = topicMaps.get(i);
                Gold_mine_entity entity = new Gold_mine_entity();
                entity.setIcon(StringUtils.toString(topic.get("icon")));
                entity.setSex(StringUtils.toString(topic.get("sex")));
                entity.setSchool_name(StringUtils.toString(topic.get("school_name")));
                entity.setStatus(StringUtils.toString(topic.get("status")));
                entity.setNickname(StringUtils.toString(topic.get("nickname")));
                entity.setProfession(StringUtils.toString(topic.get("profession")));
                entity.setUserid(StringUtils.toString(topic.get("userid")));
                entity.setCategorynames(StringUtils.toString(topic.get("categorynames")));
                entity.setSicon(StringUtils.toString(topic.get("sicon")));
                entity.setIsmerchant(StringUtils.toString(topic.get("ismerchant")));
                entity.setSchool_id(StringUtils.toString(topic.get("school_id")));
                entity.setCitycode(StringUtils.toString(topic.get("citycode")));
                entity.setId(StringUtils.toString(topic.get("id")));
                entity.setRegip(StringUtils.toString(topic.get("regip")));
                entity.setCompany_name(StringUtils.toString(topic.get("company_name")));
                entity.setWorship_num(StringUtils.toString(topic.get("worship_num")));
                entity.setCategorypcode(StringUtils.toString(topic.get("categorypcode")));
                entity.setLight_num(StringUtils.toString(topic.get("light_num")));
                entity.setWorktime(StringUtils.toString(topic.get("worktime")));
                entity.setUserkey(StringUtils.toString(topic.get("userkey")));
                entity.setSignature(StringUtils.toString(topic.get("signature")));
                entity.setUcode(StringUtils.toString(topic.get("ucode")));
                entity.setMobile(StringUtils.toString(topic.get("mobile")));
                list_user.add(entity);
            }
            // Example with Total 45: page 1 leaves 20 rows, so pageNo_user becomes 2. Page 2 gives
            // 40 and page 3; page 3 gives 45, so isMore_user turns false and pull-up then only
            // closes the indicator.
            if (list_user.size() < mTotal) {
                pageNo_user++;
                isMore_user = true;
            } else {
                isMore_user = false;
            }
            // The list is redrawn before the own-rank request starts, so the board does not wait
            // on it.
            handler.sendEmptyMessage(150);
            // The own rank is requested again after every loaded page, using the same sort and
            // filter fields.
            if (!StringUtils.isEmpty(biz.getUcode()) && biz.getUserType().equals("1")) {
                getmy_bangdan();
            }

        } else {
            // A code other than "1" shows an error message and closes the indicator without
            // touching the list.
            Tools.showInfo(getApplicationContext(), R.string.get_hot_topic_false);
            handler.sendEmptyMessage(700);
        }

    }

    //获取团榜单列表
    private int pageNo_club = 1;
    Boolean isMore_club = true;

    /**
     * Fetches a page of 20 clubs by POST, with opttype "6", and posts the reply as code 200. Sort
     * codes "13" (with ability_id), "11", "12" and "14" are forwarded; they come from the member
     * codes with a "1" in front.
     */
    public void getclubBang(String sortType, String ability_id, String pcode, String school_id) {
        // The own-rank bar belongs to the member board only, so it is hidden as soon as another
        // board loads.
        layout_bottom1.setVisibility(View.GONE);
        HttpUtils http = new HttpUtils();
        http.configCurrentHttpCacheExpiry(1000);
        RequestParams params = RequestUtils.getRequestParams();
        if (is_screen) {
            // The club request takes the keyword as "name" rather than "nickname".
            params.addBodyParameter("name", editText.getText().toString());
            editText.setText("");
            is_screen = false;
        }
        params.addBodyParameter("opttype", "6");
        params.addBodyParameter("pageNo", pageNo_club + "");
        params.addBodyParameter("pageRows", String.valueOf(20));
        if (!StringUtils.isEmpty(biz.getUcode())) {
            params.addBodyParameter("ucode", biz.getUcode());
        }
        // Example: an applied extra option at index 2 sets sortType "4", and the caller passes
        // "14", which only this board accepts.
        if (!sortType.equals("")) {
            if (sortType.equals("13")) {
                params.addBodyParameter("sortType", sortType);
                params.addBodyParameter("ability_id", ability_id);
            } else if (sortType.equals("11") || sortType.equals("12") || sortType.equals("14")) {
                params.addBodyParameter("sortType", sortType);
            }
        }
        if (!pcode.equals("")) {
            params.addBodyParameter("pcode", pcode);
        }
        if (!school_id.equals("")) {
            params.addBodyParameter("school_id", school_id);
        }

        LogUtil.i("http", Tools.getRequstUrl(params, "http://api.example/clubs/findClubsList.do"));

        // Handled as code 200, then club_ResultHandle, then 250 or 800.
        http.send(HttpRequest.HttpMethod.POST, "http://api.example/clubs/findClubsList.do", params, new MyHttpRequestCallBack(handler, 200));
    }

    List<Gold_mineclub_entity> list_club = new ArrayList<Gold_mineclub_entity>();

    /**
     * Same page-1-replace and append rule as the member handler, using list_club, pageNo_club and
     * isMore_club, but it sends no own-rank request.
     */
    public void club_ResultHandle() {
        if (club_Result == null || ("").equals(club_Result)) {
            handler.sendEmptyMessage(800);
            return;
        }
        if ("1".equals(club_Result.get("code"))) {
            Map<String, Object> dataMaps = (Map<String, Object>) club_Result.get("data");
            // Old club rows stay visible until a fresh page 1 has arrived.
            if (pageNo_club == 1 && list_club != null && list_club.size() > 0) {
                list_club.clear();
            }
            int mTotal = StringUtils.toInt(dataMaps.get("Total"));
            List<Map<String, Object>> topicMaps = (List<Map<String, Object>>) dataMaps.get("Rows");
            for (int i = 0; i < topicMaps.size(); i++) {
                Map<String, Object> topic = topicMaps.get(i);
                Gold_mineclub_entity entity = new
                        Gold_mineclub_entity();
                entity.setIdentitys(StringUtils.toString(topic.get("identitys")));
                entity.setIstop(StringUtils.toString(topic.get("istop")));
                entity.setSchool_name(StringUtils.toString(topic.get("school_name")));
                entity.setExplaindesc(StringUtils.toString(topic.get("explaindesc")));
                entity.setUserid(StringUtils.toString(topic.get("userid")));
                entity.setMemberisprivilege(StringUtils.toString(topic.get("memberisprivilege")));
                entity.setAreacode(StringUtils.toString(topic.get("areacode")));
                entity.setActiviti_num(StringUtils.toString(topic.get("activiti_num")));
                entity.setSchool_id(StringUtils.toString(topic.get("school_id")));
                entity.setRoomnum(StringUtils.toString(topic.get("roomnum")));
                entity.setCitycode(StringUtils.toString(topic.get("citycode")));
                entity.setId(StringUtils.toString(topic.get("id")));
                entity.setTallscore(StringUtils.toString(topic.get("tallscore")));
                entity.setIsshow(StringUtils.toString(topic.get("isshow")));
                entity.setLevels(StringUtils.toString(topic.get("levels")));
                entity.setCitynames(StringUtils.toString(topic.get("citynames")));
                entity.setWorship_num(StringUtils.toString(topic.get("worship_num")));
                entity.setMembernum(StringUtils.toString(topic.get("membernum")));
                entity.setName(StringUtils.toString(topic.get("name")));
                entity.setIsdel(StringUtils.toString(topic.get("isdel")));
                entity.setCategorypcode(StringUtils.toString(topic.get("categorypcode")));
                entity.setLight_num(StringUtils.toString(topic.get("light_num")));
                entity.setTournament_num(StringUtils.toString(topic.get("tournament_num")));
                entity.setUsicon(StringUtils.toString(topic.get("usicon")));
                entity.setShow_amount(StringUtils.toString(topic.get("show_amount")));
                entity.setCategoryccode(StringUtils.toString(topic.get("categoryccode")));
                entity.setIcon(StringUtils.toString(topic.get("icon")));
                entity.setIsbusiness(StringUtils.toString(topic.get("isbusiness")));
                entity.setVedio_num(StringUtils.toString(topic.get("vedio_num")));
                entity.setNickname(StringUtils.toString(topic.get("nickname")));
                entity.setStatus(StringUtils.toString(topic.get("status")));
                entity.setCucode(StringUtils.toString(topic.get("cucode")));
                entity.setDescript(StringUtils.toString(topic.get("descript")));
                entity.setExplainsicon(StringUtils.toString(topic.get("explainsicon")));
                entity.setCategorynames(StringUtils.toString(topic.get("categorynames")));
                entity.setIsmerchant(StringUtils.toString(topic.get("ismerchant")));
                entity.setIsnewlogs(StringUtils.toString(topic.get("isnewlogs")));
                entity.setTallamount(StringUtils.toString(topic.get("tallamount")));
                // teamcount is the one club field converted with toInt; every other field is kept
                // as a string.
                entity.setTeamcount(StringUtils.toInt(topic.get("teamcount")));
                entity.setClubs_num(StringUtils.toString(topic.get("clubs_num")));
                entity.setExplainicon(StringUtils.toString(topic.get("explainicon")));

                entity.setIsprivilege(StringUtils.toString(topic.get("isprivilege")));
                entity.setUicon(StringUtils.toString(topic.get("uicon")));
                entity.setTaskscore(StringUtils.toString(topic.get("taskscore")));
                entity.setIconnum(StringUtils.toString(topic.get("iconnum")));
                entity.setEasemob_chat_room_id(StringUtils.toString(topic.get("easemob_chat_room_id")));
                list_club.add(entity);
            }
            // Compares the rows held with the server Total; fewer means pageNo_club already points
            // at the next page for pull-up.
            if (list_club.size() < mTotal) {
                pageNo_club++;
                isMore_club = true;
            } else {
                isMore_club = false;
            }
            handler.sendEmptyMessage(250);

        } else {
            Tools.showInfo(getApplicationContext(), R.string.get_hot_topic_false);
            handler.sendEmptyMessage(800);
        }

    }

    //获取高校榜单表

    public void getschoolBangdan(String sortType, String ability_id, String pcode, String school_id) {
        // Fetches a page of 20 schools by GET with query parameters and posts the reply as code
        // 300. This endpoint names its paging fields currentPage and showCount and forwards only
        // sort codes "13", "11" and "12".
        layout_bottom1.setVisibility(View.GONE);
        HttpUtils http = new HttpUtils();
        http.configCurrentHttpCacheExpiry(1000);
        RequestParams params = RequestUtils.getRequestParams();
        // opttype "6" and type "2" are always sent with the school request.
        params.addQueryStringParameter("opttype", "6");
        params.addQueryStringParameter("currentPage", pageNo_students + "");
        params.addQueryStringParameter("showCount", String.valueOf(20));
        params.addQueryStringParameter("type", "2");
        if (is_screen) {
            // The school request sends the keyword as school_name.
            params.addQueryStringParameter("school_name", editText.getText().toString());
            editText.setText("");
            is_screen = false;
        }
        if (!StringUtils.isEmpty(biz.getUcode())) {
            params.addQueryStringParameter("ucode", biz.getUcode());
        }
        // Any other code, such as "14" or "10", is left out, so the request carries no sort
        // parameter.
        if (!sortType.equals("")) {
            if (sortType.equals("13")) {
                params.addQueryStringParameter("sortType", sortType);
                params.addQueryStringParameter("ability_id", ability_id);
            } else if (sortType.equals("11") || sortType.equals("12")) {
                params.addQueryStringParameter("sortType", sortType);
            }
        }
        if (!pcode.equals("")) {
            params.addQueryStringParameter("pcode", pcode);
        }
        if (!school_id.equals("")) {
            params.addQueryStringParameter("school_id", school_id);
        }

        // The reply is handled as code 300, then school_ResultHandle, then 350 or 900.
        http.send(HttpRequest.HttpMethod.GET, RequestConstant.REQUEST_ALL_SCHOOL, params, new MyHttpRequestCallBack(handler, 300));
    }

    /**
     * Paging state for the school board, in the same form as the member and club boards.
     */
    private int pageNo_students = 1;
    Boolean isMore_students = true;
    List<Gold_minestudents_entity> list_students = new ArrayList<>();

    /**
     * Parses the school response, which uses a different layout: success code "200", count in
     * "total", rows in "schoollist" with upper-case keys.
     */
    public void school_ResultHandle() {
        if (school_Result == null || ("").equals(school_Result)) {
            handler.sendEmptyMessage(900);
            return;
        }
        // Any code other than "200" shows the error message and closes the indicator.
        if ("200".equals(school_Result.get("code"))) {
            Map<String, Object> dataMaps = (Map<String, Object>) school_Result.get("data");
            if (pageNo_students == 1 && list_students != null && list_students.size() > 0) {
                list_students.clear();
            }
            // Lower-case "total" here, while the member and club responses use "Total".
            int mTotal = StringUtils.toInt(dataMaps.get("total"));
            List<Map<String, Object>> topicMaps = (List<Map<String, Object>>) dataMaps.get("schoollist");
            for (int i = 0; i < topicMaps.size(); i++) {
                Map<String, Object> topic = topicMaps.get(i);
                Gold_minestudents_entity entity = new Gold_minestudents_entity();
                entity.setNAME(StringUtils.toString(topic.get("NAME")));
                entity.setACTNUM(StringUtils.toInt(topic.get("ACTNUM")));
                entity.setCLUBSNUM(StringUtils.toString(topic.get("CLUBSNUM")));
                entity.setCREATETIME(StringUtils.toInt(topic.get("CREATETIME")));
                entity.setCITYCODE(StringUtils.toString(topic.get("CITYCODE")));
                entity.setDESCRIPT(StringUtils.toString(topic.get("DESCRIPT")));
                entity.setICON(StringUtils.toString(topic.get("ICON")));
                entity.setISHOT(StringUtils.toInt(topic.get("ISHOT")));
                entity.setCOUPONSNUM(StringUtils.toInt(topic.get("COUPONSNUM")));
                entity.setCONTENT(StringUtils.toString(topic.get("CONTENT")));
                entity.setID(StringUtils.toInt(topic.get("ID")));
                entity.setCITYNAMES(StringUtils.toString(topic.get("CITYNAMES")));
                entity.setMEMBERSNUM(StringUtils.toString(topic.get("MEMBERSNUM")));
                entity.setEASEMOB_CHAT_ROOM_ID(StringUtils.toString(topic.get("EASEMOB_CHAT_ROOM_ID")));
                entity.setUPDATETIME(StringUtils.toInt(topic.get("UPDATETIME")));
                entity.setAREACODE(StringUtils.toString(topic.get("AREACODE")));
                entity.setLIGHT_NUM(StringUtils.toInt(topic.get("LIGHT_NUM")));
                entity.setWORSHIP_NUM(StringUtils.toInt(topic.get("WORSHIP_NUM")));
                list_students.add(entity);
            }
            // Same rule as the other boards: fewer rows held than total moves to the next page,
            // otherwise pull-up stops fetching.
            if (list_students.size() < mTotal) {
                pageNo_students++;
                isMore_students = true;
            } else {
                isMore_students = false;
            }
            handler.sendEmptyMessage(350);

        } else {
            Tools.showInfo(getApplicationContext(), R.string.get_hot_topic_false);
            handler.sendEmptyMessage(900);
        }

    }


    //获取我的排名列表
    public void getmy_bangdan() {
        // Requests the signed-in member's own rank with the current sort and filter fields.
        // pageRows 10000 asks for one large first page, and rankType is sent together with ucode.
        // The reply is posted as code 400.
        HttpUtils http = new HttpUtils();
        http.configCurrentHttpCacheExpiry(1000);
        RequestParams params = RequestUtils.getRequestParams();
        // No keyword, page counter or search flag is used here; the request always starts at page
        // 1.
        params.addBodyParameter("pageNo", "1");
        params.addBodyParameter("pageRows", "10000");
        if (!StringUtils.isEmpty(biz.getUcode())) {
            params.addBodyParameter("ucode", biz.getUcode());
            params.addBodyParameter("rankType", "1");
        }
        // Reads the sortType field, not a parameter, so it uses the member-board code that was
        // applied most recently.
        if (!sortType.equals("")) {
            if (sortType.equals("3")) {
                params.addBodyParameter("sortType", sortType);
                params.addBodyParameter("ability_id", ability_id);
            } else if (sortType.equals("1") || sortType.equals("2")) {
                params.addBodyParameter("sortType", sortType);

            }
        }
        if (!pcode.equals("")) {
            params.addBodyParameter("pcode", pcode);
        }
        if (!school_id.equals("")) {
            params.addBodyParameter("school_id", school_id);
        }

        LogUtil.i("http", Tools.getRequstUrl(params, "http://api.example/members/findMemberList.do"));

        http.send(HttpRequest.HttpMethod.POST, "http://api.example/members/findMemberList.do", params, new MyHttpRequestCallBack(handler, 400));
    }


    /**
     * Fills the bottom bar from the own-rank response. Every returned row writes the same views,
     * so the last row in "Rows" is what stays on screen.
     */
    public void Mybangdan_ResultHandle() {
        // A missing response closes the member list's indicator and leaves the bottom bar as it
        // was.
        if (Mybangdan_Result == null || ("").equals(Mybangdan_Result)) {
            handler.sendEmptyMessage(700);
            return;
        }
        // The entity is only used to read fields back for the bar; it is never added to any list.
        if ("1".equals(Mybangdan_Result.get("code"))) {
            Map<String, Object> dataMaps = (Map<String, Object>) Mybangdan_Result.get("data");
            List<Map<String, Object>> topicMaps = (List<Map<String, Object>>) dataMaps.get("Rows");
            for (int i = 0; i < topicMaps.size(); i++) {
                Map<String, Object> topic = topicMaps.get(i);
                Gold_mine_entity entity = new Gold_mine_entity();
                entity.setIcon(StringUtils.toString(topic.get("icon")));
                entity.setSex(StringUtils.toString(topic.get("sex")));
                entity.setSchool_name(StringUtils.toString(topic.get("school_name")));
                entity.setStatus(StringUtils.toString(topic.get("status")));
                entity.setNickname(StringUtils.toString(topic.get("nickname")));
                entity.setProfession(StringUtils.toString(topic.get("profession")));
                entity.setUserid(StringUtils.toString(topic.get("userid")));
                entity.setCategorynames(StringUtils.toString(topic.get("categorynames")));
                entity.setSicon(StringUtils.toString(topic.get("sicon")));
                entity.setIsmerchant(StringUtils.toString(topic.get("ismerchant")));
                entity.setSchool_id(StringUtils.toString(topic.get("school_id")));
                entity.setCitycode(StringUtils.toString(topic.get("citycode")));
                entity.setId(StringUtils.toString(topic.get("id")));
                entity.setRegip(StringUtils.toString(topic.get("regip")));
                entity.setCompany_name(StringUtils.toString(topic.get("company_name")));
                entity.setWorship_num(StringUtils.toString(topic.get("worship_num")));
                entity.setCategorypcode(StringUtils.toString(topic.get("categorypcode")));
                entity.setLight_num(StringUtils.toString(topic.get("light_num")));
                entity.setWorktime(StringUtils.toString(topic.get("worktime")));
                entity.setUserkey(StringUtils.toString(topic.get("userkey")));
                entity.setSignature(StringUtils.toString(topic.get("signature")));
                entity.setUcode(StringUtils.toString(topic.get("ucode")));
                entity.setMobile(StringUtils.toString(topic.get("mobile")));
                // Without a "myrank" key the rank view shows a fixed not-ranked label instead of a
                // number.
                if (topic.containsKey("myrank")) {
                    textView_Num1.setText(StringUtils.toString(topic.get("myrank")));
                } else {
                    textView_Num1.setText("未上榜");
                }

                textView_name1.setText(entity.getNickname());
                textView_lightNum1.setText(entity.getLight_num());
                textView_school1.setText(entity.getSchool_name());
                textView_worshNum1.setText(entity.getWorship_num());
                // Loads the row's sicon through StringUtils.getImgUrl, cropped to a circle,
                // showing the default user icon while loading and on failure.
                Glide.with(context).load(StringUtils.getImgUrl(entity.getSicon())).placeholder
                        (R.drawable.usericon_default).error(R.drawable.usericon_default).bitmapTransform(new
                        CropCircleTransformation(context)).crossFade(100).into(imageView_icon1);

            }

        } else {
            Tools.showInfo(getApplicationContext(), R.string.get_hot_topic_false);
            handler.sendEmptyMessage(700);
        }
    }

    //重置
    public void Reset() {
        // Returns every applied sort, filter, paging and search field to its starting value and
        // shows the member list. The popups' own selections are reset by their dismiss listeners,
        // which the cancel buttons trigger before calling this.
        listView.setVisibility(View.VISIBLE);
        listView_club.setVisibility(View.GONE);
        listView_school.setVisibility(View.GONE);
        bangdan = "个人榜";
        ability = "";
        other = "";
        //筛选
        school = "";
        location = "";
        sort_upload = false;
        screen_upload = false;
        sort_string = "个人榜";
        screen_string = "";

        pageNo_user = 1;
        isMore_user = true;

        pageNo_club = 1;
        isMore_club = true;

        pageNo_students = 1;
        isMore_students = true;

        // "0" is not a code any fetch method forwards, so the reload below sends no sort
        // parameter, unlike onCreate, which starts with "3".
        sortType = "0";
        pcode = "";
        school_id = "";
        ability_id = "";

        is_screen = false;
        textView_text.setText("个人榜");
        // Reloads page 1 of the member board with no ability, city or school filter; this also
        // clears its rows when the response arrives.
        getuserBang(sortType, "", "", "");
    }


}
