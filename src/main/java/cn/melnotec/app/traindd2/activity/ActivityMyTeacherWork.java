/*
 * Shows a teacher workspace header with avatar, name, description and fan and follow counts, and
 * links to related screens. setData reads the user code from biz and an optional "info" map from
 * the intent. loadData sends one GET with that code. The response comes back to handler as message
 * 11 and is stored in myMessageResult. myMessageResultHandle then takes the first row of data.Rows
 * and fills the header through showView. Messages 101 and 102 show and hide the loading dialog.
 * addListeners wires the back, fans, follows, homework, income, main page and binding entries.
 */
package cn.melnotec.app.traindd2.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.utils.DensityUtil;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.MyHttpRequestCallBack;
import cn.melnotec.app.utils.RequestUtils;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.utils.Tools;
import cn.melnotec.app.view.DialogLoad;
import cn.melnotec.app.view.MarqueeView;
import cn.melnotec.app.view.ParallaxScrollView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * 我的空间老师
 */
public class ActivityMyTeacherWork extends BaseBackActivity {
	private static final String TAG = "ActivityMyTeacherWork";
	// 关闭按钮
	@ViewInject(R.id.btn_left)
	private Button bt;
	// 标题
	@ViewInject(R.id.tv_title)
	private MarqueeView tvtitle;
	// 头像
	@ViewInject(R.id.iv_his_usericon)
	private ImageView ivHisUserIcon;
	// 他粉丝
	@ViewInject(R.id.tv_my_space_fan)
	private TextView mySpaceFan;
	// 他关注
	@ViewInject(R.id.tv_my_space_attention)
	private TextView mySpaceattention;
	// 名字
	@ViewInject(R.id.tv_my_spave_name)
	private TextView mySpaceName;
	// 描述
	@ViewInject(R.id.tv_my_space_describle)
	private TextView mySpaceDes;
	// 等待条
	private DialogLoad progressDialog;
	// 头像
	private String icon;
	// 大图标
	private String sicon;
	// 描述
	private String descript;
	// 名字
	private String name;
	// 返回值
	private Map<String, Object> myMessageResult;
	// 滚动式图片
	@ViewInject(R.id.teacher_scroll_view)
	private ParallaxScrollView mScrollView;
	// 老师背景图片
	@ViewInject(R.id.iv_my_teacher_bg)
	private ImageView ivbg;
//标志头像，描述，名字信息
	private Map<String, Object> item;
	/**
	 * The "properties" map of the first "glst" entry, which holds the "fans" and "pattentions"
	 * counts.
	 */
	private Map<String, Object> item1;
	//个人中心携带信息
	private  Map<String, Object> info;
	
	/**
	 * Set only in setData; the fans and follows clicks check it to choose between login and
	 * opening a list.
	 */
	private String ucode; // 用户码

// 我的收益
	@ViewInject(R.id.rl_my_income)
	private RelativeLayout rlMyIncome;
// 学生作业
	@ViewInject(R.id.rl_correct_work)
	private RelativeLayout rlCorrectWork;
//	 计划任务
	@ViewInject(R.id.rl_plan_task)
	private RelativeLayout rlPlanTask;
//	 前往个人中心
	@ViewInject(R.id.rl_goto_mycenter)
	private RelativeLayout rlGotoMyCenter;
//	 账号绑定
	@ViewInject(R.id.rl_account_binding)
	private RelativeLayout rlAccountBind;
//	 联系客服
	@ViewInject(R.id.rl_contact_customer_service)
	private RelativeLayout rlContactCustomer;
	//老师任务返回
	private static final int REQUEST_MY_TEACHER_RESULT_HANDLE = 11;
	/**
	 * Created with the activity, so its messages run on the thread that built it.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			try {
				switch (msg.what) {
				case REQUEST_MY_TEACHER_RESULT_HANDLE:
					// The map is stored before myMessageResultHandle runs, because that method
					// reads the field instead of taking a parameter.
					myMessageResult = (Map<String, Object>) msg.obj;
					if(myMessageResult != null){
						LogUtil.i(TAG, "myResult" + myMessageResult.toString());
					}
					myMessageResultHandle();
					// Closes the dialog that loadData opened with 101, so this request needs no
					// 102 message.
					if (progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
					break;
				case 101:
					if(!progressDialog.isShowing())
						progressDialog.show();
					break;
					// 隐藏等待条
				case 102:
					if(progressDialog.isShowing())
						progressDialog.dismiss();
					break;
				default:
					break;
				}
			} catch (Exception e) {
				ExceptionUtil.handle(e);
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_teacher_work_space);
		init();
		setData();
		addListeners();
	}

	@Override
	protected void setData() {
		tvtitle.setText("我的工作空间");
		// Read once here; later changes in biz do not update this field.
		ucode = biz.getUcode();
		Bundle bundle = this.getIntent().getBundleExtra("initValues");
		if( null != bundle && bundle.containsKey("info")){
			// Kept only to pass on to MobileBindThirdActivity; stays null when the bundle lacks
			// "info".
			info = (Map<String, Object>) bundle.getSerializable("info");
		}
		// Must exist before loadData runs, because the 101 message it posts calls
		// progressDialog.isShowing().
		progressDialog = new DialogLoad(context);
		// 设置他的顶端图片
		mScrollView.setImageViewToParallax(ivbg);
		loadData(REQUEST_MY_TEACHER_RESULT_HANDLE);
	}
	
	/**
	 * 请求工作空间信息
	 * @param flag
	 */
	private void loadData(int flag) {
		HttpUtils http = new HttpUtils();
		switch (flag) {
		case REQUEST_MY_TEACHER_RESULT_HANDLE:
			// Queued before the request, so the dialog shows on the next handler turn.
			handler.sendEmptyMessage(101);
			// Gives this HttpUtils a 2000 ms cache expiry for the GET response.
			http.configCurrentHttpCacheExpiry(2000);
			RequestParams params1 = RequestUtils.getRequestParams();
			params1.addQueryStringParameter("ucode", ucode);
			http.send(HttpRequest.HttpMethod.GET, "https://api.example/clubs/findClubsguestWorkshop.do", params1, new MyHttpRequestCallBack(handler,
					REQUEST_MY_TEACHER_RESULT_HANDLE));
			break;
		}
	}
	
