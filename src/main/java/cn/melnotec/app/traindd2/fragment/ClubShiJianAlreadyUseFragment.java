/*
 * Shows a club's practice rewards, one page of 20 at a time, lets the club leader apply for one,
 * and opens a detail screen when an item is tapped. On view creation it reads clubsid and
 * identitys from the arguments, builds the adapter over dataShijian and fetches page 1. Pull-down
 * reloads page 1, and pull-up fetches the next page while isMore holds. Each request goes through
 * loadData with a flag, and the handler treats a message whose what equals that flag as its reply.
 * Messages 101, 102 and 104 show the loading dialog, hide it and end the pull indicator.
 */
package cn.melnotec.app.traindd2.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import cn.melnotec.app.base.BaseFragment;
import cn.melnotec.app.entiy.Coupon;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.activity.HappyNewYearScholarshipActivity2;
import cn.melnotec.app.traindd2.activity.PinDeZhunDetailActivity;
import cn.melnotec.app.traindd2.activity.ProfessionalExperienceDetailActivity;
import cn.melnotec.app.traindd2.activity.ShiJianRewardDetailActivity;
import cn.melnotec.app.traindd2.adapter.ClubShiJianAlreadyUseAdapter;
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

public class ClubShiJianAlreadyUseFragment extends BaseFragment {
	public static final String TAG = "ClubShiJianAlreadyUseFragment";//调试时使用
	@ViewInject(R.id.lv_shijian_list) private PullToRefreshListView pullToRefreshListView;//下拉刷新listview
	private ListView listViewShijian;//下拉刷新listview
	private int pageNo = 1;//当前页码
	private boolean isMore = false;//是否加载更多
	/**
	 * Raised while an apply request is outstanding and lowered when its reply arrives or when a
	 * non-leader is refused.
	 */
	private boolean oprateLimitFlag = false;//操作限制标识（设置false时表示可以操作；为true时表示不可操作）

