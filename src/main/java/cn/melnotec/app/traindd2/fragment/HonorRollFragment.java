/*
 * Shows an honor roll as a two-column grid inside a pull-to-refresh scroll view, twenty items per
 * page. setData and the pull listeners call loadData with the current pageNo and searchFlag. The
 * xUtils callback posts the parsed map to handler as message 11, and honorRollHandlerResult then
 * clears the list on page 1 or appends to it otherwise, and recomputes isMore against the server's
 * Total. Other message codes show or hide the loading dialog (101/102), end the refresh (104) and
 * report share outcomes (103). A parent screen drives reloads through updateData and updateByctrl.
 */
package cn.melnotec.app.traindd2.fragment;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.melnotec.app.base.BaseFragment;
import cn.melnotec.app.entiy.Honors;
import cn.melnotec.app.entity.Picture;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.adapter.HonoRollGridViewAdapter;
import cn.melnotec.app.traindd2.constant.RequestConstant;
import cn.melnotec.app.utils.DensityUtil;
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
 * 荣誉榜 显示
 * 
 */
public class HonorRollFragment extends BaseFragment{
	
	private static final String TAG="HonorRollFragment";
	/**
	 * When non-empty, loadData restricts the query to this club and the result handler turns the
	 * container background white.
	 */
	private String clubsid;
	@ViewInject(R.id.scrollview_coupon)
	private PullToRefreshScrollView pullList; 	// 列表
	private ScrollView scrollView;
	/**
	 * Injected from the same view id as pullList, so both fields refer to one view.
	 */
	@ViewInject(R.id.scrollview_coupon)
	private  PullToRefreshScrollView  scrollview_coupon;
	@ViewInject(R.id.tv_introduce)
	private TextView tvCouponIntroduce; 	// 荣誉规则
	@ViewInject(R.id.tv_total_num)
	private TextView tvCouponNumber; 	// 荣誉
	@ViewInject(R.id.tv_total_price)
	private TextView tvCouponPrice;
	@ViewInject(R.id.gv_gridview)
	private NoScrollGridView couponGridView;
	@ViewInject(R.id.fl_loading)
	private View flLoading;//加载动画
    @ViewInject(R.id.ll)
    LinearLayout  ll;
	
	
	private HonoRollGridViewAdapter rollListViewAdapter;
	private ListViewEmptyUtils listViewEmptyUtils; //空数据设置
 	private List<Honors> honorsList;
	private DialogLoad progressDialog; //对话框
	private String totalPrice;
	private boolean isUpdate = false; // 判断是否更新数据
	protected int pageNo;      // 当前第几页
	private boolean isMore = false; // 是否还有更多
	private Map<String,Object> result; //返回结果
	private int total;  //总条数

	public static final int REQUEST_ACTIVITY_RESULT_HANDLE=11; //荣誉榜 消息返回
     private int searchFlag = 0;     //查询标志，依次：0按全国，1按地区

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		try {
	       thisView=inflater.inflate(R.layout.fragment_hornor, container, false);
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
			scrollView = pullList.getRefreshableView();
			listViewEmptyUtils=new ListViewEmptyUtils(context,couponGridView);  //设置空数据的图片和文字
			pullList.setFocusable(true);

			progressDialog=new DialogLoad(context); //对话框
			tvCouponIntroduce.setText("荣誉规则");//初始化
			
			tvCouponIntroduce.setVisibility(View.GONE);
			tvCouponNumber.setVisibility(View.GONE);
			tvCouponPrice.setVisibility(View.GONE);
			if(StringUtils.isNotEmpty(clubsid)){
				tvCouponIntroduce.setVisibility(View.GONE);
				tvCouponNumber.setVisibility(View.GONE);
				tvCouponPrice.setVisibility(View.GONE);
			}
			honorsList=new ArrayList<Honors>();
			rollListViewAdapter=new HonoRollGridViewAdapter(context, honorsList);
			couponGridView.setAdapter(rollListViewAdapter);
			pullList.setRefreshing(false);
			// pageNo must be set before loadData because the request reads the field, not a
			// parameter.
			pageNo=1;
			loadData(searchFlag);
			// The loading overlay is hidden again by honorRollHandlerResult once any response,
			// successful or not, arrives.
			flLoading.setVisibility(View.VISIBLE);
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	@Override
	protected void addListeners() {
		try {
			tvCouponIntroduce.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					  enterBrowserPage(RequestConstant.REQUEST_HONOR_RULES);
				}
			});

			couponGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
					Honors honor=honorsList.get(position);
				}
			});
			pullList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
				@Override
				public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
					try {
						LogUtil.i(TAG, "上拉刷新");
						// A pull-down drops any pending external update and reloads page 1, which
						// the result handler treats as a replacement of the list.
						isUpdate=false;
						pageNo = 1;
						loadData(searchFlag);
					} catch (Exception e) {
						ExceptionUtil.handle(e);
					}
				}
				@Override
				public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
					try {
						LogUtil.i(TAG, "下拉更多");
						// A pending external update takes priority: the next pull-up reloads page
						// 1 instead of appending.
						if (isUpdate) {
							pageNo = 1;    // 当前加载第一页
							loadData(searchFlag);
					 		isUpdate = false;
						} else if (isMore) {
							pageNo++;
							loadData(searchFlag);
						} else {
							// No request is sent in this branch, so the refresh is ended here
							// rather than by the result handler.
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
	private void loadData(int searchFlag) {
		HttpUtils httpUtils = new HttpUtils();
		// A cached response for the same URL may be reused for only 1000 ms, so refreshes normally
		// reach the server.
		httpUtils.configCurrentHttpCacheExpiry(1000 * 1);
		RequestParams params = RequestUtils. getRequestParams();
		params.addQueryStringParameter("pageNo",String.valueOf(pageNo));
		// Page size is fixed at 20, so a Total of 45 arrives as pages of 20, 20 and 5 before
		// isMore turns false.
		params.addQueryStringParameter("pageRows",String.valueOf(20));
		if(StringUtils.isNotEmpty(clubsid)){
			params.addQueryStringParameter("clubsid",String.valueOf(clubsid));
		}
		String patch = "http://api.example/clubs/findHonoraryList.do";  //请求整个荣誉榜
		// searchFlag 0 sends no region filter and 1 adds the city code from biz; any other value
		// sends no region filter either.
		if (searchFlag == 0) {
			LogUtil.i(TAG, "loadData按全国请求数据");
		} else if (1 == searchFlag) {
			 params.addQueryStringParameter("citycode", biz.getCitycode());
			 LogUtil.i(TAG, "loadData按地区请求数据");
		}
		
		httpUtils.send(HttpRequest.HttpMethod.GET, patch, params,new MyHttpRequestCallBack(handler,
				REQUEST_ACTIVITY_RESULT_HANDLE));
		
	}
	/**
	 * 处理网络返回的信息
	 */
	private void honorRollHandlerResult() {
 		try {
 			// The refresh indicator and loading dialog are closed before parsing, so they end on
 			// every outcome, including exceptions below.
 			handler.sendEmptyMessage(104);
			handler.sendEmptyMessage(102);
			flLoading.setVisibility(View.GONE);
            if (result != null && !"".equals(result)) {
            	if ("1".equals(result.get("code"))) {
            		// Page 1 replaces the list; later pages append to it.
            		if (pageNo == 1 && honorsList != null) {
						honorsList.clear();
					}
             		Map<String,Object> map=(Map<String, Object>) result.get("data");
             		total = StringUtils.toInt(map.get("Total")); // 总行数
             		// A Total of 0 only sets the empty placeholder; the loop below still runs over
             		// Rows.
             		if(total == 0){
             			listViewEmptyUtils.setEmptyTextAndImage("荣誉榜单没有数据哦！嘿嘿！", R.drawable.no_data);
             		}
             		List<Map<String,Object>> item=(List<Map<String, Object>>) map.get("Rows");
             		for (int i = 0; i <item.size(); i++) {
            			Map<String,Object> m=item.get(i);
             			Honors honor=new Honors();
            			String icon = StringUtils.toString(m.get("icon"));
						// Relative icon paths are prefixed with RequestConstant.iconurl; values
						// already starting with http are kept as they are.
						if(StringUtils.isNotEmpty(icon)&&!icon.startsWith("http")){
							icon = RequestConstant.iconurl +  icon;
						}
						honor.setIcon(icon);
             			honor.setSicon(StringUtils.toString(m.get("sicon")));
            			honor.setHonzan(StringUtils.toInt(m.get("honzan"))+"");
            			honor.setNickName(StringUtils.toString(m.get("nickname")));
            			honor.setMhid(StringUtils.toString(m.get("mhid")));
            			honor.setCucode(StringUtils.toString(m.get("cucode")));
            			honor.setDescString(StringUtils.toString(m.get("descript")));
            			honor.setUserId(StringUtils.toString(m.get("userid")));
            			honor.setIsReward(StringUtils.toString(m.get("isreward")));
            			honor.setHonoryid(StringUtils.toString(m.get("id")));
            			honor.setBottom_icon(StringUtils.toString(m.get("bottom_icon")));
            			honor.setCityCode(StringUtils.toString(m.get("citycode")));
            			honor.setCreatetime(StringUtils.toString(m.get("createtime")));
            			honor.setLevel(StringUtils.toInt(m.get("level")));
            			honor.setHonorname(StringUtils.toString(m.get("name")));
            			honor.setUicon(StringUtils.toString(m.get("uicon")));
            			honor.setHonor_get_time(StringUtils.toString(m.get("honor_get_time")));
            			
            			// The optional iconlst array becomes the honor's picture list; each
            			// entry's icon sits under its properties map.
            			List<Map<String,Object>> details=(List<Map<String, Object>>) m.get("iconlst");
            			if(details != null && details.size() > 0){
            				List<Picture> pictures = new ArrayList<Picture>();
            				for(int j = 0; j < details.size(); j++){
            					Map<String,Object> detail=details.get(j);
            					Map<String,Object> properties=(Map<String, Object>) detail.get("properties");
            					Picture picture = new Picture();
            					picture.setIcon(StringUtils.toString(properties.get("icon")));
            					Log.i("11111111",picture.getIcon());
            					pictures.add(picture);
            				}
            				honor.setPictures(pictures);
            			}
            			
            			honorsList.add(honor);
                    }

					LogUtil.i(TAG, "当前页数据条数："+honorsList.size());
					// isMore stays true while fewer items than Total have been loaded, e.g. 40 of
					// 45 after two pages.
					if(honorsList.size() < total){
						isMore=true;
					}else{
						isMore=false;
					}
           			rollListViewAdapter.updateData(honorsList);
           			
           			Tools.setGridViewHeight(context, couponGridView, 0);
           			if(StringUtils.isNotEmpty(clubsid)){
           				ll.setBackgroundColor(Color.WHITE);	
           			}
                    
            	} else {
            		// On a failed page the counter steps back, so the next pull-up asks for the
            		// same page again; it never goes below 1.
            		if (pageNo > 1) {
            			pageNo--;
            		}
                    listViewEmptyUtils.setEmptyImage(R.drawable.no_data);
				}
			} else {
				// A null response is treated as a network failure; the page counter rolls back the
				// same way.
				if (pageNo > 1) {
					pageNo--;
				}
				listViewEmptyUtils.setEmptyImage(R.drawable.no_network);
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
		
	}
	
	/**
     * 动态计算GridView的高度
     * @param couponGridView
     */
	@SuppressLint("NewApi")
	private void setRollListViewHeight(NoScrollGridView couponGridView) {

		if (couponGridView != null) {// 得到数据适配器
            ListAdapter listAdapter = couponGridView.getAdapter();
			if (listAdapter != null) {
				// Rows for two columns round up: 5 items give (5+1)/2 = 3 rows.
				int count = (listAdapter.getCount()+1) / 2;// 两列时的行数
				// Every row is taken to be as tall as the first item, so the adapter must hold at
				// least one item.
				View listItem = listAdapter.getView(0, null, couponGridView);
				//计算子项View 的宽高
				listItem.measure(0, 0);  
				// 所有行的总高度
				int totalHeight = listItem.getMeasuredHeight() * count;
				// The cast requires the grid's parent to be a LinearLayout.
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) couponGridView.getLayoutParams();
				// Height is rows times item height plus one vertical spacing per row and 10 dp;
				// e.g. 3 rows of 100 px with 8 px spacing give 324 px plus 10 dp.
				params.height = couponGridView.getVerticalSpacing()
						* (count) + totalHeight + DensityUtil.dip2px(context, 10);
				LogUtil.i(TAG, "couponGridView.getVerticalSpacing()* (count - 1)"+couponGridView.getVerticalSpacing()
						* (count - 1));
				couponGridView.setLayoutParams(params);
			}
		}	
	}
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			try {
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
				case REQUEST_ACTIVITY_RESULT_HANDLE:
						// Stored in result because honorRollHandlerResult reads the field rather
						// than a parameter.
						result = (Map<String, Object>) msg.obj;
					    if (result != null) {
						LogUtil.i(TAG, result.toString());
					    }
				     honorRollHandlerResult();
					break;
				case 104: // 刷新完成
					pullList.onRefreshComplete();
					break;
				case 103:
					Platform  platform = (Platform) msg.obj;
					// arg1 selects the toast: 1 for success, 2 for error, 3 for cancelled; other
					// values show nothing.
					switch (msg.arg1) {
					case 1:
						Tools.showInfo(context, "分享成功");
						break;
					case 2:
						Tools.showInfo(context, "分享出错");
						break;
					case 3:
						Tools.showInfo(context, "分享取消");
						break;
					default:
						break;
					}
					break;
				default:
					break;
				}
			} catch (Exception e) {
				ExceptionUtil.handle(e);
			}
		};
	};
	
	/**
	 * 外面主动更新页面数据   ： 父级页相互传值
	 */
	public void updateData() {
		// Only sets the flag; the next pull-up then reloads page 1 and clears it again.
		isUpdate=true;
		pullList.setRefreshing(false);
	}
	
	//改变父级页面数据 
	public void updateByctrl(int searchFlag) {
		// Shows the loading dialog; the result handler's message 102 hides it again.
		handler.sendEmptyMessage(101);
		// Stored so that later pulls keep the same national or regional filter.
		this.searchFlag = searchFlag;
		pageNo = 1;
		loadData(searchFlag);
		
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Drops pending messages so that no queued result or refresh reaches the views after
		// destruction.
		handler.removeCallbacksAndMessages(null);
	}
	
}
