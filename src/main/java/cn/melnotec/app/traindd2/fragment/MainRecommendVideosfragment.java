/*
 * Shows a paged grid of recommended items requested with objtype "12,13,3". Pull-down reloads it
 * from page one and pull-up extends it. onCreateView inflates the layout. setData then resets the
 * filter, builds the list, adapter and dialog and requests page 1, and addListeners registers on
 * that adapter. Every reply reaches the shared handler as message 11, which stores it in result
 * and calls handlerResult to rebuild or extend recommendList and recompute isMore from the
 * server's Total. A tapped item is recorded through AnalysisTools and opens the video detail
 * screen; returning from that screen reloads page 1.
 */
package cn.melnotec.app.traindd2.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import cn.melnotec.app.base.BaseFragment;
import cn.melnotec.app.entiy.Recommend;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.activity.RecommendVideoDetailActivity;
import cn.melnotec.app.traindd2.adapter.MainRecommendVideoPicturesAdapter;
import cn.melnotec.app.traindd2.constant.RequestConstant;
import cn.melnotec.app.utils.AnalysisTools;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.ListViewEmptyUtils;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.MyHttpRequestCallBack;
import cn.melnotec.app.utils.RequestUtils;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.utils.Tools;
import cn.melnotec.app.view.DialogLoad;
import cn.melnotec.app.view.NoScrollGridView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 推荐视频fragment
 */
public class MainRecommendVideosfragment extends BaseFragment {
    /**
     * Code passed to MyHttpRequestCallBack by loadData and matched in handleMessage to recognise a
     * list reply.
     */
    public static final int REQUEST_MAIN_RENCOMMEND_VIDEO_PICTURES_RESULT_HANDLE = 11;

    // 日志tag
    private static final String TAG = "MainRecommendVideosfragment";
    /** 带进度条的加载效果 */
    private DialogLoad progressDialog;
    /** 主布局 */
    @ViewInject(R.id.ll)
    private LinearLayout ll;
    /** 加载中布局 */
    @ViewInject(R.id.fl_loading)
    private View flLoading;
    /** 下拉容器 */
    @ViewInject(R.id.scrollview_pull)
    private PullToRefreshScrollView pullList;
    /** 内容布局 */
    @ViewInject(R.id.gv_gridview)
    private NoScrollGridView gridView;
    /** 主内容布局 */
    private ScrollView scrollView;

