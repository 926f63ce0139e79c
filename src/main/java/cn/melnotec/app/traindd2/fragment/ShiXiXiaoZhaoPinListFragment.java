/*
 * Shows a paged list of internship and campus-recruitment postings, with a pull-to-refresh list
 * and three filter popups for region, sort order and education/industry. Setup and every filter
 * change go through loaddata, which posts form parameters built from the fragment's filter fields.
 * The replies come back through the handler to resultHandle (categories) or rewardResultHandle
 * (postings), and those fill the adapters. The filter fields, pageNo and isMore are shared state.
 * Each popup writes the filter fields, resets pageNo to 1 and reloads, so every request is built
 * from whatever those fields hold at send time.
 */
package cn.melnotec.app.traindd2.fragment;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.melnotec.app.base.BaseFragment;
import cn.melnotec.app.bll.CommonBiz;
import cn.melnotec.app.entiy.ChannelItem;
import cn.melnotec.app.entiy.City;
import cn.melnotec.app.entiy.Coupon;
import cn.melnotec.app.entity.Picture;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.activity.PindezhunPinLeiListActivity;
import cn.melnotec.app.traindd2.adapter.PopCateGridApater;
import cn.melnotec.app.traindd2.adapter.PopCityGridApater;
import cn.melnotec.app.traindd2.adapter.ShiXiXiaoZhaoPinListAdapter;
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
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The fragment is built by onCreateView, which calls init, setData and then addListeners. List
 * requests and their replies run through handler messages, so results are always handled on the
 * handler's thread rather than inside the HTTP callback.
 */
public class ShiXiXiaoZhaoPinListFragment extends BaseFragment {

	private static final String TAG = "ShiXiXiaoZhaoPinListFragment";
	
	/**
	 * Each of the two request constants is used twice: as the flag that picks the request in
	 * loaddata, and as the message what that the handler switches on when the reply arrives.
	 */
	private static final int REQUEST_SXXZ_PIN_DATA_HANDLE=1;
	/** 请求网络类别列表处理 */
	private static final int REQUEST_NOUSER_MAIN_SORT_RESULT_HANDLE=2;