	@SuppressWarnings("unchecked")
	protected void myMessageResultHandle(){
		try {
			if(myMessageResult != null && !myMessageResult.equals("")){
				// Success is the string "1". data.Rows is read as a list of maps, and only its
				// first row is shown.
				if("1".equals(myMessageResult.get("code"))){
					Map<String,Object> data = (Map<String, Object>) myMessageResult.get("data");
					List<Object> rows = (List<Object>) data.get("Rows");
					if(rows != null && rows.size()>0){
						item = (Map<String, Object>) rows.get(0);
						showView(item);
					}
				}else{
					// On any other code, the "data" value is turned into text. For example, code
					// "0" with data 200 gives "200", which shows the user-stop message and blanks
					// the stored user code and id; any other text shows the load-failure message.
					String code = String.valueOf(myMessageResult.get("data"));
					if("200".equals(code)){
						Tools.showInfo(context, R.string.user_stop);
						// Only biz is changed here; this activity's ucode field keeps the value
						// read in setData.
						biz.setUcode("");
						biz.setUserid("");
					}else{
						Tools.showInfo(context, R.string.my_load_failed);
					}
				}
			}else{
				// A null result shows the network message instead.
				Tools.showInfo(context, R.string.network_not_work);
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}
	
	/*
	 * 头部显示
	 */
	// 头像，描述，
	private void showView(Map<String, Object> item) {
		// 头像
		icon = StringUtils.toString(item.get("icon"));
		// 大头像
		sicon = StringUtils.toString(item.get("sicon"));
		// 教师的描述
		descript = StringUtils.toString(item.get("descript"));
		
		// The description is set even when empty, while the name is set only when non-empty, so an
		// empty name leaves the layout text.
		mySpaceDes.setText(descript);
		// 教师的名字
		name = StringUtils.toString(item.get("name"));
		if (StringUtils.isNotEmpty(name)) {
			// 设置姓名
			mySpaceName.setText(name);
		}
		// 俱乐部id
		String clubsid = StringUtils.toString(item.get("clubsid"));
		LogUtil.i(TAG, icon + "iconsicon" + sicon + "descript" + descript + "clubsid" + clubsid);
		StringUtils.toString(item.get("userid"));

		// When glst is missing or empty, the fan and follow labels keep their layout text.
		List<Map<String, Object>> list = (List<Map<String, Object>>) item.get("glst");
		if (list != null && list.size() > 0) {
			Map<String, Object> tSubitem1 = list.get(0);
			item1 = (Map<String, Object>) tSubitem1.get("properties");
			
			LogUtil.i(TAG, tSubitem1.toString());
			LogUtil.i(TAG, item1.toString());
			// 粉丝数目
			String fan = StringUtils.toString(item1.get("fans"));
			// Prefixes the count text, for example fans 12 shows "粉丝:12".
			mySpaceFan.setText("粉丝:"+fan);
			// 关注数目
			String attention = StringUtils.toString(item1.get("pattentions"));
			mySpaceattention.setText("关注:"+attention);
			LogUtil.i(TAG, fan + "//////" + attention );
			
		}
		// 图片对象
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.usericon_default)
				.showImageOnFail(R.drawable.usericon_default).cacheInMemory(true).cacheOnDisk(true)
				.considerExifParams(true)
				.displayer(new RoundedBitmapDisplayer(DensityUtil.dip2px(context, 75)))
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED).build();
		// 设置他的头像问题
		imageLoader.displayImage(icon, ivHisUserIcon, options);

	}
	
	@Override
	protected void addListeners() {
		
		// 返回 关闭
		bt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		//粉丝监听
		mySpaceFan.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The check uses the cached ucode field, but the bundle carries biz.getUcode()
				// read at click time.
				if (StringUtils.isEmpty(ucode)) {
					toLogin();
				} else {
					Bundle bundle = new Bundle();
					bundle.putString("ucode", biz.getUcode());
					enterPage(FansListActivity.class,bundle);
				}
				
			}
		});
		//关注监听
		mySpaceattention.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (StringUtils.isEmpty(ucode)) {
					toLogin();
				} else {
					Bundle bundle = new Bundle();
					bundle.putString("ucode", biz.getUcode());
					enterPage(AttentionListActivity.class, bundle);
				}
				
			}
		});
		// 批改作业
		rlCorrectWork.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				enterPage(MyCorrectHomeworkActivity.class);
			}
		});
		
		//我的收益
		rlMyIncome.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				enterPage(MyIncomeMoneyActivity.class);
			}
		});
		//计划任务
		rlPlanTask.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
		//切换个人中心
		rlGotoMyCenter.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putInt("frompage", 6);
				bundle.putInt("flag", 4);
				enterPage(MainActivity.class,bundle);
			}
		});
		
		//第三方账号绑定
		rlAccountBind.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				// Passes the intent's info map as it is, null when setData found none.
				bundle.putSerializable("info", (Serializable) info);
				enterPage(MobileBindThirdActivity.class,bundle);
			}
		});
		
		//联系客服
		rlContactCustomer.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
		
	}

}
