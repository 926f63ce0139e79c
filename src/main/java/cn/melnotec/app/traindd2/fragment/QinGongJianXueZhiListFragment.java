/*
 * Shows a paged, pull-to-refresh list of job postings parsed from a server reply. Three header
 * tabs open popups for region, sort order and a category/salary filter. setData reads the
 * arguments, prepares the city list and the adapter, then sends two requests: the paged list and
 * the category list. Both replies come back through the shared handler, which sends message 1 to
 * rewardResultHandle (parse into coupons, update the adapter) and message 2 to resultHandle (build
 * the filter categories), while codes 101, 102 and 104 show the progress dialog, hide it and end
 * the refresh animation. Every filter change writes a field, resets pageNo to 1 and calls
 * loaddata, which reads all filter fields at send time.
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
import cn.melnotec.app.traindd2.activity.ProfessionalExperienceListActivity;
import cn.melnotec.app.traindd2.activity.QinGongJianXueShareDetailActivity;
import cn.melnotec.app.traindd2.adapter.PopCityGridApater;
import cn.melnotec.app.traindd2.adapter.PopPositionGridApater;
import cn.melnotec.app.traindd2.adapter.QinGongJianXueZhiListAdapter;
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
 * 勤工俭学列表
 */
public class QinGongJianXueZhiListFragment extends BaseFragment {

	/**
	 * Codes 1 and 2 are both the flag passed to loaddata and the message what handed to
	 * MyHttpRequestCallBack, so the handler can tell the two replies apart; they must stay
	 * distinct from 101, 102 and 104.
	 */
	private static final int REQUEST_NOUSER_MAIN_SORT_RESULT_HANDLE = 2;
	private static final int REQUEST_QGJX_ZHI_DATA_HANDLE = 1;
	private static final String TAG = "QinGongJianXueZhiListFragment";
	public static final String Tag = QinGongJianXueZhiListFragment.class.getSimpleName();

	/**
	 * The pull-to-refresh wrapper whose inner ListView shows adapterTwo; setData uses it, so it
	 * must be bound before setData runs.
	 */
	@ViewInject(R.id.lv_pulltorefreshlistview)
	private PullToRefreshListView pullToRefreshListView;
	/**
	 * The displayed text is read back in loaddata as the release_city filter, so the label is also
	 * filter state.
	 */
	@ViewInject(R.id.tv_city)
	private TextView tv_city;// 城市
	@ViewInject(R.id.tv_sort)
	private TextView tv_sort;// 排序
	@ViewInject(R.id.tv_swish)
	private TextView tv_swish;//筛选
	
	/*请求返回来的数据*/
	private Map<String, Object> userMainResult;
	/**
	 * Last raw reply to the list request, stored by the handler just before rewardResultHandle
	 * reads it.
	 */
	private Map<String, Object> qgjxZhiResult;
	/**
	 * One-based page sent as currentPage. Pull-down and every filter change reset it to 1, pull-up
	 * adds one only while isMore is true, and a failed reply steps it back one, e.g. a failure on
	 * page 3 leaves 2 so the next pull-up asks for 3 again.
	 */
	private int pageNo=1;
	private QinGongJianXueZhiListAdapter adapterTwo;
	/**
	 * True while fewer coupons are held than the server's Total; it starts false, so a pull-up
	 * before any reply only shows the no-more message.
	 */
	private boolean isMore = false;
	private ListView listView;
	private CommonBiz commonTools;
	
	/**
	 * Every category row from the last successful category reply, cleared and rebuilt on each such
	 * reply.
	 */
	private ArrayList<ChannelItem> userChannelList;
	/**
	 * The rows of userChannelList whose child code equals pcode, in the same order; it backs the
	 * filter grid and its selected flags and is only appended to, in getChannelList.
	 */
	private ArrayList<ChannelItem> userChannelList2;
	
	/**
	 * Cities from CommonBiz with a "全部" entry put at index 0 and preselected; the same objects and
	 * their selected flags are reused each time the region popup opens.
	 */
	private List<City> cities;
	/**
	 * Code of the chosen city, sent as provcode only when non-empty; empty at start, so no region
	 * filter is applied at first.
	 */
	private String citySelect;

	private int sortType = 1;//排序方式（1：推荐排序，2：热度排序，3：最新发布，4：薪资最高）
	private String job_name = "";//职位名称
	private String salary_style = "";//薪资类型
	private String userid = "";//发布的人id
	private String pcode = "";//父类型id
	private String ccode = "";//子类型id
	private String keyword = "";//关键字搜索
	
	private ListViewEmptyUtils listViewEmptyUtils;
	
	private DialogLoad progressDialog;
	

	/**
	 * The list object the adapter was built with; pages are appended to it and a first-page reply
	 * clears it first.
	 */
	private List<Coupon> coupons;

