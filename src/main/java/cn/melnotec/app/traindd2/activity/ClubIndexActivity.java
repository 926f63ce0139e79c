/*
 * Shows a club's member ranking list. The Club from the intent supplies the club id, one GET
 * request fetches the members, and the handler routes the reply to handleRequest. handleRequest
 * turns each returned row into a Club, fills the header row through showUserInfo and hands the
 * list to ClubIndexAdapter. Pulling the list in either direction only posts message 104, which
 * ends the refresh animation without requesting the data again. The member list, the adapter and
 * the header views are shared state that is rebuilt on every reply.
 */
package cn.melnotec.app.traindd2.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.entiy.Club;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.adapter.ClubIndexAdapter;
import cn.melnotec.app.utils.DensityUtil;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.ListViewEmptyUtils;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.MyHttpRequestCallBack;
import cn.melnotec.app.utils.RequestUtils;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.utils.Tools;
import cn.melnotec.app.view.MarqueeView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 团指数界面
 *
 */
public class ClubIndexActivity extends BaseBackActivity {
    private static final String TAG="ClubIndexActivity";

    @ViewInject(R.id.btn_left)
    private Button btLeft;

    @ViewInject(R.id.tv_title)
    private MarqueeView mqv;

    @ViewInject(R.id.lv_index_list)
    private PullToRefreshListView lv_index_list;

    /**
     * Shows the empty-state image in the list when the reply has a Total of 0.
     */
    private ListViewEmptyUtils listViewEmptyUtils;

    //经俱乐部传过来的数据
    private Club info;

    //适配器
    private ClubIndexAdapter indexadapter;

    private ListView listview;

    /**
     * This list is reused across replies: handleRequest clears and refills it, then gives it to
     * the adapter.
     */
    private  List<Club> clubMenberList;

    //列表数据
    private Map<String, Object> clubIndexlists;

    /** item */
    @ViewInject(R.id.ll_item)
    private LinearLayout ll_item;
    /** 我的头像 */
    @ViewInject(R.id.iv_user_icon)
    private ImageView iv_user_icon;
    /** 昵称 */
    @ViewInject(R.id.tv_user_name)
    private TextView tv_user_name;
    /** 排名 */
    @ViewInject(R.id.tv_number)
    private TextView tv_number;
    /** 贡献值 */
    @ViewInject(R.id.tv_contribution_number)
    private TextView tv_contribution_number;
    /** 奖学金 */
    @ViewInject(R.id.tv_award_number)
    private TextView tv_award_number;

    /**
     * Image options for the header avatar: the default icon is shown while loading, on failure or
     * for an empty URL. Images are cached in memory and on disk and drawn with rounded corners of
     * 42 dp.
     */
    private DisplayImageOptions options;

    //团指数请求
    public static final int REQUEST_CLUB_INDEX_HANDLE = 1;

