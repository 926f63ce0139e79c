/*
 * Shows a paged, pull-to-refresh list of guests for the club passed in the launching intent, and
 * lets the user share the list, open a guest's detail page, or become a guest. onCreate runs init,
 * setData and addListeners in that order, and setData reads the club and sends the first page
 * request. loadData sends HTTP GET requests whose callback is given the shared handler and a
 * request code, and the handler switches on that code to route the result to guestResultHandle or
 * validResultHandle. pageNo, isMore and guestList are shared by the refresh listeners and the
 * result handler, and message 104 stops the refresh animation.
 */
package cn.melnotec.app.traindd2.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.entiy.Club;
import cn.melnotec.app.entiy.Guest;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.adapter.GuestListViewAdapter;
import cn.melnotec.app.traindd2.constant.RequestConstant;
import cn.melnotec.app.traindd2.constant.enums.ShareFlagEnum;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.ListViewEmptyUtils;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.MyHttpRequestCallBack;
import cn.melnotec.app.utils.RequestUtils;
import cn.melnotec.app.utils.ShareUtils;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.utils.Tools;
import cn.melnotec.app.view.MarqueeView;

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
 * 嘉宾列表
 * */
public class GuestListActivity extends BaseBackActivity {
	private static final String TAG = "GuestListActivity";
	@ViewInject(R.id.btn_left) private Button btnLeft;
	@ViewInject(R.id.btn_right) private Button btnRight;
	@ViewInject(R.id.lv_guest_list) private PullToRefreshListView pullList; //下拉刷新控件
	@ViewInject(R.id.tv_title) private MarqueeView tvTitle;
	@ViewInject(R.id.tv_custom_publish) private TextView tvBecomeGuest;
	@ViewInject(R.id.tv_custom_share) private TextView tvGuestShare;
	@ViewInject(R.id.tv_publictopic) private TextView tv_publictopic;
	private ListView lvGuest;
	private GuestListViewAdapter guestAdapter;

	private List<Guest> guestList; // 数据源
	/**
	 * One-based page index that is sent with each list request; after a failed load of a later
	 * page it is stepped back, so the next pull-up asks for the same page again.
	 */
	private int pageNo = 1; // 页数
	/**
	 * Set after each successful load by comparing the accumulated list size with the server total,
	 * and read by pull-up to decide whether another page is requested.
	 */
	private boolean isMore = false; // 是否还有更多
	private AlertDialog dialog; // 验证嘉宾
	private TextView tvValidNumber;
	private EditText etNumber;
	
	private Club info;
	
