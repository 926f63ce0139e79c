/*
 * Shows a paged, pull-to-refresh list of coupons for one club, loaded from the server, and lets
 * the user claim or give up an item. loadData builds each request from a flag. Each reply comes
 * back to the shared handler under that same flag, and the handler also takes codes 101, 102 and
 * 104 to drive the progress dialog and the refresh indicator. Paging state lives in pageNo and
 * isMore, and couponItem holds the coupon being acted on from the click until the reply. Claim and
 * give-up requests go out only when identitys is "1", and returning from the detail screen with
 * result 4098 reloads page one.
 */
package cn.melnotec.app.traindd2.fragment;

import android.app.AlertDialog;
import android.content.Intent;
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
import cn.melnotec.app.entiy.Coupon;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.activity.HappyNewYearScholarshipActivity2;
import cn.melnotec.app.traindd2.adapter.ClubShiJianRecommendAdapter;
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

public class ClubShiJianRecommendFragment extends BaseFragment {
	
	
	public static final String TAG = "ClubShiJianRecommendFragment";
	@ViewInject(R.id.lv_shijian_list)
	private PullToRefreshListView pullToRefreshListView;
	private ListView listViewShijian;
	private DialogLoad progressDialog;
	private List<Coupon> dataShijian;
	private ClubShiJianRecommendAdapter adapter;
	/**
	 * 1-based page number sent as currentPage. Pull-up raises it, and pull-down or a reload resets
	 * it to 1. After a failed page load it steps back, so the same page is asked for again.
	 */
	private int pageNo = 1;
	/**
	 * True while fewer items are held than the server's Total. A pull-up requests another page
	 * only when this is set.
	 */
	private boolean isMore = false;
	private ListViewEmptyUtils listViewEmptyUtils;
	private Map<String, Object> shijianResult;
	private Map<String, Object> applyResult;
	/**
	 * Coupon last claimed or given up. The reply cases remove this object from the list, so it
	 * must still refer to the requested coupon when the reply arrives.
	 */
	private Coupon couponItem;
	/**
	 * These three codes are both request flags and msg.what values in the handler, so they must
	 * not clash with 101, 102 or 104.
	 */
	private static final int REQUEST_SHIJIAN_RESULT_HANDLEA = 1;
	private static final int REQUEST_GET_RESULT_HANDLEA = 2;
	private static final int REQUEST_GIVE_UP_RESULT_HANDLEA = 3;
	private boolean oprateLimitFlag = false;//操作频率
	/**
	 * clubsid and identitys are read from the fragment arguments in setData and stay null when a
	 * key is absent.
	 */
	private String clubsid;
	private String identitys;
	private Map<String, Object> giveUpResult;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// init, setData and addListeners must run in this order. addListeners registers on the
		// adapter that setData creates, so swapping them would fail on a null adapter.
		try {
			thisView = inflater.inflate(R.layout.fragment_club_shi_jian_recommend, container, false);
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
			if(bundle != null){
				if(bundle.containsKey("clubsid")){
					clubsid = bundle.getString("clubsid");
				}
				if(bundle.containsKey("identitys")){
					identitys = bundle.getString("identitys");
				}
			}
			progressDialog = new DialogLoad(context);
			listViewEmptyUtils = new ListViewEmptyUtils(context, pullToRefreshListView);
			listViewShijian = pullToRefreshListView.getRefreshableView();
			dataShijian = new ArrayList<Coupon>();
			// The adapter is built over dataShijian, so later changes to that list are pushed to
			// it with updateData.
			adapter = new ClubShiJianRecommendAdapter(context, dataShijian, identitys);
			listViewShijian.setAdapter(adapter);
			pageNo = 1;
			loadData(REQUEST_SHIJIAN_RESULT_HANDLEA);
			// Puts the list into its refreshing state. The 104 message that shijianResultHandle
			// sends ends it.
			pullToRefreshListView.setRefreshing(false);
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	@Override
	protected void addListeners() {
		try {
			adapter.setOnItemClickListener(new ClubShiJianRecommendAdapter.OnItemClickListener() {
				
				@Override
				public void itemClickListener(Coupon model, int position) {
					Bundle bundle = new Bundle();
					bundle.putSerializable("couponIntent", model);
					bundle.putString("frompage", "5");
					bundle.putString("identitys",identitys);
					// 4097: request code for refreshing the list on return
					enterPageForResult(HappyNewYearScholarshipActivity2.class, bundle, 4097);
				}
				
				@Override
				public void itemGiveUpListener(Coupon model, int position) {
					// Returns at once when isSoFastClick reports a repeated tap.
					if(isSoFastClick()){
						return;
					}
					// Stored so that the dialog, loadData and the reply case all work on the same
					// coupon.
					couponItem = model;
					oprateLimitFlag = false;
					if (!oprateLimitFlag) {
						oprateLimitFlag = true;
						// The confirmation dialog appears only when identitys is "1". Any other
						// value, including null, shows a notice and clears the flag again.
						if("1".equals(identitys)){
							createGiveUpDialog(couponItem);
						}else{
							oprateLimitFlag = false;
							Tools.showInfo(context,"只有团长才可以哦！");
						}
					}
				}
				
				@Override
				public void itemGetListener(Coupon model, int position) {
					if(isSoFastClick()){
						return;
					}
					couponItem = model;
					oprateLimitFlag = false;
					if (!oprateLimitFlag) {
						oprateLimitFlag = true;
						if("1".equals(identitys)){
							// Claiming sends the request at once, with no confirmation dialog.
							loadData(REQUEST_GET_RESULT_HANDLEA);
						}else{
							oprateLimitFlag = false;
							Tools.showInfo(context,"只有团长才可以哦！");
						}
					}
				}
			});
			pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
				/**
				 * 下拉刷新
				 */
				@Override
				public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
					try {
						pageNo = 1;
						// This reloads the list from page 1.
						loadData(REQUEST_SHIJIAN_RESULT_HANDLEA);
					} catch (Exception e) {
						ExceptionUtil.handle(e);
					}
				}
				
				/**
				 * 上拉刷新
				 */
				@Override
				public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
					try {
						if (isMore) {
							// Only raised when isMore is set. If the load fails,
							// shijianResultHandle lowers it again.
							pageNo++;
							loadData(REQUEST_SHIJIAN_RESULT_HANDLEA);
						} else {
							Tools.showInfo(context, R.string.no_more);
							// No request goes out here, so 104 is posted directly to end the
							// pull-up indicator.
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
	 * @param flag
	 */
	private void loadData(int flag) {
		HttpUtils http = new HttpUtils();
		// Sets the cache expiry of this HttpUtils instance to 500 milliseconds.
		http.configCurrentHttpCacheExpiry(500L);
		RequestParams params = RequestUtils.getRequestParams();
		switch (flag) {
		case REQUEST_SHIJIAN_RESULT_HANDLEA:
			// ucode is sent only when it is non-empty. The claim request below sends it
			// unconditionally.
			if(StringUtils.isNotEmpty(biz.getUcode())){
				params.addQueryStringParameter("ucode", biz.getUcode());
			}
			params.addQueryStringParameter("clubsid",clubsid);
			params.addQueryStringParameter("opttype","2");
			params.addQueryStringParameter("currentPage", String.valueOf(pageNo));
			// Pages hold 20 items. With Total 45, pages one to three bring the list to 20, 40 and
			// 45 items, and isMore turns false after the third.
			params.addQueryStringParameter("showCount", String.valueOf(20));
			// The handler's matching case reads the response map from msg.obj under this same
			// flag.
			http.send(HttpRequest.HttpMethod.GET, RequestConstant.REQUEST_CLUB_AND_PERSON_SHI_JIAN_TWO_URL, params,  new MyHttpRequestCallBack(handler, REQUEST_SHIJIAN_RESULT_HANDLEA));
			break;
		case REQUEST_GET_RESULT_HANDLEA:
			// Shows the progress dialog before the claim request. The reply case posts 102 to hide
			// it.
			handler.sendEmptyMessage(101);
			params.addQueryStringParameter("amount", couponItem.getAmount());
			params.addQueryStringParameter("clubsidList", couponItem.getClubsid()+"");
			params.addQueryStringParameter("couponsid", couponItem.getCouponsid());
			params.addQueryStringParameter("fromapp", "1");
			// map the coupon's object type to the server's objtype
			if(9 == couponItem.getObject_type()){
				params.addQueryStringParameter("objtype", "21");
			}else if(10 == couponItem.getObject_type()){
				params.addQueryStringParameter("objtype", "24");
			}else if(11 == couponItem.getObject_type()){
				params.addQueryStringParameter("objtype", "31");
			}else if(12 == couponItem.getObject_type()){
				params.addQueryStringParameter("objtype", "32");
			}
			params.addQueryStringParameter("ucode", biz.getUcode());
			params.addQueryStringParameter("cmid", couponItem.getCmid());
			http.send(HttpRequest.HttpMethod.GET, RequestConstant.REQUEST_GET_SHI_JIAN_URL, params,  new MyHttpRequestCallBack(handler, REQUEST_GET_RESULT_HANDLEA));
			break;
		case REQUEST_GIVE_UP_RESULT_HANDLEA:
			handler.sendEmptyMessage(101);
			// Give-up sends only the cmid of couponItem.
			params.addQueryStringParameter("cmid", couponItem.getCmid());
			http.send(HttpRequest.HttpMethod.GET, RequestConstant.REQUEST_GIVE_UP_SHI_JIAN_URL, params,  new MyHttpRequestCallBack(handler, REQUEST_GIVE_UP_RESULT_HANDLEA));
			break;
		default:
			break;
		}
	}
	
	// 101: show progress, 102: dismiss progress, 104: refresh complete
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				// The progress dialog is shown or dismissed only when its state differs, so
				// repeated 101 or 102 messages are harmless.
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
				case REQUEST_SHIJIAN_RESULT_HANDLEA:
					shijianResult = (Map<String, Object>) msg.obj;
					if(shijianResult != null){
						LogUtil.i(TAG,"列表数据："+shijianResult.toString());
					}
					shijianResultHandle();
					break;
				case REQUEST_GET_RESULT_HANDLEA:
					applyResult = (Map<String, Object>) msg.obj;
					if(applyResult != null){
						LogUtil.i(TAG,"领取数据："+applyResult.toString());
					}
					// The progress dialog is hidden before the outcome is checked, so it closes on
					// success, failure and missing replies alike.
					handler.sendEmptyMessage(102);
					if(applyResult != null && !"".equals(applyResult)){
						oprateLimitFlag = false;
						// Success requires code to be the String "200". The claimed coupon is then
						// shown in a dialog and removed from the visible list.
						if ("200".equals(applyResult.get("code"))) {
							createGetOkDialog(couponItem);
							dataShijian.remove(couponItem);
							adapter.updateData(dataShijian);
						}else{
							Tools.showInfo(context, "领取失败");
						}
					}else{
						oprateLimitFlag = false;
						Tools.showInfo(context, "请检查网络");
					}
					break;
				case REQUEST_GIVE_UP_RESULT_HANDLEA:
					giveUpResult = (Map<String, Object>) msg.obj;
					if(giveUpResult != null){
						LogUtil.i(TAG,"放弃数据："+giveUpResult.toString());
					}
					// Mirrors the claim case, except that success shows a toast instead of a
					// dialog.
					handler.sendEmptyMessage(102);
					if(giveUpResult != null && !"".equals(giveUpResult)){
						oprateLimitFlag = false;
						if ("200".equals(giveUpResult.get("code"))) {
							Tools.showInfo(context, "放弃成功");
							dataShijian.remove(couponItem);
							adapter.updateData(dataShijian);
						}else{
							Tools.showInfo(context, "操作失败");
						}
					}else{
						oprateLimitFlag = false;
						Tools.showInfo(context, "请检查网络");
					}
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
	 * 处理加载列表结果
	 */
	private void shijianResultHandle() {
		try {
			// Both messages are queued, so the refresh indicator and the progress dialog close
			// after this method returns, whatever the outcome.
			handler.sendEmptyMessage(104);
			handler.sendEmptyMessage(102);
			if(shijianResult != null && !"".equals(shijianResult)){
				if ("200".equals(shijianResult.get("code"))) {
					Map<String, Object> data = (Map<String, Object>) shijianResult.get("data");
					// On page one the held items are cleared only after a successful reply, so a
					// failed refresh keeps the old list on screen.
					if (pageNo == 1 && dataShijian != null && dataShijian.size() > 0) {
						dataShijian.clear();
					}
					int total = StringUtils.toInt(data.get("Total"));
					// A Total of 0 sets the empty-state text and image. The plist loop still runs.
					if(total == 0){
						listViewEmptyUtils.setEmptyTextAndImage("没有数据哦！", R.drawable.no_data);
					}
					List<Map<String, Object>> list = (List<Map<String, Object>>) data.get("plist");
					Map<String, Object> item = null;
					// Each entry of plist becomes one Coupon. Numeric ids are passed through
					// StringUtils.toInt, and several are stored back as strings.
					for (int i = 0; i < list.size(); i++) {
						item = list.get(i);
						Coupon model = new Coupon();
						model.setAmount(StringUtils.toDouble(item.get("amount"))+"");
						model.setEndtime(StringUtils.toString(item.get("endtime")));
						model.setStarttime(StringUtils.toString(item.get("starttime")));
						model.setObject_type(StringUtils.toInt(item.get("objtype")));
						model.setCouponsid(StringUtils.toInt(item.get("couponsid"))+"");
						model.setName(StringUtils.toString(item.get("name")));
						model.setClubsid(StringUtils.toInt(item.get("clubsid")));
						model.setUserid(StringUtils.toInt(item.get("userid"))+"");
						model.setCmid(StringUtils.toInt(item.get("cmid"))+"");
						dataShijian.add(model);
					}
					LogUtil.i(TAG,"当前页实践数据条数："+dataShijian.size());
					// isMore compares the whole accumulated list with Total, not the size of the
					// current page.
					if (dataShijian.size() >= total) {
						isMore = false;
					} else {
						isMore = true;
					}
					adapter.updateData(dataShijian);
				} else {
					// A failed page after the first steps pageNo back, so the next pull-up
					// requests it again. Page one stays at 1.
					if (pageNo > 1) {
						pageNo--;
					}
					Tools.showInfo(context, "加载列表失败");
				}
			}else{
				if (pageNo > 1) {
					pageNo--;
				}
				// A null reply is treated as a network failure and switches the empty view to the
				// no-network image.
				listViewEmptyUtils.setEmptyImage(R.drawable.no_network);
			}
		
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}
	
	/**
	 * 领取高能奖弹窗
	 * @param couponItem
	 */
	private void createGetOkDialog(final Coupon couponItem){  
		final AlertDialog dlg = new AlertDialog.Builder(context).create();  
		// show() comes before setContentView because AlertDialog installs its own content when
		// first shown, which would replace the custom layout.
		dlg.show();  
		Window window = dlg.getWindow();
		window.setContentView(R.layout.dialog_shi_jian_get_ok_show);
		ImageView iv_close = (ImageView) window.findViewById(R.id.iv_close);
		TextView tv_name = (TextView) window.findViewById(R.id.tv_name);
		Button btn_go_use = (Button) window.findViewById(R.id.btn_go_use);
		tv_name.setText("您成功领取"+couponItem.getName()+"高能奖！");
		iv_close.setOnClickListener(new View.OnClickListener() {  
		@Override  
		   public void onClick(View v) {  
			dlg.dismiss();
		  }  
		});  
		// Dismisses the dialog, then opens the detail screen with frompage "4".
		btn_go_use.setOnClickListener(new View.OnClickListener() {  
		@Override  
		   public void onClick(View v) {  
			dlg.dismiss();
			 Bundle bundle = new Bundle();
			 bundle.putSerializable("couponIntent", couponItem);
			 bundle.putString("frompage", "4");
			 // Uses enterPage rather than a request code, so returning from here does not trigger
			 // the reload in onActivityResult.
			 enterPage(HappyNewYearScholarshipActivity2.class, bundle);
		  }  
		});  
	}  
	
	/**
	 * 放弃领取高能奖弹窗
	 * @param couponItem
	 */
	private void createGiveUpDialog(final Coupon couponItem){  
		final AlertDialog dlg = new AlertDialog.Builder(context).create();  
		// Shown before the layout is set, for the same reason as in createGetOkDialog.
		dlg.show();  
		Window window = dlg.getWindow();
		window.setContentView(R.layout.dialog_shi_jian_give_up_show);
		ImageView iv_close = (ImageView) window.findViewById(R.id.iv_close);
		TextView tv_name = (TextView) window.findViewById(R.id.tv_name);
		Button btn_sure = (Button) window.findViewById(R.id.btn_sure);
		Button btn_no = (Button) window.findViewById(R.id.btn_no);
		tv_name.setText("您确定放弃领取"+couponItem.getName()+"高能奖？");
		iv_close.setOnClickListener(new View.OnClickListener() {  
		@Override  
		   public void onClick(View v) {  
			dlg.dismiss();
		  }  
		});  
		btn_sure.setOnClickListener(new View.OnClickListener() {  
		@Override  
		   public void onClick(View v) {  
			// The confirm button applies the same repeated-tap check before sending the give-up
			// request.
			if(isSoFastClick()){
				return;
			}
			oprateLimitFlag = false;
			if (!oprateLimitFlag) {
				oprateLimitFlag = true;
				// The dialog closes before the request goes out. Progress is then shown by the 101
				// message that loadData posts.
				dlg.dismiss();
				loadData(REQUEST_GIVE_UP_RESULT_HANDLEA);
			}
		  }  
		});
		btn_no.setOnClickListener(new View.OnClickListener() {  
		@Override  
		   public void onClick(View v) {  
			// Closing or declining only dismisses the dialog. No request is sent.
			dlg.dismiss();
		  }  
		}); 
	}  
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a return from the item detail screen, started with 4097, that ends with result 4098
		// reloads the list from page one.
		if(requestCode==4097 && resultCode==4098){
			pageNo = 1;
			handler.sendEmptyMessage(101);
			loadData(REQUEST_SHIJIAN_RESULT_HANDLEA);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Drops every queued message and callback, so pending 101, 102, 104 or reply messages are
		// not handled after the fragment is destroyed.
		handler.removeCallbacksAndMessages(null);
	}
}
