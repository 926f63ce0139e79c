/*
 * Shows a paged list of coupons from one top-level category and opens a category-specific screen
 * when an item is tapped. setData builds the list and adapter and asks loaddata for the first
 * page. loaddata posts a request whose callback reports back through the handler under the same
 * flag. rewardResultHandle then turns the response map into Coupon objects, replacing the list on
 * page 1 and appending on later pages. The fields pageNo, isMore and coupons carry state between
 * requests, and messages 101, 102 and 104 drive the loading dialog and the refresh indicator.
 */
package cn.melnotec.app.traindd2.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import cn.melnotec.app.base.BaseFragment;
import cn.melnotec.app.entiy.Coupon;
import cn.melnotec.app.entity.Picture;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.activity.Business_Wares;
import cn.melnotec.app.traindd2.activity.CreativeAndPromotionActivity;
import cn.melnotec.app.traindd2.activity.KnowledgeShiJianListActivity;
import cn.melnotec.app.traindd2.activity.OrganizationExecuteListActivity;
import cn.melnotec.app.traindd2.activity.PindezhunPinLeiListActivity;
import cn.melnotec.app.traindd2.activity.ProfessionalExperienceListActivity;
import cn.melnotec.app.traindd2.activity.ProfessionalGrowthListActivity;
import cn.melnotec.app.traindd2.activity.PublicWelfareNengGoListActivity;
import cn.melnotec.app.traindd2.adapter.SixSortRewardListAdapter;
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
 * 类描述:先付赏一级分类列表
 */