    /**
     * Total from the reply. It is only checked for zero.
     */
    private  int total;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_club_index);
        // Any exception during setup is handed to ExceptionUtil.handle rather than thrown out of
        // onCreate.
        try {
            init();
            setData();
            addListeners();
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    @Override
    protected void setData() {
        // 获取引用传递过来的数据
        Bundle b = getIntent().getBundleExtra("initValues");
        // The bundle check guards the read of clubInfo. loadData still needs info to be non-null,
        // because it reads the club id from it.
        if (b != null&&b.containsKey("clubInfo")) {
            info = (Club) b.getSerializable("clubInfo");
            LogUtil.i(TAG, "info----->"+info.toString());
        }

        mqv.setText(R.string.ClubIndexActivity);

        listViewEmptyUtils = new ListViewEmptyUtils(context, lv_index_list);

        options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.usericon_default)
                .showImageOnLoading(R.drawable.usericon_default).showImageOnFail(R.drawable.usericon_default).cacheInMemory(true)
                .cacheOnDisk(true).displayer(new RoundedBitmapDisplayer(DensityUtil.dip2px(context, 42))).imageScaleType(ImageScaleType.EXACTLY_STRETCHED).build();

        clubMenberList=new ArrayList<Club>();

        listview=lv_index_list.getRefreshableView();

        // The adapter starts with null data. updateData fills it after the first reply.
        indexadapter=new ClubIndexAdapter(this,null);

        listview.setAdapter(indexadapter);

        // loadData runs last because it uses info and the adapter set up above.
        loadData();
    }

    private void loadData() {
        HttpUtils httpUtils = new HttpUtils();
        // Cached GET replies expire after five seconds (5 * 1000 ms).
        httpUtils.configCurrentHttpCacheExpiry(5 * 1000);
        // 开始加载
        handler.sendEmptyMessage(101);
        RequestParams params = RequestUtils.getRequestParams();
        params.addQueryStringParameter("clubsid", info.getClubId());
        // ucode is only added when it is set, so an empty ucode is left out of the query.
        if (StringUtils.isNotEmpty(biz.getUcode())) {
            params.addQueryStringParameter("ucode", biz.getUcode());
        }
        httpUtils.send(HttpRequest.HttpMethod.GET, "http://appapi.example/clubs/findClubsMemberNumberList.do", params, new MyHttpRequestCallBack(handler, REQUEST_CLUB_INDEX_HANDLE));
    }

    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            try {

                switch (msg.what) {
                    case REQUEST_CLUB_INDEX_HANDLE:
                        // A null reply is still passed on, so handleRequest can show the network
                        // message.
                        clubIndexlists = (Map<String, Object>) msg.obj;
                        if (clubIndexlists != null) {
                            LogUtil.i(TAG, "团指数列表网络返回数据："+ clubIndexlists.toString());
                        }
                        handleRequest();
                        break;
                    // 结束刷新
                    case 104:
                        // Both refresh directions send this message, and it only stops the
                        // pull-to-refresh indicator.
                        lv_index_list.onRefreshComplete();
                        break;
                }
            } catch (Exception e) {
                ExceptionUtil.handle(e);
            }
        };
    };
    protected void handleRequest() {
        try {
            // 加载结束
            handler.sendEmptyMessage(102);
            if (clubIndexlists != null && !"".equals(clubIndexlists)) {
                if ("1".equals(clubIndexlists.get("code"))) {
                    Map<String, Object> data = (Map<String, Object>)clubIndexlists.get("data");
                    // Clearing first keeps a repeated reply from being appended to the old list.
                    if (clubMenberList != null && clubMenberList.size() > 0) {
                        clubMenberList.clear();
                    }
                    // A Total of 0 switches on the empty-state image, while any rows that came
                    // back are still added below.
                    total=StringUtils.toInt(data.get("Total"));
                    if(total == 0){
                        listViewEmptyUtils.setEmptyTextAndImage("",R.drawable.no_data);
                    }

                    List<Map<String,Object>> Rows = (List<Map<String,Object>>)data.get("Rows");

                    for (int j = 0; j < Rows.size(); j++) {
                        Club clubItem = new Club();
                        Map<String,Object> rowsItem = Rows.get(j);
                        //排名以及成员信息
                        clubItem.setUcode(StringUtils.toString(rowsItem.get("ucode")));
                        clubItem.setNickName(StringUtils.toString(rowsItem.get("nickname")));
                        clubItem.setUsicon(StringUtils.toString(rowsItem.get("uicon")));
                        // The contribution is parsed as a double and joined to "", so a value of
                        // 12 is stored as "12.0".
                        clubItem.setMemberNum(""+StringUtils.toDouble(rowsItem.get("clubsmember_num")));
                        //奖学金
                        clubItem.setClubMoney(StringUtils.toString(rowsItem.get("clubsmember_amount")));
                        //排名
                        clubItem.setRank(StringUtils.toString(rowsItem.get("urank")));
                        clubMenberList.add(clubItem);
                    }


                    LogUtil.i(TAG, "当前页数据条数："+clubMenberList.size());

                        //排名显示
                        showUserInfo(clubMenberList);
                        // The header is filled before the adapter gets the same list object.
                        indexadapter.updateData(clubMenberList);

                } else {
                    // Any code other than "1" shows a failure message and leaves the list as it
                    // was.
                    Tools.showInfo(this, "请求团指数列表失败");
                }
            } else {
                Tools.showInfo(this, R.string.network_not_work);
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    /**
     * 显示个人信息
     *
     * @param item 成员列表
     */
    private void showUserInfo(List<Club> item) {
        // Every member whose rank is not "0" is written into the header in turn, so the last such
        // member in list order is the one left showing. An empty list leaves the header untouched.
        String myrank = "0";
        if (item.size() > 0) {

            for (Club club : item) {
                myrank = club.getRank();

                if(!"0".equals(myrank)){
                    Club userInfo = club;
                    showUserInfoShow(userInfo, myrank);
                }

            }

        } else {
            LogUtil.i(TAG,"无数据");
        }
    }
    private void showUserInfoShow(Club info, String myrank) {
        ll_item.setVisibility(View.VISIBLE);
        // Ranks 1 to 3 show a medal drawable with no text. Any other rank, e.g. "7", is printed as
        // text on a transparent background.
        if ("1".equals(myrank)) {
            tv_number.setText("");
            tv_number.setBackgroundResource(R.drawable.no1);
        } else if ("2".equals(myrank)) {
            tv_number.setText("");
            tv_number.setBackgroundResource(R.drawable.no2);
        } else if ("3".equals(myrank)) {
            tv_number.setText("");
            tv_number.setBackgroundResource(R.drawable.no3);
        } else {
            tv_number.setText(info.getRank());
            tv_number.setBackgroundResource(R.color.color_quan_tou_ming);
        }
        tv_user_name.setText(info.getNickName());
        // The label is white and the value red, both through Html.fromHtml. The value is the
        // "12.0"-style string built in handleRequest.
        tv_contribution_number.setText(Html.fromHtml("<font color='#FFFFFF'>贡献值 </font><font color='red'>" + info.getMemberNum() + "</font>"));

        //奖学金
        double funds=StringUtils.toDouble(info.getClubMoney());
        // The pattern "#.##" keeps at most two decimals and drops trailing zeros: 3.456 shows as
        // 3.46 and 10.0 shows as 10.
        DecimalFormat df = new DecimalFormat("#.##");
        String fundsok=df.format(funds);
        tv_award_number.setText(Html.fromHtml("<font color='#FFFFFF'>奖学金 </font><font color='red'>￥" + fundsok + "</font>"));
        // 设置头像
        imageLoader.displayImage(info.getUsicon(), iv_user_icon, options);
    }

    @Override
    protected void addListeners() {
        btLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Both pull directions post 104 and nothing else, so the list is not reloaded from the
        // server.
        lv_index_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                handler.sendEmptyMessage(104);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                handler.sendEmptyMessage(104);
            }
        });
    }
}