    /** 存储推荐对象数据 */
    private List<Recommend> recommendList;
    /** 自定义适配器的对象 */
    private MainRecommendVideoPicturesAdapter videoPicturesAdapter;
    /** 是否有下一页数据 */
    private boolean isMore = false;
    /** 当前显示页数 */
    protected int pageNo;
    /** 总条数 */
    private int total;
    /** 下次上拉时是否从第一页重新加载 */
    private boolean isUpdate = false;
    /** 查找标志位 */
    private int searchFlag;
    /** 没有数据自定义view */
    private ListViewEmptyUtils listViewEmptyUtils;
    /** 自定义handler */
    private Handler handler = new Handler() {
        // Dispatches on msg.what. The reply code stores and processes the response, 104 ends the
        // pull container's refreshing state, 101 shows the progress dialog and 102 dismisses it.
        // The isShowing checks keep repeats from showing or dismissing twice.
        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case REQUEST_MAIN_RENCOMMEND_VIDEO_PICTURES_RESULT_HANDLE:
                        // handlerResult reads this field, so it must be set first. A null reply
                        // leads to the no-network branch there.
                        result = (Map<String, Object>) msg.obj;
                        if (result != null) {
                            // 记录推荐视频列表请求返回所有结果
                            LogUtil.i(TAG, result.toString());
                        }
                        handlerResult();
                        break;
                    case 104:
                        pullList.onRefreshComplete();
                        break;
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
                }
            } catch (Exception e) {
                ExceptionUtil.handle(e);
            }
        }
    };
    private Map<String, Object> result;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            // 设置视图
            thisView = inflater.inflate(R.layout.fragment_main_recommend_videos, container, false);
            // setData runs before addListeners, because addListeners needs the adapter that
            // setData creates.
            init();
            // 设置适配器
            setData();
            // 事件监听
            addListeners();
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
        return thisView;
    }

    /**
     * 设置适配器
     */
    @Override
    protected void setData() {
        try {
            // Starts with no sort filter, so the first request carries no sorttype.
            searchFlag = 0;
            // 初始化视图pull
            scrollView = pullList.getRefreshableView();
            // 设置无数据布局显示后，在listview控件上添加内容。
            listViewEmptyUtils = new ListViewEmptyUtils(context, gridView);
            // 下拉容器获取焦点
            pullList.setFocusable(true);
            // 初始化进度条
            progressDialog = new DialogLoad(context);
            // 推荐对象的list集合
            recommendList = new ArrayList<Recommend>();
            // 设置自定义适配器
            videoPicturesAdapter = new MainRecommendVideoPicturesAdapter(context, recommendList, 1);
            gridView.setAdapter(videoPicturesAdapter);
            pullList.setRefreshing(false);
            // pageNo must be 1 before loadData. It is sent as currentPage, and handlerResult
            // treats page 1 as replacing the rows.
            pageNo = 1;
            loadData(searchFlag);
            flLoading.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }


    /**
     * 添加监听器
     */
    @Override
    protected void addListeners() {
        try {
            videoPicturesAdapter.setItemClickListener(new MainRecommendVideoPicturesAdapter.ItemClickListener() {
                // Records the view through AnalysisTools with the item's id before opening the
                // video detail screen. Request code 4097 is what onActivityResult checks to reload
                // page 1.
                @Override
                public void itemClick(Recommend recommend, int position) {
                    // 记录用户行为
                    AnalysisTools.sendMessage(biz.getUcode(), "5", recommend.getId(),"3", "", biz.getLat(), biz.getLng(), "\u6d4f\u89c8\u80fd\u89c6\u9891", "", "", "", "", "", "");
                    // 帖子列表点击
                    Bundle bundle = new Bundle();
                    bundle.putString("ability_lable", recommend.getAbility_label());
                    bundle.putSerializable("first_video", recommend);
                    enterPageForResult(RecommendVideoDetailActivity.class, bundle, 4097);

                }
            });
            pullList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

                @Override
                public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                    try {
                        // 下拉刷新
                        LogUtil.i(TAG, "\u4e0a\u62c9\u5237\u65b0");
                        isUpdate = false;
                        pageNo = 1;
                        loadData(searchFlag);
                    } catch (Exception e) {
                        ExceptionUtil.handle(e);
                    }
                }

                @Override
                public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                    try {
                        // 上拉加载更多
                        LogUtil.i(TAG, "\u4e0b\u62c9\u66f4\u591a");
                        // A pending isUpdate reloads page 1 and clears the flag, isMore requests
                        // the next page, and otherwise a no-more notice appears. With Total 30 and
                        // 20 items per page, page 1 leaves 20 items and isMore true; page 2 brings
                        // 30 and makes it false.
                        if (isUpdate) {
                            pageNo = 1;
                            loadData(searchFlag);
                            isUpdate = false;
                        } else if (isMore) {
                            pageNo++;
                            loadData(searchFlag);
                        } else {
                            Tools.showInfo(context, R.string.no_more);
                            // Nothing is requested here, so this message ends the refreshing state
                            // that a reply would otherwise end.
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
     * 发送http到服务器，获取推荐视频数据
     */
    private void loadData(int searchByStatus) {
        // 初始化httputils
        HttpUtils http = new HttpUtils();
        http.configCurrentHttpCacheExpiry(1000L);
        // 创建请求参数
        RequestParams params1 = RequestUtils.getRequestParams();
        // A searchByStatus of 1 sends sorttype 2 and 2 sends sorttype 1; 0 or any other value adds
        // no sorttype. Twenty items are asked for per page.
        params1.addQueryStringParameter("objtype", "12,13,3");  // 对象类型
        // 判断筛选项不为0的情况下(0:是全部)
        if (searchByStatus != 0) {
            // 排序类型，1:最新，2:最热
            if (searchByStatus == 1) {
                // 1: 最热
                params1.addQueryStringParameter("sorttype", "2"); //  最热
            } else if (searchByStatus == 2) {
                // 2: 最新
                params1.addQueryStringParameter("sorttype", "1"); //  最新
            }
        }
        //设备地址 mac地址
        params1.addQueryStringParameter("phonemac", StringUtils.getMacAddress(context));
        // 当前页面
        params1.addQueryStringParameter("currentPage", String.valueOf(pageNo));
        // 每页显示条数
        params1.addQueryStringParameter("showCount", String.valueOf(20));
        // The request runs asynchronously. pageNo is read now and again in handlerResult when the
        // reply arrives, so a change in between alters how the reply is merged.
        http.send(HttpRequest.HttpMethod.GET, RequestConstant.RESULT_MAIN_RECOMMEND_VIDEO_PICTURES_URL, params1,
                new MyHttpRequestCallBack(handler, REQUEST_MAIN_RENCOMMEND_VIDEO_PICTURES_RESULT_HANDLE));
    }

    /**
     * Clears the refreshing state, the dialog and the loading layout before looking at the reply,
     * so they are reset whatever the outcome.
     */
    private void handlerResult() {
        try {
            // 关闭加载刷新
            handler.sendEmptyMessage(104);
            // 关闭进度提示
            handler.sendEmptyMessage(102);
            // 帖子列表加载完成
            flLoading.setVisibility(View.GONE);
            // A null reply shows no_network and a code other than "200" shows no_data; both roll
            // pageNo back by one when it is above 1. If pull-up moved pageNo from 3 to 4 and the
            // load fails, pageNo returns to 3, so the next pull-up retries page 4.
            if (result != null && !"".equals(result)) {
                // 判断是否请求成功
                if ("200".equals(result.get("code"))) {
                    // 处理返回数据
                    Map<String, Object> data = (Map<String, Object>) result.get("data");
                    // Page 1 replaces the shown rows and later pages append. Clearing result is
                    // done after data was taken from it, and data still holds the reply.
                    if (pageNo == 1) {
                        if (recommendList != null) {
                            recommendList.clear();
                            result.clear();
                        }
                    }
                    // Total is the server's count over all pages; 0 sets the empty-view text and
                    // image.
                    total = StringUtils.toInt(data.get("Total"));
                    if (total == 0) {
                        listViewEmptyUtils.setEmptyTextAndImage("\u6ca1\u6709\u6570\u636e\u54e6\uff01\u563f\u563f\uff01", R.drawable.no_data);
                    }
                    // Every map in videoOrImageList becomes one Recommend. id and the browse, zan
                    // and iszan counts go through StringUtils.toInt and are kept as strings; the
                    // other fields go through StringUtils.toString.
                    List<Map<String, Object>> mapList = (List<Map<String, Object>>) data.get("videoOrImageList");

                    // 循环遍历这个数据集合
                    for (int i = 0; i < mapList.size(); i++) {
                        Map<String, Object> map = mapList.get(i);
                        Recommend recommend = new Recommend();
                        recommend.setId(StringUtils.toInt(map.get("id")) + "");
                        recommend.setCreatetime(StringUtils.toString(map.get("createtime")));
                        recommend.setIcon(StringUtils.toString(map.get("icon")));
                        recommend.setSicon(StringUtils.toString(map.get("sicon")));
                        recommend.setTitle(StringUtils.toString(map.get("title")));
                        recommend.setClub_icon(StringUtils.toString(map.get("club_icon")));
                        recommend.setClub_name(StringUtils.toString(map.get("club_name")));
                        recommend.setBrowse_num(StringUtils.toInt(map.get("browse_num"))+"");
                        recommend.setZan_num(StringUtils.toInt(map.get("zan_num"))+"");
                        recommend.setIszan(StringUtils.toInt(map.get("iszan"))+"");
                        recommend.setVideoicon(StringUtils.toString(map.get("videoicon")));
                        recommend.setVideo(StringUtils.toString(map.get("video")));
                        recommend.setAbility_label(StringUtils.toString(map.get("ability_label")));
                        recommend.setActivity_id(StringUtils.toString(map.get("activity_id")));
                        // 存储到list集合中
                        recommendList.add(recommend);
                    }
                    LogUtil.i(TAG, "\u5f53\u524d\u9875\u6570\u636e\u6761\u6570\uff1a" + recommendList.size());

                    // 判断是否有下一页数据
                    isMore = recommendList.size() >= total ? false : true;
                    // 设置适配器
                    videoPicturesAdapter.updateData(recommendList);
                    // isMore stays true only while the accumulated list is shorter than Total. The
                    // grid height is recomputed after updateData so it reflects the new rows.
                    Tools.setGridViewHeight(context, gridView,0);
                } else {
                    // 后台没有数据的情况
                    listViewEmptyUtils.setEmptyImage(R.drawable.no_data);
                    if (pageNo > 1) {
                        pageNo--;
                    }
                }
            }else{
                listViewEmptyUtils.setEmptyImage(R.drawable.no_network);
                if (pageNo > 1) {
                    pageNo--;
                }
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }


    /* 加载网络数据*/
    public void updateData() {
        // Makes the next pull-up reload page 1 instead of appending; onPullUpToRefresh resets the
        // flag after using it.
        isUpdate = true;
        pullList.setRefreshing(false);
    }


    /*清除handler缓存，fragment消失但是handler还在走，清除消息，不走了*/
    @Override
    public void onDestroy() {
        super.onDestroy();
        // With null as the token, every pending message and callback is removed, so none runs
        // after the fragment is destroyed.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * 根据控制条件显示数据
     *
     * @param type 控制条件
     */
    public void updateByctrl(int type) {
        // Keeps the sort filter for every later load, including pulls, and shows the dialog
        // through 101; handlerResult dismisses it. The reload starts from page 1 so the new order
        // replaces the rows.
        searchFlag = type;
        handler.sendEmptyMessage(101);
        pageNo = 1;
        loadData(searchFlag);
    }

    /**
     * 接收其他页面回调数据
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode and data are ignored, so any return from the video detail screen reloads page
        // 1.
        if (requestCode == 4097) {
            pageNo = 1;
            loadData(searchFlag);
        }
    }
}