	/**
	 * One dispatcher for all replies and UI signals; for codes 1 and 2 msg.obj holds the reply as
	 * a Map. Exceptions go to ExceptionUtil instead of escaping, and returning false lets the
	 * Handler's own handleMessage run too, which does nothing here.
	 */
	private Handler handler = new Handler(new Handler.Callback() {
		@Override
		@SuppressWarnings("unchecked")
		public boolean handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case REQUEST_QGJX_ZHI_DATA_HANDLE:// 勤工俭学列表返回结果
					qgjxZhiResult = (Map<String, Object>) msg.obj;
					if (qgjxZhiResult != null) {
						// Logging only; the null check keeps toString from failing when a reply is
						// missing, and a null reply still reaches rewardResultHandle, which shows
						// a network message.
						LogUtil.i(TAG,"勤工俭学列表："+qgjxZhiResult.toString() );// 打印返回结果
					}
					rewardResultHandle();
					break;
				// The category reply is parsed by resultHandle, which fills the lists the filter
				// popup shows.
				case REQUEST_NOUSER_MAIN_SORT_RESULT_HANDLE:// 筛选分类返回结果
					userMainResult = (Map<String, Object>) msg.obj;
					if (userMainResult != null) {
						LogUtil.i(TAG, "筛选分类："+userMainResult.toString());// 打印返回结果
					}
					resultHandle();
					break;
				// Posted by loaddata and by each popup before a list request; the isShowing check
				// means repeated posts show the dialog once.
				case 101://加载进度条
					if(!progressDialog.isShowing()){
						progressDialog.show();
					}	
					break;
				// Posted by rewardResultHandle only while the dialog is showing.
				case 102://取消进度条
					if(progressDialog.isShowing()){
						progressDialog.dismiss();
					}
					break;
				// Ends the pull-to-refresh animation; posted after each list reply and when a
				// pull-up finds no more pages.
				case 104://结束刷新
					pullToRefreshListView.onRefreshComplete();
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

	/**
	 * Order matters: setData creates adapterTwo and the helpers, and addListeners registers on
	 * adapterTwo, so addListeners must run after setData. On an exception it is reported and the
	 * inflated view is still returned.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		try {
			thisView = inflater.inflate(R.layout.qin_gong_jian_xue_zhi_list_fragment, container, false);
			init();
			setData();
			addListeners();
			
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
		return thisView;
	}

	/**
	 * Reads the optional arguments into the filter fields, resets the other filters, builds the
	 * adapter and helpers, then starts the first list load and the category load.
	 */
	@Override
	protected void setData() {
		try {
			
			// Each key is optional; a missing key leaves the field at its empty-string default.
			Bundle b = getArguments();
			if (null != b) {
				if (b.containsKey("userid")) {
					userid = b.getString("userid");
				}
				if (b.containsKey("pcode")) {
					pcode = (String) b.get("pcode");
				}
				if (b.containsKey("ccode")) {
					ccode = (String) b.get("ccode");
				}
				if (b.containsKey("job_name")) {
					job_name = (String) b.get("job_name");
				}
				if (b.containsKey("keyword")) {
					keyword = b.getString("keyword");
				}
			}
			
			// Both operands are fixed literals, so the same branch is taken every time and any
			// pcode read from the arguments above is overwritten. pcode is then sent as
			// categorypcode and used by getChannelList to choose which categories the filter popup
			// lists.
			if ("http://test.host.example/".equals("http://release.host.example/")) {
				pcode = "107600";// formal environment
			} else {
				pcode = "108500";// test environment
			}
			
			// CommonBiz gives the city list here and nothing else in this class.
			commonTools = new CommonBiz(context);

			cities = commonTools.getCitys3();
			// The "全部" entry is created selected and put at index 0, so the region grid opens with
			// it highlighted; the click handler later keeps exactly one entry selected by
			// position.
			City city = new City();
			city.setName("全部");
			city.setSelected(true);
			cities.add(0, city);
			
			citySelect = "";
			sortType = 1;
			salary_style = "";
			
			userChannelList = new ArrayList<ChannelItem>();
			userChannelList2 = new ArrayList<ChannelItem>();
			
			// Created before loaddata below, because the list branch posts 101 and the handler
			// calls progressDialog.isShowing.
			progressDialog = new DialogLoad(context);//加载进度条
			listViewEmptyUtils = new ListViewEmptyUtils(context, pullToRefreshListView);
			
			/*设置adapter的条目显示*/
			coupons = new ArrayList<Coupon>();
			
			listView = pullToRefreshListView.getRefreshableView();
			// The adapter holds the coupons list; rewardResultHandle fills that same list and
			// passes it back to updateData.
			adapterTwo = new QinGongJianXueZhiListAdapter(context, coupons);
			listView.setAdapter(adapterTwo);
			
			pageNo = 1;
			
			// The two requests are independent and their replies may arrive in either order; the
			// list load does not wait for the categories.
			loaddata(REQUEST_QGJX_ZHI_DATA_HANDLE);//勤工俭学列表数据
			loaddata(REQUEST_NOUSER_MAIN_SORT_RESULT_HANDLE);//筛选分类
			
			// Puts the list into its refreshing state so progress shows until the first reply
			// posts 104.
			pullToRefreshListView.setRefreshing(false);
			
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * Wires the three header tabs, list item taps and both pull directions.
	 */
	@Override
	protected void addListeners() {
		try {
			
			// Each tab turns itself green with the green arrow and sets the other two to grey
			// before opening its popup, so only one tab looks active at a time.
			tv_city.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					tv_city.setTextColor(context.getResources().getColor(R.color.re_color_green_32cc77));
					tv_city.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_san_lv, 0);
					
					tv_sort.setTextColor(context.getResources().getColor(R.color.color_333333));
					tv_sort.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_san_hui, 0);
					
					tv_swish.setTextColor(context.getResources().getColor(R.color.color_333333));
					tv_swish.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_san_hui, 0);
					openPopupWindow1();
				}
			});
			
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
			
