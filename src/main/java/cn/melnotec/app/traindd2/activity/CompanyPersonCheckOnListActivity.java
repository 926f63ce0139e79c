/*
 * Shows the attendance records for one coupon on a chosen day, in a pull-to-refresh list. The
 * coupon arrives in the launching intent, and setData sends the first request. Picking a date in
 * the popup, or pulling the list either way, sends the request again. The HTTP callback posts its
 * response map to the handler. The handler stores it in membersResult and calls
 * membersResultHandle, which rebuilds membersList into a new adapter and ends the refresh
 * indicator with message 104. Before the date popup is first dismissed, signintime is empty and
 * the request carries only the coupon id.
 */
package cn.melnotec.app.traindd2.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.entiy.Coupon;
import cn.melnotec.app.entiy.KAOQIN_entity;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.adapter.CompanyPersonCheckOnListAdapter;
import cn.melnotec.app.traindd2.constant.RequestConstant;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.ListViewEmptyUtils;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.MyHttpRequestCallBack;
import cn.melnotec.app.utils.RequestUtils;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.utils.Tools;
import cn.melnotec.app.view.TimePopupWindow2;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class CompanyPersonCheckOnListActivity extends BaseBackActivity{
	private static final String TAG = "CompanyPersonCheckOnListActivity";
	/**
	 * Message id under which the HTTP callback delivers the response map; 104 is a separate id
	 * that only ends the pull-to-refresh animation.
	 */
	private static final int REQUEST_COMPANY_PERSON_CHECK_ON_RESULT_HANDLE = 1;
	private ImageView btn_left;
	private PullToRefreshListView pullToRefreshListView;
	private ListView listViewCheck;
	private CompanyPersonCheckOnListAdapter personCheckOnListAdapter;
	private List<KAOQIN_entity> membersList;
	private Map<String, Object> membersResult;
	TextView btn_right_aa,tv_title;
	private ListViewEmptyUtils listViewEmptyUtils;
	/**
	 * An empty value means no signintime parameter is sent. It is set only when the date popup is
	 * dismissed, so the first load omits it even though tv_time_select already shows today.
	 */
	private String signintime="";
	Coupon coupon = null;
	private String dateSelect;
	private TimePopupWindow2 dateWindow;
	private TextView tv_time_select;
	
	/**
	 * The callback given to http.send is built with this handler and flag 1, and case 1 reads
	 * msg.obj as the parsed response map. Exceptions from either case are passed to ExceptionUtil
	 * instead of escaping the handler.
	 */
	private Handler handler = new Handler(){
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case REQUEST_COMPANY_PERSON_CHECK_ON_RESULT_HANDLE:
					membersResult = (Map<String, Object>) msg.obj;
					if(membersResult!=null){
						LogUtil.i(TAG,membersResult.toString());
					}
					membersResultHandle();				
					break;
				case 104:
					pullToRefreshListView.onRefreshComplete();
					break;
				default:
					break;
				}
			} catch (Exception e) {
				ExceptionUtil.handle(e);
			}
		};
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.avtivity_company_person_check_on_list);
		btn_left = (ImageView) findViewById(R.id.btn_left);
		btn_right_aa = (TextView) findViewById(R.id.btn_right_aa);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_time_select = (TextView) findViewById(R.id.tv_time_select);
		pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.lv_check_list);
		setData();
		addListeners();
	}
	@SuppressWarnings("static-access")
	@Override
	public void setData() {
		try {
			// loadData dereferences coupon, so launching without a "coupon" entry in "initValues"
			// makes the first load throw; the catch below absorbs that.
			Bundle bundle = getIntent().getBundleExtra("initValues");
			if(bundle!=null){
				if(bundle.containsKey("coupon")){
					coupon = (Coupon) bundle.getSerializable("coupon");
				}
			}
			tv_title.setText("查看考勤");
			// Today's date is only displayed here and used as the popup's starting value; it does
			// not filter the first request.
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
	        // new Date()为获取当前系统时间
	        dateSelect = df.format(new Date());
	        tv_time_select.setText(dateSelect);
			listViewEmptyUtils = new ListViewEmptyUtils(getApplicationContext(), pullToRefreshListView);
			listViewCheck = pullToRefreshListView.getRefreshableView();
			membersList = new ArrayList<KAOQIN_entity>();
			loadData(REQUEST_COMPANY_PERSON_CHECK_ON_RESULT_HANDLE);
			// Puts the list into its refreshing state; the 104 message sent from
			// membersResultHandle ends it.
			pullToRefreshListView.setRefreshing(false);
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}	
	}
	@Override
	public void addListeners() {
		btn_right_aa.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A new popup is built on every click, seeded with the last selected date; it
				// writes the picked date back into tv_time_select.
				dateWindow = new TimePopupWindow2(CompanyPersonCheckOnListActivity.this,tv_time_select,dateSelect,1);
				// 显示窗口
				dateWindow.showAtLocation((View) CompanyPersonCheckOnListActivity.this
						.findViewById(R.id.ll_publish_res), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				
				dateWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

					// 在dismiss中完成数据的传递
					@Override
					public void onDismiss() {
						// Reads the picked date back from the text view. The parse and format
						// round trip keeps signintime in yyyy-MM-dd before the list is reloaded
						// for that day.
						signintime = dateSelect = tv_time_select.getText().toString();
						SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
						Date timestart = null;
						try {
							timestart = format.parse(signintime);

						} catch (ParseException e1) {
							e1.printStackTrace();
						}
						signintime = format.format(timestart);
						loadData(REQUEST_COMPANY_PERSON_CHECK_ON_RESULT_HANDLE);
					}

				});
			}
		});
		btn_left.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				CompanyPersonCheckOnListActivity.this.finish();
			}
		});
		// Both directions resend the same request for the whole list; there is no paging, so
		// pulling up just refreshes.
		pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				try {
					loadData(REQUEST_COMPANY_PERSON_CHECK_ON_RESULT_HANDLE);
				} catch (Exception e) {
					ExceptionUtil.handle(e);
				}
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				try {
					loadData(REQUEST_COMPANY_PERSON_CHECK_ON_RESULT_HANDLE);
				} catch (Exception e) {
					ExceptionUtil.handle(e);
				}
			}
		});
	}
	private void loadData(int flag) {
		switch (flag) {
		case REQUEST_COMPANY_PERSON_CHECK_ON_RESULT_HANDLE:		//查看考勤列表
			HttpUtils http = new HttpUtils();
			// GET responses may be served from the xUtils cache for up to 1000 ms, so a repeat
			// within a second can return the earlier result.
			http.configCurrentHttpCacheExpiry(1000);
			RequestParams params = RequestUtils.getRequestParams();			
			params.addQueryStringParameter("couponid", coupon.getCouponsid());
			if(!signintime.equals("")){
				params.addQueryStringParameter("signintime", signintime);
			}
			http.send(HttpRequest.HttpMethod.GET, RequestConstant.REQUEST_SEE_ALL_KAOQIN_URL, params, 
					new MyHttpRequestCallBack(handler, REQUEST_COMPANY_PERSON_CHECK_ON_RESULT_HANDLE));
			break;

		default:
			break;
		} 		
	}
	protected void membersResultHandle() {
		try {
			// Sent before any checks, so the refresh indicator stops whether the load succeeds,
			// fails or throws.
			handler.sendEmptyMessage(104);		
			if(membersResult != null && !"".equals(membersResult)){
				// The code is compared as the String "200". Any other value, including the number
				// 200, takes the failure toast branch.
				if("200".equals(membersResult.get("code"))){
					// Clearing first makes each load replace the list instead of appending to it.
					if(membersList != null && membersList.size() > 0){
						membersList.clear();
					}
					@SuppressWarnings("unchecked")
					List<Map<String,Object>> temp_list = (List<Map<String, Object>>) membersResult.get("data");
					for (int i=0;i< temp_list.size();i++) {
						Map<String,Object> member_map = temp_list.get(i);
						KAOQIN_entity  item = new KAOQIN_entity();
						item.setICON(StringUtils.toString(member_map.get("ICON")));
						item.setSIGNOUTTIME(StringUtils.toString(member_map.get("SIGNOUTTIME")));
						item.setSIGNINTIME(StringUtils.toString(member_map.get("SIGNINTIME")));
						item.setSIGNOUTADDRESS(StringUtils.toString(member_map.get("SIGNOUTADDRESS")));
						item.setCLUBID(StringUtils.toString(member_map.get("CLUBID")));
						item.setSIGNINADDRESS(StringUtils.toString(member_map.get("SIGNINADDRESS")));
						item.setCLUBNAME(StringUtils.toString(member_map.get("CLUBNAME")));
						item.setNICKNAME(StringUtils.toString(member_map.get("NICKNAME")));
						item.setCOUPONID(StringUtils.toString(member_map.get("COUPONID")));
						item.setUSERID(StringUtils.toString(member_map.get("USERID")));
						membersList.add(item);
					}
					LogUtil.i(TAG,"查看考勤列表数据条数："+membersList.size());
					// A fresh adapter is built on every successful load instead of updating the
					// old one.
					personCheckOnListAdapter = new CompanyPersonCheckOnListAdapter(this, membersList);
					listViewCheck.setAdapter(personCheckOnListAdapter);
					if(membersList.size()==0){
						listViewEmptyUtils.setEmptyImage(R.drawable.no_data);
					}
				}else{
					Tools.showInfo(getApplicationContext(), "加载查看考勤列表失败");
				}
			}else{
				// A null response map is shown as the no-network image.
				listViewEmptyUtils.setEmptyImage(R.drawable.no_network);
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}		
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops queued messages so no result is handled after the activity is gone.
		handler.removeCallbacksAndMessages(null);
	}
}
