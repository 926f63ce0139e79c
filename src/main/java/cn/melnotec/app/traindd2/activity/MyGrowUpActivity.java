/*
 * Builds a "my growth" page: a profile header, child-stage labels, a Q&A preview, growth mentors,
 * hot discussions and two same-age images. setData fills the header from values cached in biz and
 * starts only the stage lookup. childResultHandle then uses the returned stage id to send six more
 * requests. Each request goes through loadData with a MyHttpRequestCallBack that posts the result
 * map to handler under the same code, where it is stored in a field and turned into Topic, Teacher
 * or Question lists and views. A login broadcast reloads member details, rewrites biz and starts
 * the whole chain again.
 */
package cn.melnotec.app.traindd2.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.entity.Picture;
import cn.melnotec.app.entiy.Question;
import cn.melnotec.app.entiy.Teacher;
import cn.melnotec.app.entiy.Topic;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.adapter.GrowMangeListViewAdapter;
import cn.melnotec.app.utils.DensityUtil;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.MyHttpRequestCallBack;
import cn.melnotec.app.utils.RequestUtils;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.utils.Tools;
import cn.melnotec.app.view.DialogLoad;
import cn.melnotec.app.view.MarqueeView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** 我的成长 */
public class MyGrowUpActivity extends BaseBackActivity {
	@ViewInject(R.id.btn_left) private Button btnLeft;
	@ViewInject(R.id.iv_my_icon) private ImageView ivIcon;
	@ViewInject(R.id.tv_name) private TextView tvName;
	@ViewInject(R.id.tv_child_age) private TextView tvAge; // 标签
	@ViewInject(R.id.tv_desc) private TextView tvDesc;     // 标签内容
	// 标题
	@ViewInject(R.id.tv_title) private MarqueeView tvTitle;
	@ViewInject(R.id.ll_tolable) private LinearLayout ll_tolable;
	@ViewInject(R.id.tv_childlabel) private TextView tv_label;
	/**
	 * Clicking this container opens AnwserListActivity with frompage 3 and the current stage id,
	 * birthday and sex.
	 */
	@ViewInject(R.id.ll_detail_experience) private LinearLayout relative_anwser;
	@ViewInject(R.id.ll_detail_teacher) private LinearLayout relative_teacher;
	/**
	 * Opens MyGrowSamilerActivity with stage id, birthday and sex. The two label views below open
	 * the same page without sex.
	 */
	@ViewInject(R.id.relative_simaler) private RelativeLayout relative_simaler;
	@ViewInject(R.id.ll_detail_sameage) private LinearLayout relative_sameage;
	@ViewInject(R.id.lv_detail_like) private ListView lv_detail_like;
	@ViewInject(R.id.ll_age) private LinearLayout ll_age;// 同龄圈
	@ViewInject(R.id.ll_question_container) private LinearLayout ll_question_container;// 问答
	@ViewInject(R.id.ll_same_age) private LinearLayout ll_same_age;
	@ViewInject(R.id.ll_teacher_container) private LinearLayout ll_teacher_container;
	@ViewInject(R.id.iv_new_start) private ImageView ivNewStart;
	/**
	 * Shows the first icon of the most-browsed same-age topic. A click opens that topic once the
	 * list is non-empty.
	 */
	@ViewInject(R.id.iv_person_icon) private ImageView ivsame1;
	/**
	 * Shows the first icon of the newest same-age topic from sameHotTopicList. A click opens that
	 * topic.
	 */
	@ViewInject(R.id.iv_new_start) private ImageView ivsame2;

	/**
	 * Created in setData, so messages 101 and 102 must not be handled before setData has run.
	 */
	private DialogLoad progressDialog;
	/**
	 * Built over the topList instance. topicResultHandle refills that same list and then calls
	 * updateData with it.
	 */
	private GrowMangeListViewAdapter growMangeListViewAdapter;

	/**
	 * Last response to each request code. The *Handle methods read these fields rather than
	 * msg.obj.
	 */
	private Map<String, Object> topicResult;
	private List<Topic> topList;
	private List<Topic> sameAgeTopicList;
	/**
	 * Sent as a query parameter on every request. It is refreshed from biz in setData and in
	 * myMessageResultHandle before the stage lookup.
	 */
	private String birthday;
	private String sex;
	private String nickname;
	private String courseid;
	/**
	 * Stage id taken from the findChildStage response. It stays null until that response arrives,
	 * so clicks made earlier pass a null stage id.
	 */
	private String childID;
	/**
	 * Growth labels; only each Topic's title is filled, and showView renders them into tvDesc.
	 */
	private List<Topic> topicsList;// 标签存的list
	private List<Question> topAwsers;
	private Map<String, Object> sameAgeResult;
	/**
	 * Scratch Topic reused by resultHandle for each label row.
	 */
	private Topic topic;
	private ArrayList<Picture> picList;
	private String icon;
	private List<Topic> sameHotTopicList;
	
	// 各个界面请求结果
	private Map<String, Object> answerResult, teacherResult,sameHotResult;
	private Map<String, Object> activityResult;
	protected static final String TAG = "MyGrowUpActivity";
	private List<Teacher> teachers;
	public Map<String, Object> childIdResult;
	private Map<String, Object> myMessageResult;
	/**
	 * Avatar style: default icon while loading, for an empty URI and on failure; memory and disk
	 * cache; corners rounded with a radius of 75dp converted to pixels. options1 is the same
	 * without rounding.
	 */
	private DisplayImageOptions options;
	private String stage_name;
	private DisplayImageOptions options1;