	//适配器
	private ClubShiJianAlreadyUseAdapter adapter;
	//dialog
	private DialogLoad progressDialog;
	//数据
	private ListViewEmptyUtils listViewEmptyUtils;//ListView 空视图
	/**
	 * Backing list shared with the adapter; page 1 replaces its contents and later pages append to
	 * it.
	 */
	private List<Coupon> dataShijian;
	private Map<String, Object> shijianResult;
	private Map<String, Object> applyResult;
	//常量
	private static final int REQUEST_SHIJIAN_RESULT_HANDLEA = 1;
	private static final int REQUEST_GET_RESULT_HANDLEA = 2;
	//Intent
	private String clubsid;//社团id
	private String identitys;//身份，1为团长
	//返回对象
	private Coupon couponItem;
	/**
	 * Remembers the tapped row's button until the apply reply arrives; a second apply sent before
	 * then overwrites both fields.
	 */
	private Button btn_apply_state_item;//当前点击的布局

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		try {
			thisView = inflater.inflate(R.layout.fragment_club_shi_jian_already_use, container, false);
			//xUtils
			init();
			//数据
			setData();
			//监听
			addListeners();
		}catch (Exception e) {
			ExceptionUtil.handle(e);
		}
		return thisView;
	}

	@Override
	protected void setData() {
		try {
			Bundle bundle = getArguments();
			if (bundle!=null) {
				// Either value stays null when its key is missing; a null clubsid is still sent as
				// the list query parameter.
				if (bundle.containsKey("clubsid")) 	{clubsid = bundle.getString("clubsid");}
				if (bundle.containsKey("identitys")) 	{identitys = bundle.getString("identitys");}
			}
			//自定义对话框
			progressDialog = new DialogLoad(context);
			//加载数据时，ListView 空视图
			listViewEmptyUtils = new ListViewEmptyUtils(context, pullToRefreshListView);
			//获取listview
			listViewShijian = pullToRefreshListView.getRefreshableView();
			//初始化集合
			dataShijian = new ArrayList<>();
			//适配器
			adapter = new ClubShiJianAlreadyUseAdapter(context,dataShijian,identitys);
			listViewShijian.setAdapter(adapter);
			//获取社团实践已领用数据
			pageNo = 1;//当前页为1
			// Listeners are not attached yet, so this call is the only load on first entry; the
			// indicator it starts is ended by message 104 once the list reply is handled.
			loadData(REQUEST_SHIJIAN_RESULT_HANDLEA);//社团实践列表
			pullToRefreshListView.setRefreshing(false);//初次进入时刷新
		}catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	@Override
	protected void addListeners() {
		try {
			//接口回调：点击事件
			adapter.setOnItemClickListener(new ClubShiJianAlreadyUseAdapter.OnItemClickListener() {
				@Override
				public void itemClickListener(final Coupon coupon, int position) {//item点击
					Bundle bundle = new Bundle();
					// The code is already known to be non-empty here, so endsWith matches only
					// when it is exactly "0". For example, "108300" passes, while "0" falls
					// through to the scholarship screen for old data.
					if(StringUtils.isNotEmpty(coupon.getCategorypcode()) && !"0".endsWith(coupon.getCategorypcode())){
						//判断发行地址
						if("http://staging.example/".equals("http://prod.example/")){
							if("107600".equals(coupon.getCategorypcode())){//职业体验
								bundle.putString("frompWhere","1");
								bundle.putString("couponsid", coupon.getCouponsid());
								bundle.putString("categorypcode", coupon.getCategorypcode());
								// Both detail screens opened for a result use request code 4098.
								enterPageForResult(ProfessionalExperienceDetailActivity.class, bundle,4098);
							}else if("107300".equals(coupon.getCategorypcode())){//拼得准
								bundle.putSerializable("couponIntent", coupon);
								enterPageForResult(PinDeZhunDetailActivity.class, bundle,4098);
							}else{//奖学金
								bundle.putString("frompWhere","1");
								bundle.putSerializable("couponIntent", coupon);
								enterPage(ShiJianRewardDetailActivity.class, bundle);
							}
						}else{
							if("108500".equals(coupon.getCategorypcode())){//职业体验
								bundle.putString("frompWhere","1");
								bundle.putString("couponsid", coupon.getCouponsid());
								bundle.putString("categorypcode", coupon.getCategorypcode());
								enterPageForResult(ProfessionalExperienceDetailActivity.class, bundle,4098);
							}else if("108300".equals(coupon.getCategorypcode())){//拼得准
								bundle.putSerializable("couponIntent", coupon);
								enterPageForResult(PinDeZhunDetailActivity.class, bundle,4098);
							}else{//奖学金
								bundle.putString("frompWhere","1");
								bundle.putSerializable("couponIntent", coupon);
								enterPage(ShiJianRewardDetailActivity.class, bundle);
							}
						}
					}else{//老数据，直接跳转奖学金
						bundle.putSerializable("couponIntent", coupon);
						bundle.putString("frompage", "5");
						bundle.putString("identitys", identitys);
						// This path passes identitys, so the scholarship screen can tell whether
						// the user is the club leader.
						enterPage(HappyNewYearScholarshipActivity2.class, bundle);
					}
				}

				@Override
				public void itemGetListener(Button btn_apply_state, Coupon coupon, int position) {//item领取
					if (isSoFastClick()) {return;}//快速点击
					// A status of "0" makes the tap do nothing.
					if ("0".equals(coupon.getStatus())) {return;}//已过期
					if ("0".equals(coupon.getAudit())) {//可领取
						//赋值
						couponItem = coupon;
						btn_apply_state_item = btn_apply_state;
						//申请领取
						oprateLimitFlag = false;//恢复可操作标记
						if (!oprateLimitFlag) {
							//可操作
							oprateLimitFlag = true;
							// Only identitys equal to "1" may apply; anyone else gets a notice and
							// the flag is lowered again.
							if(!"1".equals(identitys)){//不是团长
								oprateLimitFlag = false;//取消操作限制标记
								Tools.showInfo(context,"只有团长才可以哦！");
								return;
							}
							loadData(REQUEST_GET_RESULT_HANDLEA);//领取
						}
					} else if ("1".equals(coupon.getAudit())||"2".equals(coupon.getAudit())) {//申请中
						//暂不处理
					} else if ("3".equals(coupon.getAudit())) {//已被领取
						//暂不处理
					}
				}
			});
			//接口回调：下拉刷新监听
			pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {//刷新监听
				@Override
				public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
					try {
						// Resetting to page 1 makes the reply handler clear the old rows before
						// adding the new ones.
						pageNo = 1;//设置当前页为1
						loadData(REQUEST_SHIJIAN_RESULT_HANDLEA);//社团实践列表
					} catch (Exception ex) {
						ExceptionUtil.handle(ex);
					}
				}

				@Override
				public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
					try {
						// When the last reply showed every row loaded, no request is made; sending
						// 104 still stops the pull indicator.
						if (isMore) {
							pageNo = pageNo + 1;
							loadData(REQUEST_SHIJIAN_RESULT_HANDLEA);//社团实践列表
						} else {
							Tools.showInfo(context, R.string.no_more);
							handler.sendEmptyMessage(104);//刷新结果处理
						}
					} catch (Exception ex) {
						ExceptionUtil.handle(ex);
					}
				}
			});
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	//加载数据
	private void loadData(int flag) {
		HttpUtils http = new HttpUtils();
		// A short cache lifetime keeps a repeated GET from being served an old cached page for
		// long.
		http.configCurrentHttpCacheExpiry(500);//缓存时间设置为500毫秒
		RequestParams params = RequestUtils.getRequestParams();
		switch (flag) {
			case REQUEST_SHIJIAN_RESULT_HANDLEA://列表
				if (StringUtils.isNotEmpty(biz.getUcode())) {
					params.addQueryStringParameter("ucode", biz.getUcode());
				}
				params.addQueryStringParameter("clubsid", clubsid);//社团id
				params.addQueryStringParameter("opttype", "2");//操作类型
				params.addQueryStringParameter("currentPage", String.valueOf(pageNo));//当前页
				params.addQueryStringParameter("showCount", String.valueOf(20));//页大小
				http.send(HttpRequest.HttpMethod.GET, RequestConstant.REQUEST_CLUB_AND_PERSON_SHI_JIAN_URL, params, new MyHttpRequestCallBack(handler, flag));
				break;
			case REQUEST_GET_RESULT_HANDLEA://领取
				// The dialog is shown through the handler before the request, and message 102 in
				// the reply branch hides it.
				handler.sendEmptyMessage(101);
				// Uses the reward id saved from the tapped coupon; the reply arrives under
				// REQUEST_GET_RESULT_HANDLEA.
				params.addQueryStringParameter("rewardid", couponItem.getRewardid());
				http.send(HttpRequest.HttpMethod.GET, RequestConstant.REQUEST_SHI_JIAN__REWARD_APPLY_URL, params, new MyHttpRequestCallBack(handler, flag));
				break;
			default:
				break;
		}
	}

	//处理回调
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
					case REQUEST_SHIJIAN_RESULT_HANDLEA://列表
						shijianResult = (Map<String, Object>) msg.obj;
						if (shijianResult != null) {
							LogUtil.i(TAG, "列表数据：" + shijianResult.toString());
						}
						shijianResultHandle();
						break;
					case REQUEST_GET_RESULT_HANDLEA://领取
						applyResult = (Map<String, Object>) msg.obj;
						if (applyResult != null) {
							LogUtil.i(TAG, "领取数据：" + applyResult.toString());
						}
						handler.sendEmptyMessage(102);
						if (applyResult != null && !"".equals(applyResult)) {
							oprateLimitFlag = false;//取消操作限制标记
							// The code must be the string "200"; any other value, including a
							// number, takes the failure branch.
							if("200".equals(applyResult.get("code"))){//申请成功
								// Changes the coupon and its button in place rather than reloading
								// the list, so the row shows "申请中" right away.
								couponItem.setAudit("1");
								couponItem.setStatus("1");
								btn_apply_state_item.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_club_shijian_apply_state1_shape));
								btn_apply_state_item.setText("申请中");
								btn_apply_state_item.setTextColor(getResources().getColor(R.color.color_shijian_green));
								Tools.showInfo(context, "申请中");
							} else {
								//失败
								Tools.showInfo(context,"申请失败");
							}
						} else {
							//失败
							oprateLimitFlag = false;//取消操作限制标记
							Tools.showInfo(context, "请检查网络");
						}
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
					case 104://刷新结果处理
						pullToRefreshListView.onRefreshComplete();
						break;
				}
			} catch (Exception e) {
				ExceptionUtil.handle(e);
			}
		}
	};

	/**
	 * 社团实践列表结果处理
	 */
	private void shijianResultHandle() {
		try {
			// Sent first so the pull indicator stops whether the reply succeeds, fails or throws.
			handler.sendEmptyMessage(104);//刷新结果处理
			if (shijianResult != null && !"".equals(shijianResult)) {
				if ("200".equals(shijianResult.get("code"))) {
					Map<String, Object> data = (Map<String, Object>) shijianResult.get("data");
					// Rows are cleared only for page 1. For example, page 2 with 20 rows already
					// shown appends, giving 40.
					if (pageNo == 1 && dataShijian != null && dataShijian.size() > 0) {dataShijian.clear();}//第一页时先清空集合，后续页追加
					int total = StringUtils.toInt(data.get("Total"));
					// An empty result only sets the empty-view text and image; the loop below
					// still runs over whatever list came back.
					if (total == 0) {
						listViewEmptyUtils.setEmptyTextAndImage("没有数据哦！", R.drawable.no_data);//无数据情况
					}
					List<Map<String, Object>> list = (List<Map<String, Object>>) data.get("rewardlist");
					for (int i = 0; i < list.size(); i++) {
						Map<String, Object> item = list.get(i);
						Coupon coupon = new Coupon();
						coupon.setEndtime(StringUtils.toString(item.get("endtime")));//结束时间
						coupon.setShare_num(StringUtils.toInt(item.get("share_num")) + "");
						coupon.setModel(StringUtils.toInt(item.get("model")));
						coupon.setObject_type(StringUtils.toInt(item.get("objtype")));//对象类型
						coupon.setStarttime(StringUtils.toString(item.get("starttime")));//开始时间
						coupon.setActivity_id(StringUtils.toInt(item.get("activity_id")) + "");//关联活动ID
						coupon.setRewardid(StringUtils.toInt(item.get("rewardid")) + "");//奖赏编号
						coupon.setStatus(StringUtils.toInt(item.get("status")) + "");//状态
						coupon.setClubsid(StringUtils.toInt(item.get("clubsid")));//社团ID
						coupon.setAuditreason(StringUtils.toString(item.get("auditreason")));//申请原因
						coupon.setType(StringUtils.toInt(item.get("type")));//奖赏类型
						coupon.setIsOldCoupons(StringUtils.toString(item.get("isOldCoupons")));//是否是历史数据
						coupon.setAudit(StringUtils.toInt(item.get("audit")) + "");//申请状态
						coupon.setAmount(StringUtils.toDouble(item.get("amount")) + "");//金额
						coupon.setTask_num(StringUtils.toInt(item.get("task_num")) + "");//任务数
						coupon.setName(StringUtils.toString(item.get("name")));//名称
						coupon.setCategorypcode(StringUtils.toString(item.get("categorypcode")));//类别编号
						coupon.setEntered_num(StringUtils.toInt(item.get("entered_num")) + "");//参与人数
						coupon.setCouponsid(StringUtils.toInt(item.get("couponsid")) + "");
						coupon.setReading_num(StringUtils.toInt(item.get("reading_num")) + "");//阅读数
						dataShijian.add(coupon);
					}
					LogUtil.i(TAG, "当前页实践数据条数：" + dataShijian.size());
					// Compares rows held so far with the server's Total. With Total 45: page 1
					// gives 20 < 45, so more remain; page 3 gives 45, so pull-up stops asking.
					isMore = dataShijian.size() < total ? true : false;//是否加载更多
					adapter.updateData(dataShijian);
				} else {
					// A failed page rolls pageNo back, so the next pull-up requests the same page
					// again. For example, a failure on page 3 resets it to 2, and the retry asks
					// for 3.
					if (pageNo > 1) {
						pageNo--;
					}
					Tools.showInfo(context, "加载列表失败");
				}
			} else {
				if (pageNo > 1) {
					pageNo--;
				}
				// A null reply is treated as having no network; earlier rows stay in the list.
				listViewEmptyUtils.setEmptyImage(R.drawable.no_network);//无网络情况
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Drops queued messages so that no reply or dialog message touches views or resources
		// after the fragment is gone.
		handler.removeCallbacksAndMessages(null);  //删除所有回调和消息
	}

}
