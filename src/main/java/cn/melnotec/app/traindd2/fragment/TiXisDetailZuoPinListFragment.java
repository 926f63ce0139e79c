/*
 * Shows a two-column, paged grid of works for the coupon id passed in the fragment arguments,
 * sorted either by time or by browse count. loadData posts the page request with a callback bound
 * to the main-thread handler; the handler's case 3 stores the reply in topicResult and calls
 * topicResultHandle, which turns each product into grid entries in topicList and decides whether
 * more pages exist. Pull-to-refresh, the two sort tabs and the scroll-to-end listener all reset or
 * advance pageNo before calling loadData. An item click opens the detail screen, and a matching
 * result there adds one like to the clicked cell in place.
 */
package cn.melnotec.app.traindd2.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.melnotec.app.base.BaseFragment;
import cn.melnotec.app.entity.Picture;
import cn.melnotec.app.entiy.Topic;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.activity.TiXiZuoPinDetailActivity;
import cn.melnotec.app.traindd2.adapter.TiXisZuoPinListAdapter;
import cn.melnotec.app.traindd2.constant.RequestConstant;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.MyHttpRequestCallBack;
import cn.melnotec.app.utils.RequestUtils;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.utils.Tools;
import cn.melnotec.app.view.DialogLoad;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.malinskiy.superrecyclerview.OnMoreListener;
import com.malinskiy.superrecyclerview.SuperRecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TiXisDetailZuoPinListFragment extends BaseFragment {
	private static final String TAG = "TiXisDetailZuoPinListFragment";

	/**
	 * Used both as the selector in loadData's switch and as the message "what" given to the HTTP
	 * callback, so the reply returns to the handler case with the same value.
	 */
	private static final int REQUEST_YOU_XIU_ZUO_PIN_HANDLE = 3;

    @ViewInject(R.id.fl_loading)
    private RelativeLayout fl_loading;
    /**
     * 列表的适配器
     */
    private TiXisZuoPinListAdapter adapter;
    /**
     * 页号
     */
    protected int pageNo;
    /**
     * 是否加载更多的标识
     */
    private boolean isMore = false;
    /**
     * Set by updateData; the next scroll-to-end then reloads page 1 instead of appending the next
     * page, and clears the flag.
     */
    private boolean isUpdate=false;
    /**
     * 带进度条的数据刷新对话框
     */
    private DialogLoad progressDialog;
    @ViewInject(R.id.recycleView)
    private SuperRecyclerView recyclerView;
    @ViewInject(R.id.tv_browser)
    private TextView tv_browser;
    @ViewInject(R.id.tv_time)
    private TextView tv_time;
    @ViewInject(R.id.rl_time)
    private RelativeLayout rl_time;
    @ViewInject(R.id.rl_browser)
    private RelativeLayout rl_browser;

    /**
     * Holds the like counter view of the last clicked cell; together with zanPosition and itemtype
     * it is set only by an item click and read in onActivityResult, so it stays null until a click
     * has happened.
     */
    private TextView tv_zan;
    private int zanPosition;
    private String itemtype;
    /**
     * 单个优秀作品相关集合
     */
    private List<Topic> topicList;
    /**
     * Gets one empty Topic per product parsed, so its size counts products loaded so far, while
     * topicList may hold several entries per product.
     */
    private List<Topic> topicList1;
    /**
     * Last reply map delivered through the handler; read by topicResultHandle rather than passed
     * as an argument.
     */
    private Map<String, Object> topicResult;
    /**
     * Read from the "couponsid" argument in setData and sent as coupons_id; it stays null when no
     * arguments are given.
     */
    private String couponsid;
    /**
     * "0" or "1", as noted in setData; sent as the sortby parameter and changed only by the two
     * sort tabs.
     */
    private String sortby;
    /**
     * 主线程Handler
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            try {
                // 101 shows the progress dialog, 102 dismisses it and 3 handles a list reply; any
                // other value, including the 104 sent from the scroll-to-end listener, falls to
                // default and does nothing.
                switch (msg.what) {
                    case 101:
                        if (!progressDialog.isShowing()) {
                            progressDialog.show();
                        }
                        break;
                    case 102:
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        break;
                    // msg.obj is cast to a map; when it is null nothing is logged, but
                    // topicResultHandle still runs and shows the network message.
                    case REQUEST_YOU_XIU_ZUO_PIN_HANDLE:
                        //优秀作品
                        topicResult = (Map<String, Object>) msg.obj;
                        if (topicResult != null) {
                            LogUtil.i(TAG, "优秀作品：" + topicResult.toString());
                        }
                        topicResultHandle();
                        break;
                    default:
                        break;
                }

            } catch (Exception e) {
                ExceptionUtil.handle(e);
            }
            return false;
        }
    });

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            thisView = inflater.inflate(R.layout.fragment_tixis_detail_zuopin_list, container, false);
            // setData must run before addListeners because addListeners registers a click listener
            // on the adapter that setData creates.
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
            Bundle bundle = getArguments();
            if (bundle != null) {
                couponsid = bundle.getString("couponsid");
            }
            // The dialog is created here, so the handler's 101 and 102 cases depend on setData
            // having run first.
            progressDialog = new DialogLoad(context);
            //sortby 0：按时间排序，1：按浏览量排序
            sortby = "0";
            topicList = new ArrayList<Topic>();
            topicList1 = new ArrayList<Topic>();
            recyclerView.setRefreshingColorResources(R.color.color_green_bg, R.color.color_green_bg, R.color.color_green_bg, R.color.color_green_bg);
            // The adapter is built on the same topicList instance that topicResultHandle later
            // clears and fills.
            adapter = new TiXisZuoPinListAdapter(context, (ArrayList) topicList);
            recyclerView.setAdapter(adapter);
            recyclerView.setLayoutManager(new GridLayoutManager(context, 2));
            // With no item animator, notifyItemChanged calls redraw cells without a change
            // animation.
            recyclerView.getRecyclerView().setItemAnimator(null);
            pageNo = 1;
            // The loading overlay stays up and the grid stays hidden until topicResultHandle
            // reverses both on the first reply.
            loadData(REQUEST_YOU_XIU_ZUO_PIN_HANDLE);
            fl_loading.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }

    }

    @Override
    protected void addListeners() {
        try {
            // On reaching the end of the list, a pending updateData request reloads page 1,
            // otherwise the next page is fetched when isMore is true; the 1 passed below is the
            // item threshold given to SuperRecyclerView's more-listener.
            recyclerView.setupMoreListener(new OnMoreListener() {
                @Override
                public void onMoreAsked(int overallItemsCount, int itemsBeforeMore, int maxLastVisiblePosition) {
                    try {
                        if(isUpdate){
                            pageNo = 1;
                            loadData(REQUEST_YOU_XIU_ZUO_PIN_HANDLE);
                            isUpdate=false;
                        }else{
                            if (isMore) {
                                pageNo++;
                                loadData(REQUEST_YOU_XIU_ZUO_PIN_HANDLE);
                            } else {
                                // With no more pages, only the first cell is redrawn and the 104
                                // message is sent.
                                adapter.notifyItemChanged(0);
                                handler.sendEmptyMessage(104);
                            }
                        }

                    } catch (Exception e) {
                        ExceptionUtil.handle(e);
                    }

                }
            }, 1);
            recyclerView.setRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    try {
                        // A refresh already reloads page 1, so any pending updateData request is
                        // dropped.
                        isUpdate=false;
                        pageNo = 1;
                        loadData(REQUEST_YOU_XIU_ZUO_PIN_HANDLE);
                    } catch (Exception e) {
                        ExceptionUtil.handle(e);
                    }
                }
            });


            adapter.setOnItemClickListener(new TiXisZuoPinListAdapter.OnItemClickListener() {
                @Override
                public void ItemClickListener(Topic item, int position, TextView tv_zan_show, String type) {
                    // Clicks passed by isSoFastClick record the cell so onActivityResult can
                    // update its like count after the detail screen closes.
                    if (!isSoFastClick()) {
                        tv_zan = tv_zan_show;
                        zanPosition = position;
                        itemtype = type;
                        //跳转作品详情
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("zuopin", item);
                        // Request code 4097 must match the check in onActivityResult.
                        enterPageForResult(TiXiZuoPinDetailActivity.class, bundle, 4097);
                    }
                }
            });

             rl_time.setOnClickListener(new View.OnClickListener() {
                 @Override
                 public void onClick(View v) {
                    // Switching sort resets to page 1, so topicResultHandle replaces the list
                    // instead of appending to it.
                    sortby = "0";
                     pageNo=1;
                     tv_time.setTextColor(getResources()
                             .getColor(R.color.color_green_bg));
                     tv_browser.setTextColor(getResources()
                             .getColor(R.color.color_333333));
                     // The dialog shown here is dismissed by topicResultHandle through message 102
                     // once the reply arrives.
                     handler.sendEmptyMessage(101);
                     loadData(REQUEST_YOU_XIU_ZUO_PIN_HANDLE);

                 }
             });
            rl_browser.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sortby = "1";
                    pageNo=1;
                    tv_time.setTextColor(getResources()
                            .getColor(R.color.color_333333));
                    tv_browser.setTextColor(getResources()
                            .getColor(R.color.color_green_bg));
                    handler.sendEmptyMessage(101);
                    loadData(REQUEST_YOU_XIU_ZUO_PIN_HANDLE);

                }
            });



        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }

    }



    private void loadData(int flag) {
        try {

            // A new HttpUtils is made for each request, with its cache expiry set to 5000 ms.
            HttpUtils http = new HttpUtils();
            http.configCurrentHttpCacheExpiry(5000);
            RequestParams params = RequestUtils.getRequestParams();
            switch (flag) {
                case REQUEST_YOU_XIU_ZUO_PIN_HANDLE:// 优秀作品列表
                    // ucode is sent only when the base class provides a non-empty value.
                    if (StringUtils.isNotEmpty(biz.getUcode())) {
                        params.addBodyParameter("ucode", biz.getUcode());
                    }
                    params.addBodyParameter("sortby", sortby);
                    params.addBodyParameter("coupons_id", couponsid);
                    params.addBodyParameter("currentPage", String.valueOf(pageNo));
                    // Pages hold 20 products; isMore in topicResultHandle compares the running
                    // product count with the server's Total.
                    params.addBodyParameter("showCount", String.valueOf(20));
                    http.send(HttpRequest.HttpMethod.POST, RequestConstant.REQUEST_TIXI_ZUOPIN_LIST_URL, params, new MyHttpRequestCallBack(handler, REQUEST_YOU_XIU_ZUO_PIN_HANDLE));
                    LogUtil.i(TAG, Tools.getRequstUrl(params, RequestConstant.REQUEST_TIXI_ZUOPIN_LIST_URL));
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    private void topicResultHandle() {
        try {
            // The dialog is dismissed through message 102, so it closes after this method returns
            // rather than immediately.
            if (progressDialog != null && progressDialog.isShowing()) {
                handler.sendEmptyMessage(102);
            }
            fl_loading.setVisibility(View.GONE);
            LogUtil.i(TAG,"recyclerView是否为空:"+(recyclerView==null));
            if(recyclerView.getVisibility()== View.GONE){
                recyclerView.setVisibility(View.VISIBLE);
            }

            // Only a null reply reaches the network message; a reply whose code is not "200" just
            // hides the loading views and leaves the list as it was.
            if (topicResult != null && !"".equals(topicResult)) {
                if ("200".equals(topicResult.get("code"))) {
                    // Page 1 replaces the current data: both lists are cleared before new entries
                    // are added, which covers refresh, a sort change and the updateData reload.
                    if (pageNo == 1 && topicList.size() != 0) {
                        topicList.clear();
                        topicList1.clear();
                    }
                    Map<String, Object> data = (Map<String, Object>) topicResult.get("data");
                    int c = StringUtils.toInt(data.get("Total"));
                    // When Total is 0, only the first cell is redrawn and neither updateData nor
                    // isMore is touched, so a list cleared above is not passed to the adapter.
                    if(c==0){
                        adapter.notifyItemChanged(0);
                    }else{
                        List<Map<String, Object>> clubsList = (List<Map<String, Object>>) data.get("productList");
                        for (int i = 0; i < clubsList.size(); i++) {
                            Map<String, Object> clubs = clubsList.get(i);
                            Topic topic1 = new Topic();
                            // A product with pictures becomes one grid entry per picture, each
                            // copying the product fields and carrying its own Picture; for
                            // example, three products with 2, 0 and 4 pictures add 2 + 1 + 4 = 7
                            // entries.
                            List<Map<String, Object>> icon_lst = (List<Map<String, Object>>) clubs.get("icon_lst");
                            if (icon_lst != null && icon_lst.size() > 0) {
                                for (int j = 0; j < icon_lst.size(); j++) {
                                    Topic topic = new Topic();
                                    Map<String, Object> icons = icon_lst.get(j);
                                    topic.setCouponsid(StringUtils.toInt(clubs.get("coupons_id")) + "");
                                    topic.setAgreeNum(StringUtils.toInt(clubs.get("ZAN_NUM")) + "");
                                    topic.setZanState(StringUtils.toInt(clubs.get("iszan")));
                                    topic.setBrowseNum(StringUtils.toInt(clubs.get("BROWSE_NUM")) + "");
                                    topic.setReview_num(StringUtils.toInt(clubs.get("reviewnum")) + "");
                                    topic.setUserid(StringUtils.toInt(clubs.get("userid")) + "");
                                    topic.setPid(StringUtils.toInt(clubs.get("pid")) + "");
                                    topic.setTYPE(StringUtils.toInt(clubs.get("type")) + "");
                                    topic.setCreatetime(StringUtils.toString(clubs.get("createtime")));
                                    topic.setNickName(StringUtils.toString(clubs.get("unickname")));
                                    topic.setUicon(StringUtils.toString(clubs.get("uicon")));
                                    topic.setUsicon(StringUtils.toString(clubs.get("usicon")));
                                    topic.setUcode(StringUtils.toString(clubs.get("ucode")));
                                    topic.setVideo(StringUtils.toString(clubs.get("video")));
                                    topic.setVideoIcon(StringUtils.toString(clubs.get("videoicon")));

                                    Picture picture = new Picture();
                                    picture.setClubsid(StringUtils.toInt(icons.get("CLUBSID")) + "");
                                    picture.setZan_num(StringUtils.toInt(icons.get("ZAN_NUM")) + "");
                                    picture.setNickname(StringUtils.toString(icons.get("NAME")));
                                    picture.setObjid(StringUtils.toInt(icons.get("OBJID")) + "");
                                    picture.setBrowse_num(StringUtils.toInt(icons.get("BROWSE_NUM")) + "");
                                    picture.setSicon(StringUtils.toString(icons.get("SICON")));
                                    picture.setObjtype(StringUtils.toInt(icons.get("OBJTYPE")) + "");
                                    picture.setCreatetime(StringUtils.toString(icons.get("createtime")));
                                    picture.setIcon(StringUtils.toString(icons.get("ICON")));
                                    picture.setZanState(StringUtils.toInt(icons.get("iszan")));
                                    picture.setIconid(StringUtils.toInt(icons.get("icon_id")) + "");
                                    picture.setId(StringUtils.toInt(icons.get("ID")) + "");
                                    picture.setUserid(StringUtils.toInt(icons.get("USERID")) + "");
                                    topic.setPicture(picture);
                                    topicList.add(topic);
                                }
                            } else {
                                // A product without pictures becomes one entry with the product
                                // fields and no Picture set.
                                Topic topic = new Topic();
                                topic.setCouponsid(StringUtils.toInt(clubs.get("coupons_id")) + "");
                                topic.setAgreeNum(StringUtils.toInt(clubs.get("ZAN_NUM")) + "");
                                topic.setZanState(StringUtils.toInt(clubs.get("iszan")));
                                topic.setBrowseNum(StringUtils.toInt(clubs.get("BROWSE_NUM")) + "");
                                topic.setReview_num(StringUtils.toInt(clubs.get("reviewnum")) + "");
                                topic.setUserid(StringUtils.toInt(clubs.get("userid")) + "");
                                topic.setPid(StringUtils.toInt(clubs.get("pid")) + "");
                                topic.setTYPE(StringUtils.toInt(clubs.get("type")) + "");
                                topic.setCreatetime(StringUtils.toString(clubs.get("createtime")));
                                topic.setNickName(StringUtils.toString(clubs.get("unickname")));
                                topic.setUicon(StringUtils.toString(clubs.get("uicon")));
                                topic.setUsicon(StringUtils.toString(clubs.get("usicon")));
                                topic.setUcode(StringUtils.toString(clubs.get("ucode")));
                                topic.setVideo(StringUtils.toString(clubs.get("video")));
                                topic.setVideoIcon(StringUtils.toString(clubs.get("videoicon")));
                                topicList.add(topic);
                            }
                            // Whatever path is taken above, exactly one placeholder is added per
                            // product, which keeps the page count independent of the picture
                            // expansion.
                            topicList1.add(topic1);
                        }
                        LogUtil.i(TAG, "当前页数据条数：" + topicList1.size());
                        // Example with Total 45: after page 1 the count is 20 and isMore is true,
                        // after page 2 it is 40 and still true, and after page 3 it is 45, so
                        // isMore becomes false.
                        isMore = topicList1.size() < c;
                        adapter.updateData(topicList);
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
     * Called from outside this fragment; it fetches nothing itself, only marking the list so the
     * next scroll-to-end reloads page 1.
     */
    public void updateData(){
        isUpdate=true;

    }

    @Override
    public void onResume() {
        super.onResume();
        // If the view field is null at resume, it is looked up in the host activity's layout by
        // the same id.
        if(recyclerView==null) {
            recyclerView = (SuperRecyclerView) getActivity().findViewById(R.id.recycleView);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen hides the loading overlay and shows the grid, so it does not come
        // back stuck in the loading state.
        if(fl_loading!=null){
            fl_loading.setVisibility(View.GONE);
        }

        if(recyclerView!=null) {
            recyclerView.setVisibility(View.VISIBLE);
        }
        // Pending messages are dropped, so a reply queued while pausing is never parsed and the
        // dialog show and dismiss messages are discarded too.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears any messages still queued so none run after the fragment is destroyed.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the request code from an item click together with a result code of 4097 counts as a
        // new like; other results leave the list unchanged.
        if (requestCode == 4097 && resultCode == 4097) {
            // itemtype "1" means the like applies to the whole work, so the count comes from the
            // Topic; any other type uses the count on the entry's Picture.
            if ("1".equals(itemtype)) {
                //点赞作品
                tv_zan.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_you_zan_yes,0, 0, 0);
                // Example: agreeNum "7" makes the cell show 8 and stores "8", so the list matches
                // the view when the cell is rebound.
                int zannums = StringUtils.toInt(topicList.get(zanPosition).getAgreeNum());
                tv_zan.setText((zannums + 1) + "");
                topicList.get(zanPosition).setZanState(1);
                topicList.get(zanPosition).setAgreeNum((zannums + 1) + "");
            } else {
                //点赞照片
                tv_zan.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_you_zan_yes,0, 0, 0);
                // Same as the work branch, but it reads and writes zan_num and zan state on the
                // Picture of the clicked entry, which only entries built from a picture carry.
                int zannums = StringUtils.toInt(topicList.get(zanPosition).getPicture().getZan_num());
                tv_zan.setText((zannums + 1) + "");
                topicList.get(zanPosition).getPicture().setZanState(1);
                topicList.get(zanPosition).getPicture().setZan_num((zannums + 1) + "");
            }

        }
    }
}
