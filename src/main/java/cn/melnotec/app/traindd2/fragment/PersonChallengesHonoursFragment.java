/*
 * Shows one user's honours as a paged pull-to-refresh list and opens a detail screen when a row is
 * tapped. The user code comes from the fragment arguments, and loadData sends a GET request for
 * one page of rows. The HTTP callback posts the parsed result to the handler, and
 * honourResultHandle turns each row into an Honors object in honourListAll. That list is the one
 * the adapter was built with, so paging appends to it and a page-1 load replaces it. The value of
 * pageNo decides which page loadData asks for, and it is rolled back when a later page fails.
 */
package cn.melnotec.app.traindd2.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.melnotec.app.base.BaseFragment;
import cn.melnotec.app.entiy.Honors;
import cn.melnotec.app.entity.Picture;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.activity.HonorDetailActivity2;
import cn.melnotec.app.traindd2.adapter.PersonChallengeHonourListAdapter;
import cn.melnotec.app.traindd2.constant.RequestConstant;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.ListViewEmptyUtils;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.MyHttpRequestCallBack;
import cn.melnotec.app.utils.RequestUtils;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.utils.Tools;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * @Description:个人挑战-荣誉
 */
public class PersonChallengesHonoursFragment extends BaseFragment {

    public  static final  String  TAG = "PersonChallengesHonoursFragment";

    private static final int REQUEST_HONOUR_LIST_HANDLE = 0X01; //荣誉列表请求

    /**
     * 荣誉的列表视图
     */
    @ViewInject(R.id.list_honours)
    private PullToRefreshListView pr;

    //请求参数第一页
    private int pageNo = 1;
    //个人挑战中的用户id
    private  String hisUcode ;

    // 列表视图
    private ListView  lvHonours ;

    // 请求的荣誉列表结果
    private  Map<String,Object>    honourResult ;

    // 请求的荣誉列表
    private List<Honors>  honourListAll ;

    //荣誉列表的Adapter
   private  PersonChallengeHonourListAdapter  honourListAdapter ;

    //是否可以加载更多
    private boolean isMore=false;


    /**
     * Built over the pull-to-refresh view in setData and used to swap the empty-state text and
     * image when a load returns no rows, fails or gets no response.
     */
    private ListViewEmptyUtils listViewEmptyUtils;

