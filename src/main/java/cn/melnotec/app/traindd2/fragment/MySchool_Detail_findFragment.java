/*
 * Builds a school detail screen as a fragment: it binds the views, fires several network requests
 * keyed by the static MySchool_Detail.school_id, and fills each section as the replies come in.
 * Each request is tagged with its own message code, and handleMessage routes that code to one
 * parser. The parser reads the stored result map and refills a list shared with an adapter, or
 * sets views directly. Several fields set by the detail reply are read later by click listeners
 * and by the red-packet request: isBelong, REDBONUS_ID, entity, EASEMOB_CHAT_ROOM_ID and the
 * school name, icon and description. A login broadcast and a return from the edit screen both
 * re-run the detail request so those fields are refreshed.
 */
package cn.melnotec.app.traindd2.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.melnotec.app.base.BaseFragment;
import cn.melnotec.app.entiy.Active;
import cn.melnotec.app.entiy.BigGameInfo;
import cn.melnotec.app.entiy.Club;
import cn.melnotec.app.entiy.School_entity;
import cn.melnotec.app.entiy.Topic;
import cn.melnotec.app.entiy.gnj_zuopin;
import cn.melnotec.app.huanxin.ui.ChatActivity;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.activity.ActionDetail3;
import cn.melnotec.app.traindd2.activity.BigGameDetailActivity1;
import cn.melnotec.app.traindd2.activity.MainHighSchoolListActivity;
import cn.melnotec.app.traindd2.activity.MySchoolActivesListActivity;
import cn.melnotec.app.traindd2.activity.MySchoolClubActivity;
import cn.melnotec.app.traindd2.activity.MySchoolStudentActivity;
import cn.melnotec.app.traindd2.activity.MySchool_Detail;
import cn.melnotec.app.traindd2.activity.MySchool_Detail_edit;
import cn.melnotec.app.traindd2.activity.MySchool_High_Award;
import cn.melnotec.app.traindd2.activity.MySchool_Practice_Award;
import cn.melnotec.app.traindd2.activity.Myschool_track;
import cn.melnotec.app.traindd2.activity.PrePayRewardListActivity2;
import cn.melnotec.app.traindd2.activity.ShiJianRewardListActivity;
import cn.melnotec.app.traindd2.activity.WelfareRedPacketActivity;
import cn.melnotec.app.traindd2.activity.myschool_djs_more;
import cn.melnotec.app.traindd2.activity.myschool_high_reward_ph;
import cn.melnotec.app.traindd2.activity.myschool_yxZuopin;
import cn.melnotec.app.traindd2.activity.school_high_reward_ph;
import cn.melnotec.app.traindd2.adapter.MySchool_High_Award_adapter;
import cn.melnotec.app.traindd2.adapter.myschool_djsAdapter;
import cn.melnotec.app.traindd2.adapter.myschool_yxZuopin_adapter;
import cn.melnotec.app.traindd2.constant.RequestConstant;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.MyHttpRequestCallBack;
import cn.melnotec.app.utils.RequestUtils;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.utils.Tools;
import cn.melnotec.app.view.NoScrollGridView;
import cn.melnotec.app.view.NoScrollListView;

