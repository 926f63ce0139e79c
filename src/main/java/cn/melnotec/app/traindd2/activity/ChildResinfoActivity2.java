/*
 * Screen where a user sets their own sex and birthday, lists up to three children and saves the
 * profile. Startup runs init, setData and addListeners in that order; setData calls initData,
 * which checks the stored sex box, reads the "initValues" bundle and, when biz holds a ucode,
 * fetches the member's details over HTTP. The reply passes through handler to
 * myMessageResultHandle and setDefault, which copy the first returned row into the fields and into
 * biz. Tapping tvChange stores the choices in biz and then either posts them through commit or, on
 * a first launch without a ucode, validates and opens MainActivity. Tag lists picked on other
 * screens come back through onActivityResult into the tag grid or the child list adapter.
 */
package cn.melnotec.app.traindd2.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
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

public class ChildResinfoActivity2 extends BaseBackActivity {
	/**
	 * Message tag for the member-detail reply; loadData passes this same value to
	 * MyHttpRequestCallBack, and the handler switches on it.
	 */
	private static final int REQUEST_MY_RESULT_HANDLE = 10;
	/**
	 * Tag given to the update request in commit; the handler has no case for it, so that reply
	 * falls to default and is ignored.
	 */
	private static final int FLAG_REQ_CHANGE_INFO = 3;
	protected boolean firstapp;
	// 宝宝的标签选择器
	@ViewInject(R.id.Nsgv_addchoice_categray)
	private NoScrollGridView addctategray;
	// 添加宝宝的ListView
	@ViewInject(R.id.list_child_add)
	private NoScrollListView listview;
	// 添加宝宝的布局
	@ViewInject(R.id.ll_child_resinfor)
	private LinearLayout linchildinfor;
	// 添加宝宝按钮
	@ViewInject(R.id.tv_addchild)
	private TextView tvAddChild;

	private ListAddchildAdapter adapter;
	private List<Child> lists;
	protected static final int REQUESTCODE = 1;
	/**
	 * Count of extra children added by tvAddChild, also used as the index into strSex and
	 * strBorthday; it only ever goes up.
	 */
	protected int i = 0;

	public static final String TAG = "ChildResinfoActivity";
	private String[] strSex = new String[]{"二宝性别","三宝性别"};
	private String[] strBorthday = new String[]{"二宝生日","三宝生日"};
	private ArrayList<ChannelItem> list2;
	private ChoiceBaseCategroyAdapter cbca2;
	// 顶部导航栏
	@ViewInject(R.id.tv_title)
	private MarqueeView tvTitle;

	@ViewInject(R.id.btn_left)
	private Button btnLeft;
	@ViewInject(R.id.btn_right)
	private Button btnRight;
	// 切换身份信息
	@ViewInject(R.id.tv_complete_info_grow_title)
	private TextView tvGrowTitle;

	// 切换身份按钮
	@ViewInject(R.id.tv_complete_change)
	private TextView tvChange;
	/** 选择复选框 */
	@ViewInject(R.id.cb_complete_info_parent_0)
	private CheckBox cbParentMan;
	@ViewInject(R.id.cb_complete_info_parent_1)
	private CheckBox cbParentWoman;
	// 能力选择跳转
	@ViewInject(R.id.re_choice_ability)
	private RelativeLayout re_choice_ab;

	/**
	 * Growth flag, 1 unless the "initValues" bundle carries a "type"; it is sent as grow_flag and
	 * stored in biz.
	 */
	private int type = 1;
	private String myBirthday;
	private String childBirthday;
	private int mySex;
	private int childSex;
	private String birthday;
	/**
	 * First row of the member-detail reply; it stays null until a reply with rows arrives, and
	 * commit forwards it as "info" either way.
	 */
	private Map<String, Object> result;
	private Map<String, Object> myMessageResult;
	private int positionId;
	private String secondBirthday;
	private String firstBirthday;