	/**
	 * Without an explicit Looper this handler is bound to the looper of the thread that creates
	 * the fragment. Every UI change triggered by a network reply or by the 101/102/104 codes runs
	 * there. A failure in any case is passed to ExceptionUtil rather than thrown, so a bad reply
	 * shape cannot crash the loop.
	 */
	private Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case REQUEST_NOUSER_MAIN_SORT_RESULT_HANDLE: // 请求网络筛选分类返回信息
					// The reply object is cast unchecked to a map. A null obj still reaches
					// resultHandle, which then shows the network-failure hint.
					userMainResult = (Map<String, Object>) msg.obj;
					if (userMainResult != null) {
						LogUtil.i(TAG, "筛选分类："+userMainResult.toString());
					}
					resultHandle();
					break;
				case REQUEST_SXXZ_PIN_DATA_HANDLE: // 请求网络实习校招列表返回信息
					// The raw reply is kept in a field because rewardResultHandle reads
					// sxxzPinResult rather than taking a parameter.
					sxxzPinResult = (Map<String, Object>) msg.obj;
					if (sxxzPinResult != null) {
						LogUtil.i(TAG, "实习校招列表："+sxxzPinResult.toString());
					}
					rewardResultHandle();
					break;
				case 101: // 加载框开启
					// The isShowing checks make repeated 101 or 102 messages harmless. Several
					// callers send 101 and then call loaddata(REQUEST_SXXZ_PIN_DATA_HANDLE), which sends it again.
					if (!progressDialog.isShowing()) {
						progressDialog.show();
					}
					break;
				case 102: // 加载框关闭
					if (progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
					break;
				case 104: // 刷新关闭
					// 刷新完成
					pullToRefreshListView.onRefreshComplete();
					break;
				default:
					break;
				}
			} catch (Exception e) {
				ExceptionUtil.handle(e);
			}
			// Returning false lets the Handler's own handleMessage run after this callback.
			return false;
		}
	});
	/** 加载框 */
	private DialogLoad progressDialog;
	/**
	 * This list is read in setData through getRefreshableView and ListViewEmptyUtils, so it must
	 * be set before setData runs.
	 */
	@ViewInject(R.id.lv_pulltorefreshlistview)
	private PullToRefreshListView pullToRefreshListView;
	/** 获取ListView引用 */
	private ListView listView;
	/** 没有数据显示工具类 */
	private ListViewEmptyUtils listViewEmptyUtils;
	
	@ViewInject(R.id.tv_city)
	private TextView tv_city;
	@ViewInject(R.id.tv_sort)
	private TextView tv_sort;
	@ViewInject(R.id.tv_swish)
	private TextView tv_swish;
	
	/** 实习校招 */
	private List<Coupon> coupons;
	/** 网络请求成功后的返回结果 */
	private Map<String, Object> sxxzPinResult;
	/** 实习校招列表适配器 */
	private ShiXiXiaoZhaoPinListAdapter adapterTwo;
	/** 判断是否有下一页 ，默认没有下一页*/
	private boolean isMore = false;
	/** 查询页码 默认第1页 */
	private int pageNo = 1;
	/**
	 * Sent as the orderby parameter on every list request. The sort popup sets it to "0" for row 0
	 * and "3" for row 1.
	 */
	private String sortType="0";//排序类型 0:按时间 3:按浏览量
    /**
     * Holds every category parsed from the category reply. resultHandle clears and refills it,
     * then derives userChannelList2 from it.
     */
    private ArrayList<ChannelItem> userChannelList = null;//所有行业
    /**
     * Holds only the categories whose pcode matches the fragment's pcode. resultHandle replaces it
     * with a new list, so a filter popup opened before that reply keeps its own empty list.
     */
    private ArrayList<ChannelItem> userChannelList2 = null;//当前行业
    /**
     * 返回结果
     */
    private Map<String, Object> userMainResult;
    /**
     * The region choices shown in the region popup, with an extra "全部" entry inserted at index 0
     * in setData.
     */
    private List<City> cities;
    private String qualification="";//学历ID
    private String ccode="";//分类ID
    private CommonBiz commonTools;
    private String userid="";//用户ID
    private String pcode="";//分类pcode
    /**
     * The code of the chosen region, sent as provcode. It is reset to an empty string in setData
     * so that nothing is sent until a region is picked.
     */
    private String citySelect;
    private String keyword="";
    /**
     * Only emptiness matters here. Any non-empty value makes loaddata send isfamous=1.
     */
    private String isfamous="";
    
	/**
	 * The order matters: setData reads the list view and text views and creates adapterTwo, and
	 * addListeners attaches a listener to adapterTwo. Calling addListeners first would meet null
	 * fields.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		try {
			// rootView是fragment布局
			thisView = inflater.inflate(
					R.layout.shi_xi_xiao_zhao_pin_list_fragment, container,
					false);
			// 初始化页面
			init();
			// 首次加载数据
			setData();
			// 调用事件监听
			addListeners();
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
		return thisView;
	}

	
	/**
	 * Reads optional arguments into the filter fields, builds the region list, dialog, empty-view
	 * helper and adapter, and then fires the first postings request followed by the category
	 * request.
	 */
	@Override
	protected void setData() {
		try {
			// Each key is copied only when present. Keys that are missing leave the field
			// initializers (empty strings) in place.
			Bundle bundle = getArguments();
			if (bundle != null) {
				if (bundle.containsKey("userid")) {
					userid = bundle.getString("userid");
				}
				if (bundle.containsKey("pcode")) {
					pcode = (String) bundle.get("pcode");
				}
				if (bundle.containsKey("ccode")) {
					ccode = (String) bundle.get("ccode");
				}
				if (bundle.containsKey("keyword")) {
					keyword = bundle.getString("keyword");
				}
				if (bundle.containsKey("isfamous")) {
					isfamous = bundle.getString("isfamous");
				}
			}
			// The two literals differ, so the else branch runs and pcode becomes "108300". This
			// replaces any pcode passed in the arguments, and that value later drives both the
			// categorypcode parameter and the category filter in getFenLei.
			if ("http://test-api.example/".equals(
		              "http://api.example/")) {
        		pcode = "107300";
        	} else {
        		pcode = "108300";
        	}
			commonTools=new CommonBiz(context);
			// The prepended "全部" entry starts selected and has no code set. Choosing it puts its
			// code into citySelect and the label "全部" into tv_city. loaddata never sends
			// release_city for that label.
			cities=commonTools.getCitys3();
			City city=new City();
			city.setName("全部");
			city.setSelected(true);
			cities.add(0, city);
			citySelect="";
			sortType = "0";//默认按时间
			qualification="";
			userChannelList = new ArrayList<ChannelItem>();
			userChannelList2 = new ArrayList<ChannelItem>();
			
			progressDialog = new DialogLoad(context);
			listViewEmptyUtils = new ListViewEmptyUtils(context,
					pullToRefreshListView);
			coupons = new ArrayList<Coupon>();
			// adapterTwo shares the coupons list object. rewardResultHandle mutates that same list
			// and then calls updateData.
			listView = pullToRefreshListView.getRefreshableView();
			adapterTwo = new ShiXiXiaoZhaoPinListAdapter(
					context, coupons);
			// listview设置适配器
			listView.setAdapter(adapterTwo);
			// The list starts at page 1. The postings request is sent before the category request,
			// but the two replies may arrive in either order because they are handled
			// independently.
			pageNo = 1;
			loaddata(REQUEST_SXXZ_PIN_DATA_HANDLE);
			// The refresh listener is attached later in addListeners, so it is not yet set when
			// the refreshing state is turned on here. The indicator is ended by message 104, which
			// rewardResultHandle sends.
			pullToRefreshListView.setRefreshing(false);
			loaddata(REQUEST_NOUSER_MAIN_SORT_RESULT_HANDLE);
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * Wires the three filter headers, the item click and the pull-to-refresh callbacks. Only
	 * pull-down, pull-up, the popups and searchDate trigger further list requests.
	 */
	@Override
	protected void addListeners() {
		try {
			/**
			 * 地区
			 */
			tv_city.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each header click highlights its own label in green with the green arrow and
                    // resets the other two to grey, so only one header appears active. It then
                    // opens that header's popup.
                    tv_city.setTextColor(context.getResources().getColor(R.color.re_color_green_32cc77));
                    tv_city.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_san_lv, 0);
                    tv_sort.setTextColor(context.getResources().getColor(R.color.color_333333));
                    tv_sort.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_san_hui, 0);
                    tv_swish.setTextColor(context.getResources().getColor(R.color.color_333333));
                    tv_swish.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_san_hui, 0);
                    openPopupWindow1();
                }
            });
			/**
			 * 排序
			 */
			tv_sort.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                	tv_city.setTextColor(context.getResources().getColor(R.color.color_333333));
                    tv_city.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_san_hui, 0);
                    tv_sort.setTextColor(context.getResources().getColor(R.color.re_color_green_32cc77));
                    tv_sort.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_san_lv, 0);
                    tv_swish.setTextColor(context.getResources().getColor(R.color.color_333333));
                    tv_swish.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_san_hui, 0);
                    openPopupWindow2();
				}
			});
			/**
			 * 筛选
			 */
			tv_swish.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                	tv_city.setTextColor(context.getResources().getColor(R.color.color_333333));
                    tv_city.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_san_hui, 0);
                    tv_sort.setTextColor(context.getResources().getColor(R.color.color_333333));
                    tv_sort.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_san_hui, 0);
                    tv_swish.setTextColor(context.getResources().getColor(R.color.re_color_green_32cc77));
                    tv_swish.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_san_lv, 0);
                    openPopupWindow3();
				}
			});
			/**
			 * 列表item事件
			 */
			adapterTwo
		            .setOnItemClickListener(new ShiXiXiaoZhaoPinListAdapter.OnItemClickListener() {
		                @Override
		                public void itemClickListener(int position, Coupon bean) {
		                    // 防止短时间内多次点击，出现异常情况
		                    if (!isSoFastClick()) {
		                    	// A posting with fromapp "4" and appointment data, but with
		                    	// neither an apply URL nor an email, opens its link in the browser
		                    	// page titled with its name. Every other posting opens
		                    	// PindezhunPinLeiListActivity with the whole Coupon and its codes.
		                    	if("4".equals(bean.getFromapp())
				              		 	&& bean.getAppointment_data() != null
				              		 	&& StringUtils.isEmpty(bean.getAppointment_data().getApply_url())
				              		 	&& StringUtils.isEmpty(bean.getAppointment_data().getEmail())) {
				              		 	Bundle bundle = new Bundle();
				              		 	bundle.putString("frompage", "3");
				              		 	bundle.putString("shareTitle", bean.getAppointment_data().getName());
				              		 	enterBrowserPage(bundle,bean.getAppointment_data().getLink());
				              		} else {
			                            Bundle e = new Bundle();
			                            e.putSerializable("coupon", bean);
			                            // The fragment's pcode is passed, while ccode comes from
			                            // the clicked posting and not from the ccode filter field.
			                            e.putString("pcode", pcode);
			                            e.putString("ccode", bean.getCategoryccode());
			                            enterPage(PindezhunPinLeiListActivity.class, e);
				              		}
		                    }
		                }
		            });
			pullToRefreshListView
					.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
						@Override
						public void onPullDownToRefresh(
								PullToRefreshBase<ListView> refreshView) {
							try {
								// Pull-down always restarts at page 1. rewardResultHandle clears
								// coupons when pageNo is 1, so the list is replaced rather than
								// appended to.
								pageNo = 1;
								loaddata(REQUEST_SXXZ_PIN_DATA_HANDLE);
							} catch (Exception e) {
								ExceptionUtil.handle(e);
							}
						}

						@Override
						public void onPullUpToRefresh(
								PullToRefreshBase<ListView> refreshView) {
							try {
								// 有下一页再继续加载
								if (isMore) {
									// The page is advanced before the request. If the reply fails,
									// rewardResultHandle steps pageNo back by one so that the next
									// pull-up asks for the same page again.
									pageNo++;
									loaddata(REQUEST_SXXZ_PIN_DATA_HANDLE);
								} else {
									// With no more pages, no request is sent. Message 104 is still
									// needed to end the refreshing indicator the pull started.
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
	private void loaddata(int flag) {
		// Builds and sends one of two requests selected by flag, each with a fresh HttpUtils. The
		// reply is routed back to handler with the same flag as its what code. Any other flag
		// sends nothing.
		String url = "";
		HttpUtils http = new HttpUtils();
		// The cache expiry is given in milliseconds, so 5 * 1000 keeps cached responses for five
		// seconds.
		http.configCurrentHttpCacheExpiry(5 * 1000);
		RequestParams requestParams = RequestUtils.getRequestParams();
		switch (flag) {
		case REQUEST_SXXZ_PIN_DATA_HANDLE: {
			// The loading dialog is requested for every postings load, including pull-to-refresh
			// and searchDate.
			handler.sendEmptyMessage(101);
			// Optional filters are added only when non-empty, so an empty string means the filter
			// is not applied at all rather than being sent as a blank value.
			if (StringUtils.isNotEmpty(userid)) {
				requestParams.addBodyParameter("createid", userid);
			}
			if (StringUtils.isNotEmpty(pcode)) {
				requestParams.addBodyParameter("categorypcode", pcode);
			}
			if (StringUtils.isNotEmpty(keyword)) {
				requestParams.addBodyParameter("name", keyword);
			}
			if (StringUtils.isNotEmpty(isfamous)) {
				requestParams.addBodyParameter("isfamous", "1");
			}
			if (StringUtils.isNotEmpty(citySelect)) {
				requestParams.addBodyParameter("provcode", citySelect);
			}
			// orderby, type, endType, currentPage and showCount are always sent. With showCount
			// 20, page 3 asks for items 41 to 60.
			requestParams.addBodyParameter("orderby", sortType);
			if (StringUtils.isNotEmpty(qualification)) {
				requestParams.addBodyParameter("qualification", qualification);
			}
			if (StringUtils.isNotEmpty(ccode)) {
				requestParams.addBodyParameter("categoryccode", ccode);
			}
			// citycode is sent for every city name except "全国".
			if (!"全国".equals(biz.getCityname())) {
				requestParams.addBodyParameter("citycode", biz.getCitycode());
			}
			// The region label itself is sent as release_city unless it still reads the
			// placeholder "地区" or "全部". For example, after picking a region named A, both provcode
			// and release_city=A are sent.
			if (!"地区".equals(tv_city.getText().toString()) 
					&& !"全部".equals(tv_city.getText().toString())) {
				requestParams.addBodyParameter("release_city", tv_city.getText().toString());
			}
			requestParams.addBodyParameter("type", "2");
			requestParams.addBodyParameter("endType", "1");
			requestParams.addBodyParameter("currentPage", String.valueOf(pageNo));
			requestParams.addBodyParameter("showCount", String.valueOf(20));
			// 请求实习校招列表信息
			url = RequestConstant.RQUEST_JIAN_XUE_XIAO_ZHAO_LIST;
			// The request is asynchronous and returns at once. The result arrives later as message
			// REQUEST_SXXZ_PIN_DATA_HANDLE.
			http.send(HttpRequest.HttpMethod.POST, url, requestParams,
					new MyHttpRequestCallBack(handler, REQUEST_SXXZ_PIN_DATA_HANDLE));
			LogUtil.i(TAG, Tools.getRequstUrl(requestParams, url));
			break;
		}
		// 请求筛选分类信息
		case REQUEST_NOUSER_MAIN_SORT_RESULT_HANDLE: {
			// The category request is a GET that carries only the common parameters from
			// RequestUtils. Its reply becomes message REQUEST_NOUSER_MAIN_SORT_RESULT_HANDLE.
			url = "http://api.example/risezs/findTestCategoryList.do";
			http.send(HttpRequest.HttpMethod.GET, url, requestParams, new MyHttpRequestCallBack(
					handler, REQUEST_NOUSER_MAIN_SORT_RESULT_HANDLE));
			break;
		}
		default:
			break;
		}
	}
	
	/**
	 * 解析筛选分类
	 */
	private void resultHandle() {
		// Parses the category reply into ChannelItems and keeps only the ones matching pcode. A
		// reply whose code is not "1" changes nothing, and only a null reply shows the network
		// hint.
		try {
			if (userMainResult != null && !"".equals(userMainResult)) {
				// This reply signals success with code "1", while the postings reply uses "200".
				if ("1".equals(userMainResult.get("code"))) {
					userChannelList.clear();
					Map<String, Object> data = (Map<String, Object>) userMainResult
							.get("data");
					List<Map<String, Object>> sorts = (List<Map<String, Object>>) data
							.get("Rows");
					// Each row maps name to name, code to OneCode and pcode to ChildCode. Every
					// item starts unselected with Gbselect "0" and its list index as id.
					for (int i = 0; i < sorts.size(); i++) {
						Map<String, Object> map = sorts.get(i);
						ChannelItem item = new ChannelItem();
						item.setName(StringUtils.toString(map.get("name")));
						item.setOneCode(StringUtils.toString(map.get("code")));
						item.setChildCode(StringUtils.toString(map.get("pcode")));
						item.setGbselect("0");
						item.setSelected(false);
						item.setId(i);
						userChannelList.add(item);
					}
					// This creates a new list rather than filtering in place. Any popup already
					// built keeps a reference to the previous list.
					userChannelList2=getFenLei(userChannelList,pcode);
				}
			} else {
				Tools.showInfo(context, R.string.network_not_work);
			}
		} catch (Exception ex) {
			ExceptionUtil.handle(ex);
		}
	}
	
	/**
     * 返回行业
     * @param userChannelList2 所有行业
     * @param code 分类pcode
     * @return pcode相同的行业
     */
    private ArrayList<ChannelItem> getFenLei(ArrayList<ChannelItem> userChannelList2,String code) {
    	// Returns a new list with the items whose ChildCode equals code, in their original order.
    	// For example, code "108300" keeps only the rows whose pcode was "108300". An empty input
    	// gives an empty list.
    	ArrayList<ChannelItem> list=new ArrayList<ChannelItem>();
        for (int i = 0; i < userChannelList2.size(); i++) {
        	ChannelItem info = userChannelList2.get(i);
        	if (code.equals(info.getChildCode())) {
        		list.add(info);
        	}
        }
        return list;
    }
	
	/**
	 * 解析实习校招列表
	 */
	private void rewardResultHandle() {
		// Turns the postings reply into Coupon beans and appends them to coupons, or rolls back
		// pageNo on failure. It first ends the refresh indicator and the loading dialog, so both
		// close whatever the reply holds.
		try {
			// These are sent as messages, so the indicator and dialog close only after this method
			// returns and the handler processes them.
			handler.sendEmptyMessage(104);
			if (progressDialog.isShowing()) {
				handler.sendEmptyMessage(102);
			}
			if (sxxzPinResult != null && !"".equals(sxxzPinResult)) {
				// On code "200" the reply's data map supplies Total and ClubCouponList. Any other
				// code counts as a failed page.
				if ("200".equals(sxxzPinResult.get("code"))) {
					Map<String, Object> data = (Map<String, Object>) sxxzPinResult
							.get("data");
					// A first-page reply replaces the old rows. data was already taken from the
					// reply, so clearing the outer map does not empty it.
					if (pageNo == 1 && coupons.size() > 0 && coupons != null) {
						coupons.clear();
						sxxzPinResult.clear();
					}
					// Total drives both the empty-view text and isMore. A total of 0 shows the
					// no-data image.
					int total = StringUtils.toInt(data.get("Total")); // 记录总数
					if (total == 0) {
						listViewEmptyUtils.setEmptyTextAndImage(
								"暂无数据哦！", R.drawable.no_data);
					}
					List<Map<String, Object>> sorts = (List<Map<String, Object>>) data
							.get("ClubCouponList");
					// Each row becomes one Coupon. Numeric fields that end up stored as strings
					// pass through toInt first, so they are stored as whole numbers in text form.
					for (int i = 0; i < sorts.size(); i++) {
						Map<String, Object> map = sorts.get(i);
						Coupon bean = new Coupon();
						int object_type = StringUtils.toInt(map.get("object_type"));
		                int type = StringUtils.toInt(map.get("type"));
		                bean.setObject_type(object_type);
		                bean.setType(type);
		                bean.setEndtime(StringUtils.toString(map.get("endtime")));
		                bean.setIstop(""+StringUtils.toInt(map.get("istop")));
		                bean.setModel(StringUtils.toInt(map.get("model")));
		                // The nested appointment_data map, when present, is copied into its own
		                // Coupon. The item-click branch reads its apply URL, email, name and link.
		                Map<String, Object> appointment_dataMap = (Map<String, Object>) map.get("appointment_data");
		                if (appointment_dataMap != null) {
		                	Coupon appointment_data = new Coupon();
			                appointment_data.setEndtime(StringUtils.toString(appointment_dataMap.get("endtime")));
			                appointment_data.setCouponsid(""+StringUtils.toInt(appointment_dataMap.get("coupons_id")));
			                appointment_data.setAbility_name(StringUtils.toString(appointment_dataMap.get("ability_name")));
			                appointment_data.setStarttime(StringUtils.toString(appointment_dataMap.get("starttime")));
			                appointment_data.setLink(StringUtils.toString(appointment_dataMap.get("link")));
			                appointment_data.setApply_url(StringUtils.toString(appointment_dataMap.get("apply_url")));
			                appointment_data.setRelease_city(StringUtils.toString(appointment_dataMap.get("release_city")));
			                appointment_data.setCode(StringUtils.toString(appointment_dataMap.get("code")));
			                appointment_data.setType(StringUtils.toInt(appointment_dataMap.get("type")));
			                appointment_data.setComp_name(StringUtils.toString(appointment_dataMap.get("comp_name")));
			                appointment_data.setAbility_value(StringUtils.toString(appointment_dataMap.get("ability_value")));
			                appointment_data.setWork_address(StringUtils.toString(appointment_dataMap.get("work_address")));
			                appointment_data.setQualification(StringUtils.toString(appointment_dataMap.get("qualification")));
			                appointment_data.setSalary_unit(StringUtils.toString(appointment_dataMap.get("salary_unit")));
			                appointment_data.setJob_name(StringUtils.toString(appointment_dataMap.get("job_name")));
			                appointment_data.setSalary_range(""+StringUtils.toInt(appointment_dataMap.get("salary_range")));
			                appointment_data.setEmail(StringUtils.toString(appointment_dataMap.get("email")));
			                appointment_data.setName(StringUtils.toString(appointment_dataMap.get("name")));
			                appointment_data.setList_show_jobtime(StringUtils.toString(appointment_dataMap.get("list_show_jobtime")));
			                appointment_data.setCategorypcode(StringUtils.toString(appointment_dataMap.get("categorypcode")));
			                appointment_data.setJob_description(StringUtils.toString(appointment_dataMap.get("job_description")));
			                appointment_data.setTelephone(StringUtils.toString(appointment_dataMap.get("telephone")));
			                appointment_data.setAbility_label(StringUtils.toString(appointment_dataMap.get("ability_label")));
			                appointment_data.setSalary_style(StringUtils.toString(appointment_dataMap.get("salary_style")));
			                bean.setAppointment_data(appointment_data);
		                }
		                bean.setQueue_num(StringUtils.toInt(map.get("queue_num")));
		                bean.setLng(StringUtils.toString(map.get("lng")));
		                bean.setDaygrant_time(StringUtils.toString(map.get("daygrant_time")));
		                bean.setAmount(StringUtils.toString(map.get("amount")));
		                bean.setCitycode(StringUtils.toString(map.get("citycode")));
		                bean.setTask_num(""+StringUtils.toInt(map.get("task_num")));
		                bean.setName(StringUtils.toString(map.get("name")));
		                bean.setCategorypcode(StringUtils.toString(map.get("categorypcode")));
		                bean.setEntered_num(""+StringUtils.toInt(map.get("entered_num")));
		                bean.setCouponsid(""+StringUtils.toInt(map.get("couponsid")));
		                bean.setLat(StringUtils.toString(map.get("lat")));
		                bean.setCategoryccode(StringUtils.toString(map.get("categoryccode")));
		                bean.setAbility_label(StringUtils.toString(map.get("ability_label")));
		                bean.setShare_num(""+StringUtils.toInt(map.get("share_num")));
		                bean.setAbility_name(StringUtils.toString(map.get("ability_name")));
		                String icons = StringUtils.toString(map.get("icon"));
		                // The icon field is split on commas into one Picture per part. A value
		                // with no comma yields a single Picture holding the whole string.
		                String[] iconarr = icons.split(",");
		                if (iconarr != null && iconarr.length > 0) {
		                	List<Picture> iconList = new ArrayList<Picture>();
		                	for(int m=0;m<iconarr.length;m++) {
		                		Picture picture = new Picture();
		                		picture.setIcon(iconarr[m]);
		                		iconList.add(picture);
		                	}
		                	bean.setIconList(iconList);
		                }
		                bean.setStarttime(StringUtils.toString(map.get("starttime")));
		                bean.setSicon(StringUtils.toString(map.get("sicon")));
		                bean.setDaylimit_num(StringUtils.toInt(map.get("daylimit_num")));
		                bean.setProvcode(StringUtils.toString(map.get("provcode")));
		                bean.setContent(StringUtils.toString(map.get("content")));
		                bean.setCreateid(StringUtils.toString(map.get("createid")));
		                bean.setWage_unit(StringUtils.toString(map.get("wage_unit")));
		                bean.setLimit_num(StringUtils.toInt(map.get("limit_num")));
		                bean.setReceive_num(StringUtils.toInt(map.get("receive_num")));
		                // fromapp is stored as text after toInt. The item click compares it with
		                // "4".
		                bean.setFromapp(""+StringUtils.toInt(map.get("fromapp")));
		                bean.setReading_num(""+StringUtils.toInt(map.get("reading_num")));
		                coupons.add(bean);
					}
					// More pages exist while fewer rows are loaded than the reported total. For
					// example, with a total of 45, page 1 gives 20 < 45 (more), and page 3 brings
					// the count to 45, so isMore becomes false.
					isMore = coupons.size() < total ;
					// Rows are appended to the shared list before updateData is called, so the
					// adapter sees the full accumulated list.
					adapterTwo.updateData(coupons);
				} else {
					// On a failed page beyond the first, pageNo goes back to the page that last
					// succeeded. Page 1 is never decremented.
					if (pageNo > 1) {
						pageNo--;
					}
					Tools.showInfo(context, "网络请求失败！");
				}
			} else {
				// The same rollback applies to a null reply, which shows the network hint instead
				// of the request-failure hint.
				if (pageNo > 1) {
					pageNo--;
				}
				Tools.showInfo(context, "网络不给力啊！");
			}
		} catch (Exception ex) {
			ExceptionUtil.handle(ex);
		}
	}
	
	/**
	 * 地区
	 */
	private void openPopupWindow1() {
		// Shows the region grid in four columns below tv_sort. Picking a region marks only that
		// cell selected, stores its code and label, closes the popup and reloads page 1.
		View contentView = LayoutInflater.from(context).inflate(
		        R.layout.pop_qin_gong_jian_xue_city_select_layout, null);
		GridView grid_city = (GridView) contentView.findViewById(R.id.grid_city);
		final PopCityGridApater cityGridApater = new PopCityGridApater(context,cities);
		grid_city.setAdapter(cityGridApater);
		grid_city.setNumColumns(4);
		final PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setFocusable(true);
		// A background drawable together with focusable lets an outside touch or the back key
		// close the popup.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		cityGridApater
				.setOnItemClickListener(new PopCityGridApater.OnItemClickListener() {
					@Override
					public void itemToGame(int position, City dataItem) {
						// The label is written to tv_city, and loaddata reads it back as
						// release_city. The selected flags are stored on the shared cities list,
						// so the choice is still marked the next time the popup opens.
						citySelect = dataItem.getCode();
						tv_city.setText(dataItem.getName());
						for (int i = 0; i < cities.size(); i++) {
							if (i == position) {
								cities.get(i).setSelected(true);
							} else {
								cities.get(i).setSelected(false);
							}
						}
						cityGridApater.updateData(cities);
						popupWindow.dismiss();
						// The reload starts at page 1, so the new filter replaces the list rather
						// than being appended as a further page.
						pageNo = 1;
						handler.sendEmptyMessage(101);
						loaddata(REQUEST_SXXZ_PIN_DATA_HANDLE);
					}
				});
		popupWindow.showAsDropDown(tv_sort, 0, 0);
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
			}
		});
	}
	
	/**
	 * Shows a two-row sort menu, 70 dp wide, below tv_sort with a 60 px horizontal offset.
	 * Choosing a row sets sortType, closes the menu and reloads page 1.
	 */
	private void openPopupWindow2() {
		final String[] sortStrings = { "按时间", "按浏览量" };
		// 获取弹出筛选框的view
		View contentView = LayoutInflater.from(context).inflate(
				R.layout.pop_vp_fm_popupwndow, null);
		// 获取筛选框的ListView
		ListView listView = (ListView) contentView.findViewById(R.id.list_pop);
		// 筛选框中的数据和布局
		ArrayAdapter<String> arrayAdapterPopList = new ArrayAdapter<String>(
				context, R.layout.bang_select_list_item,
				R.id.tv_bang_select_item, sortStrings);
		// 加载适配器
		listView.setAdapter(arrayAdapterPopList);
		// 弹出窗口时设置的宽高
		final PopupWindow popupWindow = new PopupWindow(contentView,
				DensityUtil.dip2px(context, 70.0F), -2);

		popupWindow.setFocusable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		popupWindow.showAsDropDown(tv_sort, 60, 0);
		// 选择排序方式后关闭弹窗并重新加载
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Only positions 0 and 1 exist. Any other position would keep the previous
				// sortType.
				if (position == 0) {
					sortType = "0";
				} else if (1 == position) {
					sortType = "3";
				}
				popupWindow.dismiss();
				pageNo = 1;
				handler.sendEmptyMessage(101);
				loaddata(REQUEST_SXXZ_PIN_DATA_HANDLE);
			}
		});
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {

			}
		});
	}
	
	/**
	 * Builds the filter panel: six education options, an industry grid taken from
	 * userChannelList2, a clear action and a confirm button. Education and industry taps write
	 * qualification and ccode at once, but only the confirm button reloads. A panel closed without
	 * confirming still leaves those values in place for the next load, such as a pull-down.
	 */
	private void openPopupWindow3() {
		View contentView = LayoutInflater.from(context).inflate(
		        R.layout.shi_xi_xiao_zhao_pin_pop_layout, null);
		final TextView tv_xueli1= (TextView) contentView.findViewById(R.id.tv_xueli1);
        final TextView tv_xueli2= (TextView)contentView. findViewById(R.id.tv_xueli2);
        final TextView tv_xueli3 = (TextView)contentView.findViewById(R.id.tv_xueli3);
        final TextView tv_xueli4= (TextView)contentView. findViewById(R.id.tv_xueli4);
        final TextView tv_xueli5 = (TextView)contentView.findViewById(R.id.tv_xueli5);
        final TextView tv_xueli6 = (TextView)contentView.findViewById(R.id.tv_xueli6);
        LinearLayout ll_hang_ye =(LinearLayout) contentView.findViewById(R.id.ll_hang_ye);
        final NoScrollGridView grid_cate = (NoScrollGridView)contentView. findViewById(R.id.grid_cate);
        TextView tv_xingzhi1 = (TextView) contentView.findViewById(R.id.tv_xingzhi1);
        // The category list is filled by a separate request (loaddata(REQUEST_NOUSER_MAIN_SORT_RESULT_HANDLE)). If this popup opens
        // before that response arrives, the list is empty and the industry section is hidden.
        final PopCateGridApater cateAdapter1 =new PopCateGridApater(context,userChannelList2);
        if (userChannelList2 != null && userChannelList2.size() > 0) {
			ll_hang_ye.setVisibility(View.VISIBLE);
			grid_cate.setAdapter(cateAdapter1);
            grid_cate.setNumColumns(4);
		} else {
			ll_hang_ye.setVisibility(View.GONE);
		}
        TextView tv_clear_kind=(TextView)contentView.findViewById(R.id.tv_clear_kind);
        Button btn_sure=(Button)contentView.findViewById(R.id.btn_sure);
		// The panel is matched to the screen width and shown under tv_swish. Every panel is built
		// fresh, so the education highlights always start in their layout defaults.
		final PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setFocusable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		cateAdapter1
				.setOnItemClickListener(new PopCateGridApater.OnItemClickListener() {
					@Override
					public void itemToGame(int position, ChannelItem dataItem) {
						// Tapping an industry sets ccode to that item's code and marks only that
						// position with Gbselect "1".
						ccode = dataItem.getOneCode();
						for (int i = 0; i < userChannelList2.size(); i++) {
							if (i == position) {
								userChannelList2.get(i).setGbselect("1");
							} else {
								userChannelList2.get(i).setGbselect("0");
							}
						}
						cateAdapter1.updateData(userChannelList2);
					}
				});
		// The six education options set qualification to "0" through "5" in order, from tv_xueli1
		// to tv_xueli6. Each one gives only itself the highlighted background and white text.
		tv_xueli1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                qualification = "0";
                tv_xueli1.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape));
                tv_xueli2.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
                tv_xueli3.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
                tv_xueli4.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
                tv_xueli5.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
                tv_xueli6.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
                tv_xueli1.setTextColor(getResources().getColor(R.color.color_white));
                tv_xueli2.setTextColor(getResources().getColor(R.color.color_666666));
                tv_xueli3.setTextColor(getResources().getColor(R.color.color_666666));
                tv_xueli4.setTextColor(getResources().getColor(R.color.color_666666));
                tv_xueli5.setTextColor(getResources().getColor(R.color.color_666666));
                tv_xueli6.setTextColor(getResources().getColor(R.color.color_666666));
            }
        });

        tv_xueli2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	qualification = "1";
            	tv_xueli1.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
                tv_xueli2.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape));
                tv_xueli3.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
                tv_xueli4.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
                tv_xueli5.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
                tv_xueli6.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
                tv_xueli1.setTextColor(getResources().getColor(R.color.color_666666));
                tv_xueli2.setTextColor(getResources().getColor(R.color.color_white));
                tv_xueli3.setTextColor(getResources().getColor(R.color.color_666666));
                tv_xueli4.setTextColor(getResources().getColor(R.color.color_666666));
                tv_xueli5.setTextColor(getResources().getColor(R.color.color_666666));
                tv_xueli6.setTextColor(getResources().getColor(R.color.color_666666));
            }
        });

        tv_xueli3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                qualification = "2";
                tv_xueli1.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
                tv_xueli2.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
                tv_xueli3.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape));
                tv_xueli4.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
                tv_xueli5.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
                tv_xueli6.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
                tv_xueli1.setTextColor(getResources().getColor(R.color.color_666666));
                tv_xueli2.setTextColor(getResources().getColor(R.color.color_666666));
                tv_xueli3.setTextColor(getResources().getColor(R.color.color_white));
                tv_xueli4.setTextColor(getResources().getColor(R.color.color_666666));
                tv_xueli5.setTextColor(getResources().getColor(R.color.color_666666));
                tv_xueli6.setTextColor(getResources().getColor(R.color.color_666666));
            }
        });
        tv_xueli4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                qualification = "3";
                tv_xueli1.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
                tv_xueli2.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
                tv_xueli3.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
                tv_xueli4.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape));
                tv_xueli5.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
                tv_xueli6.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
                tv_xueli1.setTextColor(getResources().getColor(R.color.color_666666));
                tv_xueli2.setTextColor(getResources().getColor(R.color.color_666666));
                tv_xueli3.setTextColor(getResources().getColor(R.color.color_666666));
                tv_xueli4.setTextColor(getResources().getColor(R.color.color_white));
                tv_xueli5.setTextColor(getResources().getColor(R.color.color_666666));
                tv_xueli6.setTextColor(getResources().getColor(R.color.color_666666));
            }
        });

        tv_xueli5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                qualification = "4";
                tv_xueli1.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
                tv_xueli2.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
                tv_xueli3.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
                tv_xueli4.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
                tv_xueli5.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape));
                tv_xueli6.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
                tv_xueli1.setTextColor(getResources().getColor(R.color.color_666666));
                tv_xueli2.setTextColor(getResources().getColor(R.color.color_666666));
                tv_xueli3.setTextColor(getResources().getColor(R.color.color_666666));
                tv_xueli4.setTextColor(getResources().getColor(R.color.color_666666));
                tv_xueli5.setTextColor(getResources().getColor(R.color.color_white));
                tv_xueli6.setTextColor(getResources().getColor(R.color.color_666666));
            }
        });

        tv_xueli6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                qualification = "5";
                tv_xueli1.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
                tv_xueli2.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
                tv_xueli3.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
                tv_xueli4.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
                tv_xueli5.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
                tv_xueli6.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape));
                tv_xueli1.setTextColor(getResources().getColor(R.color.color_666666));
                tv_xueli2.setTextColor(getResources().getColor(R.color.color_666666));
                tv_xueli3.setTextColor(getResources().getColor(R.color.color_666666));
                tv_xueli4.setTextColor(getResources().getColor(R.color.color_666666));
                tv_xueli5.setTextColor(getResources().getColor(R.color.color_666666));
                tv_xueli6.setTextColor(getResources().getColor(R.color.color_white));
            }
        });
        tv_xingzhi1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tools.showInfo(context, "不限");
            }
        });
        // Clearing empties ccode and qualification, so neither is sent. It marks the first
        // industry as chosen and highlights the first education option, even though qualification
        // is now empty.
        tv_clear_kind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ccode = "";
                qualification = "";
                for (int i = 0; i < userChannelList2.size(); i++) {
                    if (i == 0) {
                    	userChannelList2.get(i).setGbselect("1");
                    } else {
                    	userChannelList2.get(i).setGbselect("0");
                    }
                }
                cateAdapter1.updateData(userChannelList2);
                tv_xueli1.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape));
                tv_xueli2.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
                tv_xueli3.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
                tv_xueli4.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
                tv_xueli5.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
                tv_xueli6.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
                tv_xueli1.setTextColor(getResources().getColor(R.color.color_white));
                tv_xueli2.setTextColor(getResources().getColor(R.color.color_666666));
                tv_xueli3.setTextColor(getResources().getColor(R.color.color_666666));
                tv_xueli4.setTextColor(getResources().getColor(R.color.color_666666));
                tv_xueli5.setTextColor(getResources().getColor(R.color.color_666666));
                tv_xueli6.setTextColor(getResources().getColor(R.color.color_666666));
            }
        });
        // Confirming is the only path in this panel that reloads. It closes the panel, restarts at
        // page 1 and shows the loading dialog.
        btn_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                pageNo = 1;
                handler.sendEmptyMessage(101);
                loaddata(REQUEST_SXXZ_PIN_DATA_HANDLE);
            }
        });
		popupWindow.showAsDropDown(tv_swish, 0, 0);
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
			}
		});
	}
	
	/**
     * 搜索
     * @param keywordString 关键字
     */
	public void searchDate(String keywordString) {
		keyword=keywordString;
		pageNo = 1;
		loaddata(REQUEST_SXXZ_PIN_DATA_HANDLE);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Removing every pending message and callback stops queued results and dialog or refresh
		// messages from reaching views after the fragment is gone.
		handler.removeCallbacksAndMessages(null);
	}
	
}
