/*
 * Shows a paged, pull-to-refresh list of income records for one club, plus a dialog of reward
 * targets and progress for certain entries. onCreateView inflates the layout and runs init,
 * setData and addListeners; setData reads club_id, binds the adapter to a shared list and requests
 * the first page. Every network reply comes back through the single Handler: MyHttpRequestCallBack
 * posts the result map under a request code, the handler stores it in a field and calls the
 * matching result method. Codes 101, 102 and 104 show or hide the progress dialog and end the
 * refresh animation. pageNo, total and isMore are shared between the refresh listeners and the
 * list result method to page through data.
 */
package cn.melnotec.app.traindd2.fragment;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.melnotec.app.base.BaseFragment;
import cn.melnotec.app.entiy.Club;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.adapter.InClubFundsListAdapter;
import cn.melnotec.app.traindd2.constant.RequestConstant;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.ListViewEmptyUtils;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.MyHttpRequestCallBack;
import cn.melnotec.app.utils.RequestUtils;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.utils.Tools;
import cn.melnotec.app.view.DialogLoad;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 俱乐部基金：—收入
 */
public class InPutClubFundsFragment extends BaseFragment{
    private static final String TAG = "InPutClubFundsFragment";
    /**
     * Request codes travel as msg.what, so they must stay distinct from the 101, 102 and 104
     * control codes the handler also switches on.
     */
    private static final int REQUEST_CLUBFUNDSIN_RESULT_HANDLE = 1;
    private static final int REQUEST_CLUBFUNDSIN_ITEM_NEW_YEAR_HANDLE = 2;
    /**
     * Must already be injected when setData runs, since setData reads it with no null check.
     */
    @ViewInject(R.id.lv_clubfundsin_list)
     private PullToRefreshListView pullToRefreshListView;
    private ListView lvInPutClubFunds;
    private InClubFundsListAdapter clubFundsListAdapter;
    /**
     * One-based page index; a pull-up raises it before the request and a failed reply lowers it
     * again, so with page 2 loaded a failed page 3 leaves it at 2 and the next pull-up asks for
     * page 3 again.
     */
    private int pageNo = 1;
    /**
     * Record count the server reports; isMore is true while fewer rows than this have been loaded.
     */
    private int total;
    private boolean isMore = false;
    /** 列表返回的Map */
    private Map<String, Object> inPutClubFundsResult;
    private Map<String,Object> inItemYearResult;
    private DialogLoad progressDialog;
    private ListViewEmptyUtils listViewEmptyUtils;
    /**
     * The adapter receives this same list instance; the result method clears or appends to it in
     * place and then calls updateData.
     */
    private List<Club> dataInPutClubFunds;
    /**
     * Stays null when the arguments lack "club_id", and is then sent as the clubsid parameter
     * unchanged.
     */
    private String club_id;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstance) {
        // Each step sits in one try, so a failure still returns whatever view was inflated.
        try {
            thisView = inflater.inflate(R.layout.input_clubfunds_fragment, container, false);
            init();
            setData();
            addListeners();
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
        return thisView;
    }

    @Override
    protected void setData() {
        try {
            Bundle b = getArguments();
            if (b != null && b.containsKey("club_id")) {
                club_id = b.getString("club_id");
                LogUtil.i(TAG, "收入的club_id：" + club_id);
            }
            progressDialog = new DialogLoad(context);
            lvInPutClubFunds = pullToRefreshListView.getRefreshableView();
            listViewEmptyUtils = new ListViewEmptyUtils(context, pullToRefreshListView);

            dataInPutClubFunds = new ArrayList<Club>();
            clubFundsListAdapter = new InClubFundsListAdapter(context, dataInPutClubFunds);
            lvInPutClubFunds.setAdapter(clubFundsListAdapter);
            // The request is asynchronous; its reply arrives later through the handler with code
            // 1.
            loadData();
            // Puts the list into its refreshing state; the 104 message sent when the reply is
            // handled ends it.
            pullToRefreshListView.setRefreshing(false);
            pageNo = 1;
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    @Override
    protected void addListeners() {
        try {
            // Only rows whose objtype is "21" open the reward dialog; taps on any other row do
            // nothing.
            clubFundsListAdapter.setOnItemClickListener(new InClubFundsListAdapter.OnItemClickListener() {
                @Override
                public void itemClick(int position, Club data) {
                    String type = data.getObjtype();
                    LogUtil.i(TAG, "objtype" + "------------------" + type);
                    if ("21".equals(type)){
                        loadYearWarData(data.getObjid(),data.getActivity_id());
                    }


                }
            });


            pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
                @Override
                public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                    try {
                        // Going back to page 1 makes the result method clear the list before
                        // adding rows, so a pull-down replaces the data instead of appending.
                        pageNo = 1;
                        loadData();
                    } catch (Exception e) {
                        ExceptionUtil.handle(e);
                    }
                }
                @Override
                public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                    try {
                        if (isMore) {
                            pageNo++;
                            loadData();
                        } else {
                            Tools.showInfo(context, R.string.no_more);
                            handler.sendEmptyMessage(104);
                        }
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
     * 加载数据
     */
    private void loadData() {
        HttpUtils http = new HttpUtils();
        // A repeated identical GET within 1000 ms may be answered from the xUtils cache instead of
        // the network.
        http.configCurrentHttpCacheExpiry(1000);
        RequestParams params = RequestUtils.getRequestParams();
        params.addQueryStringParameter("currentPage", String.valueOf(pageNo));
        params.addQueryStringParameter("clubsid", club_id);
        // Pages hold 20 rows: with total 45, pages 1 to 3 bring 20, 20 and 5, isMore is true after
        // 40 rows and false after 45.
        params.addQueryStringParameter("showCount", String.valueOf(20));
        http.send(HttpRequest.HttpMethod.GET, RequestConstant.RESULT_CLUB_FUNDS_IN_URL, params, new MyHttpRequestCallBack(handler, REQUEST_CLUBFUNDSIN_RESULT_HANDLE));
    }


    private void loadYearWarData(String couponsid,String activity_id) {

        // Shows the progress dialog; inItemYearResultHandle posts 102 to hide it once the reply
        // arrives.
        handler.sendEmptyMessage(101);
        HttpUtils http = new HttpUtils();
        http.configCurrentHttpCacheExpiry(1000);
        RequestParams params = RequestUtils.getRequestParams();
        params.addQueryStringParameter("couponsid", couponsid);
        params.addQueryStringParameter("activity_id", activity_id);
        http.send(HttpRequest.HttpMethod.GET, RequestConstant.RESULT_CLUBFUNDSIN_ITEMTWO_IN_NEW_YEAR_URL,params,
                new MyHttpRequestCallBack(handler,REQUEST_CLUBFUNDSIN_ITEM_NEW_YEAR_HANDLE));
    }


    /**
     * 请求结果处理
     **/
    protected void ClubFundsResultHandle() {
        try {
            // Sent first so the refresh animation stops on every outcome, success or failure.
            handler.sendEmptyMessage(104);
            if (inPutClubFundsResult != null && !"".equals(inPutClubFundsResult)) {
                if ("200".equals(inPutClubFundsResult.get("code"))) {
                    Map<String , Object > data = (Map<String, Object>) inPutClubFundsResult.get("data");
                    Club clubFundsIn;
                    // Clearing happens only for page 1, so replies for later pages append to the
                    // rows already shown.
                    if (pageNo == 1 && dataInPutClubFunds != null && dataInPutClubFunds.size() > 0){
                        dataInPutClubFunds.clear();
                    }
                    total = StringUtils.toInt(data.get("total"));
                    LogUtil.i(TAG, total + "<--->" + "total");
                    // A zero total only sets the empty-view text and image; the incoming list is
                    // still read below.
                    if (total == 0){
                        listViewEmptyUtils.setEmptyTextAndImage("暂无收入", R.drawable.no_data);
                    }
                    // Numeric fields are converted with StringUtils and stored as strings, so
                    // objtype becomes e.g. "21", which is what the item click compares.
                    List<Map<String, Object>> list = (List<Map<String, Object>>) data.get("incomeList");
                    for (int i = 0; i < list.size(); i++) {
                        Map<String, Object> item = list.get(i);
                        clubFundsIn = new Club();
                        clubFundsIn.setClubMoney(""+StringUtils.toDouble(item.get("amount")));  //金额
                        clubFundsIn.setClubName(StringUtils.toString(item.get("name")));    //来源类型和名称
                        clubFundsIn.setVipId(""+StringUtils.toInt(item.get("reward_id")));  //返回id
                        clubFundsIn.setActivity_id(""+StringUtils.toInt(item.get("activity_id")));  //活动id
                        clubFundsIn.setClubTime(StringUtils.toString(item.get("createtime")));      //时间
                        clubFundsIn.setObjid(""+StringUtils.toInt(item.get("objid")));
                        clubFundsIn.setPrepay_coupons_name(StringUtils.toString(item.get("prepay_coupons_name")));
                        clubFundsIn.setTournament_coupons_name(StringUtils.toString(item.get("tournament_coupons_name")));
                        clubFundsIn.setObjtype(""+StringUtils.toInt(item.get("objtype")));
                        clubFundsIn.setAddress(StringUtils.toString(item.get("existamount")));//列表剩余金额
                        dataInPutClubFunds.add(clubFundsIn);
                    }
                    LogUtil.i(TAG, "当前页数据条数：" + dataInPutClubFunds.size());
                    // Counts all accumulated rows, not just this page, against the server total.
                    isMore = (dataInPutClubFunds.size() < total);
                    clubFundsListAdapter.updateData(dataInPutClubFunds);
                } else {
                    // Undoes the increment made by a pull-up, so the failed page is requested
                    // again next time.
                    if (pageNo > 1) {
                        pageNo--;
                    }
                    Tools.showInfo(context, "加载列表失败");
                }
            } else {
                // A null reply is treated as a network failure: the page is rolled back and the
                // no-network image is shown.
                if (pageNo > 1) {
                    pageNo--;
                }
                listViewEmptyUtils.setEmptyImage(R.drawable.no_network);
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    private void inItemYearResultHandle(){
        try {
            // Hides the dialog opened by loadYearWarData before parsing, so it closes even when
            // parsing fails.
            handler.sendEmptyMessage(102);
            if (inItemYearResult != null && !"".equals(inItemYearResult)) {
                if ("200".equals(inItemYearResult.get("code"))) {
                    LogUtil.i(TAG, "请求成功获取数据-----------------------------------------------");
                    // 获取详情
                    Map<String, Object> data = (Map<String, Object>) inItemYearResult.get("data");
                    LogUtil.i(TAG, "获取已达到数数据-----------------------------------------------");

                    Map<String, Object> map2= null;
                    Map<String, Object> map1 = null;
                    // If "activityDetail" or "couponDetail" is absent, toString throws, the catch
                    // handles it and no dialog appears; a non-empty value is cast to a map.
                    if (StringUtils.isNotEmpty(data.get("activityDetail").toString())) {
                        map2 = (Map<String, Object>) data.get("activityDetail");
                    }
                    LogUtil.i(TAG, "获取目标数的数据-----------------------------------------------");

                    if (StringUtils.isNotEmpty(data.get("couponDetail").toString())) {
                        map1 = (Map<String, Object>) data.get("couponDetail");
                    }
                    LogUtil.i(TAG, "获取数据成功-----------------------------------------------");
                    // activityDetail holds the counts already reached and couponDetail the
                    // targets, passed as map2 and map1.
                    showFromYearRewardDialog(map2, map1);
                } else {
                    Tools.showInfo(context, "啊哦！获取信息失败！");
                }
            } else {
                Tools.showInfo(context, "网络不给力哦！");
            }

        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    /**
     * 显示迎新赛活动奖励弹窗
     *
     * @param map2 已经完成的目标数
     * @param map1 目标数
     */
    private void showFromYearRewardDialog(Map<String, Object> map2, Map<String, Object> map1) {
        // show() comes before getWindow().setContentView, because the AlertDialog sets up its own
        // content while showing and would otherwise replace the custom layout.
        final AlertDialog dlgIn = new AlertDialog.Builder(context).create();
        dlgIn.show();
        LogUtil.i(TAG, "开始弹窗-----------------------------------------------");
        Window window = dlgIn.getWindow();
        window.setContentView(R.layout.club_funds_in_from_year_reward_dialog);
        // With outside touches ignored, the close icon and the button below are the only views in
        // the layout that dismiss it.
        dlgIn.setCanceledOnTouchOutside(false);
        //目标数
        String share_num1 = "";
        String task_num1 = "";
        String entered_num = "";
        String reading_num = "";
        //已完成
        String share_num = "";
        String apply_num = "";
        String task_num = "";
        String browse_num = "";

        // Target keys differ from the progress keys: entered_num matches apply_num and reading_num
        // matches browse_num, as paired in the setText calls.
        if (map1 != null) {
            LogUtil.i(TAG, "获取目标数-----------------------------------------------");
             share_num1 = StringUtils.toInt(map1.get("share_num")) + "";    //分享数

             task_num1 = StringUtils.toInt(map1.get("task_num")) + "";      //上传作品数

             entered_num = StringUtils.toInt(map1.get("entered_num")) + "";  //报名数

             reading_num = StringUtils.toInt(map1.get("reading_num")) + "";  //阅读数

        }
        if (map2 != null) {
            LogUtil.i(TAG, "获取已到数-----------------------------------------------");
            share_num = StringUtils.toInt(map2.get("share_num")) + "";

            apply_num = StringUtils.toInt(map2.get("apply_num")) + "";

            task_num = StringUtils.toInt(map2.get("task_num")) + "";

            browse_num = StringUtils.toInt(map2.get("browse_num")) + "";

        }

        LogUtil.i(TAG, "获取目标控件-----------------------------------------------");
        TextView tv_target_apply_num = (TextView) window.findViewById(R.id.tv_target_apply_num);
        TextView tv_target_share_num = (TextView) window.findViewById(R.id.tv_target_share_num);
        TextView tv_target_read_num = (TextView) window.findViewById(R.id.tv_target_read_num);
        TextView tv_target_works_num = (TextView) window.findViewById(R.id.tv_target_works_num);

        LogUtil.i(TAG, "获取已到控件-----------------------------------------------");
        TextView tv_already_apply_num = (TextView) window.findViewById(R.id.tv_already_apply_num);
        TextView tv_already_share_num = (TextView) window.findViewById(R.id.tv_already_share_num);
        TextView tv_already_read_num = (TextView) window.findViewById(R.id.tv_already_read_num);
        TextView tv_already_works_num = (TextView) window.findViewById(R.id.tv_already_works_num);

        LogUtil.i(TAG,"显示目标数-----------------------------------------------");
        // Each target row is paired with the progress row below: entries with apply_num, shares,
        // reads with browse_num, works with task_num.
        tv_target_apply_num.setText(entered_num);
        tv_target_share_num.setText(share_num1);
        tv_target_read_num.setText(reading_num);
        tv_target_works_num.setText(task_num1);

        LogUtil.i(TAG,"显示已到数-----------------------------------------------");
        tv_already_apply_num.setText(apply_num);
        tv_already_share_num.setText(share_num);
        tv_already_read_num.setText(browse_num);
        tv_already_works_num.setText(task_num);


        ImageView iv_dismiss = (ImageView) window.findViewById(R.id.iv_dismiss);
        iv_dismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlgIn.dismiss();
            }
        });

        Button btn_i_know = (Button) window.findViewById(R.id.btn_i_know);
        btn_i_know.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlgIn.dismiss();
            }
        });


    }

    /**
     * HANDLER
     */
    private Handler handler = new Handler() {
        // Bound to the looper of the thread that creates the fragment, so the result methods and
        // view updates run there.
        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case 101:    //进度条显示
                        // The check keeps a second 101 from showing the dialog again while it is
                        // already visible.
                        if (!progressDialog.isShowing()) {
                            progressDialog.show();
                        }
                        break;
                    case 102:  //进度条消失
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        break;

                    case REQUEST_CLUBFUNDSIN_RESULT_HANDLE: //请求列表
                        // The reply is stored in the field first because ClubFundsResultHandle
                        // reads the field, not the message.
                        inPutClubFundsResult = (Map<String, Object>) msg.obj;
                        if (inPutClubFundsResult != null) {
                            LogUtil.i(TAG, inPutClubFundsResult.toString());
                        }
                        ClubFundsResultHandle();
                        break;

                    case REQUEST_CLUBFUNDSIN_ITEM_NEW_YEAR_HANDLE: //请求迎新奖励弹窗
                        // Stored for inItemYearResultHandle, which reads the field; a null reply
                        // there shows the network message.
                        inItemYearResult = (Map<String, Object>) msg.obj;
                        if (inItemYearResult != null) {
                            LogUtil.i(TAG, inItemYearResult.toString());
                        }
                        inItemYearResultHandle();
                        break;

                    case 104:   //刷新列表
                        pullToRefreshListView.onRefreshComplete();
                        break;


                    default:
                        break;
                }
            } catch (Exception e) {
                ExceptionUtil.handle(e);
            }
        }
    };
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops queued messages so no result handling touches views after the fragment is
        // destroyed.
        handler.removeCallbacksAndMessages(null);
    }
}