	// 各个界面请求码
	public static final int REQUEST_TEACHER_RESULT_HANDLE = 4; // 老师列表
	private static final int REQUEST_ANWSER_RESULT_HANDLE = 3; // 问答列表
	public static final int REQUEST_CHILDRENID_RESULT_HANDLE = 6;// 宝宝阶段请求码
	private static final int REQUEST_ACTIVITY_RESULT_HANDLE = 8; // 成长标签
	private static final int REQUEST_MY_RESULT_HANDLE = 11; // 请求"我"信息
	private static final int REQUEST_SAMEAGE_TOPLICLIST_RESULT_HANDLE = 10; // 同龄圈第一张图片
	private static final int REQUEST_SAMEAGE_HOT_RESULT_HANDLE = 9; // 同龄圈第二张图片
	public static final int REQUEST_CATEGORY_TOPICLIST_RESULT_HANDLE = 5; // 话题列表
	/**
	 * Created with the no-argument constructor while the activity is built, so it is bound to the
	 * main looper. Every view update below therefore runs on the UI thread.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			try {
			switch (msg.what) {
			// The isShowing checks make repeated show or hide messages harmless. For example, six
			// handlers each sending 102 dismiss the dialog only once.
			case 101: // 显示加载进度条
				if (!progressDialog.isShowing()) {
					progressDialog.show();
				}
				break;
			case 102: // 隐藏进度条
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				break;
			case REQUEST_TEACHER_RESULT_HANDLE:
				// Any object is stored, including null; teacherResultHandle then shows the
				// network-error toast for null.
				teacherResult = (Map<String, Object>) msg.obj;
				if (teacherResult != null) {
					LogUtil.i(TAG, "teacherResult---老师列表" + teacherResult.toString());
				}
				teacherResultHandle();
				break;
			case REQUEST_ANWSER_RESULT_HANDLE:
				answerResult = (Map<String, Object>) msg.obj;
				if (answerResult != null) {
					LogUtil.i(TAG, "answerResult--问答列表" + answerResult.toString());
				}
				anwserResultHandle();
				break;
			case REQUEST_CATEGORY_TOPICLIST_RESULT_HANDLE:
				topicResult = (Map<String, Object>) msg.obj;
				if (topicResult != null) {
					LogUtil.i(TAG, "topicResult--话题列表" + topicResult.toString());
				}
				topicResultHandle();
				break;
			case REQUEST_CHILDRENID_RESULT_HANDLE:
				childIdResult = (Map<String, Object>) msg.obj;
				if (childIdResult != null) {
					LogUtil.i(TAG, "childIdResult--阶段信息查询" + childIdResult.toString());
				}
				childResultHandle();
				break;
			case REQUEST_ACTIVITY_RESULT_HANDLE:
				activityResult = (Map<String, Object>) msg.obj;
				if (activityResult != null) {
					LogUtil.i(TAG, "activityResult--孩子标签信息" + activityResult.toString());
				}
				resultHandle();
				break;
			case REQUEST_SAMEAGE_HOT_RESULT_HANDLE:
				sameHotResult = (Map<String, Object>) msg.obj;
				if (sameHotResult != null) {
					LogUtil.i(TAG, "sameHotResult--同龄圈第二张图片" + sameHotResult.toString());
				}
				sameHotResultHandle();
				break;
			case REQUEST_SAMEAGE_TOPLICLIST_RESULT_HANDLE:
				sameAgeResult = (Map<String, Object>) msg.obj;
				if (sameAgeResult != null) {
					LogUtil.i(TAG, "sameAgeResult--同龄圈第一张图片" + sameAgeResult.toString());
				}
				sameAgeTopicListHandle();
				break;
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


	/**
	 * The order of calls matters: setData creates progressDialog and growMangeListViewAdapter, and
	 * addListeners attaches a listener to that adapter, so addListeners must run after setData.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_growup);
		init();
		setData();
		addListeners();
	}

	@Override
	protected void setData() {
		try {
			tvTitle.setText("我的成长");
			progressDialog = new DialogLoad(context); // 进度条提示对话框
			// Queued rather than handled at once, so the dialog is shown after onCreate returns.
			// 102 from the first result handler hides it.
			handler.sendEmptyMessage(101);
			options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.usericon_default)
					.showImageForEmptyUri(R.drawable.usericon_default)
					.showImageOnFail(R.drawable.usericon_default).cacheInMemory(true)
					.cacheOnDisk(true).considerExifParams(true)
					.displayer(new RoundedBitmapDisplayer(DensityUtil.dip2px(context, 75)))
					.build();
			// 同龄圈图片配置信息
			options1 = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.usericon_default)
			.showImageForEmptyUri(R.drawable.usericon_default)
			.showImageOnFail(R.drawable.usericon_default).cacheInMemory(true)
			.cacheOnDisk(true).considerExifParams(true)
			.build();
			// Optional extras. The birthday read here is always replaced by biz.getGrowBirthday
			// further down, before any request is built.
			Bundle bundle = getIntent().getBundleExtra("initValues");
			if (bundle != null) {
				if (bundle.containsKey("courseid")) {
					courseid = bundle.getString("courseid");
				}
                if (bundle.containsKey("birthday")) {
					birthday = bundle.getString("birthday");
				}
			}
			// 宝爸标签
            String flag = biz.getGrowFlag();
			String parentMotherName = "";
			if("1".equals(flag)){
			// Example: my sex "2" and child sex "1" give "宝妈  男孩  " plus StringUtils.getAge of the
			// grow birthday. An unknown sex code contributes an empty string, but the spaces
			// remain.
			String parentsex = biz.getMySex();
			if("1".equals(parentsex)){
				parentMotherName = "宝爸";
			}else if("2".equals(parentsex)){
				parentMotherName = "宝妈";
			}
			// 宝宝标签
			String childname = "";
			// In this branch the child's sex comes from getChildSex. The flag-"2" branch uses
			// getGrowSex.
			String childsex = biz.getChildSex();
			if("1".equals(childsex)){
				childname = "男孩";
			}else if("2".equals(childsex)){
				childname = "女孩";
			}
			tvAge.setText(parentMotherName +"  "+childname+"  "+StringUtils.getAge(biz.getGrowBirthday()));
			}else if("2".equals(flag)){
				
				String childname = "";
				String childsex = biz.getGrowSex();
				if("1".equals(childsex)){
					childname = "男孩";
				}else if("2".equals(childsex)){
					childname = "女孩";
				}
				tvAge.setText(childname+"  "+StringUtils.getAge(biz.getGrowBirthday()));
			}else if("0".equals(flag)){
				tvAge.setText("点击头像完善成长信息");}
		
			// 设置宝宝生日XXXX-XX-XX 
			birthday = biz.getGrowBirthday();
			// 设置性别
			sex = biz.getGrowSex();
			// 设置用户名
			if (StringUtils.isEmpty(biz.getUcode())) {
				tvName.setText("能go网友");
			} else {
				tvName.setText(biz.getNickName());
			}
			// 头像url地址
			String userHttpicon = biz.getUserhttpicon();
			imageLoader.displayImage(userHttpicon, ivIcon, options);
			// 问答
			topAwsers = new ArrayList<>();
			// 导师
			teachers = new ArrayList<>();
			// 热门讨论
			topList = new ArrayList<Topic>();
			// 标签
			topicsList = new ArrayList<Topic>();
			// 相同年龄段
			sameAgeTopicList = new ArrayList<>();
			// 相似热门年龄段
			sameHotTopicList = new ArrayList<>();
			// 热门讨论ListView加载数据
			growMangeListViewAdapter = new GrowMangeListViewAdapter(context, topList);
			lv_detail_like.setAdapter(growMangeListViewAdapter);
			picList = new ArrayList<Picture>();
			// 获取宝宝频道该阶段的ID
			loadData(REQUEST_CHILDRENID_RESULT_HANDLE);
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * Each call builds its own HttpUtils and params. The response is posted to handler under the
	 * same code as flag, and an unknown flag sends nothing.
	 */
	private void loadData(int flag) {
		HttpUtils http = new HttpUtils();
		// 设置缓存时间
		http.configCurrentHttpCacheExpiry(5 * 1000);
		// ucode and sex are added to every request. Each case then adds its own parameters.
		RequestParams params = RequestUtils.getRequestParams();
		params.addQueryStringParameter("ucode", biz.getUcode());
		params.addQueryStringParameter("sex", sex);
		switch (flag) {
		case REQUEST_CHILDRENID_RESULT_HANDLE:
			params.addQueryStringParameter("birthday", birthday);
			http.send(HttpRequest.HttpMethod.GET, "http://api.growup.example/grow/findChildStage.do", params,
					new MyHttpRequestCallBack(handler, REQUEST_CHILDRENID_RESULT_HANDLE));
			break;
		case REQUEST_CATEGORY_TOPICLIST_RESULT_HANDLE: // 话题列表
			params.addQueryStringParameter("child_stage_id", childID);
			params.addQueryStringParameter("num", "2");
			http.send(HttpRequest.HttpMethod.GET, "http://api.growup.example/grow/findGrowChildStageSubjectTop.do", params,
					new MyHttpRequestCallBack(handler, REQUEST_CATEGORY_TOPICLIST_RESULT_HANDLE));
			break;
		case REQUEST_TEACHER_RESULT_HANDLE: // 老师列表
			params.addQueryStringParameter("child_stage_id", childID);
			http.send(HttpRequest.HttpMethod.GET, "http://api.growup.example/grow/findAdvisorListByStageId.do", params,
					new MyHttpRequestCallBack(handler, REQUEST_TEACHER_RESULT_HANDLE));
			break;
		case REQUEST_ANWSER_RESULT_HANDLE: // 问答列表
			params.addQueryStringParameter("child_stage_id", childID);
			// The Q&A list and both same-age lists use one endpoint. data_type 1 or 2 and the sort
			// fields tell them apart.
			params.addQueryStringParameter("data_type", "1");
			http.send(HttpRequest.HttpMethod.GET, "http://api.growup.example/grow/findGrowChildStageSubjectList.do", params,
					new MyHttpRequestCallBack(handler, REQUEST_ANWSER_RESULT_HANDLE));
			break;
		case REQUEST_ACTIVITY_RESULT_HANDLE: // 成长标签列表
			params.addQueryStringParameter("child_stage_id", childID);
			http.send(HttpRequest.HttpMethod.GET, "http://api.growup.example/grow/findLabelListByStageId.do", params,
					new MyHttpRequestCallBack(handler, REQUEST_ACTIVITY_RESULT_HANDLE));
			break;
		case REQUEST_MY_RESULT_HANDLE: // 我的信息
			params.addQueryStringParameter("ucode", biz.getUcode());
			http.send(HttpRequest.HttpMethod.GET, "http://api.growup.example/members/findMemberDetail.do", params,
					new MyHttpRequestCallBack(handler, REQUEST_MY_RESULT_HANDLE));
			break;
		case REQUEST_SAMEAGE_TOPLICLIST_RESULT_HANDLE:// 同龄圈第一张图片
			params.addQueryStringParameter("child_stage_id", childID);
			// Sorting by browse count descending makes row 0 the most-viewed topic, which feeds
			// ivsame1.
			params.addQueryStringParameter("sortOrder", "DESC");
            params.addQueryStringParameter("sortName", "t1.browses");
			params.addQueryStringParameter("data_type","2");
			http.send(HttpRequest.HttpMethod.GET, "http://api.growup.example/grow/findGrowChildStageSubjectList.do", params,
					new MyHttpRequestCallBack(handler, REQUEST_SAMEAGE_TOPLICLIST_RESULT_HANDLE));
			break;
		case REQUEST_SAMEAGE_HOT_RESULT_HANDLE:// 同龄圈第二张图片
			params.addQueryStringParameter("child_stage_id", childID);
			params.addQueryStringParameter("data_type","2");
			// Sorting by creation time descending makes row 0 the newest topic, which feeds
			// ivsame2.
			params.addQueryStringParameter("sortName","t1.createtime");
			params.addQueryStringParameter("sortOrder" , "DESC");
			http.send(HttpRequest.HttpMethod.GET, "http://api.growup.example/grow/findGrowChildStageSubjectList.do", params,
					new MyHttpRequestCallBack(handler, REQUEST_SAMEAGE_HOT_RESULT_HANDLE));
			break;
		default:
			break;
		}
	}