	private Map<String, Object> guestResult; // 返回结果map集合
	private Map<String, Object> validResult; // 验证嘉宾返回数据
	/**
	 * Both request codes are also used as Handler message codes, so they must stay distinct from
	 * each other and from 104.
	 */
	public static final int REQUEST_GUEST_RESULT_HANDLE = 11; // 获取嘉宾列数据
	private Guest guest;
	protected String etText;
	protected static final int REQUEST_VALID_NUMBER = 10;
	private ListViewEmptyUtils listViewEmptyUtils;
	private int total;
	/**
	 * Parsed from the club in setData; the value 1 selects the direct add-guest and share paths,
	 * and any other value selects the code dialog and the registration page.
	 */
	private int identitys;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_guest_list);
			init();
			
			setData();
			addListeners();
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	@Override
	protected void setData() {
		try {
			// If the bundle or its "club" entry is missing, info stays null, the call at the next
			// step throws into the catch below, and no list request is ever sent.
			Bundle bundle = getIntent().getBundleExtra("initValues");
			if (bundle != null) {
				if(bundle.containsKey("club")){
					info = (Club) bundle.getSerializable("club");
				}
			}
			
			lvGuest = pullList.getRefreshableView(); //取得listView控件
			// Empty-state helper for the pull list; guestResultHandle sets its image and text
			// depending on the outcome of each load.
			listViewEmptyUtils = new ListViewEmptyUtils(context, pullList);
			
			identitys = StringUtils.toInt(info.getIdentitys().toString());//0表示未通过  1表示通过
			
				btnRight.setVisibility(View.VISIBLE);
				btnRight.setBackgroundResource(R.drawable.btn_share3);
			

			tvTitle.setText(R.string.guest_list);
			guestList = new ArrayList<Guest>();
			guestAdapter = new GuestListViewAdapter(context, guestList);
			lvGuest.setAdapter(guestAdapter);

			// pageNo already starts at 1, so this first request asks for page 1 even though the
			// reset comes after it.
			loadData(REQUEST_GUEST_RESULT_HANDLE);
			
			// Shows the refreshing state, which guestResultHandle ends by posting message 104.
			pullList.setRefreshing(false);
			pageNo = 1;
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * 加载数据
	 * @param requestdata 表示请求的哪个接口
	 */
	private void loadData(int requestdata) {
		HttpUtils http = new HttpUtils();
		// A one-second cache expiry, so an identical GET repeated within about a second may be
		// answered from the xUtils HTTP cache instead of the server.
		http.configCurrentHttpCacheExpiry(1 * 1000);
		RequestParams params = null;
		params = RequestUtils.getRequestParams();
		switch (requestdata) {
		/** 获取嘉宾列表 */
		case REQUEST_GUEST_RESULT_HANDLE:
			params.addQueryStringParameter("categorypcode", info.getCategorypcode());
			params.addQueryStringParameter("categoryccode", info.getCategoryccode());
			params.addQueryStringParameter("pageNo", String.valueOf(pageNo)); // 页码
			// Fixed page size of 20 rows; whether more pages exist is decided from the server's
			// Total, not from this size.
			params.addQueryStringParameter("pageRows", String.valueOf(Integer.valueOf(20)));
			http.send(HttpRequest.HttpMethod.GET, // 请求方式
					RequestConstant.REQUEST_CLUB_GUEST_LIST_URL, // 请求路径
					params, // 请求参数集合
					new MyHttpRequestCallBack(handler, REQUEST_GUEST_RESULT_HANDLE));
			break;
		/** 验证码*/
		case REQUEST_VALID_NUMBER:
			// etText is filled by the dialog's confirm click just before this request is sent.
			params.addQueryStringParameter("valicode", etText);
			http.send(HttpRequest.HttpMethod.GET, // 请求方式
					RequestConstant.REQUEST_TEACHER_VALIDURL, // 请求路径
					params, // 请求参数集合
					new MyHttpRequestCallBack(handler, REQUEST_VALID_NUMBER));
			break;
		default:
			break;
		}
	}

	@Override
	protected void addListeners() {
		try {
			
			tv_publictopic.setOnClickListener(new android.view.View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					enterPage(ActivityRegestTeacherInfor.class);
				}
			});
			
			// 返回关闭按钮
			btnLeft.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			
			// 分享
			btnRight.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String shareImage = RequestConstant.baseUrl+ "views/default/images/share/experience.jpg";// 分享图
					String shareTitle = "我发现了"+ info.getClubName() +"挑战赛高能导师团队";
					String shareurl = RequestConstant.clubteacherlist +"&clubsid="+info.getClubId() +"&categoryccode="+info.getCategoryccode(); // 分享链接
					String shareText= "名企高管、专家学者、名人大咖，高能云集，尽在"+info.getClubName()+"挑战赛";
					ShareUtils.showShare(false, null, getApplicationContext(), handler, shareTitle, shareText, shareImage, shareurl,false, ShareFlagEnum.RISE_KNOWLEDGE);
				}
			});

			// 列表item点击事件
			lvGuest.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
					// 跳转到嘉宾详情页面
					Bundle bundle = new Bundle();
					bundle.putString("guestid",guestList.get(position).getId());
					enterPage(NewTeacherDetailActivity.class, bundle);
					
				}
			});

			// 刷新事件
			pullList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
				@Override
				public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
					try {
						// Resetting to page 1 makes guestResultHandle clear the old rows before
						// adding the new ones.
						pageNo = 1;
						loadData(REQUEST_GUEST_RESULT_HANDLE);
					} catch (Exception e) {
						ExceptionUtil.handle(e);
					}
				}

				@Override
				public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
					try {
						if (isMore) {
							pageNo++;
							loadData(REQUEST_GUEST_RESULT_HANDLE);
						} else {
							Tools.showInfo(context, R.string.no_more);
							// No request is sent on this branch, so the pull-up animation is
							// stopped here instead of by the result handler.
							handler.sendEmptyMessage(104);
						}
					} catch (Exception e) {
						ExceptionUtil.handle(e);
					}
				}
			});

			// 成为嘉宾
			tvBecomeGuest.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Users whose identitys is 1 go straight to the add-guest page in state 1;
					// everyone else must first enter a verification code.
					if(identitys==1){
						Bundle bundle = new Bundle();
						bundle.putInt("state", 1);
						bundle.putSerializable("club", info);
						// Request code 4097 is passed here, but onActivityResult reacts only to
						// the result code.
						enterPageForResult(AddAndEditerGuestActivity.class, bundle, 4097);
					}else{
						createAlterDialog();
					}
				}
			});
			// 分享
			tvGuestShare.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					
					// Users whose identitys is 1 share the guest list link; everyone else is sent
					// to the registration page in state 3.
					if(identitys==1){
						String shareTitle = "您的价值不能被埋没！";
						String shareText = "移动互联时代，有一技之长、有禀赋的人都可以成为能go嘉宾，展示您的才华，成就您的价值。";
						String shareImage = RequestConstant.baseUrl+"views/default/images/share/association.jpg";// 分享图;
						ShareUtils.showShare(false, null, getApplicationContext(), handler, shareTitle,shareText,shareImage, RequestConstant.guestListUrl+"&clubsid="+info.getClubId(), false);
					}else{
						Bundle bundle = new Bundle();
						bundle.putInt("state", 3);
						bundle.putSerializable("club", info);
						enterPageForResult(ActivityRegestTeacherInfor.class, bundle, 4097);
					}
				}
			});
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * Created on the main thread with the default constructor, so every message, including the
	 * network results, is handled on that thread.
	 */
	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				
				//验证码头
				case REQUEST_VALID_NUMBER:
					validResult = (Map<String, Object>) msg.obj;
					if (validResult != null)LogUtil.i(TAG,"validResult--"+ validResult.toString());
					validResultHandle();
					break;
					
					//获取列表头
				case REQUEST_GUEST_RESULT_HANDLE: 
					guestResult = (Map<String, Object>) msg.obj;
					if (guestResult != null)	LogUtil.i(TAG, guestResult.toString());
					
					guestResultHandle();
					break;
				case 104:
					pullList.onRefreshComplete(); // 停止刷新动画
					break;
				default:
					break;
				}
			} catch (Exception e) {
				ExceptionUtil.handle(e);
			}
		}
	};

	private void guestResultHandle() {
		try {
			// Posted first, so the refresh animation stops on every outcome, including a failed
			// load or an exception further down.
			handler.sendEmptyMessage(104);
			if (guestResult == null || "".equals(guestResult)){
				// For example, if a pull-up from page 2 to page 3 fails, pageNo returns to 2, and
				// the next pull-up asks for page 3 again.
				if (pageNo > 1) {
					pageNo--;
				}
				listViewEmptyUtils.setEmptyImage(R.drawable.no_network);
				return;
			}
			if ("1".equals(guestResult.get("code"))){
				Map<String, Object> dataMap = (Map<String, Object>) guestResult.get("data");
				// Page 1 replaces the current rows, while every later page is appended to them.
				if (pageNo == 1) {
					if (guestList != null && guestList.size() > 0) {
						guestList.clear();
					}
				}
				total = StringUtils.toInt(dataMap.get("Total"));
				LogUtil.i("GuestListActivity", total+"<--->");
				// With no guests at all, the empty text shown depends on whether this user has
				// passed (identitys 1) or not.
				if(total==0){
					if(identitys==1){
						listViewEmptyUtils.setEmptyTextAndImage(R.string.guest_no_data1, R.drawable.no_data);
					}else{
						listViewEmptyUtils.setEmptyTextAndImage(R.string.guest_no_data, R.drawable.no_data);
					}
					
				}
				List<Map<String, Object>> listMap = (List<Map<String, Object>>) dataMap.get("Rows");
				for (int i = 0; i < listMap.size(); i++) {
					Map<String, Object> map = listMap.get(i);
					Guest guest = new Guest();
					guest.setId(StringUtils.toString(map.get("id")));//编号
					guest.setIcon(StringUtils.toString(map.get("icon")));//图标
					guest.setName(StringUtils.toString(map.get("name")));//姓名
					guest.setContent(StringUtils.toString(map.get("descript"))); //简介
					guest.setUcode((StringUtils.toString(map.get("userid"))));
					guestList.add(guest);
					
				}
				LogUtil.i(TAG, "当前页数据条数："+ guestList.size());
				// For example, with Total 45, after page 1 the list holds 20 rows and isMore is
				// true; after page 3 it holds 45 rows and isMore becomes false.
				isMore = guestList.size() >= total ? false: true;
				
				guestAdapter.updateData(guestList); //刷新数据
			} else {
				if (pageNo > 1) {
					pageNo--;
				}
				Tools.showInfo(context, "加载列表失败");
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any 4097 result reloads the list from page 1.
		if (resultCode == 4097) {
			pageNo = 1;
			loadData(REQUEST_GUEST_RESULT_HANDLE);
		}
		// A 4098 result that carries a position and a guest replaces that single row in place, and
		// the position must be valid for guestList; a 4098 result with no intent data reloads at
		// the current pageNo.
		if(resultCode==4098){
			if(data!=null){
				Bundle bundle = data.getBundleExtra("initValues");
				if (bundle != null) {
					if (bundle.containsKey("position") && bundle.containsKey("guest")) {
						int position = bundle.getInt("position");
						Guest guest = (Guest) bundle.getSerializable("guest");
						if(guest!=null){
							guestList.set(position, guest);
							guestAdapter.updateData(guestList);
						}
					}
				}
			}else{
				loadData(REQUEST_GUEST_RESULT_HANDLE);
			}
		}
	}

	/**
	 * 创建对话框按钮数字验证
	 */
	private void createAlterDialog() {
		// A new dialog is built on each click, and the dialog field always points to the latest
		// one so that the confirm click can dismiss it.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		View dialogView = View.inflate(context, R.layout.valid_teacher, null);
		etNumber = (EditText) dialogView.findViewById(R.id.et_teacher_number);
		tvValidNumber = (TextView) dialogView.findViewById(R.id.tv_valid);
		tvValidNumber.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				etText = etNumber.getText().toString();
				// The code must be non-empty and exactly six characters; for example, "12345"
				// shows the format message and leaves the dialog open, while six characters send
				// the request and close it.
				if(StringUtils.isEmpty(etText)){
					Tools.showInfo(context, "验证码不能为空");
				}else if(etText.length()!=6){
					Tools.showInfo(context, "输入的格式不对");
				}else{
					loadData(REQUEST_VALID_NUMBER);
					dialog.dismiss();
				}
			}
		});
		dialog = builder.create();
		dialog.setView(dialogView, 0, 0, 0, 0);
		dialog.show();
	}

	/**
	 * 	验证码处理
	 */ 
	protected void validResultHandle() {
		try {
		if(validResult==null||"".equals(validResult)){
			return;
		}
		// On success, the user held in biz is marked as a guest ("1") when it has a ucode, and
		// then a GuestDetailActivity is opened for each returned row, so several rows open several
		// pages and the guest field keeps the last one.
		if("1".equals(validResult.get("code"))){
			if(!StringUtils.isEmpty(biz.getUcode())){
				biz.setTeacher("1");//1是嘉宾
			}
			Map<String,Object> dataMap=(Map<String,Object>) validResult.get("data");
			List<Map<String, Object>> listMap = (List<Map<String, Object>>) dataMap.get("Rows");
			for(int i=0;i<listMap.size();i++){
				Map<String, Object> map = listMap.get(i);
				guest = new Guest();
				guest.setId(StringUtils.toString(map.get("id")));//编号
				guest.setIcon(StringUtils.toString(map.get("icon")));//图标
				guest.setName(StringUtils.toString(map.get("name")));//姓名
				guest.setContent(StringUtils.toString(map.get("descript"))); //简介
				Bundle bundle = new Bundle();
				bundle.putSerializable("guest", guest);
				bundle.putSerializable("club", info);
				enterPage(GuestDetailActivity.class, bundle);
				}
		}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * Both lifecycle overrides only delegate to the superclass.
	 */
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}

}