	// 处理接口返回的个人信息
	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			// Each exception, including a failed cast of msg.obj, is passed to ExceptionUtil so
			// the handler never throws on the main thread.
			try {
				switch (msg.what) {
				case REQUEST_MY_RESULT_HANDLE:
					myMessageResult = (Map<String, Object>) msg.obj;
					if (myMessageResult != null) {
						LogUtil.i(TAG, "myResult" + myMessageResult.toString());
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

	@Override
	protected void onCreate(Bundle savedInstanceState) {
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

	/**
	 * Runs before any listener is attached, so checking a parent box here fires no change
	 * listener.
	 */
	private void initData() {
		mySex = StringUtils.toInt(biz.getMySex());
		if (mySex == 1) {
			cbParentMan.setChecked(true);
		} else if (mySex == 2) {
			cbParentWoman.setChecked(true);
		}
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
				if (firstapp) {
					tvChange.setText("点击进入能go");
					btnRight.setVisibility(View.INVISIBLE);

				}
			}
		}
		// Only a signed-in user, meaning one with a ucode, triggers the network fetch; otherwise
		// the screen keeps local values.
		if (StringUtils.isNotEmpty(biz.getUcode())) {
			loadData(REQUEST_MY_RESULT_HANDLE);
		}
	}

	protected void setData() {
		try {
			initData();
			// Created empty here; chosen tags arrive later through onActivityResult with request
			// code REQUESTCODE.
			tvTitle.setText("我的成长信息");
			// 初始化已选中的标签宝宝
			list2 = new ArrayList<ChannelItem>();

			// 设置宝宝标签选择器
			cbca2 = new ChoiceBaseCategroyAdapter(context, list2);
			addctategray.setAdapter(cbca2);

			
			lists = new ArrayList<Child>();
			// The first child row always exists; tvAddChild can add at most two more.
			Child a = new Child();
			a.setBorthday("大宝生日");
			a.setName("大宝性别");
			lists.add(a);	
			//给listview布置数据
			adapter = new ListAddchildAdapter(ChildResinfoActivity2.this, lists, linchildinfor);
			listview.setAdapter(adapter);
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	private void loadData(int flag) {
		try {
			HttpUtils http = new HttpUtils();
			// Set to 5000 ms first, then to 2000 ms for the detail request below, so that request
			// uses 2000 ms.
			http.configCurrentHttpCacheExpiry(5000L);
			switch (flag) {
			case REQUEST_MY_RESULT_HANDLE:
				http.configCurrentHttpCacheExpiry(2000L);
				RequestParams params6 = RequestUtils.getRequestParams();
				params6.addQueryStringParameter("ucode", biz.getUcode());
				http.send(HttpRequest.HttpMethod.GET, "http://api.example/members/findMemberDetail.do", params6, new MyHttpRequestCallBack(this.handler, 10));
				break;
			default:
				break;
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	protected void addListeners() {

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Inside the tapped row, cd_sex and cb_box1 are the two sex boxes; tracing both
				// branches, each tap ends with cd_sex checked and cb_box1 unchecked.
				LogUtil.i(TAG, "点击了吗");
				CheckBox cbWomen = (CheckBox) view.findViewById(R.id.cd_sex);
				CheckBox cbMen = (CheckBox) view.findViewById(R.id.cb_box1);
				
				if (cbMen.isChecked()) {
					cbMen.setChecked(false);
					cbWomen.setClickable(true);
					cbWomen.setChecked(true);
					LogUtil.i("ChildResinfoActivity","选择了男");
				}else {
					cbWomen.setChecked(true);
				}
				if(cbWomen.isChecked()){
					cbWomen.setClickable(false);
					cbMen.setClickable(true);
					cbMen.setChecked(false);
					LogUtil.i("ChildResinfoActivity","你选择了nv");
				}else {
					cbMen.setChecked(true);
				}
			}
		});
		btnLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btnRight.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
		tvChange.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Choices are written to biz before either branch, so they persist even when
				// validation later fails.
				biz.setGrowFlag("" + type);
				biz.setMyBirthday(myBirthday);
				biz.setMySex("" + mySex);
				if (StringUtils.isNotEmpty(biz.getUcode())) {
					commit();
				} else {
					if (firstapp) {
						if (isValidate()) {
							enterPage(MainActivity.class);
							finish();
						}
					}
				}
			}
		});
		// Set after the earlier listener on btnRight, so this one is what runs when the right
		// button is tapped; it opens FirstApp.
		btnRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				enterPage(FirstApp.class, null);
			}
		});
		re_choice_ab.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				enterPageForResult(ChildResinforchoiceActivity.class, REQUESTCODE);
			}
		});
		tvAddChild.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Example: the first tap adds the labels at index 0 and makes i 1, the second adds
				// index 1 and makes i 2, and the third only shows the limit message, leaving three
				// rows.
				if(i>=2){
					Tools.showInfo(ChildResinfoActivity2.this, "最多添加3个孩子");
				}else{
					Child a = new Child();
					a.setBorthday(strBorthday[i]);
					a.setName(strSex[i]);
					i++;
					lists.add(a);
					// The same list object is passed back, so the adapter redraws with the new row
					// appended.
					adapter.updateData(lists);
				}
			}
		});
		cbParentMan.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// The checked box is made unclickable so a tap cannot clear it; unchecking one box
				// always checks the other, so exactly one parent sex stays chosen once either is
				// picked.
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
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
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
	}



	@SuppressWarnings("unchecked")
	protected void myMessageResultHandle() {
		try {
			// Only a reply whose "code" is the string "1" is used; "data" must be a map holding a
			// "Rows" list, and only its first entry is kept.
			if (myMessageResult != null && !"".equals(myMessageResult)) {
				if ("1".equals(myMessageResult.get("code"))) {
					List<Map<String, Object>> data = (List<Map<String, Object>>) ((Map<String, Object>) myMessageResult.get("data")).get("Rows");
					if (data != null && data.size() > 0) {
						result = data.get(0);
						// Tags the kept row with the current growth flag before it is shown or
						// forwarded by commit.
						result.put("grow_flag", type);
						setDefault();
					}
				}
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	private void setDefault() {
		if (result != null) {
			// Copies the server values into the fields and into biz, so later screens read the
			// fetched profile.
			myBirthday = StringUtils.toString(result.get("birthday"));
			mySex = StringUtils.toInt(result.get("sex"));
			childBirthday = StringUtils.toString(result.get("childbirthday"));
			childSex = StringUtils.toInt(result.get("childsex"));
			biz.setMySex("" + mySex);
			biz.setMyBirthday(myBirthday);
			biz.setChildBirthday(childBirthday);
			biz.setChildSex("" + childSex);
		}
		// Runs even when result is null, so childSex then comes from what biz already holds.
		childSex = StringUtils.toInt(biz.getChildSex());
		if (type == 1) {
			birthday = biz.getChildBirthday();
			tvGrowTitle.setText(R.string.complete_grow_parent_0_title);
		}

	}

	private boolean isValidate() {
		if (StringUtils.isEmpty(myBirthday)) {
			// An empty birthday is replaced by a fixed default, so validation here only fails when
			// mySex is 0 or less.
			myBirthday = "2015-12-23";
		}
		// Returns true and saves birthday and sex to biz only when a parent sex of 1 or 2 has been
		// chosen.
		LogUtil.i(TAG, mySex);
		if (mySex <= 0) {
			Tools.showInfo(context, "请选择性别");
		} else if (StringUtils.isEmpty(myBirthday)) {
			Tools.showInfo(context, "生日不能为空");
		} else {
			biz.setMyBirthday(myBirthday);
			biz.setMySex("" + mySex);
			return true;
		}
		return false;
	}

	protected void commit() {
		HttpUtils http = new HttpUtils();
		http.configCurrentHttpCacheExpiry(2000L);
		RequestParams params1 = RequestUtils.getRequestParams();
		params1.addBodyParameter("ucode", biz.getUcode());
		// Login way is sent as the "type" field, while the screen's own type goes out as
		// grow_flag.
		String way = biz.getLoginWay();
		if (isValidate()) {
			params1.addBodyParameter("birthday", myBirthday);
			params1.addBodyParameter("sex", "" + mySex);
			params1.addBodyParameter("type", way);
			params1.addBodyParameter("grow_flag", "" + type);
			// The POST is only sent; the next screen opens at once without waiting for the reply.
			http.send(HttpRequest.HttpMethod.POST, "https://api.example/members/updateMemberInfo.do", params1, new MyHttpRequestCallBack(this.handler, FLAG_REQ_CHANGE_INFO));
			Bundle bundle = new Bundle();
			bundle.putSerializable("info", (Serializable) result);
			enterPage(CompleteInfoActivity.class, bundle);
			finish();
		}
	}
	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Code REQUESTCODE comes from re_choice_ab and fills the top tag grid; any other request
		// code with result 2 sends its "list" extra to the child list adapter instead.
		if (requestCode == REQUESTCODE) {
			if (resultCode == 2) {
				// 标签选择器返回的结果
				list2 = (ArrayList<ChannelItem>) data.getSerializableExtra("list");
				cbca2.updateData(list2);
			}
		} else {
			LogUtil.i("yan", "收到此信息");
			if (resultCode == 2) {
				list2 = (ArrayList<ChannelItem>) data.getSerializableExtra("list");
				int b = adapter.getCurrentPosition();
				LogUtil.i(TAG, "收到此信息"+b);
				
				//更新适配器
				adapter.updatecbca2(list2);
			}
		}
	}

}