	/**
	 * Every click handler reads childID, birthday and sex when it fires, so it uses whatever the
	 * latest responses stored.
	 */
	@Override
	protected void addListeners() {
	  try {
		btnLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View paramView) {
				// Returns to MainActivity with flag 0 and closes this page instead of just popping
				// back.
				Bundle bundle = new Bundle();
				bundle.putInt("flag", 0);
				enterPage(MainActivity.class, bundle);
				finish();
			}
		});
		ivIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View paramView) {
				// A signed-out user is sent to login. Otherwise MainActivity opens with flag 4 and
				// frompage 2, and this page finishes.
				if (StringUtils.isEmpty(biz.getUcode())) {
					toLogin();
				} else {
					Bundle bundle = new Bundle();
					bundle.putInt("flag", 4);
					bundle.putInt("frompage", 2);
					enterPage(MainActivity.class, bundle);
					finish();
				}
			}
		});
		// 相似宝爸
		relative_simaler.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View paramView) {
				Bundle bundle = new Bundle();
				bundle.putString("id",childID);
				bundle.putString("birthday", birthday);
				bundle.putString("sex", sex);
				enterPage(MyGrowSamilerActivity.class, bundle);
			}
		});
		// 孩子标签点击事件
		ll_tolable.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View paramView) {
				Bundle bundle = new Bundle();
				bundle.putString("id",childID);
				bundle.putString("birthday", birthday);
				enterPage(MyGrowSamilerActivity.class, bundle);
			}
		});
		tv_label.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View paramView) {
				Bundle bundle = new Bundle();
				bundle.putString("id",childID);
				bundle.putString("birthday", birthday);
				enterPage(MyGrowSamilerActivity.class, bundle);
			}
		});
		// 热门讨论
		lv_detail_like.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Bundle bundle = new Bundle();
				// The position indexes topList directly, because the adapter displays that same
				// list.
				bundle.putString("raidersid", topList.get(position).getId());
				List<String> categoryccode = topList.get(position).getCategoryccode();
				if (categoryccode != null) {
					// toArray into a length-3 array pads short lists with nulls: one code "a"
					// gives {"a", null, null}. A list longer than three gets a new array of its
					// own size.
					bundle.putStringArray("categoryccode", categoryccode.toArray(new String[3]));
				}
				enterPage(TopicDetailActivity.class, bundle);
			}
		});
		// 热门讨论listItem的点击事件
		growMangeListViewAdapter.setCustomItemClickListener(new GrowMangeListViewAdapter.ItemClickListener() {

			@Override
			public void moreClick(int position) {
				// Passes the category name of the tapped row, so AnwserListActivity opens that
				// category for the current stage.
				String nameKey = growMangeListViewAdapter.getItem(position).getCategoryName();
				Bundle bundle = new Bundle();
				bundle.putString("name", nameKey);
				bundle.putInt("frompage", 2);
				bundle.putString("child_stage_id", childID);
				enterPage(AnwserListActivity.class, bundle);
			}
		});

		// 新手经验说明
		relative_anwser.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View paramView) {
				Bundle bundle = new Bundle();
				bundle.putInt("frompage", 3);
				bundle.putString("child_stage_id", childID);
				bundle.putString("birthday", birthday);
				bundle.putString("sex",sex);
				enterPage(AnwserListActivity.class, bundle);
			}
		});
		// 成长导师点击事件,跳转成长导师列表
		relative_teacher.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View paramView) {
				Bundle bundle = new Bundle();
				bundle.putInt("frompage", 2);
				bundle.putString("child_stage_id", childID);
				enterPage(TeacherListActivity.class, bundle);
			}
		});
		// 同龄圈点击事件
		relative_sameage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View paramView) {
				Bundle bundle = new Bundle();
				bundle.putString("child_stage_id", childID);
				bundle.putString("birthday", birthday);
				bundle.putString("sex", sex);
				enterPage(SunBabyListActivity.class, bundle);
			}
		});
		// 相同年龄段第一张图片点击事件
		ivsame1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View paramView) {
				Bundle bundle = new Bundle();
				// Until the same-age response has filled the list, a tap does nothing.
				if (sameAgeTopicList.size() >= 1) {
					bundle.putString("raidersid", sameAgeTopicList.get(0).getId());
					bundle.putInt("frompage", 3);
					List<String> categoryccode = sameAgeTopicList.get(0).getCategoryccode();
					if (categoryccode != null && categoryccode.size() != 0) {
						bundle.putStringArray("categoryccode", categoryccode.toArray(new String[3]));
					}
					enterPage(TopicDetailActivity.class, bundle);
				}
			}
		});
		// 相同年龄段第二张图片点击事件
		ivsame2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View paramView) {
				Bundle bundle = new Bundle();
				// Same guard for the newest-topic list: an empty list ignores the tap.
				if (sameHotTopicList.size() >= 1) {
					bundle.putString("raidersid", sameHotTopicList.get(0).getId());
					bundle.putInt("frompage", 3);
					List<String> categoryccode = sameHotTopicList.get(0).getCategoryccode();
					if (categoryccode != null && categoryccode.size() != 0) {
						bundle.putStringArray("categoryccode", categoryccode.toArray(new String[3]));
					}
					enterPage(TopicDetailActivity.class, bundle);
				}
			}
		});
	  } catch (Exception e) {
		ExceptionUtil.handle(e);
	  }
	}
	
	/**
	 * Handles the growth-label response. A code other than "1" is ignored without a toast, unlike
	 * the other handlers.
	 */
	protected void resultHandle() {
		try {
		handler.sendEmptyMessage(102);
		if (activityResult != null && !"".equals(activityResult) && "1".equals(activityResult.get("code"))) {
			Map<String, Object> data = (Map<String, Object>) activityResult.get("data");
			// A missing data or Rows entry throws here. The exception is caught below and leaves
			// the previous labels in place.
			List<Map<String, Object>> list = (List<Map<String, Object>>) data.get("Rows");
			// Clearing before refilling makes a repeated response replace the labels instead of
			// appending to them.
			topicsList.clear();
			for (int i = 0; i < list.size(); i++) {
				Map<String, Object> object = list.get(i);

				topic = new Topic();
				topic.setTitle(StringUtils.toString(object.get("label_name")));
				topicsList.add(topic);

			}
			showView();
			
		} 
	  } catch (Exception e) {
		ExceptionUtil.handle(e);
	  }
	}

	/**
	 * Handles the stage lookup. It hides the dialog as soon as this single response arrives,
	 * before the section requests it sends have returned.
	 */
	protected void childResultHandle() {
		try {
		handler.sendEmptyMessage(102);
		if (childIdResult == null || "".equals(childIdResult)) {
			Tools.showInfo(context, R.string.network_not_work);
			return;
		}
		if ("1".equals(childIdResult.get("code"))) {
			Map<String, Object> data = (Map<String, Object>) childIdResult.get("data");// rows开始
			List<Map<String, Object>> list = (List<Map<String, Object>>) data.get("Rows");
			// Each row sets childID and sends all six section requests. With two rows, twelve
			// requests go out and childID ends as the second row's id. With no rows, nothing
			// further is loaded.
			for (int i = 0; i < list.size(); i++) {
				Map<String, Object> object = list.get(i);
				childID = StringUtils.toString(object.get("id"));
				LogUtil.i(TAG,"childID---"+childID);
				// 问答列表
				loadData(REQUEST_ANWSER_RESULT_HANDLE);
				// 老师列表
				loadData(REQUEST_TEACHER_RESULT_HANDLE);
				// 热门讨论
				loadData(REQUEST_CATEGORY_TOPICLIST_RESULT_HANDLE);
				// 成长标签
				loadData(REQUEST_ACTIVITY_RESULT_HANDLE);
				// 同龄圈图片
				loadData(REQUEST_SAMEAGE_TOPLICLIST_RESULT_HANDLE);
				loadData(REQUEST_SAMEAGE_HOT_RESULT_HANDLE);

			}
		} else {
			Tools.showInfo(context, R.string.load_activity_detail_failed);
		}
	  } catch (Exception e) {
		ExceptionUtil.handle(e);
	  }
	}

	/**
	 * Rebuilds the hot-discussion list. Each Rows entry is a category that carries KEY,
	 * categorypcode, categoryccode and a VALUE list of items whose fields sit under properties.
	 */
	@SuppressLint("InflateParams")
	protected void topicResultHandle() {
		try {
		handler.sendEmptyMessage(102);
		if (topicResult == null || "".equals(topicResult)) {
			Tools.showInfo(context, R.string.network_not_work);
			return;
		}
		if ("1".equals(topicResult.get("code"))) {
			topList.clear();
			Map<String, Object> data = (Map<String, Object>) topicResult.get("data");
			List<Map<String, Object>> list = (List<Map<String, Object>>) data.get("Rows");
			for (int i = 0; i < list.size(); i++) {
				Map<String, Object> object = list.get(i);
				List<Map<String, Object>> raiderslist = (List<Map<String, Object>>) object.get("VALUE");

				// A category with a null or empty VALUE adds no rows, so its header never appears.
				if (raiderslist != null && raiderslist.size() > 0) {
					for (int j = 0; j < raiderslist.size(); j++) {
						Map<String, Object> properties = (Map<String, Object>) raiderslist.get(j).get("properties");
						Topic topic = new Topic();
						topic.setCategoryName(StringUtils.toString(object.get("KEY")));
						topic.setCategorypcode(StringUtils.toString(object.get("categorypcode")));

						topic.setTitle(StringUtils.toString(properties.get("title")));
						topic.setContent(StringUtils.toString(properties.get("content")));
						topic.setId(StringUtils.toString(properties.get("id")));
						// The categoryccode string is split once per category, and every item of
						// that category gets the same codes.
						topic.setCategoryccode(
								StringUtils.splitByComma(StringUtils.toString(object.get("categoryccode"))));
						// Only a category's first item shows the category header. For example, A
						// with two items and B with one give A1 (header), A2, B1 (header).
						if (j == 0) {
							topic.setShowCategoty(true);
						} else {
							topic.setShowCategoty(false);
						}
						topList.add(topic);
						LogUtil.i(TAG, "topList" + topList.size());
					}
				}
			}
			
			growMangeListViewAdapter.updateData(topList);
		} else {
			Tools.showInfo(context, R.string.load_activity_detail_failed);
		}
	  } catch (Exception e) {
		ExceptionUtil.handle(e);
	  }
	}

	/**
	 * Maps userid, icon, nickname, jbrz and isjb into Teacher objects. isjb "1" later turns on the
	 * guest badge in showTeacher.
	 */
	protected void teacherResultHandle() {
		try {
		handler.sendEmptyMessage(102);
		if (teacherResult == null || "".equals(teacherResult)) {
			Tools.showInfo(context, R.string.network_not_work);
			return;
		}
		if ("1".equals(teacherResult.get("code"))) {
			teachers.clear();
			Map<String, Object> data = (Map<String, Object>) teacherResult.get("data");// rows开始
			List<Map<String, Object>> list = (List<Map<String, Object>>) data.get("Rows");
			for (int i = 0; i < list.size(); i++) {
				Map<String, Object> object = list.get(i);
				Teacher teacher = new Teacher();
				teacher.setTeacherid(StringUtils.toString(object.get("userid")));
				teacher.setTeacherIcon(StringUtils.toString(object.get("icon")));
				teacher.setNickname(StringUtils.toString(object.get("nickname")));
				teacher.setSignature(StringUtils.toString(object.get("jbrz")));
				teacher.setIsGuest(StringUtils.toString(object.get("isjb")));
				teachers.add(teacher);
			}
			showTeacher();
		} else {
			Tools.showInfo(context, R.string.load_activity_detail_failed);
		}
	  } catch (Exception e) {
		ExceptionUtil.handle(e);
	  }
	}

	/**
	 * Keeps only title and id per question. showQuestion shows at most two of them.
	 */
	protected void anwserResultHandle() {
		try {
		handler.sendEmptyMessage(102);
		if (answerResult == null || "".equals(answerResult)) {
			Tools.showInfo(context, R.string.network_not_work);
			return;
		}
		if ("1".equals(answerResult.get("code"))) {
			topAwsers.clear();
			Map<String, Object> data = (Map<String, Object>) answerResult.get("data");// rows开始
			List<Map<String, Object>> list = (List<Map<String, Object>>) data.get("Rows");
			for (int i = 0; i < list.size(); i++) {
				Map<String, Object> objectList = list.get(i);
				Question question = new Question();
				question.setTitle(StringUtils.toString(objectList.get("title")));
				question.setId(StringUtils.toString(objectList.get("id")));
				topAwsers.add(question);

			}
			showQuestion();
		} else {
			Tools.showInfo(context, R.string.load_activity_detail_failed);
		}
	  } catch (Exception e) {
		ExceptionUtil.handle(e);
	  }
	}

	/**
	 * Parses the most-browsed same-age topics. Each row's comma-separated icon and sicon strings
	 * become Picture objects paired by index.
	 */
	protected void sameAgeTopicListHandle() {
		try {
		handler.sendEmptyMessage(102);
		if (sameAgeResult == null || "".equals(sameAgeResult)) {
			Tools.showInfo(context, R.string.network_not_work);
			return;
		}
		if ("1".equals(sameAgeResult.get("code"))) {
			sameAgeTopicList.clear();
			Map<String, Object> data = (Map<String, Object>) sameAgeResult.get("data");
			List<Map<String, Object>> list = (List<Map<String, Object>>) data.get("Rows");
			for (int i = 0; i < list.size(); i++) {
				Map<String, Object> object = list.get(i);
				Topic topic = new Topic();
				topic.setTitle(StringUtils.toString(object.get("title")));
				topic.setId(StringUtils.toString(object.get("id")));

				topic.setCategoryccode(StringUtils.splitByComma(StringUtils.toString(object.get("categoryccode"))));
				List<String> icons = StringUtils.splitByComma(StringUtils.toString(object.get("icon")));
				List<String> sicons = StringUtils.splitByComma(StringUtils.toString(object.get("sicon")));

				// When the icon split yields null, setLists is never called for that topic.
				if (null != icons) {
					List<Picture> lists = new ArrayList<Picture>();
					for (int j = 0; j < icons.size(); j++) {
						Picture picture = new Picture();
						picture.setIcon(icons.get(j));
						// A shorter sicon list leaves sicon unset. For example, icons "a,b" with
						// sicons "a1" give (a, a1) and (b, unset).
						if (sicons != null && sicons.size() > j) {
							picture.setSicon(sicons.get(j));
						}
						lists.add(picture);
					}
					topic.setLists(lists);
				}
				sameAgeTopicList.add(topic);
			}
			showSameAgeList();
		} else {
			Tools.showInfo(context, R.string.load_activity_detail_failed);
		}
	  } catch (Exception e) {
		ExceptionUtil.handle(e);
	  }
	}
	/**
	 * Same row parsing as sameAgeTopicListHandle, but it fills sameHotTopicList from the
	 * newest-first request.
	 */
	protected void sameHotResultHandle() {
		try {
		handler.sendEmptyMessage(102);
		if (sameHotResult == null || "".equals(sameHotResult)) {
			Tools.showInfo(context, R.string.network_not_work);
			return;
		}
		if ("1".equals(sameHotResult.get("code"))) {
			sameHotTopicList.clear();
			Map<String, Object> data = (Map<String, Object>) sameHotResult.get("data");
			List<Map<String, Object>> list = (List<Map<String, Object>>) data.get("Rows");
			for (int i = 0; i < list.size(); i++) {
				Map<String, Object> object = list.get(i);
				Topic topic = new Topic();
				topic.setTitle(StringUtils.toString(object.get("title")));
				topic.setId(StringUtils.toString(object.get("id")));

				topic.setCategoryccode(StringUtils.splitByComma(StringUtils.toString(object.get("categoryccode"))));
				List<String> icons = StringUtils.splitByComma(StringUtils.toString(object.get("icon")));
				List<String> sicons = StringUtils.splitByComma(StringUtils.toString(object.get("sicon")));

				if (null != icons) {
					List<Picture> lists = new ArrayList<Picture>();
					for (int j = 0; j < icons.size(); j++) {
						Picture picture = new Picture();
						picture.setIcon(icons.get(j));
						if (sicons != null && sicons.size() > j) {
							picture.setSicon(sicons.get(j));
						}
						lists.add(picture);
					}
					topic.setLists(lists);
				}
				sameHotTopicList.add(topic);
			}
			showSameHotAgeList();
		} else {
			Tools.showInfo(context, R.string.load_activity_detail_failed);
		}
	  } catch (Exception e) {
		ExceptionUtil.handle(e);
	  }
	}
	
	/**
	 * Loads only the first picture of the first topic into ivsame2. An empty list leaves the image
	 * unchanged, with no placeholder row.
	 */
	private void showSameHotAgeList() {
		 if (sameHotTopicList != null && sameHotTopicList.size() > 0) {  
			Topic topic = sameHotTopicList.get(0);
			List<Picture> lists = topic.getLists();    
		    if (lists.size() > 0) {  
              	String str = lists.get(0).getIcon();  
			imageLoader.displayImage(str,ivsame2,options1);
			}  
		 }
		
	}

	/**
	 * With no topics, or a first topic without pictures, it hides ll_age and appends a "no
	 * same-age circle" row to ll_same_age. Otherwise it only loads the first picture into ivsame1.
	 */
	@SuppressLint("InflateParams")
	private void showSameAgeList() {
		if (sameAgeTopicList != null ) {
			if (sameAgeTopicList.size() > 0) {
				Topic topic = sameAgeTopicList.get(0);
				List<Picture> lists = topic.getLists();
				if (lists.size() > 0) {
					String str = lists.get(0).getIcon();
					imageLoader.displayImage(str,ivsame1,options1);
				} else {
					ll_age.setVisibility(View.GONE);
					ll_same_age.setVisibility(View.VISIBLE);
					// The container is not cleared first, so each empty response appends one more
					// placeholder row.
					View view = View.inflate(context, R.layout.answer_growup_listitem, null);
					TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
					tv_name.setText("暂时没有相关同龄圈");
					ll_same_age.addView(view);
				}
			} else {
				ll_age.setVisibility(View.GONE);
				ll_same_age.setVisibility(View.VISIBLE);
				View view = View.inflate(context, R.layout.answer_growup_listitem, null);
				TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
				tv_name.setText("暂时没有相关同龄圈");
				ll_same_age.addView(view);
			}
		}
	}

	/**
	 * Clearing the container first means each mentor response replaces the previous rows.
	 */
	private void showTeacher() {
		// 存储成长导师的布局视图
		ll_teacher_container.removeAllViews();
		new ArrayList<View>();
		if (null != teachers) {
			// With two or more mentors only the first two are shown, using
			// notation_teacher_list_item. Any further mentors are not displayed.
			if (teachers.size() >= 2) {
				List<Teacher> teachelist = teachers.subList(0, 2);
				for (int i = 0; i < teachelist.size(); i++) {
					// The final per-row copy lets each click listener open its own mentor.
					final Teacher teacher = teachelist.get(i);
					View view = View.inflate(context, R.layout.notation_teacher_list_item, null);
					ImageView iv_icon = (ImageView) view.findViewById(R.id.iv_teacher_icon);
					ImageView iv_guest = (ImageView) view.findViewById(R.id.iv_teacher_guest);
					TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
					TextView tv_desc = (TextView) view.findViewById(R.id.tv_desc);
					ll_teacher_container.addView(view);
					// The inner loop runs teachelist.size() - 1 = 1 time for each row, adding one
					// 2-pixel divider after the first row and one after the second.
					for (int j = 0; j < teachelist.size() - 1; j++) {
						View v = new View(context);
						v.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 2));
						v.setBackgroundColor(getResources().getColor(R.color.color_bg));
						ll_teacher_container.addView(v);
					}
					imageLoader.displayImage(teacher.getTeacherIcon(), iv_icon, options);
					tv_title.setText(teacher.getNickname());
					tv_desc.setText(teacher.getSignature());
					// The guest badge is visible only when isjb was exactly "1".
					if ("1".equals(teacher.getIsGuest())) {
						iv_guest.setVisibility(View.VISIBLE);
					} else {
						iv_guest.setVisibility(View.GONE);
					}
					view.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {

							Bundle bundle = new Bundle();
							bundle.putString("raidersid", teacher.getTeacherid());
							bundle.putString("birthday", birthday);
							enterPage(TeacherDetailActivity.class, bundle);
						}
					});
				}
			} else if (teachers.size() == 1) {
				// Exactly one mentor uses teacher_list_item, and the guest badge visibility is
				// left as the layout defines it.
				View view = View.inflate(context, R.layout.teacher_list_item, null);
				ImageView iv_icon = (ImageView) view.findViewById(R.id.iv_teacher_icon);
				ImageView iv_guest = (ImageView) view.findViewById(R.id.iv_teacher_guest);
				TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
				TextView tv_desc = (TextView) view.findViewById(R.id.tv_desc);
				ll_teacher_container.addView(view);

				imageLoader.displayImage(teachers.get(0).getTeacherIcon(), iv_icon, options);
				tv_title.setText(teachers.get(0).getNickname());
				tv_desc.setText(teachers.get(0).getSignature());
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {

						Bundle bundle = new Bundle();
						// Reads teachers.get(0) at click time, so a later refill of the list
						// changes which mentor opens.
						bundle.putString("raidersid", teachers.get(0).getTeacherid());
						bundle.putString("birthday", birthday);
						enterPage(TeacherDetailActivity.class, bundle);
					}
				});
			} else {
				// An empty mentor list shows a single "no mentors yet" text row.
				View view = View.inflate(context, R.layout.answer_growup_listitem, null);
				TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
				ll_teacher_container.addView(view);
				LogUtil.i(TAG,"view---没有导师");
				tv_name.setText("暂时还没有相关导师");
			}
		} else {
			View view = View.inflate(context, R.layout.answer_growup_listitem, null);
			TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
			ll_teacher_container.addView(view);
			LogUtil.i(TAG,"view---没有导师");
			tv_name.setText("暂时还没有相关导师");
		}
	}

	/**
	 * Like showTeacher: clear the container, then show two rows with dividers, one row, or a
	 * placeholder. Titles are capped at two lines with an ellipsis.
	 */
	private void showQuestion() {
		ll_question_container.removeAllViews();
		new ArrayList<View>();
		if (null != topAwsers) {

			if (topAwsers.size() >= 2) {
				List<Question> questions = topAwsers.subList(0, 2);
				for (int i = 0; i < questions.size(); i++) {
					final Question question = questions.get(i);
					View view = View.inflate(context, R.layout.answer_growup_listitem, null);
					TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
					tv_name.setMaxLines(2);
					tv_name.setEllipsize(TextUtils.TruncateAt.END);
					ll_question_container.addView(view);
					tv_name.setText(question.getTitle());
					// As in showTeacher, one divider is added after each of the two rows.
					for (int j = 0; j < questions.size() - 1; j++) {
						View v = new View(context);
						v.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 2));
						v.setBackgroundColor(getResources().getColor(R.color.color_bg));
						ll_question_container.addView(v);
					}
					view.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View paramView) {
							Bundle bundle = new Bundle();
							bundle.putString("raidersid", question.getId());
							// frompage 1 tells TopicDetailActivity that the tap came from the Q&A
							// preview. The same-age images use 3.
							bundle.putInt("frompage", 1);
							enterPage(TopicDetailActivity.class, bundle);
						}
					});
				}
			} else if (topAwsers.size() == 1) {
				View view = View.inflate(context, R.layout.answer_growup_listitem, null);
				TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
				tv_name.setMaxLines(2);
				tv_name.setEllipsize(TextUtils.TruncateAt.END);
				ll_question_container.addView(view);
				tv_name.setText(topAwsers.get(0).getTitle());
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {

						Bundle bundle = new Bundle();
						bundle.putString("raidersid", topAwsers.get(0).getId());
						bundle.putInt("frompage", 1);
						enterPage(TopicDetailActivity.class, bundle);
					}
				});
			} else {
				View view = View.inflate(context, R.layout.answer_growup_listitem, null);
				TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
				tv_name.setMaxLines(2);
				tv_name.setEllipsize(TextUtils.TruncateAt.END);
				ll_question_container.addView(view);
				tv_name.setText("暂时还没有相关问答");
			}
		}
	}

	/**
	 * Lays out at most four label titles. Three or more go through Html.fromHtml with a <br>, so
	 * labels A, B, C render as "A     B" on one line and "C" on the next, and any markup in a
	 * title is interpreted.
	 */
	private void showView() { // 相似标签
		if (null != topicsList) {
			// More than four labels behaves exactly like four: only the first four titles are
			// shown.
			if (topicsList.size() > 4) {
				tvDesc.setText(Html.fromHtml(topicsList.get(0).getTitle()
						+ "     " + topicsList.get(1).getTitle()
						+ "<br>" + topicsList.get(2).getTitle() + "   "
						+ topicsList.get(3).getTitle()));
			} else if (topicsList.size() == 4) {
				tvDesc.setText(Html.fromHtml(topicsList.get(0).getTitle()
						+ "     " + topicsList.get(1).getTitle()
						+ "<br>" + topicsList.get(2).getTitle() + "   "
						+ topicsList.get(3).getTitle()));
			} else if (topicsList.size() == 3) {
				tvDesc.setText(Html.fromHtml(topicsList.get(0).getTitle()
						+ "     " + topicsList.get(1).getTitle()
						+ "<br>" + topicsList.get(2).getTitle() + " "));
			} else if (topicsList.size() == 2) {
				// One or two labels skip Html, so their titles are shown as literal text.
				tvDesc.setText(topicsList.get(0).getTitle() + "      "
						+ topicsList.get(1).getTitle());
			} else if (topicsList.size() == 1) {
				tvDesc.setText(topicsList.get(0).getTitle());
			} else {
				tvDesc.setText("");
			}
		} else {
			tvDesc.setText("");

		}
	}

	/**
	 * Handles the member-detail response sent after a login broadcast. It does not send 102.
	 */
	protected void myMessageResultHandle() {
		try {
		if (myMessageResult == null || "".equals(myMessageResult)) {
			Tools.showInfo(context, R.string.network_not_work);
			return;
		}
		if ("1".equals(myMessageResult.get("code"))) {
			// Only the first row is used. Its fields are written to biz before the header is
			// rebuilt from biz.
			Map<String, Object> data = (Map<String, Object>) myMessageResult.get("data");
			List<Map<String, Object>> list = (List<Map<String, Object>>) data.get("Rows");
			if (list != null && list.size() > 0) {
				Map<String, Object> object = list.get(0);
				String myBirthday = StringUtils.toString(object.get("birthday"));
				String mySex = StringUtils.toString(object.get("sex"));
				String childBirthday = StringUtils.toString(object.get("childbirthday"));
				String childSex = StringUtils.toString(object.get("childsex"));
				String grow_flag = StringUtils.toString(object.get("grow_flag"));
				biz.setMySex(mySex + "");
				biz.setMyBirthday(myBirthday);
				biz.setChildBirthday(childBirthday);
				biz.setChildSex(childSex + "");
				biz.setGrowFlag(grow_flag);
				
				icon = StringUtils.toString(object.get("icon"));
				nickname = StringUtils.toString(object.get("nickname"));
				imageLoader.displayImage(icon, ivIcon, options);
				tvName.setText(nickname);
				// The flag is read back from biz just after being stored. The header then follows
				// the same rules as in setData.
				String flag = biz.getGrowFlag();
				if("1".equals(flag)){
					String parentsex = biz.getMySex();
					String parentMotherName = "";
					if("1".equals(parentsex)){
						parentMotherName = "宝爸";
					}else if("2".equals(parentsex)){
						parentMotherName = "宝妈";
					}
					// 宝宝标签
					String childname = "";
					String childsex = biz.getChildSex();
					if("1".equals(childsex)){
						childname = "男孩";
					}else if("2".equals(childsex)){
						childname = "女孩";
					}
					// The age shown here comes from biz.getGrowBirthday, not from the
					// childbirthday field parsed above.
					tvAge.setText(parentMotherName +"  "+childname+"  "+StringUtils.getAge(biz.getGrowBirthday()));
			    } else if("2".equals(flag)){
			    	String childname = "";
					String childsex = biz.getGrowSex();
					if("1".equals(childsex)){
						childname = "男孩";
					}else if("2".equals(childsex)){
						childname = "女孩";
					}
					tvAge.setText(childname+"  "+StringUtils.getAge(biz.getGrowBirthday()));
			    } else {
			    	tvAge.setText("点击头像完善成长信息");
			    }
				
			}
			// sex and birthday are refreshed from biz before the stage lookup restarts. Its
			// handler then sends all six section requests again with the new values.
			sex = biz.getGrowSex();
			birthday = biz.getGrowBirthday();
			// 获取宝宝频道该阶段的ID
			loadData(REQUEST_CHILDRENID_RESULT_HANDLE);
		} else {
			String error = String.valueOf(myMessageResult.get("data"));
			// A failure whose data equals "200" shows the account-stopped message and clears ucode
			// and userid, so later checks treat the user as signed out.
			if ("200".equals(error)) {
				Tools.showInfo(context, R.string.user_stop);
				biz.setUcode("");
				biz.setUserid("");
			} else {
				Tools.showInfo(context, R.string.my_load_failed);
			}

		}
	  } catch (Exception e) {
		ExceptionUtil.handle(e);
	  }
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Listens for the login action while the page exists. Each broadcast triggers a
		// member-detail reload.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("cn.melnotec.traindd.login");
		context.registerReceiver(receiver, intentFilter);
	}

	/**
	 * Registered without a Handler, so onReceive runs on the main thread and may call loadData
	 * directly.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("cn.melnotec.traindd.login".equals(action)) {
				loadData(REQUEST_MY_RESULT_HANDLE);
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters the receiver that onResume registered.
		context.unregisterReceiver(receiver);
		System.gc();
	}

}