			// Taps are ignored while isSoFastClick reports a recent click. The fragment's pcode
			// and the coupon's own child code go in the bundle; fromapp equal to "4" opens the
			// share-detail screen, and every other value opens the experience list.
			adapterTwo.setOnItemClickListener(new QinGongJianXueZhiListAdapter.OnItemClickListener() {
				@Override
				public void itemClickListener(int position, Coupon coupon) {
					if(!isSoFastClick()){
						Bundle bundle = new Bundle();
						bundle.putSerializable("coupon", coupon);
						bundle.putString("pcode", pcode);
						bundle.putString("ccode", coupon.getCategoryccode());
						if("4".equals(coupon.getFromapp())){
							enterPage(QinGongJianXueShareDetailActivity.class, bundle);
						}else{
							enterPage(ProfessionalExperienceListActivity.class, bundle);
						}
					}
				}
			});
			
			pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
				@Override
				public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
					try {
						// 初始第一页数据
						pageNo = 1;
						// Only the list is reloaded; the categories are fetched once, in setData.
						loaddata(REQUEST_QGJX_ZHI_DATA_HANDLE);//勤工俭学列表数据
					} catch (Exception e) {
						ExceptionUtil.handle(e);
					}
				}

				@Override
				public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
					try {
						// isMore is recomputed after each successful reply. When it is false no
						// request is sent, so 104 must be posted here or the footer would keep
						// spinning.
						if (isMore) {
							pageNo++;
							loaddata(REQUEST_QGJX_ZHI_DATA_HANDLE);//勤工俭学列表数据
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

	/*** 请求后台返回数据 */
	private void loaddata(final int flag) {
		
		// Builds and sends one request for the given flag, and any other flag sends nothing. The
		// reply reaches handler with the same flag as message what.
		HttpUtils http = new HttpUtils();
		// 设置数据缓存
		http.configCurrentHttpCacheExpiry(5 * 1000);
		
		RequestParams params = RequestUtils.getRequestParams();

		switch (flag) {
		case REQUEST_QGJX_ZHI_DATA_HANDLE:
			
			// Posted before the parameters are built; rewardResultHandle posts 102 to hide the
			// dialog again.
			handler.sendEmptyMessage(101);//加载进度条
			
			// Optional filters are added only when non-empty, so the server gets no key rather
			// than an empty value; orderby, salary_style, type, endType, currentPage and showCount
			// are always sent, and salary_style may be empty.
			if(StringUtils.isNotEmpty(userid)){
				params.addBodyParameter("createid", userid);
			}
			if(StringUtils.isNotEmpty(pcode)){
				params.addBodyParameter("categorypcode", pcode);
			}
			if(StringUtils.isNotEmpty(ccode)){
				params.addBodyParameter("categoryccode", ccode);
			}
			// keyword is set only by the arguments or by searchDate, and once set it applies to
			// every later load.
			if(!StringUtils.isEmpty(keyword)){
				params.addBodyParameter("name", keyword);
			}
			if(StringUtils.isNotEmpty(citySelect)){
				params.addBodyParameter("provcode", citySelect);
			}
			// sortType is 1 to 4, set from the sort popup's position.
			params.addBodyParameter("orderby", sortType+"");
			if(StringUtils.isNotEmpty(job_name)){
				params.addBodyParameter("job_name", job_name);
			}
			params.addBodyParameter("salary_style", salary_style+"");
			// biz comes from BaseFragment; when its city name is "全国" no citycode key is sent.
			if(!"全国".equals(biz.getCityname())){
				params.addBodyParameter("citycode", biz.getCitycode());
			}
			// The tab label's default "地区" and the "全部" choice both mean no release_city filter;
			// any other chosen city name is sent as shown.
			if(!"地区".equals(tv_city.getText().toString()) && !"全部".equals(tv_city.getText().toString())){
				params.addBodyParameter("release_city", tv_city.getText().toString());
			}
			// These two values are fixed for this list.
			params.addBodyParameter("type", "2");
			params.addBodyParameter("endType", "1");
			params.addBodyParameter("currentPage", String.valueOf(pageNo));
			// Page size is fixed at 20, and rewardResultHandle compares the running count with
			// Total to decide whether another page exists.
			params.addBodyParameter("showCount", String.valueOf(20));
			
			http.send(HttpRequest.HttpMethod.POST, RequestConstant.RQUEST_JIAN_XUE_XIAO_ZHAO_LIST, params, new MyHttpRequestCallBack(handler, REQUEST_QGJX_ZHI_DATA_HANDLE));
			
			LogUtil.i(TAG, Tools.getRequstUrl(params, RequestConstant.RQUEST_JIAN_XUE_XIAO_ZHAO_LIST));
			break;
		case REQUEST_NOUSER_MAIN_SORT_RESULT_HANDLE:
			// The category list uses GET with the same base parameters; resultHandle treats code
			// "1" as success, unlike the list reply's "200".
			http.send(HttpRequest.HttpMethod.GET, "http://release.host.example/risezs/findTestCategoryList.do", params, new MyHttpRequestCallBack(handler, REQUEST_NOUSER_MAIN_SORT_RESULT_HANDLE));
			break;
		default:
			break;
		}
	}
	
	
	/** 筛选分类返回结果 */
	@SuppressWarnings("unchecked")
	private void resultHandle() {
		// Only code "1" counts as success. The data map's Rows become ChannelItems, each
		// unselected with id equal to its row index. Another code changes nothing and shows
		// nothing, and a null reply shows the network message.
		try {
			if (userMainResult != null && !"".equals(userMainResult))// 不为空
			{
				if ("1".equals(userMainResult.get("code")))// 请求数据条件 成功
				{
					userChannelList.clear();
					Map<String, Object> dataRows = (Map<String, Object>) userMainResult.get("data");
					// Expects data to be a map whose Rows is a list of maps; any other shape
					// throws a cast or null error, which the catch reports, leaving the lists
					// partly or not rebuilt.
					List<Map<String, Object>> bodyDataRow = (List<Map<String, Object>>) dataRows.get("Rows");
					for (int i = 0; i < bodyDataRow.size(); i++) {
						Map<String, Object> data = bodyDataRow.get(i);
						ChannelItem channelItem = new ChannelItem();
						// The row's code becomes the item's one-code and its pcode the child code
						// that getChannelList matches against pcode.
						channelItem.setName(StringUtils.toString(data.get("name")));
						channelItem.setOneCode(StringUtils.toString(data.get("code")));
						channelItem.setChildCode(StringUtils.toString(data.get("pcode")));
						channelItem.setSelected(false);
						channelItem.setId(i);
						userChannelList.add(channelItem);
					}
					getChannelList(userChannelList);
				}
			}else{
				Tools.showInfo(context, R.string.network_not_work);
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}
	
	/*区分一级分类的数据*/
	private void getChannelList(ArrayList<ChannelItem> userChannelList) {
		// Copies each item whose child code equals pcode into userChannelList2, keeping order;
		// nothing is removed, so every call adds its matches after those already there.
		for (int i = 0; i < userChannelList.size(); i++) {
			if (pcode.equals(userChannelList.get(i).getChildCode())) {
				userChannelList2.add(userChannelList.get(i));
			}
		}
	}
	

	/*处理勤工俭学列表返回结果*/
	@SuppressWarnings("unchecked")
	private void rewardResultHandle() {
		try {
			// Posting 104 and 102 before parsing ends the refresh and hides the dialog whatever
			// happens next, including an exception caught below.
			handler.sendEmptyMessage(104);
			if(progressDialog.isShowing()){
				handler.sendEmptyMessage(102);
			}
			if (null != qgjxZhiResult && !"".equals(qgjxZhiResult))// 不为空
			{
				// Only code "200" counts as success. Any other code, or a null reply, shows a
				// message and steps pageNo back one (never below 1), so the next pull-up asks for
				// the failed page again.
				if ("200".equals(qgjxZhiResult.get("code")))// 请求数据条件 成功
				{
					
					Map<String, Object> dataMap = (Map<String, Object>) qgjxZhiResult.get("data");
					
					// The first page replaces the list and later pages append. dataMap was taken
					// out of qgjxZhiResult above, so clearing the raw reply here does not affect
					// the parsing below.
					if (pageNo == 1) {
						if(coupons.size() > 0 && coupons != null){
							coupons.clear();
							qgjxZhiResult.clear();
						}
					}
					
					// Total is the server's count of matches over all pages, compared with
					// coupons.size() below to set isMore.
					int total = StringUtils.toInt(dataMap.get("Total"));
					// A zero Total sets the empty-view text and image; with no rows the loop below
					// adds nothing.
					if(total ==0){
						listViewEmptyUtils.setEmptyTextAndImage("暂无数据哦！", R.drawable.no_data);
					}
					
					List<Map<String, Object>> bodyDataList = (List<Map<String, Object>>) dataMap.get("ClubCouponList");
					// Each row becomes one Coupon. Numeric fields pass through StringUtils.toInt,
					// and several are turned back into strings with "" + so the Coupon holds the
					// number as text.
					for (int i = 0; i < bodyDataList.size(); i++) {
						Map<String, Object> data = bodyDataList.get(i);
						Coupon coupon=new Coupon();
						
						// object_type and type stay ints on the Coupon for the adapter to use.
						int object_type = StringUtils.toInt(data.get("object_type"));
						int type = StringUtils.toInt(data.get("type"));
						coupon.setObject_type(object_type);
						coupon.setType(type);
						coupon.setEndtime(StringUtils.toString(data.get("endtime")));//结束时间
						coupon.setIstop(""+StringUtils.toInt(data.get("istop")));//是否置顶
						coupon.setModel(StringUtils.toInt(data.get("model")));
						
						// appointment_data is optional; when present it becomes a nested Coupon
						// that carries the posting's job, salary, address and contact fields.
						Map<String, Object> appointment_dataMap = (Map<String, Object>) data.get("appointment_data");
						if(null !=appointment_dataMap){
							Coupon appointment_data1=new Coupon();
							appointment_data1.setEndtime(StringUtils.toString(appointment_dataMap.get("endtime")));
							appointment_data1.setCouponsid(""+StringUtils.toInt(appointment_dataMap.get("coupons_id")));
							appointment_data1.setAbility_name(StringUtils.toString(appointment_dataMap.get("ability_name")));
							appointment_data1.setStarttime(StringUtils.toString(appointment_dataMap.get("starttime")));
							appointment_data1.setLink(StringUtils.toString(appointment_dataMap.get("link")));
							appointment_data1.setApply_url(StringUtils.toString(appointment_dataMap.get("apply_url")));
							appointment_data1.setRelease_city(StringUtils.toString(appointment_dataMap.get("release_city")));
							appointment_data1.setCode(StringUtils.toString(appointment_dataMap.get("code")));
							appointment_data1.setType(StringUtils.toInt(appointment_dataMap.get("type")));
							appointment_data1.setComp_name(StringUtils.toString(appointment_dataMap.get("comp_name")));
							appointment_data1.setAbility_value(StringUtils.toString(appointment_dataMap.get("ability_value")));
							appointment_data1.setWork_address(StringUtils.toString(appointment_dataMap.get("work_address")));
							appointment_data1.setQualification(StringUtils.toString(appointment_dataMap.get("qualification")));
							appointment_data1.setSalary_unit(StringUtils.toString(appointment_dataMap.get("salary_unit")));
							appointment_data1.setJob_name(StringUtils.toString(appointment_dataMap.get("job_name")));
							appointment_data1.setCategorytname(StringUtils.toString(appointment_dataMap.get("categorytname")));
							appointment_data1.setSalary_range(StringUtils.toInt(appointment_dataMap.get("salary_range"))+"");
							appointment_data1.setEmail(StringUtils.toString(appointment_dataMap.get("email")));
							appointment_data1.setName(StringUtils.toString(appointment_dataMap.get("name")));
							appointment_data1.setList_show_jobtime(StringUtils.toString(appointment_dataMap.get("list_show_jobtime")));
							appointment_data1.setCategorypcode(StringUtils.toString(appointment_dataMap.get("categorypcode")));
							appointment_data1.setJob_description(StringUtils.toString(appointment_dataMap.get("job_description")));
							appointment_data1.setTelephone(StringUtils.toString(appointment_dataMap.get("telephone")));
							appointment_data1.setAbility_label(StringUtils.toString(appointment_dataMap.get("ability_label")));
							appointment_data1.setSalary_style(StringUtils.toString(appointment_dataMap.get("salary_style")));//薪资类型
							coupon.setAppointment_data(appointment_data1);
						}
						coupon.setQueue_num(StringUtils.toInt(data.get("queue_num")));//排队人数
						coupon.setLng(StringUtils.toString(data.get("lng")));
						coupon.setDaygrant_time(StringUtils.toString(data.get("daygrant_time")));//每日发放时间
						coupon.setAmount(StringUtils.toString(data.get("amount")));
						coupon.setCitycode(StringUtils.toString(data.get("citycode")));
						coupon.setTask_num(""+StringUtils.toInt(data.get("task_num")));//完成任务次数
						coupon.setName(StringUtils.toString(data.get("name")));//任务名称
						coupon.setCategorypcode(StringUtils.toString(data.get("categorypcode")));//任务分类父code
						coupon.setEntered_num(""+StringUtils.toInt(data.get("entered_num")));
						coupon.setCouponsid(""+StringUtils.toInt(data.get("couponsid")));
						coupon.setLat(StringUtils.toString(data.get("lat")));
						coupon.setCategoryccode(StringUtils.toString(data.get("categoryccode")));//任务分类子code
						coupon.setAbility_label(StringUtils.toString(data.get("ability_label")));
						coupon.setShare_num(""+StringUtils.toInt(data.get("share_num")));//分享次数
						coupon.setAbility_name(StringUtils.toString(data.get("ability_name")));
						
						String icons=StringUtils.toString(data.get("icon"));
						
						// 图片地址以逗号分隔
						String[] iconarr = icons.split(",");
						// split always returns at least one element, so this branch always runs:
						// an empty icon string gives one Picture with an empty icon, and
						// "a.png,b.png" gives two Pictures in that order.
						if(iconarr!= null && iconarr.length > 0){
							List<Picture> iconList = new ArrayList<Picture>();
							for(int j = 0; j< iconarr.length;j++){
								Picture pt = new Picture();
								pt.setIcon(iconarr[j]);
								iconList.add(pt);
							}
							coupon.setIconList(iconList);
						}
						
						coupon.setStarttime(StringUtils.toString(data.get("starttime")));
						coupon.setSicon(StringUtils.toString(data.get("sicon")));//封面
						coupon.setDaylimit_num(StringUtils.toInt(data.get("daylimit_num")));
						coupon.setProvcode(StringUtils.toString(data.get("provcode")));
						coupon.setContent(StringUtils.toString(data.get("content")));
						coupon.setCreateid(StringUtils.toString(data.get("createid")));//创建人
						coupon.setWage_unit(""+StringUtils.toString(data.get("wage_unit")));
						coupon.setLimit_num(StringUtils.toInt(data.get("limit_num")));
						coupon.setReceive_num(StringUtils.toInt(data.get("receive_num")));
						// fromapp goes through toInt and back to text, so the item-click check
						// against "4" compares a normalised number string.
						coupon.setFromapp(""+StringUtils.toInt(data.get("fromapp")));
						coupon.setReading_num(""+StringUtils.toInt(data.get("reading_num")));//阅读数量
						
						coupons.add(coupon);
						
					}
					
					// Example with Total 45 and 20 rows per page: after pages 1, 2 and 3 the list
					// holds 20, 40 and 45, so isMore is true, true and then false, because 45 < 45
					// fails.
					isMore = coupons.size() < total;
					// The adapter gets back the same list object it was built with, now holding
					// the added rows.
					adapterTwo.updateData(coupons);
				} else {
					if (pageNo > 1) {
						pageNo--;
					}
					Tools.showInfo(context, "网络请求失败！");
				}
			} else {
				if (pageNo > 1) {
					pageNo--;
				}
				Tools.showInfo(context, "网络不给力啊！");
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}
	
	/*** 城市*/
	private void openPopupWindow1() {
		// Built again on each tap of the region tab; the cities list and its selected flags carry
		// over between openings.
		View contentView = LayoutInflater.from(context).inflate(R.layout.pop_qin_gong_jian_xue_city_select_layout, null);
		GridView grid_city = (GridView) contentView.findViewById(R.id.grid_city);
		
		final PopCityGridApater cityGridApater = new PopCityGridApater(context,cities);
		grid_city.setAdapter(cityGridApater);
		// Cities are laid out four per row.
		grid_city.setNumColumns(4);

		// Full width, with height fitted to the grid's content.
		final PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setFocusable(true);// 获得焦点
		// A background together with focusable lets outside taps and the back key close the popup.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());	

		// 防止虚拟软键盘被弹出菜单遮住
		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		
		cityGridApater.setOnItemClickListener(new PopCityGridApater.OnItemClickListener(){
			@Override
			public void itemToGame(int position, City tagData) {
				// One pick updates two filters: citySelect is sent as provcode, and the label is
				// sent as release_city unless it reads "全部".
				citySelect = tagData.getCode();
				tv_city.setText(tagData.getName());
				// Marks only the tapped position as selected, so the highlight follows the
				// position in the shared cities list.
				for (int i = 0; i < cities.size(); i++) {
					if (i == position) {
						cities.get(i).setSelected(true);
					} else {
						cities.get(i).setSelected(false);
					}
				}
				cityGridApater.updateData(cities);
				
				popupWindow.dismiss();
				// loaddata(REQUEST_QGJX_ZHI_DATA_HANDLE) posts 101 as well. The handler shows the dialog only if it is not
				// already showing, so this second post is harmless.
				handler.sendEmptyMessage(101);//加载进度条
				// A filter change restarts paging so the reply replaces the list instead of
				// appending to it.
				pageNo = 1;
				loaddata(REQUEST_QGJX_ZHI_DATA_HANDLE);
			}
		});
		
		popupWindow.showAsDropDown(tv_city, 0, 0);
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
			}
		});
		
	}
	
	/*** 排序*/
	private void openPopupWindow2() {
		// The order of this array defines sortType: positions 0 to 3 map to 1 to 4, so "最新发布" at
		// index 2 gives 3. Reordering the entries changes what is sent as orderby.
		String[] sortStrings = { "推荐排序", "热度排序", "最新发布", "薪资最高" };
		View contentView = LayoutInflater.from(context).inflate(R.layout.pop_list_popupwndow, null);
		ListView listView = (ListView) contentView.findViewById(R.id.list_pop);
		ArrayAdapter<String> arrayAdapterPopList = new ArrayAdapter<String>(context,R.layout.bang_select_list_item, R.id.tv_bang_select_item, sortStrings);
		listView.setAdapter(arrayAdapterPopList);
		
		// Width is 70dp converted to pixels, and the popup is placed 60 pixels to the right of the
		// sort tab's left edge.
		final PopupWindow popupWindow = new PopupWindow(contentView,DensityUtil.dip2px(context, 70), ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setFocusable(true);// 获得焦点
		popupWindow.setBackgroundDrawable(new BitmapDrawable());

		// 防止虚拟软键盘被弹出菜单遮住
		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		popupWindow.showAsDropDown(tv_sort, 60, 0);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position plus one gives the one-based sortType that loaddata sends as orderby.
				sortType = position+1;
				popupWindow.dismiss();
				handler.sendEmptyMessage(101);//加载进度条
				pageNo = 1;
				loaddata(REQUEST_QGJX_ZHI_DATA_HANDLE);
			}
		});

		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
			}
		});
	}
	
	/*** 筛选*/
	private void openPopupWindow3() {
		// The category grid and the six salary buttons only change fields and looks; nothing is
		// requested until the confirm button, and choices made before an outside dismiss still
		// apply to the next load.
		View contentView = LayoutInflater.from(context).inflate(R.layout.pop_qin_gong_jian_xue_shai_xuan_layout, null);
		
		NoScrollGridView grid_cate = (NoScrollGridView) contentView.findViewById(R.id.grid_cate);
		
		final TextView tv_other1 = (TextView) contentView.findViewById(R.id.tv_other1);
		final TextView tv_other2 = (TextView) contentView.findViewById(R.id.tv_other2);
		final TextView tv_other3 = (TextView) contentView.findViewById(R.id.tv_other3);
		final TextView tv_other4 = (TextView) contentView.findViewById(R.id.tv_other4);
		final TextView tv_other5 = (TextView) contentView.findViewById(R.id.tv_other5);
		final TextView tv_other6 = (TextView) contentView.findViewById(R.id.tv_other6);
		
		TextView tv_clear_kind = (TextView) contentView.findViewById(R.id.tv_clear_kind);
		Button btn_sure = (Button) contentView.findViewById(R.id.btn_sure);
		
		// The adapter is bound to userChannelList2, so the grid stays empty until a category reply
		// has been handled.
		final PopPositionGridApater cateAdapter1 = new PopPositionGridApater(context, userChannelList2);
		grid_cate.setAdapter(cateAdapter1);
		grid_cate.setNumColumns(4);

		final PopupWindow popupWindow = new PopupWindow(contentView,ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setFocusable(true);// 获得焦点
		popupWindow.setBackgroundDrawable(new BitmapDrawable());

		// 防止虚拟软键盘被弹出菜单遮住
		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		
		cateAdapter1.setOnItemClickListener(new PopPositionGridApater.OnItemClickListener(){
			@Override
			public void itemToGame(int position, ChannelItem tagData) {
				// The chosen category's name is stored as job_name and sent as the job_name
				// parameter on the next load.
				job_name = tagData.getName();
				// Marks only the tapped position as selected; the flags stay on the shared list,
				// so the popup shows the same choice when it opens again.
				for (int j = 0; j < userChannelList2.size(); j++) {
					if (position == j) {
						userChannelList2.get(j).setSelected(true);
					} else {
						userChannelList2.get(j).setSelected(false);
					}
				}
				cateAdapter1.updateData(userChannelList2);
			}
		});
		
		// The six buttons act as one choice. Each sets salary_style and draws itself with the
		// selected shape and white text and the others with the plain shape and grey text.
		// tv_other1 gives an empty value, and tv_other2 to tv_other6 give "1" to "5".
		tv_other1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				salary_style = "";
				tv_other1.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape));
				tv_other2.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_other3.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_other4.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_other5.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_other6.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
				
				tv_other1.setTextColor(getResources().getColor(R.color.color_white));
				tv_other2.setTextColor(getResources().getColor(R.color.color_666666));
				tv_other3.setTextColor(getResources().getColor(R.color.color_666666));
				tv_other4.setTextColor(getResources().getColor(R.color.color_666666));
				tv_other5.setTextColor(getResources().getColor(R.color.color_666666));
				tv_other6.setTextColor(getResources().getColor(R.color.color_666666));
				
			}
		});
		
		tv_other2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				salary_style = "1";
				tv_other1.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_other2.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape));
				tv_other3.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_other4.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_other5.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_other6.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
				
				tv_other1.setTextColor(getResources().getColor(R.color.color_666666));
				tv_other2.setTextColor(getResources().getColor(R.color.color_white));
				tv_other3.setTextColor(getResources().getColor(R.color.color_666666));
				tv_other4.setTextColor(getResources().getColor(R.color.color_666666));
				tv_other5.setTextColor(getResources().getColor(R.color.color_666666));
				tv_other6.setTextColor(getResources().getColor(R.color.color_666666));
				
			}
		});
		
		tv_other3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				salary_style = "2";
				tv_other1.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_other2.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_other3.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape));
				tv_other4.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_other5.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_other6.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
				
				tv_other1.setTextColor(getResources().getColor(R.color.color_666666));
				tv_other2.setTextColor(getResources().getColor(R.color.color_666666));
				tv_other3.setTextColor(getResources().getColor(R.color.color_white));
				tv_other4.setTextColor(getResources().getColor(R.color.color_666666));
				tv_other5.setTextColor(getResources().getColor(R.color.color_666666));
				tv_other6.setTextColor(getResources().getColor(R.color.color_666666));
			}
		});
		
		tv_other4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				salary_style = "3";
				tv_other1.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_other2.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_other3.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_other4.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape));
				tv_other5.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_other6.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
				
				tv_other1.setTextColor(getResources().getColor(R.color.color_666666));
				tv_other2.setTextColor(getResources().getColor(R.color.color_666666));
				tv_other3.setTextColor(getResources().getColor(R.color.color_666666));
				tv_other4.setTextColor(getResources().getColor(R.color.color_white));
				tv_other5.setTextColor(getResources().getColor(R.color.color_666666));
				tv_other6.setTextColor(getResources().getColor(R.color.color_666666));
			}
		});
		
		tv_other5.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				salary_style = "4";
				tv_other1.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_other2.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_other3.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_other4.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_other5.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape));
				tv_other6.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
				
				tv_other1.setTextColor(getResources().getColor(R.color.color_666666));
				tv_other2.setTextColor(getResources().getColor(R.color.color_666666));
				tv_other3.setTextColor(getResources().getColor(R.color.color_666666));
				tv_other4.setTextColor(getResources().getColor(R.color.color_666666));
				tv_other5.setTextColor(getResources().getColor(R.color.color_white));
				tv_other6.setTextColor(getResources().getColor(R.color.color_666666));
			}
		});
		
		tv_other6.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				salary_style = "5";
				tv_other1.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_other2.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_other3.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_other4.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_other5.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_other6.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape));
				
				tv_other1.setTextColor(getResources().getColor(R.color.color_666666));
				tv_other2.setTextColor(getResources().getColor(R.color.color_666666));
				tv_other3.setTextColor(getResources().getColor(R.color.color_666666));
				tv_other4.setTextColor(getResources().getColor(R.color.color_666666));
				tv_other5.setTextColor(getResources().getColor(R.color.color_666666));
				tv_other6.setTextColor(getResources().getColor(R.color.color_white));
				
			}
		});
		
		// Reset empties job_name and salary_style, marks the first category as selected even
		// though job_name is now empty, and restores tv_other1's look; nothing reloads until
		// confirm.
		tv_clear_kind.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				job_name = "";
				salary_style = "";
				// When the list is empty the loop does nothing, so no category is marked.
				for (int j = 0; j < userChannelList2.size(); j++) {
					if (j == 0) {
						userChannelList2.get(j).setSelected(true);
					} else {
						userChannelList2.get(j).setSelected(false);
					}
				}
				cateAdapter1.updateData(userChannelList2);
				tv_other1.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape));
				tv_other2.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_other3.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_other4.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_other5.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_other6.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
				
				tv_other1.setTextColor(getResources().getColor(R.color.color_white));
				tv_other2.setTextColor(getResources().getColor(R.color.color_666666));
				tv_other3.setTextColor(getResources().getColor(R.color.color_666666));
				tv_other4.setTextColor(getResources().getColor(R.color.color_666666));
				tv_other5.setTextColor(getResources().getColor(R.color.color_666666));
				tv_other6.setTextColor(getResources().getColor(R.color.color_666666));
			}
		});
		
		// Confirm closes the popup and reloads page 1 with every current filter.
		btn_sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				handler.sendEmptyMessage(101);//加载进度条
				pageNo = 1;
				loaddata(REQUEST_QGJX_ZHI_DATA_HANDLE);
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
	 * 更新主页搜索界面
	 * @param keywordString 搜索内容
	 */
	public void searchDate(String keywordString) {  
		// Entry point for a search from outside the fragment; the keyword stays set and applies to
		// every later load, including paging and filter changes.
		this.keyword = keywordString;
		pageNo = 1;
		loaddata(REQUEST_QGJX_ZHI_DATA_HANDLE);// 获得搜索结果
	}
	
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Drops queued replies and signals so none of them reach views after the fragment is
		// destroyed.
		handler.removeCallbacksAndMessages(null);
	}

}