import com.bumptech.glide.Glide;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class MySchool_Detail_findFragment extends BaseFragment {



    /**
     * Serves as both the switch case in loadData and the message code handled in handleMessage. It
     * must stay distinct from the other codes (220, 240, 260, 300, 400, 500), or one reply would
     * be parsed by the wrong branch.
     */
    private static final int REQUEST_WELFARE_RED_PACKET_DETAIL_HANDLE = 77;
    private static final String TAG = "MySchool_Detail_findFragment";

    View view;
    /**
     * Created without an explicit Looper, so it is bound to the thread that builds the fragment
     * and its parsers run there, where touching views is allowed. Each branch is an independent if
     * on a distinct code, so at most one branch runs per message. A null msg.obj is still stored
     * and passed to its parser, and most parsers answer a null result with a network-error toast.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 220) {// 获取用户信息
                // The parsers read the field rather than msg.obj, so the map must be stored before
                // myMessageResultHandle is called. The cast is unchecked: a reply of another type
                // fails here, outside the parser's try block.
                myMessageResult = (Map<String, Object>) msg.obj;
                if (myMessageResult != null) {
                    LogUtil.i(TAG, "myMessageResult:" + myMessageResult.toString());
                }
                myMessageResultHandle();
            }

            if (msg.what == 240) {
                // Stored before ResultHanlde runs, because that method reads detail_Result and has
                // no try block of its own.
                detail_Result = (Map<String, Object>) msg.obj;
                if (detail_Result != null) {
                    LogUtil.i(TAG, "detail_Result:" + detail_Result.toString());
                }
                ResultHanlde();
            }
            if (msg.what == 260) {
                bigGameListResult = (Map<String, Object>) msg.obj;

                if (bigGameListResult != null) {
                    LogUtil.i(TAG, "biggamelistResult" + bigGameListResult.toString());
                }
                bigGameListResultHandle();
            }
            if (msg.what == 300) {

                activesResult = (Map<String, Object>) msg.obj;
                if (activesResult != null) {
                    LogUtil.i("活动", activesResult.toString());
                }
                activesResultHandle();
            }
            if (msg.what == 400) {

                gnj_Result = (Map<String, Object>) msg.obj;
                if (gnj_Result != null) {
                    LogUtil.i(TAG, gnj_Result.toString());
                }
                gnjResultHanlde();
            }
            if (msg.what == 500) {
                topicResult = (Map<String, Object>) msg.obj;
                if (topicResult != null) {
                    LogUtil.i(TAG, "高校优秀作品：" + topicResult.toString());
                }
                topicResultHandle();
            }
            //添加获取红包主题请求
            if (msg.what == REQUEST_WELFARE_RED_PACKET_DETAIL_HANDLE) {
                welfareResult = (Map<String, Object>) msg.obj;
                if (welfareResult != null) {
                    LogUtil.i(TAG, "福利详情：" + welfareResult.toString());
                }
                welfareResultHandle();
            }
            // Lets the base Handler see the message after the dispatch above. Codes with no branch
            // here pass through untouched.
            super.handleMessage(msg);
        }


    };


    Button button_allschool;
    NoScrollListView djs_listview;
    myschool_djsAdapter djs_adapter;
    private Button button_bianji;
    private Button button_back;
    ScrollView scrollView;
    private ImageView imageView_icon;
    private TextView textView_school_name;
    private TextView textView_school_des;
    LinearLayout layout_club;
    LinearLayout layout_students;
    LinearLayout layout_huati;
    LinearLayout layout_say;
    LinearLayout layout_shijian_reward;
    LinearLayout layout_djsmore;
    /**
     * 作品相关
     **/
    LinearLayout layout_zuopin;
    /**
     * Container for the works section's "more" entry. Its click listener opens the full works list
     * for the current school.
     */
    LinearLayout getTextView_zuopinMore;
    NoScrollGridView zuopin_Gridview;
    ImageView huodong_ImageView;
    TextView textView_huodong;
    /**
     * Each of these maps holds the latest raw reply for one request code. Each new reply replaces
     * the old one wholesale, so a parser always sees only the most recent response.
     */
    Map<String, Object> myMessageResult;
    /**
     * First row of the user-info reply, as taken by myMessageResultHandle and passed to showView.
     */
    Map<String, Object> item;
    Map<String, Object> detail_Result;
    Map<String, Object> bigGameListResult;
    Map<String, Object> activesResult;
    Map<String, Object> gnj_Result;
    Map<String, Object> topicResult;
    private Map<String, Object> welfareResult;
    //图片的宽度，单位：px
    int width;

    /**
     * Adapter over topicList. setData creates it, but it is attached to zuopin_Gridview only once
     * topicResultHandle finds at least one topic.
     */
    myschool_yxZuopin_adapter adapter;
    private List<Club> clubs = new ArrayList<>();
    private List<Club> clubs2 = new ArrayList<>();
    /**
     * Refilled by activesResultHandle on each successful activities reply. Only element 0 feeds
     * the featured activity card and its click listener.
     */
    private List<Active> dataActives = new ArrayList<>();
    /**
     * Shared with High_adapter, which was built on this same list object, so it must be cleared
     * and refilled in place, never reassigned.
     */
    private List<gnj_zuopin> zuopinList = new ArrayList<>();

    /**
     * Sent as currentPage by getgnj, and checked by topicResultHandle to decide whether to clear
     * topicList. Nothing in this class changes it, so it stays 1.
     */
    private int pageNo = 1;


    LinearLayout layout_school_gnj;
    LinearLayout layout_myschool_ph;
    LinearLayout layout_school_ph;
    LinearLayout textView_huodongMore;
    LinearLayout layout_gnj;
    LinearLayout textView_gnjMore;
    TextView textView_gnj;
    TextView textView_huodongName;
    NoScrollGridView gnj_Gridview;
    LinearLayout Layout_gnj;
    TextView textView_baomingNum;
    LinearLayout layout_huodong;
    LinearLayout layout_HDview;
    /**
     * Adapter for gnj_Gridview over zuopinList, created in setData. addListeners registers a
     * callback on it, so setData must run first.
     */
    MySchool_High_Award_adapter High_adapter;


    /**
     * Static, so one value is shared by every instance. ResultHanlde sets it from the reply's
     * NAME, and the red-packet click passes it on as shareName.
     */
    public static String school_name = "";
    public String school_icon = "";
    public String school_descript = "";
    /**
     * Filled from the detail reply and passed as the chat target when layout_say is tapped. It is
     * empty until that reply arrives.
     */
    public String EASEMOB_CHAT_ROOM_ID = "";

    /**
     * Set from the detail reply as the decimal form of an integer, e.g. 1 becomes "1". Only "1"
     * unlocks the edit screen, so before the reply arrives ("") editing is refused.
     */
    public String isBelong = "";
    /**
     * Holds the parsed detail reply. Its ID is the objid sent by the welfare request and by the
     * red-packet click.
     */
    private School_entity entity = new School_entity();

    NoScrollGridView practice_Gridview;
    LinearLayout textView_practiceMore;
    LinearLayout layout_practice;
    /**
     * 红包相关
     **/
    private String REDBONUS_ID;
    ImageView iv_club_hongbao;

    /**
     * Registered in setData and unregistered in onDestroyView, so each view creation is matched by
     * exactly one unregister.
     */
    private MyBroadcastReceiver myReceiver = new MyBroadcastReceiver();

    /**
     * Shared with djs_adapter. The list item-click listener indexes it by the tapped position,
     * which only lines up because the adapter reads this same list.
     */
    private List<BigGameInfo> biggameinfos = new ArrayList<>();
    /**
     * Shared with adapter, so topicResultHandle refills it in place.
     */
    List<Topic> topicList = new ArrayList<>();
    /**
     * Static fields written by showView from the user-info reply, not by the detail reply.
     */
    public static String school_id2 = "";
    public static String school_name2 = "";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null root, so the layout parameters of the XML root are not resolved
        // against container.
        view = inflater.inflate(R.layout.myschool_detail_find, null);
        // The order of these calls matters. initview must come before setData, because setData
        // attaches adapters to gnj_Gridview and djs_listview. setData must come before
        // addListeners, because addListeners calls High_adapter, which setData creates; with the
        // order swapped that call would throw a NullPointerException.
        init();
        initview();
        setData();
        addListeners();
        return view;
    }


    /**
     * Looks up every view this fragment touches from the inflated layout. It must run before any
     * method that sets text, adapters or listeners.
     */
    private void initview() {
        scrollView = (ScrollView) view.findViewById(R.id.MySchool_Detail_ScrollView);
        button_allschool = (Button) view.findViewById(R.id.MySchool_Detail_all_school);

        djs_listview = (NoScrollListView) view.findViewById(R.id.MySchool_Detail_findFragment_djsListView);
        layout_club = (LinearLayout) view.findViewById(R.id.MySchool_Detail_layout_club);
        layout_students = (LinearLayout) view.findViewById(R.id.MySchool_Detail_layout_students);
        layout_huati = (LinearLayout) view.findViewById(R.id.MySchool_Detail_layout_huati);
        layout_say = (LinearLayout) view.findViewById(R.id.MySchool_Detail_layout_say);//去说话
        layout_shijian_reward = (LinearLayout) view.findViewById(R.id.MySchool_shijian_reward);

        layout_djsmore = (LinearLayout) view.findViewById(R.id.MySchool_Detail_findFragment_layout_djs_more);

        button_bianji = (Button) view.findViewById(R.id.MySchool_Detail_bianji);
        imageView_icon = (ImageView) view.findViewById(R.id.MySchool_Detail_school_icon);
        textView_school_name = (TextView) view.findViewById(R.id.MySchool_Detail_school_name);
        textView_school_des = (TextView) view.findViewById(R.id.MySchool_Detail_school_descript);
        button_back = (Button) view.findViewById(R.id.MySchool_Detail_back);
        Layout_gnj = (LinearLayout) view.findViewById(R.id.MySchool_Detail_layout_highReward);
        layout_myschool_ph = (LinearLayout) view.findViewById(R.id.MySchool_Detail_findFragment_layout_myschool_ph);
        layout_school_ph = (LinearLayout) view.findViewById(R.id.MySchool_Detail_findFragment_layout_school_ph);

        /**作品相关**/
        layout_zuopin = (LinearLayout) view.findViewById(R.id.MySchool_Detail_findFragment_layout_zuopin);
        getTextView_zuopinMore = (LinearLayout) view.findViewById(R.id.MySchool_Detail_findFragment_layout_zuopin_more);
        zuopin_Gridview = (NoScrollGridView) view.findViewById(R.id.MySchool_Detail_findFragment_zuopinGridview);
        //活动相关
        layout_HDview = (LinearLayout) view.findViewById(R.id.MySchool_Detail_findFragment_layout_huodong_2);
        textView_huodong = (TextView) view.findViewById(R.id.MySchool_Detail_findFragment_Textviewhuodong);
        layout_huodong = (LinearLayout) view.findViewById(R.id.MySchool_Detail_findFragment_layout_huodong);
        textView_huodongMore = (LinearLayout) view.findViewById(R.id.MySchool_Detail_findFragment_layout_huodong_more);
        huodong_ImageView = (ImageView) view.findViewById(R.id.MySchool_Detail_findFragment_layout_huodong_ImageView);
        textView_huodongName = (TextView) view.findViewById(R.id.MySchool_Detail_findFragment_layout_huodong_name);
        textView_baomingNum = (TextView) view.findViewById(R.id.MySchool_Detail_findFragment_layout_huodong_baomingNum);
        //高能奖
        textView_gnj = (TextView) view.findViewById(R.id.MySchool_Detail_findFragment_TextviewGnj);
        layout_gnj = (LinearLayout) view.findViewById(R.id.MySchool_Detail_findFragment_layout_gnj);
        textView_gnjMore = (LinearLayout) view.findViewById(R.id.MySchool_Detail_findFragment_layout_gnj_more);
        gnj_Gridview = (NoScrollGridView) view.findViewById(R.id.MySchool_Detail_findFragment_gnjGridview);
        //实践奖
        layout_practice = (LinearLayout) view.findViewById(R.id.MySchool_Detail_findFragment_layout_sjj);
        textView_practiceMore = (LinearLayout) view.findViewById(R.id.MySchool_Detail_findFragment_layout_sjj_more);
        practice_Gridview = (NoScrollGridView) view.findViewById(R.id.MySchool_Detail_findFragment_practiceGridview);

        iv_club_hongbao = (ImageView) view.findViewById(R.id.iv_club_hongbao);


        // Asks the scroll view to scroll smoothly to a vertical offset of 20 px as soon as the
        // views are bound.
        scrollView.smoothScrollTo(0, 20);
    }


    /**
     * Registers the login receiver, measures the screen width, builds the three adapters, attaches
     * two of them, then sends five requests. The replies may arrive in any order. Each parser
     * touches only its own section, except that the red-packet request waits for the detail reply.
     */
    @Override
    protected void setData() {
        //注册广播
        IntentFilter filter = new IntentFilter();
        filter.addAction("cn.melnotec.traindd.login");
        // Listens for the login action so that a login after the page opens refetches the detail
        // with the new ucode. onDestroyView unregisters it.
        context.registerReceiver(myReceiver, filter);
        DisplayMetrics metric = new DisplayMetrics();
        //获取系统的宽和高
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metric);

        // Full display width in pixels, e.g. 1080 on a 1080-px-wide screen. It is handed to two
        // adapters so they can size their items from it.
        this.width = metric.widthPixels;

        adapter = new myschool_yxZuopin_adapter(getActivity(), topicList, width, getActivity(), "two");

        High_adapter = new MySchool_High_Award_adapter(getActivity(), width, zuopinList, "1");
        djs_adapter = new myschool_djsAdapter(getActivity(), biggameinfos);
        // Both adapters are attached while their lists are still empty. The parsers later refill
        // those same lists and call notifyDataSetChanged.
        gnj_Gridview.setAdapter(High_adapter);
        djs_listview.setAdapter(djs_adapter);
        loadData2();
        getHuodong();
        getgnj();
        // The argument is not read by getdetail, which takes the school id from
        // MySchool_Detail.school_id itself.
        getdetail(MySchool_Detail.school_id);
        getdjs();

    }

    @Override
    protected void addListeners() {
        layout_myschool_ph.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putString("id", MySchool_Detail.school_id);
                enterPage(myschool_high_reward_ph.class, bundle);
            }
        });

        layout_school_ph.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putString("id", MySchool_Detail.school_id);
                enterPage(school_high_reward_ph.class, bundle);

            }
        });

        //退出
        button_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().finish();
            }
        });


        button_bianji.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isBelong is "1" only after a detail reply marks the user as belonging to this
                // school. Any other value shows the refusal toast instead.
                if ("1".equals(isBelong)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("icon", school_icon);
                    bundle.putString("des", school_descript);
                    bundle.putString("id", MySchool_Detail.school_id);
                    // Request code 10 is matched in onActivityResult, which reloads the detail
                    // after the edit screen closes, whatever its result code.
                    enterPageForResult(MySchool_Detail_edit.class, bundle, 10);
                } else {
                    Toast.makeText(getActivity(), "禁止编辑", Toast.LENGTH_SHORT).show();
                }


            }
        });

        layout_say.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty ucode means no logged-in user, so the user is sent to login before any
                // chat is opened.
                if (StringUtils.isEmpty(biz.getUcode())) {
                    toLogin();
                } else {
                    Intent in = new Intent(context, ChatActivity.class);
                    in.putExtra("frompage", 3);
                    in.putExtra("chatType", 3);
                    // The chat target is the room id from the detail reply. If the reply has not
                    // arrived yet, this is an empty string.
                    in.putExtra("userId", EASEMOB_CHAT_ROOM_ID);
                    startActivity(in);
                }

            }
        });

        button_allschool.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Bundle bundle = new Bundle();
                bundle.putString("title", "全部高校");
                bundle.putString("frompage", "2");
                enterPage(MainHighSchoolListActivity.class, bundle);
            }
        });

        layout_shijian_reward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putString("title", "本校企业实践奖");
                bundle.putString("school_id", MySchool_Detail.school_id);
                enterPage(ShiJianRewardListActivity.class, bundle);
            }
        });


        layout_huati.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(getActivity(), Myschool_track.class);
                Bundle bundle = new Bundle();
                bundle.putString("id", MySchool_Detail.school_id);
                // Uses the static name on MySchool_Detail, not this fragment's school_name field
                // that ResultHanlde fills.
                bundle.putString("name", MySchool_Detail.school_name);
                intent.putExtras(bundle);
                startActivity(intent);

            }
        });


        layout_club.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putString("id", MySchool_Detail.school_id);
                enterPage(MySchoolClubActivity.class, bundle);

            }
        });


        layout_students.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putString("id", MySchool_Detail.school_id);
                enterPage(MySchoolStudentActivity.class, bundle);
            }
        });


        /**
         * 高能奖
         */

        Layout_gnj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putString("title", "本校高能奖");
                bundle.putString("school_id", MySchool_Detail.school_id);
                enterPage(PrePayRewardListActivity2.class, bundle);
            }
        });

        /**
         * 跳到优秀作品
         */
        getTextView_zuopinMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Bundle bundle = new Bundle();
                bundle.putString("id", MySchool_Detail.school_id);
                enterPage(myschool_yxZuopin.class, bundle);
            }
        });

        /**
         * 跳到本校活动列表
         */
        textView_huodongMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Bundle bundle = new Bundle();
                bundle.putString("id", MySchool_Detail.school_id);
                enterPage(MySchoolActivesListActivity.class, bundle);
            }
        });

        textView_gnjMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the award page without a bundle, so no school id is passed to it from
                // here.
                enterPage(MySchool_High_Award.class);
            }
        });

        /**
         * 实践奖
         */
        textView_practiceMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(getActivity(), MySchool_Practice_Award.class);

                // Starts the practice-award screen with a plain intent and no extras.
                startActivity(intent);
            }
        });

        /**
         * 跳转到赛事更多
         * */
        layout_djsmore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putString("id", MySchool_Detail.school_id);
                enterPage(myschool_djs_more.class, bundle);
            }
        });


        High_adapter.setOnItemClickListener(new MySchool_High_Award_adapter.textView_click() {
            @Override
            public void clicklistener(String id) {

            }
        });

        djs_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The position i indexes biggameinfos directly. The whole BigGameInfo is passed as
                // a Serializable extra under "bgitem".
                final BigGameInfo biggameInfo = biggameinfos.get(i);
                Bundle bundle = new Bundle();
                bundle.putSerializable("bgitem", biggameInfo);
                enterPage(BigGameDetailActivity1.class, bundle);
            }
        });


        //添加红包监听
        iv_club_hongbao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes on only when isSoFastClick() returns false. After that, an empty ucode
                // leads to login and a logged-in user opens the red-packet page.
                if (!isSoFastClick()) {
                    if (StringUtils.isEmpty(biz.getUcode())) {
                        toLogin();
                    } else {
                        Bundle bundle = new Bundle();
                        // objid and redbonus_id come from the last detail reply. objtype "47"
                        // matches the type the welfare request in loadData uses.
                        bundle.putString("objid", entity.getID());
                        bundle.putString("redbonus_id", REDBONUS_ID);
                        bundle.putString("objtype", "47");
                        bundle.putString("isBelong", isBelong);
                        bundle.putString("shareName", school_name);
                        bundle.putString("shareText", school_descript);
                        bundle.putString("shareIcon", school_icon);
                        enterPage(WelfareRedPacketActivity.class, bundle);
                    }
                }
            }
        });
    }


    /**
     * 去获取活动
     */
    public void getHuodong() {
        try {

            HttpUtils http = new HttpUtils();
            RequestParams params = RequestUtils.getRequestParams();
            params.addQueryStringParameter("sorttype", "0");
            params.addQueryStringParameter("currentPage", String.valueOf(1));
            params.addQueryStringParameter("school_id", MySchool_Detail.school_id);
            params.addQueryStringParameter("showCount", String.valueOf(20));

            LogUtil.i("http", Tools.getRequstUrl(params, RequestConstant.RESULT_ACTIVES_LIST_URL));
            http.send(HttpRequest.HttpMethod.GET, RequestConstant.RESULT_ACTIVES_LIST_URL, params,
                    new MyHttpRequestCallBack(handler, 300));
        } catch (Exception e) {
            // If building or sending the request throws, no message is queued, so the activities
            // section keeps what it showed before.
            ExceptionUtil.handle(e);
        }
    }


    /**
     * 活动数据处理
     */
    private void activesResultHandle() {
        try {
            handler.sendEmptyMessage(102);
            handler.sendEmptyMessage(104);
            // Only a "200" code is parsed. Any other code, or a null map, leaves dataActives and
            // the activity card as they were.
            if (activesResult != null && !"".equals(activesResult)
                    && "200".equals(activesResult.get("code"))) {
                // Clearing first makes dataActives hold only this reply's rows, so index 0 is
                // always the first row of the latest reply.
                dataActives.clear();
                Map<String, Object> data_active = (Map<String, Object>) activesResult
                        .get("data");
                // The rows sit under data.alist. If either key is missing, the cast or size()
                // throws and the catch below handles it, leaving dataActives already cleared.
                List<Map<String, Object>> list_a = (List<Map<String, Object>>) data_active
                        .get("alist");

                Map<String, Object> item_a;
                for (int i = 0; i < list_a.size(); i++) {
                    item_a = list_a.get(i);
                    Active active = new Active();
                    active.setId(StringUtils.toInt(item_a.get("id")) + "");
                    active.setName(StringUtils.toString(item_a.get("title")));
                    active.setIcon(StringUtils.toString(item_a.get("icon")));
                    active.setSicon(StringUtils.toString(item_a.get("sicon")));
                    active.setStart_time(StringUtils.toString(item_a
                            .get("starttime")));
                    active.setEnd_time(StringUtils.toString(item_a
                            .get("endtime")));
                    active.setStatus(StringUtils.toInt(item_a
                            .get("activty_status")));
                    active.setUpdatetime(StringUtils.toString(item_a
                            .get("updatetime")));
                    active.setApplynum(StringUtils.toInt(item_a
                            .get("applynum")));
                    active.setIs_excellent(StringUtils
                            .toInt(item_a.get("is_excellent")));

                    dataActives.add(active);
                }
                LogUtil.i(TAG, "当前页数据条数：" + dataActives.size());
                // The card shows only the first activity: its sign-up count, its icon and its
                // decoded title. The placeholder text is hidden.
                if (dataActives.size() > 0) {


                    textView_huodong.setVisibility(View.GONE);
                    textView_baomingNum.setText("已报名:" + dataActives.get(0).getApplynum() + "");
                    // Glide loads the icon at a fixed 600 by 300 pixel size.
                    Glide.with(context).load(StringUtils.getImgUrl(dataActives.get(0).getIcon())).override(600, 300).into(huodong_ImageView);
                    // The title arrives URL-encoded. One with a malformed % escape was typed as is
                    // and is shown undecoded.
                    textView_huodongName.setText(StringUtils.urlDecode(dataActives.get(0).getName()));


                    // The listener reads dataActives.get(0) at click time, so a later reply
                    // changes which activity opens, without re-registering the listener.
                    layout_HDview.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Bundle bundle = new Bundle();
                            bundle.putString("activitieid", dataActives.get(0).getId());
                            enterPage(ActionDetail3.class, bundle);
                        }
                    });

                } else {
                    // An empty reply hides the whole card. This branch is skipped when the code is
                    // not "200".
                    layout_HDview.setVisibility(View.GONE);
                }

            }

        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }
    /*
    *高能奖----作品
    *
    * */

    public void getgnj() {

        HttpUtils http = new HttpUtils();
        http.configCurrentHttpCacheExpiry(1000);
        RequestParams params = RequestUtils.getRequestParams();
        params.addBodyParameter("school_id", MySchool_Detail.school_id);
        params.addBodyParameter("currentPage", String.valueOf(pageNo));
        params.addBodyParameter("showCount", String.valueOf(20));
        LogUtil.i("http", Tools.getRequstUrl(params, RequestConstant.REQUEST_GAONENGJIANG_ZUOPIN));
        http.send(HttpRequest.HttpMethod.POST, RequestConstant.REQUEST_GAONENGJIANG_ZUOPIN,
                params, new MyHttpRequestCallBack(handler,
                        400));
    }

    public void gnjResultHanlde() {
        handler.sendEmptyMessage(102);

        // A null reply shows the network-error toast. A non-null reply with a code other than
        // "200" does nothing.
        if (gnj_Result == null || "".equals(gnj_Result)) {
            Tools.showInfo(context, R.string.network_not_work);

        } else if ("200".equals(gnj_Result.get("code"))) {
            Map<String, Object> data = (Map<String, Object>) gnj_Result.get("data");

            // The list is cleared before parsing so High_adapter shows only this reply's works, in
            // the list object it was built on.
            zuopinList.clear();
            List<Map<String, Object>> list = (List<Map<String, Object>>) data.get("zuopinlst");
            Map<String, Object> item;
            for (int i = 0; i < list.size(); i++) {
                item = list.get(i);
                gnj_zuopin gnj_zuopin = new gnj_zuopin();

                gnj_zuopin.setUicon(StringUtils.toString(item.get("uicon")));
                gnj_zuopin.setUnickname(StringUtils.toString(item.get("unickname")));
                // ICON and SICON hold comma-separated paths, split into lists, e.g. "a.jpg,b.jpg"
                // gives [a.jpg, b.jpg]. An empty string gives a one-element list holding "".
                // Arrays.asList returns a fixed-size list.
                String list_icon = StringUtils.toString(item.get("ICON"));
                String list_sicon = StringUtils.toString(item.get("SICON"));
                Log.e("path", Arrays.asList(list_icon.split(",")).toString());
                gnj_zuopin.setList_icon(Arrays.asList(list_icon.split(",")));
                gnj_zuopin.setList_sicon(Arrays.asList(list_sicon.split(",")));
                gnj_zuopin.setUcode(StringUtils.toString(item.get("ucode")));
                gnj_zuopin.setUsicon(StringUtils.toString(item.get("usicon")));
                gnj_zuopin.setTournament_id(StringUtils.toString(item.get("TOURNAMENT_ID")));
                // The unsplit ICON and SICON strings are kept as well, next to the split lists set
                // above.
                gnj_zuopin.setIcon(StringUtils.toString(item.get("ICON")));
                gnj_zuopin.setSicon(StringUtils.toString(item.get("SICON")));
                gnj_zuopin.setActivity_id(StringUtils.toString(item.get("activity_id")));
                gnj_zuopin.setVideo(StringUtils.toString(item.get("VIDEO")));
                gnj_zuopin.setVideoicon(StringUtils.toString(item.get("VIDEOICON")));
                gnj_zuopin.setContent(StringUtils.toString(item.get("CONTENT")));
                gnj_zuopin.setVoice(StringUtils.toString(item.get("VOICE")));
                gnj_zuopin.setDescript(StringUtils.toString(item.get("DESCRIPT")));
                gnj_zuopin.setVideoSicon(StringUtils
                        .toString(item.get("VIDEOSICON")));
                gnj_zuopin.setId(StringUtils
                        .toString(item.get("ID")));
                gnj_zuopin.setTaskid(StringUtils
                        .toString(item.get("TASKID")));
                gnj_zuopin.setLinkid(StringUtils
                        .toString(item.get("LINKID")));
                gnj_zuopin.setBrowsenum(StringUtils
                        .toString(item.get("BROWSENUM")));
                gnj_zuopin.setZannum(StringUtils
                        .toString(item.get("ZANNUM")));
                gnj_zuopin.setCOUPONS_NAME(StringUtils
                        .toString(item.get("COUPONS_NAME")));


                zuopinList.add(gnj_zuopin);
            }

            // Once there is at least one work, the placeholder text is hidden. It is never shown
            // again here, even if a later reply is empty.
            if (zuopinList.size() > 0) {
                textView_gnj.setVisibility(View.GONE);

            }
            // Notified even when the list is empty, so stale works from an earlier reply
            // disappear.
            High_adapter.notifyDataSetChanged();
        }

    }


    /**
     * Sends a GET for the logged-in member's detail by ucode, with a cache expiry of 2000. The
     * reply is tagged 220.
     */
    public void loadUser() {

        HttpUtils http = new HttpUtils();
        http.configCurrentHttpCacheExpiry(2000);
        RequestParams params = RequestUtils.getRequestParams();
        params.addQueryStringParameter("ucode", biz.getUcode());

        http.send(HttpRequest.HttpMethod.GET,
                "http://api.example/members/findMemberDetail.do"
                ,// 发送请求的地址
                params, // 发送到服务器的数据
                new MyHttpRequestCallBack(handler, 220));
    }


    /**
     * For this endpoint, success is code "1", not "200". The first row of data.Rows goes to
     * showView, and an empty Rows list changes nothing.
     */
    protected void myMessageResultHandle() {
        try {
            handler.sendEmptyMessage(102);
            if (myMessageResult == null || "".equals(myMessageResult)) {
                Tools.showInfo(context, R.string.network_not_work);
            } else if ("1".equals(myMessageResult.get("code"))) {
                Map<String, Object> data = (Map<String, Object>) myMessageResult
                        .get("data");

                if (myMessageResult != null && !"".equals(myMessageResult)) {
                    // The reply map is cleared after data has been taken out of it. The local data
                    // reference stays usable, so Rows is still read below.
                    myMessageResult.clear();
                }
                List<Map<String, Object>> list = (List<Map<String, Object>>) data
                        .get("Rows");
                if (list != null && list.size() > 0) {
                    item = list.get(0);
                    showView(item);
                }
            }

        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    // 刷新视图
    private void showView(Map<String, Object> data) {

        // Only the school name and id are copied, into the static school_name2 and school_id2.
        school_name2 = StringUtils.toString(data.get("school_name"));
        school_id2 = StringUtils.toString(data.get("school_id"));



    }

    /**
     * 得到学校详情
     */
    public void getdetail(String id) {
        HttpUtils http = new HttpUtils();
        http.configCurrentHttpCacheExpiry(1000);
        RequestParams params = RequestUtils.getRequestParams();
        params.addBodyParameter("school_id", MySchool_Detail.school_id);
        if (StringUtils.isNotEmpty(biz.getUcode())) {
            params.addBodyParameter("ucode", biz.getUcode());
        }
        LogUtil.i("http", Tools.getRequstUrl(params, RequestConstant.REQUEST_SCHOOL_DETAIL_URL));
        http.send(HttpRequest.HttpMethod.POST, RequestConstant.REQUEST_SCHOOL_DETAIL_URL,
                params, new MyHttpRequestCallBack(handler,
                        240));
    }

    /**
     * Parses a "200" reply into isBelong, REDBONUS_ID, entity and the chat room id, then fills the
     * header. A null reply shows the network-error toast. Any other code leaves every field
     * unchanged.
     */
    public void ResultHanlde() {
        if (detail_Result == null || "".equals(detail_Result)) {
            Tools.showInfo(context, R.string.network_not_work);

        } else if ("200".equals(detail_Result.get("code"))) {
            Map<String, Object> data = (Map<String, Object>) detail_Result.get("data");
            isBelong = "" + StringUtils.toInt(data.get("isBelong"));
            // Stored as the decimal string of an integer, so a red-packet id of 0 becomes "0",
            // which is the value checked below.
            REDBONUS_ID = "" + StringUtils.toInt(data.get("REDBONUS_ID"));
            entity.setNAME(StringUtils.toString(data.get("NAME")));
            entity.setACTNUM(StringUtils.toString(data.get("ACTNUM")));
            entity.setCLUBSNUM(StringUtils.toString(data.get("CLUBSNUM")));
            entity.setCREATETIME(StringUtils.toString(data.get("CREATETIME")));
            entity.setCITYCODE(StringUtils.toString(data.get("CITYCODE")));
            entity.setDESCRIPT(StringUtils.toString(data.get("DESCRIPT")));
            entity.setICON(StringUtils.toString(data.get("ICON")));
            entity.setCOUPONSNUM(StringUtils.toString(data.get("COUPONSNUM")));
            entity.setCONTENT(StringUtils.toString(data.get("CONTENT")));
            // The ID goes through toInt and back to a string, so entity.getID() always holds a
            // decimal form. That value is sent as objid.
            entity.setID(StringUtils.toInt(data.get("ID"))+"");
            entity.setCITYNAMES(StringUtils.toString(data.get("CITYNAMES")));
            entity.setMEMBERSNUM(StringUtils.toString(data.get("MEMBERSNUM")));
            entity.setAREACODE(StringUtils.toString(data.get("AREACODE")));
            EASEMOB_CHAT_ROOM_ID = StringUtils.toString(data.get("EASEMOB_CHAT_ROOM_ID"));

            // These fields feed the edit bundle and the share bundle in the click listeners, so
            // they change only on a successful detail reply.
            school_name = entity.getNAME().toString();
            school_icon = entity.getICON().toString();

            textView_school_name.setText(entity.getNAME().toString());
            // A description with a malformed % escape was typed as is and is shown undecoded. The
            // single-argument decode uses the platform default charset.
            textView_school_des.setText(StringUtils.urlDecode(entity.getDESCRIPT().toString()));
            school_descript = entity.getDESCRIPT().toString();

            // Loads the school icon cropped to a circle with a 200 ms cross-fade, and shows
            // sc_error if loading fails.
            Glide.with(context).load(StringUtils.getImgUrl(entity.getICON())).error(R.drawable.sc_error).bitmapTransform(new CropCircleTransformation(context)).crossFade(200).into(imageView_icon);
            // The welfare request reads entity.getID() and REDBONUS_ID, so it has to run after
            // both are set above. A "0" id hides the red-packet icon without any request.
            if (!"0".equals(REDBONUS_ID)) {
                loadData(REQUEST_WELFARE_RED_PACKET_DETAIL_HANDLE);
            } else {
                iv_club_hongbao.setVisibility(View.GONE);
            }
        }

    }


    /**
     * 得到本校赛事列表
     */
    public void getdjs() {

        HttpUtils http = new HttpUtils();
        http.configCurrentHttpCacheExpiry(1000);
        RequestParams params = RequestUtils.getRequestParams();
        params.addBodyParameter("school_id", MySchool_Detail.school_id);
        params.addQueryStringParameter("pageNo", "1");
        params.addQueryStringParameter("pageRows", "2");

        if (StringUtils.isNotEmpty(biz.getUcode())) {
            params.addQueryStringParameter("ucode", biz.getUcode());
        }
        LogUtil.i("http能力大赛", Tools.getRequstUrl(params, "http://api.example/tournament/findTournamentTitleList.do"));
        http.send(HttpRequest.HttpMethod.POST, "http://api.example/tournament/findTournamentTitleList.do",
                params, new MyHttpRequestCallBack(handler,
                        260));
    }


    private void bigGameListResultHandle() {
        try {

            handler.sendEmptyMessage(104);
            if (bigGameListResult == null || "".equals(bigGameListResult)) {
                Tools.showInfo(context, R.string.network_not_work);
            } else if ("1".equals(bigGameListResult.get("code"))) {
                Map<String, Object> data = (Map<String, Object>) bigGameListResult.get("data");

                List<Map<String, Object>> item = (List<Map<String, Object>>) data
                        .get("Rows");
                Map<String, Object> item2;


                biggameinfos.clear();
                for (int i = 0; i < item.size(); i++) {
                    item2 = item.get(i);

                    BigGameInfo bg = new BigGameInfo();
                    bg.setTid(StringUtils.toString(item2.get("tid")));
                    bg.setTournament_type(StringUtils.toString(item2.get("tournament_type")));
                    bg.setTeam_money(StringUtils.toString(item2.get("tournament_money")));
                    bg.setScore(StringUtils.toString(item2.get("score")));
                    bg.setStart_time(StringUtils.toString(item2.get("start_time")));
                    bg.setTitleurl(StringUtils.toString(item2.get("titleurl")));
                    bg.setEnd_time(StringUtils.toString(item2.get("end_time")));
                    bg.setIcon(StringUtils.toString(item2.get("icon")));
                    bg.setSicon(StringUtils.toString(item2.get("sicon")));
                    bg.setVideo(StringUtils.toString(item2.get("video")));
                    bg.setIsapply(StringUtils.toString(item2.get("isapply")));
                    // biggameinfos is cleared first, so every 260 response replaces the rows
                    // already listed. The adapter was built on this same list object,
                    // so the list must be changed in place and never reassigned.
                    biggameinfos.add(bg);
                }

                // Notified after the in-place refill so the list view re-reads biggameinfos.
                djs_adapter.notifyDataSetChanged();

            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }


    /**
     * 获取数据
     */
    private void loadData(int flag) {
        try {

            HttpUtils http = new HttpUtils();
            http.configCurrentHttpCacheExpiry(1000);
            RequestParams params = RequestUtils.getRequestParams();
            switch (flag) {
                case REQUEST_WELFARE_RED_PACKET_DETAIL_HANDLE:
                    if (StringUtils.isNotEmpty(biz.getUcode())) {
                        params.addQueryStringParameter("ucode", biz.getUcode());
                    }
                    params.addQueryStringParameter("objtype", "47");
                    // objid and redbonus_id must already come from the detail reply. ResultHanlde
                    // guarantees this by calling here only after setting both.
                    params.addQueryStringParameter("objid", entity.getID());
                    params.addQueryStringParameter("redbonus_id", REDBONUS_ID);
                    http.send(HttpRequest.HttpMethod.GET,
                            RequestConstant.REQUEST_WELFARE_RED_PACKET_DETAIL_URL, params,
                            new MyHttpRequestCallBack(handler,
                                    REQUEST_WELFARE_RED_PACKET_DETAIL_HANDLE));
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    /**
     * 福利数据处理
     */
    private void welfareResultHandle() {
        try {
            // A null reply shows the network-error toast. A "200" reply shows the red-packet icon
            // when data.NAME is not empty and hides it otherwise. Any other code leaves the icon
            // as it was.
            if (welfareResult != null && !"".equals(welfareResult)) {
                if ("200".equals(welfareResult.get("code"))) {
                    Map<String, Object> data = (Map<String, Object>) welfareResult.get("data");
                    String NAME = StringUtils.toString(data.get("NAME"));
                    if (StringUtils.isNotEmpty(NAME)) {
                        iv_club_hongbao.setVisibility(View.VISIBLE);
                    } else {
                        iv_club_hongbao.setVisibility(View.GONE);
                    }
                }
            } else {
                Tools.showInfo(context, R.string.network_not_work);
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }


    /**
     * 加载数据
     */
    private void loadData2() {
        HttpUtils http = new HttpUtils();
        http.configCurrentHttpCacheExpiry(5000);
        RequestParams params = RequestUtils.getRequestParams();
        params.addBodyParameter("phonemac",
                StringUtils.getMacAddress(context));
        params.addBodyParameter("objtype", "12,13,3");
        params.addBodyParameter("currentPage", String.valueOf(1));
        params.addBodyParameter("school_id",MySchool_Detail.school_id);
        params.addBodyParameter("showCount", String.valueOf(20));
        http.send(HttpRequest.HttpMethod.POST,
                RequestConstant.RESULT_MAIN_RECOMMEND_VIDEO_PICTURES_URL, params,
                new MyHttpRequestCallBack(handler, 500));
        LogUtil.i(TAG,
                Tools.getRequstUrl(params, RequestConstant.RESULT_MAIN_RECOMMEND_VIDEO_PICTURES_URL));
    }

    private void topicResultHandle() {
        try {
            if (topicResult != null && !"".equals(topicResult)) {
                if ("200".equals(topicResult.get("code"))) {
                    // With pageNo fixed at 1, every successful reply clears the list first, so
                    // topics from an earlier reply are not kept.
                    if (pageNo == 1 && topicList.size() != 0) {
                        topicList.clear();
                    }
                    Map<String, Object> data = (Map<String, Object>) topicResult
                            .get("data");
                    int total = StringUtils.toInt(data.get("Total"));
                    // A Total of 0 only notifies the adapter of the now-empty list. layout_zuopin
                    // keeps whatever visibility it had.
                    if (total == 0) {
                        adapter.notifyDataSetChanged();
                    } else {
                        List<Map<String, Object>> list = (List<Map<String, Object>>) data
                                .get("videoOrImageList");
                        Map<String, Object> item;
                        for (int i = 0; i < list.size(); i++) {
                            item = list.get(i);
                            Topic topic = new Topic();
                            topic.setIsTop(StringUtils.toInt(item.get("istop")
                            ) + "");
                            topic.setShare_num(StringUtils.toInt(item.get("share_num")
                            ) + "");

                            String icon = StringUtils.toString(item.get("icon"));

                            // Only the first of several comma-separated icons is kept, e.g.
                            // "a.jpg,b.jpg" gives "a.jpg".
                            if (icon.contains(",")) {
                                icon = icon.split(",")[0];
                            }
                            topic.setIvcon(icon);
                            topic.setObjtype(StringUtils.toInt(item
                                    .get("objtype")) + "");
                            topic.setObjId(StringUtils.toInt(item
                                    .get("objid")) + "");
                            topic.setVoice(StringUtils.toString(item
                                    .get("voice")));
                            topic.setClubsid(StringUtils.toInt(item
                                    .get("clubsid")) + "");
                            topic.setUserid(StringUtils.toInt(item
                                    .get("userid")) + "");
                            topic.setCreatetime(StringUtils.toString(item
                                    .get("createtime")));
                            topic.setId(StringUtils.toInt(item.get("id")) + "");

                            topic.setNickName(StringUtils.toString(item
                                    .get("user_name")));
                            topic.setTitle(StringUtils.toString(item
                                    .get("title")));
                            // iszan is kept as an int, unlike the numeric fields around it, which
                            // are stored as decimal strings.
                            topic.setZanState(StringUtils.toInt(item.get("iszan")));
                            topic.setUcode(StringUtils.toString(item.get("user_ucode")));
                            topic.setClub_icon(StringUtils.toString(item.get("club_icon")));
                            topic.setIcon(StringUtils.toString(item.get("user_icon")));
                            topic.setClubname(StringUtils.toString(item.get("club_name")));


                            topic.setAgreeNum(StringUtils.toInt(item.get("zan_num")) + "");
                            topic.setBrowseNum(StringUtils.toInt(item.get("browse_num")) + "");


                            topic.setACTIVITY_ID(StringUtils.toInt(item.get("act_id")) + "");
                            topic.setAct_descid(StringUtils.toInt(item.get("act_descid")) + "");
                            topic.setTournament_id(StringUtils.toInt(item.get("tournament_id")) + "");
                            topic.setTaskid(StringUtils.toInt(item.get("taskid")) + "");


                            String video = StringUtils.toString(item.get("video"));

                            // If the string contains a double quote anywhere, only its last
                            // character is dropped. For example, v.mp4" becomes v.mp4, while
                            // a"b.mp4 loses the final 4.
                            if (video.indexOf("\"") != -1) {
                                video = video.substring(0, video.length() - 1);
                            }
                            topic.setVideo(video);
                            topic.setContent(StringUtils.toString(item.get("content")));


                            String videoIcon = StringUtils.toString(item.get("videoicon"));
                            if (videoIcon.indexOf("\"") != -1) {
                                // Removes only the first double quote, wherever it is. For
                                // example, "i.jpg becomes i.jpg, and a"b"c becomes ab"c.
                                videoIcon = videoIcon.substring(0, videoIcon.indexOf("\"")) + videoIcon.substring(videoIcon.indexOf("\"") + 1, videoIcon.length());
                            }
                            topic.setVideoIcon(videoIcon);
                            topicList.add(topic);

                        }

                        LogUtil.i("MySchool_Detail_findFragment", "当前页数据条数：" + topicList.size());


                        // The adapter is attached to the grid on each non-empty reply, which also
                        // makes the grid re-read topicList. An empty list hides the whole works
                        // section.
                        if (topicList.size() > 0) {
                            layout_zuopin.setVisibility(View.VISIBLE);
                            zuopin_Gridview.setAdapter(adapter);
                        } else {
                            layout_zuopin.setVisibility(View.GONE);
                        }

                    }
                }
            } else {
                // A null reply queues message 100 and shows the network-error toast. A non-null
                // reply with a code other than "200" does neither.
                handler.sendEmptyMessage(100);
                Tools.showInfo(context, R.string.network_not_work);
            }
        } catch (Exception e) {
            // Parsing failures also queue message 100 before the exception is handled. topicList
            // may by then be cleared or partly filled.
            handler.sendEmptyMessage(100);
            ExceptionUtil.handle(e);
        }
    }


    /**
     * Reacts only to the login action registered in setData. It refetches the school detail so
     * that isBelong and the red-packet state reflect the newly logged-in user.
     */
    private class MyBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("cn.melnotec.traindd.login")) {
                //刷新数据
                getdetail(MySchool_Detail.school_id);

            }
        }
    }


    @Override
    public void onDestroyView() {
        // Pairs with the registration in setData, which runs once per onCreateView, so each
        // created view registers and unregisters the receiver exactly once.
        context.unregisterReceiver(myReceiver);
        super.onDestroyView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Code 10 comes from the edit screen started by button_bianji. The detail is refetched
        // whatever resultCode is, so the header shows any saved edits.
        if (requestCode == 10) {
            getdetail(MySchool_Detail.school_id);


        }

        super.onActivityResult(requestCode, resultCode, data);
    }


}