public class ShangPinXiaoShouListFragment extends BaseFragment {
	/**打印标识**/
	private static final String TAG = "ShangPinXiaoShouListFragment";
	/**
	 * The adapter is built on this same list, so clearing or adding items here changes what the
	 * adapter holds before updateData is called.
	 */
	private List<Coupon>coupons;
	private SixSortRewardListAdapter adapter;
	@ViewInject(R.id.lv_pulltorefreshlistview)
	private PullToRefreshListView pullToRefreshListView;
	/**
	 * The inner ListView of pullToRefreshListView; it is set in setData and the adapter is
	 * attached to it.
	 */
	private ListView listView;
	/**
	 * Page number sent as currentPage, starting at 1; it is raised before a load-more request and
	 * lowered again if that request fails.
	 */
	private int pageNo=1;
	/**工具类**/
	private ListViewEmptyUtils listViewEmptyUtils;
	private String clubsid;
	/**
	 * Category code sent as categorypcode and used by showWhich to choose the next screen; setData
	 * assigns it.
	 */
	private String pcode="";
	/**
	 * Sort type set by upDataCtrl; it is sent only when it is not empty.
	 */
	private String opt_type;
	private DialogLoad progressDialog;
	/**总赏返回+对象**/
	private Map<String,Object>prepayRewardResult;
	/**
	 * True while the pages loaded so far hold fewer items than the server's Total; it decides
	 * whether a pull-up asks for another page.
	 */
	private boolean isMore=false;
	/**
	 * Used both as the loaddata flag and as the handler's message code for a response, so the
	 * handler codes 101, 102 and 104 must stay different from it.
	 */
	private static final int REQUEST_PREPAY_REWARD_DATA_HANDLEB = 1;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		try {
			// init runs after inflation and before setData, which reads pullToRefreshListView.
			thisView=inflater.inflate(R.layout.fragment_shang_pin_xiao_shou_list_layout, container,false);
			init();
			setData();
			addListeners();
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
		return thisView;
	}
	/**
	 * 描述：初始化数据并加载列表.
	 */
	@Override
	protected void setData() {
		try {
			Bundle bundle=getArguments();
			if(bundle != null && bundle.containsKey("clubsid")){
				clubsid=(String)bundle.get("clubsid");
			}
			// The two literals are different strings, so this comparison is false and pcode
			// becomes 108100.
			if("http://testapi.example/".equals("http://api.example/")){//测试
				pcode="107100";
			}else{
				pcode="108100";//正式
			}
			progressDialog=new DialogLoad(context);
			pullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);//禁用上下拉
			listViewEmptyUtils=new ListViewEmptyUtils(context,pullToRefreshListView);
			coupons=new ArrayList<Coupon>();
			listView=pullToRefreshListView.getRefreshableView();
			// The adapter receives pcode along with the list, so pcode has to be assigned before
			// this point.
			adapter=new SixSortRewardListAdapter(context,coupons,pcode);
			listView.setAdapter(adapter);
			// The first page is requested at once; pageNo is still 1 here, so the response
			// replaces the list.
			loaddata(REQUEST_PREPAY_REWARD_DATA_HANDLEB);
			pullToRefreshListView.setRefreshing(false);
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}
	/**
	 *监听事件
	 */
	@Override
	protected void addListeners() {
		try {
			adapter.setOnItemClickListener(new SixSortRewardListAdapter.OnItemClickListener() {
				@Override
				public void itemClickListener(int position, Coupon coupon) {
					Bundle bundle=new Bundle();
					bundle.putSerializable("coupon", coupon);
					bundle.putString("pcode", pcode);
					bundle.putString("ccode", coupon.getCategoryccode());
					// With pcode 108100, code is 108100, and showWhich opens Business_Wares.
					int code=StringUtils.toInt(pcode);
					showWhich(code , bundle);
				}
			});
			//刷新监听
			pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
				/**
				 * 下拉刷新*/
				@Override
				public void onPullDownToRefresh(
						PullToRefreshBase<ListView> refreshView) {
					try {
						// Going back to page 1 makes the next response clear the list instead of
						// appending to it.
						pageNo=1;
						loaddata(REQUEST_PREPAY_REWARD_DATA_HANDLEB);
					} catch (Exception e) {
						ExceptionUtil.handle(e);
					}
				}
				/**
				 * 上拉加载更多*/
				@Override
				public void onPullUpToRefresh(
						PullToRefreshBase<ListView> refreshView) {
					try {
						if(isMore){
							// Example: after page 1 with Total 45, isMore is true, so page 2 is
							// requested.
							pageNo++;
							loaddata(REQUEST_PREPAY_REWARD_DATA_HANDLEB);
						}else{
							Tools.showInfo(context, R.string.no_more);
							// No request is made on this path, so 104 is sent here to end the
							// refresh indicator.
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
	 * method desc：如果参数有改变，则直接调用此方法，数据有更替也可直接调用
	 */
	private void loaddata(int flag) {
		HttpUtils http=new HttpUtils();
		// xUtils takes this expiry in milliseconds, so cached responses are kept for 5000 ms.
		http.configCurrentHttpCacheExpiry(5*1000);
		RequestParams params=RequestUtils.getRequestParams();
		switch (flag) {
		case REQUEST_PREPAY_REWARD_DATA_HANDLEB:
			// Shows the loading dialog; rewardResultHandle sends 102 to close it when the reply
			// arrives.
			handler.sendEmptyMessage(101);
			if(StringUtils.isNotEmpty(biz.getUcode())){
				params.addBodyParameter("ucode", biz.getUcode());//当前用户编号
			}
			if(StringUtils.isNotEmpty(clubsid)){
				params.addBodyParameter("clubsid",clubsid);
			}
			if(StringUtils.isNotEmpty(pcode)){
				params.addBodyParameter("categorypcode", pcode);//一级分类
			}
			if(StringUtils.isNotEmpty(opt_type)){
				params.addBodyParameter("opt_type", opt_type);//排序类型
			}
			params.addBodyParameter("sortby", "0");
			/**
			 * 选择全国时不按城市筛选
			 */
			if(!"全国".equals(biz.getCityname())){
				params.addBodyParameter("citycode", biz.getCitycode());
			}
			params.addBodyParameter("type", "2");
			params.addBodyParameter("endType", "1");
			params.addBodyParameter("currentPage", String.valueOf(pageNo));
			// The page size of 20 must match the 20 used to compute isMore in rewardResultHandle.
			params.addBodyParameter("showCount",String.valueOf(20));
			// The callback gets the handler and the flag, and the handler reads msg.obj for that
			// flag as the response map.
			http.send(HttpRequest.HttpMethod.POST,RequestConstant.RESULT_PREPAY_REWARD_LIST_URL,params,
					new MyHttpRequestCallBack(handler, REQUEST_PREPAY_REWARD_DATA_HANDLEB));
			//打印
			LogUtil.i(TAG, Tools.getRequstUrl(params, RequestConstant.RESULT_PREPAY_REWARD_LIST_URL));
			break;
		}
	}
	/**
	 * 总赏列表
	 */
	private void rewardResultHandle() {

		try {
			// The dialog and the refresh indicator are closed first, so they end for success,
			// server error and a missing response alike.
			handler.sendEmptyMessage(102);
			handler.sendEmptyMessage(104);
			if(prepayRewardResult != null && !"".equals(prepayRewardResult)){
				// The code must be the String "200"; any other value, including a number, takes
				// the failure branch.
				if("200".equals(prepayRewardResult.get("code"))){
					//获取数据
					@SuppressWarnings("unchecked")
					Map<String,Object> mapData=(Map<String, Object>) prepayRewardResult.get("data");
					// A successful page 1 response replaces the list; later pages append.
					if(pageNo==1&&coupons.size()>0&&coupons!=null){
						coupons.clear();
						prepayRewardResult.clear();
					}
					// Total counts every matching item on the server, not just this page.
					int total = StringUtils.toInt(mapData.get("Total"));
					// Example: pageNo 2 and Total 45 give 40 < 45, so more pages exist; on page 3,
					// 60 < 45 is false.
					isMore = pageNo * 20 < total;
					if(total == 0){
						listViewEmptyUtils.setEmptyTextAndImage("暂无数据哦！", R.drawable.no_data);
					}
					List<Map<String,Object>>result=(List<Map<String, Object>>) mapData.get("ClubCouponList");
					// Each entry in ClubCouponList becomes one Coupon, added after any Coupons
					// already held from earlier pages.
					for(int i=0;i<result.size();i++){
						Map<String,Object> mapResult=result.get(i);
						Coupon coupon = new Coupon();
						int object_type = StringUtils.toInt(mapResult.get("object_type"));
						int type = StringUtils.toInt(mapResult.get("type"));
						coupon.setObject_type(object_type);
						coupon.setType(type);
						coupon.setIstop(StringUtils.toInt(mapResult.get("istop"))+"");
						coupon.setEndtime(StringUtils.toString(mapResult.get("endtime")));
						coupon.setModel(StringUtils.toInt(mapResult.get("model")));
						coupon.setQueue_num(StringUtils.toInt(mapResult.get("queue_num")));
						coupon.setLat(StringUtils.toString(mapResult.get("lat")));
						coupon.setLng(StringUtils.toString(mapResult.get("lng")));
						coupon.setIsReceived(StringUtils.toInt(mapResult.get("isReceived")));
						coupon.setDaygrant_time(StringUtils.toString(mapResult.get("daygrant_time")));
						coupon.setCompname(StringUtils.toString(mapResult.get("compname")));
						coupon.setNickname(StringUtils.toString(mapResult.get("nickname")));
						coupon.setAmount(StringUtils.toString(mapResult.get("amount")));
						coupon.setTask_num(StringUtils.toInt(mapResult.get("task_num"))+"");
						coupon.setName(StringUtils.toString(mapResult.get("name")));
						coupon.setAppStarttime(StringUtils.toString(mapResult.get("appStarttime")));
						coupon.setCategorypcode(StringUtils.toString(mapResult.get("categorypcode")));
						coupon.setCategoryccode(StringUtils.toString(mapResult.get("categoryccode")));
						coupon.setEntered_num(StringUtils.toInt(mapResult.get("entered_num"))+"");
						coupon.setCouponsid(StringUtils.toInt(mapResult.get("couponsid"))+"");
						coupon.setShare_num(StringUtils.toInt(mapResult.get("share_num"))+"");
						String icons=StringUtils.toString(mapResult.get("icon"));
						// A comma-separated icon string such as "a,b" gives two Picture entries;
						// an empty string still gives one entry with an empty icon.
						String[] iconarr=icons.split(",");
						if(iconarr!=null&&iconarr.length>0){
							List<Picture>iconList=new ArrayList<Picture>();
							for(int j=0;j<iconarr.length;j++){
								Picture picture=new Picture();
								picture.setIcon(iconarr[j]);
								iconList.add(picture);
							}
							coupon.setIconList(iconList);
						}
						coupon.setAppEndtime(StringUtils.toString(mapResult.get("appEndtime")));
						coupon.setIsDayreceived(StringUtils.toString(mapResult.get("isDayreceived")));
						coupon.setStarttime(StringUtils.toString(mapResult.get("starttime")));
						coupon.setAppSalary(StringUtils.toString(mapResult.get("appSalary")));
						coupon.setAppCity(StringUtils.toString(mapResult.get("appCity")));
						coupon.setIsQueue(StringUtils.toInt(mapResult.get("isQueue")));
						coupon.setQualification(StringUtils.toString(mapResult.get("qualification")));
						coupon.setSicon(StringUtils.toString(mapResult.get("sicon")));
						coupon.setCity_name(StringUtils.toString(mapResult.get("city_name")));
						coupon.setWage_unit(StringUtils.toString(mapResult.get("wage_unit")));
						coupon.setDaylimit_num(StringUtils.toInt(mapResult.get("daylimit_num")));
						coupon.setAppName(StringUtils.toString(mapResult.get("appName")));
						coupon.setContent(StringUtils.toString(mapResult.get("content")));
						coupon.setEmail(StringUtils.toString(mapResult.get("email")));
						coupon.setApply_url(StringUtils.toString(mapResult.get("apply_url")));
						coupon.setIsUsing(StringUtils.toInt(mapResult.get("isUsing")));
						coupon.setLimit_num(StringUtils.toInt(mapResult.get("limit_num")));
						coupon.setReceive_num(StringUtils.toInt(mapResult.get("receive_num")));
						coupon.setReading_num(StringUtils.toInt(mapResult.get("reading_num"))+"");
						coupon.setFromapp(StringUtils.toInt(mapResult.get("fromapp"))+"");
						coupon.setDayReceived_num(StringUtils.toInt(mapResult.get("dayReceived_num")));
						coupon.setActivity_id(StringUtils.toInt(mapResult.get("activity_id"))+"");
						// 闯关任务要求
						List<Map<String,Object>> roles = (List<Map<String,Object>>) mapResult.get("touranmentRequirement");
						// Only the first entry in touranmentRequirement is copied onto the coupon.
						if(roles != null && roles.size() > 0){
							Map<String,Object> map3=roles.get(0);
							coupon.setTournament_name(StringUtils.toString(map3.get("tournament_name")));
							coupon.setTournament_share_num(StringUtils.toInt(map3.get("tournament_share_num")));
							coupon.setTournament_apply_num(StringUtils.toInt(map3.get("tournament_apply_num")));
							coupon.setComplete_guanka_num(StringUtils.toInt(map3.get("complete_guanka_num")));
							coupon.setTournament_id(StringUtils.toInt(map3.get("tournament_id"))+"");
						}
						coupons.add(coupon);
					}
					//更新UI
					adapter.updateData(coupons);
				}else{
					if(pageNo > 1){
						// The page number goes back to what it was before this request, so the
						// next pull-up asks for the same page again; page 1 is never lowered.
						pageNo--;
					}
					Tools.showInfo(context, "网络请求失败！");
				}
			}else{
				if(pageNo > 1){
					pageNo--;
				}
				Tools.showInfo(context, "网络不给力啊！");
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}
	/**
	 * Runs on the thread whose Looper was current when the fragment was created, so its UI calls
	 * are made there.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler=new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case REQUEST_PREPAY_REWARD_DATA_HANDLEB:
					/**先付赏列表**/
					prepayRewardResult=(Map<String, Object>) msg.obj;
					if(prepayRewardResult != null){
						LogUtil.i(TAG, "列表数据："+prepayRewardResult.toString());
					}
					rewardResultHandle();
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
				case 104:
					pullToRefreshListView.onRefreshComplete();
					break;
				}
			} catch (Exception e) {
				ExceptionUtil.handle(e);
			}
			return false;
		}
	});
	/**
	 * 传一级分类跳转到对应的页面
	 * @param id
	 */
	private void showWhich(int id, Bundle bundle) {
		bundle.putString("pcode", id+"");
		if("http://testapi.example/".equals("http://api.example/")){//测试一级分类
			switch (id) {
			case 106700://创新推广（创新应用）
				enterPage(CreativeAndPromotionActivity.class, bundle);
				break;
			case 106800://项目执行（解决方案）
				enterPage(OrganizationExecuteListActivity.class, bundle);
				break;
			case 106900://公众福祉
				enterPage(PublicWelfareNengGoListActivity.class, bundle);
				break;
			case 107000://专业成长
				enterPage(ProfessionalGrowthListActivity.class, bundle);
				break;
			case 107100://商务营销
				enterPage(Business_Wares.class, bundle);
				break;
			case 107200://知识拓展（知识视界）
				enterPage(KnowledgeShiJianListActivity.class, bundle);
				break;
			case 107300://品德淳品
				enterPage(PindezhunPinLeiListActivity.class, bundle);
				break;
			case 107600://专业经验（专业深度）
				enterPage(ProfessionalExperienceListActivity.class, bundle);
				break;
			case 107700://组织执行（团队建设）
				enterPage(OrganizationExecuteListActivity.class, bundle);
				break;
			default:
				break;
			}
		}else{
			switch (id) {//正式一级分类
			case 108300://品德淳品
				enterPage(PindezhunPinLeiListActivity.class, bundle);
				break;
			case 108600://组织执行（团队建设）
				enterPage(OrganizationExecuteListActivity.class, bundle);
				break;
			case 108000://公众福祉
				enterPage(PublicWelfareNengGoListActivity.class, bundle);
				break;
			case 107900://专业成长
				enterPage(ProfessionalGrowthListActivity.class, bundle);
				break;
			case 108100://商务营销
				enterPage(Business_Wares.class, bundle);
				break;
			case 107800://创新推广（创新应用）
				enterPage(CreativeAndPromotionActivity.class, bundle);
				break;
			case 108200://知识拓展（知识视界）
				enterPage(KnowledgeShiJianListActivity.class, bundle);
				break;
			case 107600://组织执行（解决方案）
				enterPage(OrganizationExecuteListActivity.class, bundle);
				break;
			case 108500://专业经验（专业深度）
				enterPage(ProfessionalExperienceListActivity.class, bundle);
				break;
			default:
				break;
			}
		}
	}
	/**
	 * 传排序进来更新一下
	 * @param opt_type
	 */
	public void upDataCtrl(String opt_type){
		this.opt_type=opt_type;
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pending messages are dropped so a late response cannot touch the dialog or list views
		// once the fragment is destroyed.
		handler.removeCallbacksAndMessages(null); 
	}
}
