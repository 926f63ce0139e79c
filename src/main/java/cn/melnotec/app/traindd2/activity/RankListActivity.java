/*
 * Shows a leaderboard screen. The ranking list itself lives in a RankFragment placed in fl_rank,
 * while this activity sets the title and fills a "my rank" panel for the logged-in user. onCreate
 * runs init, setData and addListeners in that order. setData reads the intent's initValues bundle,
 * picks opttype and objid from the rank kind and, when a ucode exists, calls loadData, which sends
 * a GET whose result comes back through handler. The handler stores the response in rankResult,
 * and rankResultHandle passes the first row to showView, the only place that makes the panel
 * visible.
 */
package cn.melnotec.app.traindd2.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.constant.RequestConstant;
import cn.melnotec.app.traindd2.fragment.RankFragment;
import cn.melnotec.app.utils.DensityUtil;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.MyHttpRequestCallBack;
import cn.melnotec.app.utils.RequestUtils;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.view.MarqueeView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;
import java.util.Map;

/**排行榜*/
public class RankListActivity extends BaseBackActivity {
    /**
     * 标题
     */
    @ViewInject(R.id.tv_title)
    private MarqueeView tvTitle;

    /**
     * 左上角返回按钮
     */
    @ViewInject(R.id.btn_left)
    private Button btnLeft;

    /**
     * Reused across configuration changes: setData looks it up in fl_rank before creating a new
     * one.
     */
    private RankFragment rankFragment;

    /**
     * Container for the current user's own rank row; it starts hidden and is shown only by
     * showView, and tapping it opens HisCenterActivity.
     */
    @ViewInject(R.id.ll_myrank)
    private LinearLayout llMyRank;

    //我的排行
    @ViewInject(R.id.iv_myrank)
    private ImageView ivMyRank;
    @ViewInject(R.id.tv_myrank)
    private TextView tvMyRank;

    //我的个人信息
    @ViewInject(R.id.iv_myrank_usericon)
    private ImageView ivUserIcon;
    /**
     * Built in showView just before the avatar is loaded, so it stays null until a valid rank row
     * arrives.
     */
    DisplayImageOptions options;

    @ViewInject(R.id.tv_myrank_username)
    private TextView tvUserName;

    @ViewInject(R.id.tv_myrank_userscore)
    private TextView tvUserScore;

    private String clubsid;//圈子id（排行榜类型为 “班级排行”时会所有此字段）
    private String catecode;//分类id（排行榜类型为 “考试分类”时会所有此字段）
    private String paperid;//试卷id（排行榜类型为 “考卷排行”时会所有此字段）
    private String cname;
    private String clubName;
    private String testName;

    /**
     * Evaluates to 11; it is the what code that ties the callback built in loadData to the case in
     * handler.
     */
    public static final int REQUEST_MYRANK_RESULT_HANDLE=10+1;
    /**
     * Raw response map stored by handler and read by rankResultHandle; it stays null until the
     * request answers.
     */
    private Map<String, Object> rankResult;//获取排行榜我的名次