    /**
     * 处理UI变化
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {

                case REQUEST_HONOUR_LIST_HANDLE:   // 请求荣誉列表

                    // MyHttpRequestCallBack is created with this handler and this code, so msg.obj
                    // is taken to hold the parsed response map. It can be null, which
                    // honourResultHandle treats as a network failure.
                    honourResult = (Map<String, Object>) msg.obj;
                    if(honourResult!=null){
                        LogUtil.i(TAG,"荣誉列表：" + honourResult.toString());
                    }
                    honourResultHandle() ;

                    break;

                // Message 104 stops the refresh indicator. Both honourResultHandle and a pull-up
                // with no further pages send it.
                case 104:
                    // 隐藏下拉刷新的视图
                    pr.onRefreshComplete();
                    break;

                default:
                    break;
            }
        }

        ;
    };


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            // The view must exist before init, and setData must run before addListeners, because
            // addListeners uses lvHonours, which setData assigns.
            thisView = inflater.inflate(
                    R.layout.fragment_person_challenge_honour_list,
                    container, false );
            init();
            setData();
            addListeners();

        }catch (Exception e){
            ExceptionUtil.handle(e);
        }
      return  thisView ;
    }

    @Override
    protected void setData() {
        try {
            Bundle bundle = getArguments() ;
            // Without a "hisUcode" argument, hisUcode stays null and is still sent as the ucode
            // parameter.
            if(bundle!=null && bundle.containsKey("hisUcode")){
                hisUcode = bundle.getString("hisUcode");
                LogUtil.i(TAG, "hisUcode----------------------2:"+hisUcode);
            }

            listViewEmptyUtils  =  new ListViewEmptyUtils(context,pr);
            lvHonours = pr.getRefreshableView();
            honourListAll = new ArrayList<Honors>() ;
            // The adapter gets the same list instance that honourResultHandle later fills and
            // clears, so the list must not be swapped for a new one.
            honourListAdapter = new PersonChallengeHonourListAdapter(context,honourListAll);
            lvHonours.setAdapter(honourListAdapter);

            pageNo = 1;
            // Starts the first page load directly. Calling setRefreshing(false) after it shows the
            // refreshing state without firing the refresh listener.
            loadData(REQUEST_HONOUR_LIST_HANDLE);
            pr.setRefreshing(false);

        }catch (Exception e){
            ExceptionUtil.handle(e);
        }
    }

    @Override
    protected void addListeners() {
        try {
            lvHonours.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Bundle  bundle = new Bundle() ;
                    // Passes the Honors object at the clicked position, so positions are assumed
                    // to line up with indexes in honourListAll.
                    bundle.putSerializable("honors", (Serializable) honourListAll.get(position));
                    bundle.putString("frompage","can_not_comment");
                    enterPage(HonorDetailActivity2.class,bundle);
                }
            });

            pr.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
                @Override
                public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                    try {
                        // Pulling down always goes back to page 1, so honourResultHandle clears
                        // the list before adding the new rows.
                        pageNo = 1;
                        loadData(REQUEST_HONOUR_LIST_HANDLE);
                    } catch (Exception e) {
                        ExceptionUtil.handle(e);
                    }
                }

                @Override
                public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                    try {
                        // isMore comes from the previous response. When it is false, no request is
                        // made, and message 104 still has to be sent or the pull-up indicator
                        // would keep spinning.
                        if(isMore){
                            pageNo++;
                            loadData(REQUEST_HONOUR_LIST_HANDLE);
                        }else{
                            Tools.showInfo(context, R.string.no_more);
                            handler.sendEmptyMessage(104);
                        }
                    } catch (Exception e) {
                        ExceptionUtil.handle(e);
                    }
                }
            });

        }catch (Exception e){
            ExceptionUtil.handle(e);
        }
    }

    /**
     * @Title: loadData
     * @Description: 加载荣誉列表数据
     */
    private void loadData(int flag) {
        // 创建xUtils
        HttpUtils http = new HttpUtils();
        // Responses to the same request URL are cached for 2000 ms.
        http.configCurrentHttpCacheExpiry(2000);// 设置缓存

        RequestParams params = RequestUtils.getRequestParams() ;

        switch (flag) {

            case REQUEST_HONOUR_LIST_HANDLE: // 荣誉列表
                params.addQueryStringParameter("ucode", hisUcode);
                // The city code filter is left out only when the selected city name is "全国"
                // (nationwide).
                if (!"全国".equals(biz.getCityname())) {
                    params.addQueryStringParameter("citycode", biz.getCitycode());
                }
                params.addQueryStringParameter("opttype", "2");
                params.addQueryStringParameter("orderby", "3");
                params.addQueryStringParameter("pageNo", pageNo + "");
                // Pages hold 20 rows. The page number is the current pageNo, which the pull
                // handlers and updateData set before calling here.
                params.addQueryStringParameter("pageRows", "20");
                http.send(HttpRequest.HttpMethod.GET, "http://api.example/clubs/findClubsmemberhonoraryList.do" ,
                        params, new MyHttpRequestCallBack(handler,REQUEST_HONOUR_LIST_HANDLE));
            break;

            default:
                break;
        }
    }

