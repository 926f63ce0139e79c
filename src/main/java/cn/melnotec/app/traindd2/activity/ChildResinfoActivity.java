/*
 * An Android screen where a parent enters their sex and growth stage and builds a list of up to
 * three child entries. onCreate lays out the view, then setData (which runs initData first) and
 * then addListeners. initData reads the "initValues" bundle. When a user code is stored, it starts
 * the member-detail GET, whose reply reaches the handler and then myMessageResultHandle and
 * setDefault, which copy server values into biz. Clicking tvChange writes the form into biz and
 * then either posts the update through commit or, on first launch, opens MainActivity.
 */
package cn.melnotec.app.traindd2.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.entiy.ChannelItem;
import cn.melnotec.app.entiy.Child;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.adapter.ChoiceBaseCategroyAdapter;
import cn.melnotec.app.traindd2.adapter.ListAddchildAdapter;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.MyHttpRequestCallBack;
import cn.melnotec.app.utils.RequestUtils;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.utils.Tools;
import cn.melnotec.app.view.MarqueeView;
import cn.melnotec.app.view.NoScrollGridView;
import cn.melnotec.app.view.NoScrollListView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 我的成长信息 
 */
public class ChildResinfoActivity extends BaseBackActivity{
	@ViewInject(R.id.btn_left)private Button btnLeft;
	@ViewInject(R.id.tv_title)private MarqueeView tvTitle;
	@ViewInject(R.id.btn_right) private Button btnRight;
	@ViewInject(R.id.cb_complete_info_parent_0) private CheckBox cbParentMan;//性别
	@ViewInject(R.id.cb_complete_info_parent_1) private CheckBox cbParentWoman;//性别
	@ViewInject(R.id.tv_complete_change) private TextView tvChange;//切换
	@ViewInject(R.id.tv_addchild)private TextView tvAddChild;
	@ViewInject(R.id.tv_complete_info_grow_title)private TextView tvGrowTitle;//生日标题
	@ViewInject(R.id.Nsgv_addchoice_categray)private NoScrollGridView addctategray;
	@ViewInject(R.id.re_choice_ability)private RelativeLayout re_choice_ab;//选择能力
	/**
	 * Count of extra children added after the first entry; it indexes strSex and strBorthday and
	 * stops at 2, so the list holds at most three entries.
	 */
	protected int i=0;
	private ListAddchildAdapter adapter;
	@ViewInject(R.id.list_child_add)private NoScrollListView listview;
	@ViewInject(R.id.ll_child_resinfor)private LinearLayout linchildinfor;
	private List<Child> lists;
	private int positionId;
	protected boolean firstapp;//是否第一次启动(默认为false)
	/**
	 * First row of the member-detail response; commit passes it on as the "info" extra, and it is
	 * null if that response never arrived.
	 */
	private Map<String, Object> result;
	private Map<String, Object> myMessageResult;
	private String myBirthday;
	private String birthday;
	private String firstBirthday;
	private String secondBirthday;
	/**
	 * Growth stage sent as grow_flag; only the value 1 makes initData and setDefault load the
	 * child birthday and set the stage title.
	 */
	private int type = 1;// 成长阶段
	private int mySex;// 家长性别
	private int childSex;// 孩子性别
	private String childBirthday;// 生日
	private ChoiceBaseCategroyAdapter cbca2;
	private ArrayList<ChannelItem> list2;
	/**
	 * The handler switches on these what codes; it has no case for FLAG_REQ_CHANGE_INFO, so that
	 * reply falls into default.
	 */
	private static final  int REQUEST_MY_RESULT_HANDLE =10;// 用户详细信息
	private static final int FLAG_REQ_CHANGE_INFO = 3;// 更新个人基本信息
	/**
	 * Request code of the ability-choice screen opened from re_choice_ab; onActivityResult uses it
	 * to pick which adapter gets the returned list.
	 */
	protected static final int REQUESTCODE =1;
	public static final String TAG ="ChildResinfoActivity";
	/**
	 * Labels for the second and third child, read at index i when tvAddChild adds an entry.
	 */
	private String[] strSex = { "二宝性别", "三宝性别" };
	private String[] strBorthday = { "二宝生日", "三宝生日" };
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// setContentView must run before setData, which touches views. addListeners comes last
		// because its click handlers use lists, adapter and cbca2, which setData creates.
		try {
		  super.onCreate(savedInstanceState);
		  setContentView(R.layout.activity_child_resinfor);
		  init();
		  setData();
		  addListeners();
		} catch (Exception e) {
		        ExceptionUtil.handle(e);
		}
		
	}
	
	protected void resultHandle() {
		 
	}

	@Override
	 protected  void onActivityResult(int requestCode, int resultCode, Intent data)
	 {
		// Result code 2 carries the chosen ChannelItem list under "list". Code 1 refreshes the
		// screen's own grid; any other request code goes to the child list adapter's grid instead.
		if(requestCode ==REQUESTCODE)
		{
			if(resultCode ==2)
			{
				list2= (ArrayList<ChannelItem>) data.getSerializableExtra("list");
				cbca2.updateData(list2);
			}
		}else {
			LogUtil.i("yan", "收到此信息");
	        if(resultCode ==2)
	        {
	            list2= (ArrayList<ChannelItem>) data.getSerializableExtra("list");
	            // position is only logged; updatecbca2 receives just the list.
	            int position = adapter.getCurrentPosition();
	            LogUtil.i(TAG, "收到此信息"+position);
	            adapter.updatecbca2(list2);
	        }
		}
	 }
	private void initData() {
		// 获取家长性别
		mySex = StringUtils.toInt(biz.getMySex());
		// 1 checks the male box and 2 the female box; any other value leaves both unchecked. The
		// checked-change listeners are not attached yet, so this setChecked does not trigger their
		// cross-updates.
		if (mySex == 1) {
			cbParentMan.setChecked(true);
		} else if (mySex == 2) {
			cbParentWoman.setChecked(true);
		}
		// 获取宝宝生日
		btnRight.setVisibility(View.VISIBLE);
		btnRight.setBackgroundColor(Color.TRANSPARENT);
		btnRight.setText("切换");
		Bundle bundle = getIntent().getBundleExtra("initValues");
		if (bundle != null) {
			if (bundle.containsKey("type")) {
				type = bundle.getInt("type");
				if (type == 1) {
					birthday = biz.getChildBirthday();
					tvGrowTitle.setText(R.string.complete_grow_parent_0_title);
				}
			}
			if (bundle.containsKey("firstapp")) {
				firstapp = bundle.getBoolean("firstapp");
				if (firstapp) {//判断是否是第一次
					tvChange.setText("点击进入能go");
					btnRight.setVisibility(View.INVISIBLE);
				}
			}
		}
		// The reply comes back asynchronously through handler with what REQUEST_MY_RESULT_HANDLE,
		// so setDefault runs later than the rest of setup.
		if (StringUtils.isNotEmpty(biz.getUcode())) {
			loadData(REQUEST_MY_RESULT_HANDLE);//获取自己的信息
		}
	}
	@Override
	protected void setData() {
		try {
			initData();//初始化数据
			//标题
			tvTitle.setText("我的成长信息");
			list2 = new ArrayList<ChannelItem>();
			cbca2 = new ChoiceBaseCategroyAdapter(context, list2);
			addctategray.setAdapter(cbca2);
		    //listview中的多个child
			lists=new ArrayList<Child>();
			// The first child row is always present, and i stays 0, so the next added row takes
			// the index-0 labels.
			Child child =new Child();
			child.setBorthday("大宝生日");
			child.setName("大宝性别");
			lists.add(child);
			adapter =new ListAddchildAdapter(this, lists,linchildinfor);
			listview.setAdapter(adapter);
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}
	private void loadData(int flag) {
		try {
			HttpUtils http = new HttpUtils();
			// The 5000 ms expiry holds only for flags without a case; the detail request overrides
			// it with 2000 ms.
			http.configCurrentHttpCacheExpiry(5000);
			switch (flag) {
			case REQUEST_MY_RESULT_HANDLE:// 个人基本信息
				http.configCurrentHttpCacheExpiry(2000);
				RequestParams params = RequestUtils.getRequestParams();
				params.addQueryStringParameter("ucode", biz.getUcode());
				// MyHttpRequestCallBack gets the handler and the what code, and handleMessage
				// expects the parsed response Map in msg.obj.
				http.send(HttpRequest.HttpMethod.GET, "http://trainddapi.example/members/findMemberDetail.do",params, new MyHttpRequestCallBack(handler,REQUEST_MY_RESULT_HANDLE));
				break;
			default:
				break;
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}
	@Override
	protected void addListeners() {
        //点击返回
		btnLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
       //点击切换
		btnRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				enterPage(FirstApp.class, null);
			}
		});
		re_choice_ab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				enterPageForResult(ChildResinforchoiceActivity.class, 1);
			}
		});
		//有多个宝宝时，点击
		tvAddChild.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Worked example: at i=0 a click adds the second-child row, at i=1 it adds the
				// third, and at i=2 it only shows the limit message, so there are three rows in
				// total.
				if(i>=2)
				{
					Tools.showInfo(ChildResinfoActivity.this, "最多添加3个孩子");
				}else{
					Child child =new Child();
					child.setBorthday(strBorthday[i]);
					child.setName(strSex[i]);
					i++;
					lists.add(child);
					adapter.updateData(lists);
				}
			}
		});
		//点击选择性别
		cbParentMan.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				// The two boxes act as a radio pair, and the checked box is made unclickable so it
				// cannot be cleared directly. Checking the woman box unchecks the man box, whose
				// else branch calls setChecked(true) on the already-checked woman box. No new
				// change event fires, so the calls stop there.
				if (isChecked) {
					cbParentMan.setClickable(false);
					cbParentWoman.setClickable(true);
					cbParentWoman.setChecked(false);
					mySex = 1;
				} else {
					cbParentWoman.setChecked(true);
				}
			}
		});
		cbParentWoman.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				if (isChecked) {
					cbParentWoman.setClickable(false);
					cbParentMan.setClickable(true);
					cbParentMan.setChecked(false);
					mySex = 2;
				} else {
					cbParentMan.setChecked(true);
				}
			}
		});
		//点击提交信息或进入主页
		tvChange.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// biz is updated before branching, so these values stay stored even when neither
				// branch below runs, for example when the user is not logged in and this is not
				// the first launch.
				biz.setGrowFlag(type+"");
				biz.setMyBirthday(myBirthday);
				biz.setMySex(mySex + "");
				if(StringUtils.isNotEmpty(biz.getUcode())){//用户已登录，直接更换信息
					commit();
				}else if(firstapp&&isValidate()){//第一次启动，直接进入
					enterPage(MainActivity.class);
					finish();
				}
			}
		});

	}
	protected void myMessageResultHandle() {
		try {
			if (myMessageResult != null&& !"".equals(myMessageResult)) {
				Object code = myMessageResult.get("code");
				// The code field must be the string "1"; a numeric 1 would fail this equals check.
				// Only the first map in data.Rows is kept.
				if ("1".equals(code)) {
					Map<String, Object> data = (Map<String, Object>) myMessageResult.get("data");
					List<Map<String, Object>> list = (List<Map<String, Object>>) data.get("Rows");
					if (list != null && list.size() > 0) {
						result = list.get(0);
						// 成长阶段标识
						result.put("grow_flag", type);
						setDefault();
					}
				}
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * 设置默认值
	 */
	private void setDefault() {
		if (result != null) {
			// Server values are written into biz. The childSex and birthday reads below come from
			// biz, so they still run when result is null.
			myBirthday = StringUtils.toString(result.get("birthday"));
			mySex = StringUtils.toInt(result.get("sex"));
			childBirthday =  StringUtils.toString(result.get("childbirthday"));//获得生日
			childSex = StringUtils.toInt(result.get("childsex"));
			biz.setMySex(mySex+"");
			biz.setMyBirthday(myBirthday);
			biz.setChildBirthday(childBirthday);
			biz.setChildSex(childSex+"");
		}
	
		childSex = StringUtils.toInt(biz.getChildSex());
		if (type == 1) {
			birthday = biz.getChildBirthday();//获得孩子的生日
			tvGrowTitle.setText(R.string.complete_grow_parent_0_title);
		}
	}
	 //校验性别和生日
	private boolean isValidate() {
		boolean valid = false;
		// An empty birthday is replaced by a fixed default before the checks, so only an unset sex
		// (0 or less) blocks validation.
		if (StringUtils.isEmpty(myBirthday)) {
			myBirthday="2015-12-23";
		}
		LogUtil.i(TAG, mySex);
		if (mySex <= 0) {
			Tools.showInfo(context, "请选择性别");
		} else if (StringUtils.isEmpty(myBirthday)) {
			Tools.showInfo(context, "生日不能为空");
		} else {
			biz.setMyBirthday(myBirthday);
			biz.setMySex(mySex + "");
			valid = true;
		}
		return valid;
	}
	 //数据提交
	protected void commit() {
		// Builds the update POST with the stored ucode and the login way sent as "type". When
		// isValidate fails, nothing is sent and the user stays on this screen.
		HttpUtils http = new HttpUtils();
		http.configCurrentHttpCacheExpiry(2000);
		RequestParams params = RequestUtils.getRequestParams();
		params.addBodyParameter("ucode", biz.getUcode());
		String way = biz.getLoginWay();
		if (isValidate()) {
			params.addBodyParameter("birthday",myBirthday);
			params.addBodyParameter("sex", mySex + "");
			params.addBodyParameter("type", way);
			params.addBodyParameter("grow_flag",type + "");// 成长阶段
			http.send(HttpRequest.HttpMethod.POST,
					"https://trainddapi.example/members/updateMemberInfo.do", params, new MyHttpRequestCallBack(handler,
							FLAG_REQ_CHANGE_INFO));
			// Navigation happens right after the send, without waiting for the
			// FLAG_REQ_CHANGE_INFO reply. result is passed as it stands at this moment.
			Bundle bundle = new Bundle();
			bundle.putSerializable("info", (Serializable) result);
			enterPage(CompleteInfoActivity.class, bundle);
			finish();
		}
	}
	/**
	 * Created in a field initializer, so it is bound to the looper of the thread that builds the
	 * activity. HTTP callbacks are delivered here and turned into screen updates.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case REQUEST_MY_RESULT_HANDLE:
					myMessageResult = (Map<String, Object>) msg.obj;
					if (myMessageResult != null) {
						LogUtil.i(TAG, "myResult"+ myMessageResult.toString());
					}
					myMessageResultHandle();
					break;
				default:
					break;
				}
			} catch (Exception e) {
				ExceptionUtil.handle(e);
			}
		}
	};
}