    private static final String TAG ="RankListActivity";
    private Map<String,Object> item;
    private String rank;
    /**
     * Set in setData to "4" for clubRank, "5" for categoryRank and "6" for anything else, then
     * sent as a query parameter.
     */
    private String opttype;//排行榜类型
    /**
     * Copied from clubsid, catecode or paperid to match opttype, so it may be null when the bundle
     * lacked that key.
     */
    private String objid;//排行榜id(班级id,分类id,考卷id)


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Each step logs its failures through ExceptionUtil instead of letting them crash the
        // activity; super.onCreate sits inside the try as well.
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_rank_list);
            //初始化数据
            init();

            //给页面各个组件设置值
            setData();

            //添加页面组件监听
            addListeners();
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }

    }

    @Override
    protected void setData() {
        try {
            // A missing bundle leaves every field null, so the title falls back to plain "排行榜" and
            // the rank kind falls through to the paper case.
            Bundle bundle = getIntent().getBundleExtra("initValues");
            if(bundle!=null){
                if(bundle.containsKey("rank")){
                    rank = bundle.getString("rank");
                }
                if(bundle.containsKey("clubName")){
                    clubName=bundle.getString("clubName");
                }
                if(bundle.containsKey("clubsid")){
                    clubsid=bundle.getString("clubsid");
                }
                if(bundle.containsKey("catecode")){
                    catecode=bundle.getString("catecode");
                }
                if(bundle.containsKey("cname")){
                    cname=bundle.getString("cname");
                }
                if(bundle.containsKey("paperid")){
                    paperid=bundle.getString("paperid");
                }
                if(bundle.containsKey("testName")){
                    testName=bundle.getString("testName");
                }
            }

            // The title uses the first non-empty name in this order: club, then category, then
            // test. For example, clubName "A" with cname "B" gives "A排行榜".
            if (!StringUtils.isEmpty(clubName)){
                tvTitle.setText(clubName+"排行榜");
            }else if(!StringUtils.isEmpty(cname)) {
                tvTitle.setText(cname + "排行榜");
            }else if(!StringUtils.isEmpty(testName)){
                tvTitle.setText(testName + "排行榜");
            }else{
                tvTitle.setText("排行榜");
            }

            // Hidden before any request, so a failed or empty response leaves the panel invisible
            // without further work.
            llMyRank.setVisibility(View.GONE);

            // An unknown or missing rank value, such as null, fails both equals checks and lands
            // in the "6"/paperid branch.
            if("clubRank".equals(rank)){//班级排行
                opttype="4";
                objid = clubsid;
            }else if("categoryRank".equals(rank)){//类别排名
                opttype="5";
                objid = catecode;
            }else{//试卷排行
                opttype="6";
                objid = paperid;

            }

            // findFragmentById returns the fragment the manager restored after recreation; adding
            // only when it is null avoids stacking a second RankFragment in fl_rank. The same
            // initValues bundle, possibly null, becomes the fragment's arguments.
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            rankFragment = (RankFragment) getSupportFragmentManager().findFragmentById(R.id.fl_rank);
            if (rankFragment == null) {
                rankFragment = new RankFragment();
                rankFragment.setArguments(bundle);
                fragmentTransaction.add(R.id.fl_rank, rankFragment);//添加fragment
            }
            fragmentTransaction.commit();

            //如果没登录，则隐藏我的排行
            if(StringUtils.isEmpty(biz.getUcode())){
                llMyRank.setVisibility(View.GONE);
            }else{
                // The request needs the user's ucode, so it is only sent when one exists.
                loadData();
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }

    }

    /**
     * 加载我的排行榜
     */
    private void loadData() {
        HttpUtils http = new HttpUtils();
        //设置缓存时间
        http.configCurrentHttpCacheExpiry(1000L);
        // Cache entries expire after 1000 ms, so a reopened screen fetches the rank again rather
        // than reusing an older answer.
        RequestParams params=RequestUtils.getRequestParams();
        params.addQueryStringParameter("ucode",biz.getUcode());
        params.addQueryStringParameter("opttype",opttype);
        // setData only ever assigns "4", "5" or "6", so with the current flow objid is always
        // added, even when it is null.
        if("4".equals(opttype)||"5".equals(opttype)||"6".equals(opttype)){
            params.addQueryStringParameter("objid",objid);
        }
        // The callback is given handler and REQUEST_MYRANK_RESULT_HANDLE, so the response is
        // handled in handleMessage.
        http.send(HttpRequest.HttpMethod.GET, RequestConstant.REQUEST_MYRANK, params, new MyHttpRequestCallBack(handler, REQUEST_MYRANK_RESULT_HANDLE));
    }

    /**
     * Created during activity construction with the no-argument constructor, so it is bound to
     * that thread's Looper and its work can touch views.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.what){
                    case REQUEST_MYRANK_RESULT_HANDLE:
                        // obj is cast to the parsed response map; a null result is not logged but
                        // still goes on to rankResultHandle, which hides the panel.
                        rankResult= (Map<String, Object>) msg.obj;
                        if (rankResult != null){
                            LogUtil.i(TAG,rankResult.toString());
                        }
                        rankResultHandle();
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                ExceptionUtil.handle(e);
            }
        }
    };

    /**
     * Expects a response shaped like {code:"1", data:{Rows:[...]}} and shows only the first row.
     * Any other code, or an empty Rows list, leaves the panel in its hidden state.
     */
    protected void rankResultHandle() {
        try {
            if(rankResult==null||"".equals(rankResult)){
                llMyRank.setVisibility(View.GONE);
            }else{
                if("1".equals(rankResult.get("code"))){
                    Map<String, Object> data = (Map<String, Object>) rankResult.get("data");
                    // A missing data or Rows entry throws here, and the exception is caught below,
                    // so the panel stays hidden.
                    List<Map<String,Object>> dataItems=(List<Map<String,Object>>)data.get("Rows");
                    if(dataItems.size()>0){
                        item=dataItems.get(0);
                        this.showView(item);
                    }
                }

            }


        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    /**
     * 显示页面数据信息
     * @param item
     */
    private void showView(Map<String,Object> item){
        // Both sunnum (the score) and urank must be present and non-empty; otherwise the panel
        // stays hidden.
        if(!item.containsKey("sunnum")||!item.containsKey("urank")){
            llMyRank.setVisibility(View.GONE);
        }else{
            if("".equals(item.get("sunnum"))||"".equals(item.get("urank"))){
                llMyRank.setVisibility(View.GONE);
            }else{
                llMyRank.setVisibility(View.VISIBLE);
                // urank is compared as a string, so a numeric 1 from the server must convert to
                // "1" through StringUtils.toString to get the medal.
                String myRank =StringUtils.toString(item.get("urank"));
                String myIvRank = StringUtils.toString(item.get("usicon"));
                //1.我的排行
                if(myRank.equals("1")){
                    // Ranks 1 to 3 show a medal image and hide the number text; any other rank,
                    // for example "7", shows the text "7" and hides the image.
                    ivMyRank.setBackgroundResource(R.drawable.iv_rank1);
                    ivMyRank.setVisibility(View.VISIBLE);
                    tvMyRank.setVisibility(View.GONE);
                }else if(myRank.equals("2")){
                    ivMyRank.setBackgroundResource(R.drawable.iv_rank2);
                    ivMyRank.setVisibility(View.VISIBLE);
                    tvMyRank.setVisibility(View.GONE);
                }else if(myRank.equals("3")){
                    ivMyRank.setBackgroundResource(R.drawable.iv_rank3);
                    ivMyRank.setVisibility(View.VISIBLE);
                    tvMyRank.setVisibility(View.GONE);
                }else{
                    tvMyRank.setText(myRank);
                    tvMyRank.setVisibility(View.VISIBLE);
                    ivMyRank.setVisibility(View.GONE);
                }

                // Avatars load from usicon with rounded corners of 65 dp converted to pixels, and
                // a default icon stands in while loading, on failure or for an empty URI.
                options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.usericon_default)
                        .showImageOnLoading(R.drawable.usericon_default)
                        .showImageOnFail(R.drawable.usericon_default).cacheInMemory(true)
                        .cacheOnDisk(true)
                        .displayer(new RoundedBitmapDisplayer(DensityUtil.dip2px(context, 65)))
                        .imageScaleType(ImageScaleType.EXACTLY_STRETCHED).build();
                imageLoader.displayImage(myIvRank, ivUserIcon, options);
                //2.我的个人信息
                tvUserName.setText(StringUtils.toString(item.get("nickname")));
                //考试分数排行榜
                if("3".equals(opttype)){
                    // The score text is sunnum followed by "分"; for example, sunnum 88 shows
                    // "88分".
                    tvUserScore.setText(StringUtils.toString(item.get("sunnum"))+"分");
                }else{
                    tvUserScore.setText(StringUtils.toString(item.get("sunnum"))+"分");
                }

            }
        }

    }


    @Override
    protected void addListeners() {
        try {
            // 返回
            btnLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    RankListActivity.this.finish();
                }
            });
            //跳转到个人中心页面
            llMyRank.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens HisCenterActivity with the logged-in user's own ucode, so the panel
                    // leads to the current user's profile.
                    Bundle bundle = new Bundle();
                    bundle.putString("ucode", biz.getUcode());
                    //跳转页面
                    RankListActivity.this.enterPage(HisCenterActivity.class,bundle);

                }
            });
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }
}