    /**
     * @Title: honourResultHandle
     * @Description: 荣誉列表请求处理
     */
    private void honourResultHandle() {
        try {
            // The refresh indicator is stopped first, so it ends on success, on failure and on an
            // exception in the parsing below.
            handler.sendEmptyMessage(104);
            if (honourResult != null && !"".equals(honourResult)) {
                // Only a code of "1" counts as success. Any other code is handled like a failed
                // page.
                if ("1".equals(honourResult.get("code"))) {
                    Map<String, Object> mdata = (Map<String, Object>) honourResult.get("data");
                    List<Map<String, Object>> list = (List<Map<String, Object>>) mdata.get("Rows");
                    int total = StringUtils.toInt(mdata.get("Total"));

                    if(total==0){
                        listViewEmptyUtils.setEmptyTextAndImage("还没有荣誉哦",R.drawable.no_data);
                    }

                    // A page-1 response replaces the list, while later pages append to it.
                    if (pageNo == 1 && honourListAll.size()>0) {
                        honourListAll.clear();
                    }
                    if (list != null && list.size() > 0) {
                        for (int i = 0; i < list.size(); i++) {
                            Map<String, Object> mitem = list.get(i);
                            Honors honors = new Honors();
                            honors.setCreatetime(StringUtils.toString(mitem.get("createtime")));//荣誉时间
                            honors.setCityCode(StringUtils.toString(mitem.get("citycode")));
                            honors.setHonzan(StringUtils.toInt(mitem.get("honzan")) + "");
                            honors.setHonoryid(StringUtils.toString(mitem.get("id")));
                            String icon = StringUtils.toString(mitem.get("icon"));
                            // Relative icon paths get RequestConstant.iconurl as a prefix, while
                            // values already starting with "http" are kept as they are.
                            if (StringUtils.isNotEmpty(icon) && !icon.startsWith("http")) {
                                icon = RequestConstant.iconurl + icon;
                            }
                            honors.setLevel(StringUtils.toInt(mitem.get("level")));
                            honors.setHonorname(StringUtils.toString(mitem.get("name")));  //荣誉名称
                            honors.setDescString(StringUtils.toString(mitem.get("descript")));  //荣誉描述
                            honors.setUserId(StringUtils.toString(mitem.get("userid")));
                            String audit = StringUtils.toString(mitem.get("audit"));
                            honors.setAudit(audit);
                            honors.setSicon(StringUtils.toString(mitem.get("sicon")));
                            // Each element of "iconlst" is a map whose "properties" map holds the
                            // picture's "icon". When the list is missing or empty, no pictures are
                            // set.
                            List pictures3 = (List) mitem.get("iconlst"); //荣誉照片
                            if (pictures3 != null && pictures3.size() > 0) {
                                List<Picture> pictures = new ArrayList<Picture>();
                                for (int index = 0 ; index < pictures3.size() ; index ++){
                                    Map<String,Object> pic = (Map<String,Object>)pictures3.get(index) ;
                                    Map<String,Object> picc = (Map<String,Object>)pic.get("properties") ;
                                    Picture picture = new Picture() ;
                                    picture.setIcon(StringUtils.toString(picc.get("icon")));
                                    pictures.add(picture) ;
                                }
                                honors.setPictures(pictures);
                            }

                            honors.setNickName(StringUtils.toString(mitem.get("nickname")));//荣誉发布人名称
                            honors.setCucode(StringUtils.toString(mitem.get("cucode")));
                            honors.setIsReward(StringUtils.toString(mitem.get("isreward")));//是否领奖
                            honors.setUicon(StringUtils.toString(mitem.get("uicon")));
                            honors.setUsicon(StringUtils.toString(mitem.get("usicon")));
                            honors.setIcon(icon);  //荣誉logo
                            honourListAll.add(honors);
                        }
                        // Paging continues while fewer rows are held than the server's total. For
                        // example, with a total of 45 and 20 rows per page, the list holds 20 and
                        // then 40 rows (isMore true), and after page 3 it holds 45 (false).
                        isMore = honourListAll.size()<total;
                        honourListAdapter.updateData(honourListAll);
                    }
                } else {
                    // Undoing the increment from pull-up means the next pull-up asks for the same
                    // page again.
                    if (pageNo > 1) {
                        pageNo--;
                    }
                    listViewEmptyUtils.setEmptyTextAndImage("荣誉列表请求失败",R.drawable.no_data);
                }
            } else {
                if (pageNo > 1) {
                    pageNo--;
                }
                // A null result is treated as no response and shows the no-network image.
                listViewEmptyUtils.setEmptyImage(R.drawable.no_network);
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    /**
     * 刷新该fragment
     */
    public  void  updateData(){
        // Public entry point to reload from the first page. It uses the same path as pull-down but
        // does not show the refresh indicator.
        pageNo = 1 ;
        loadData(REQUEST_HONOUR_LIST_HANDLE);
    }

}
