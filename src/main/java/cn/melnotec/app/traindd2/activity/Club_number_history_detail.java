package cn.melnotec.app.traindd2.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.bll.StatusRecordBiz;
import cn.melnotec.app.entiy.CanChatTopic;
import cn.melnotec.app.entiy.HotTopic;
import cn.melnotec.app.entity.Picture;
import cn.melnotec.app.entiy.TaskEntity;
import cn.melnotec.app.entiy.properties2;
import cn.melnotec.app.picturemanager.PictureManagerActivity;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.adapter.Club_number_history_detail_adapter;
import cn.melnotec.app.traindd2.adapter.Club_number_history_detail_plAdapter;
import cn.melnotec.app.traindd2.adapter.XueBiTaskListAdapter;
import cn.melnotec.app.traindd2.constant.RequestConstant;
import cn.melnotec.app.traindd2.tencent.video.view.VideoPlayActivity;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.MyHttpRequestCallBack;
import cn.melnotec.app.utils.RequestUtils;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.utils.Tools;
import cn.melnotec.app.utils.UploadImage;
import cn.melnotec.app.view.NoScrollListView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.Serializable;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 学习加油站内容详情
 */
public class Club_number_history_detail extends BaseBackActivity {


	ImageView imageView_back;
	TextView textView_name1;
	TextView textView_name2;
	TextView textView_title;
	TextView textView_time;
	TextView textView_detail;
	TextView textView_seeNum;
	TextView textView_zanNum;
	EditText editText;
	Button button_upload;
	ImageView imageView_zan;
	NoScrollListView listView;
	NoScrollListView listView_pl;
	/**
	 * Holds the latest parsed reply for each request kind; each is overwritten when handler
	 * receives its code and is then read by the matching result method.
	 */
	Map<String, Object> zan_Result;
	Map<String, Object> hotTopicResult;
	Map<String, Object> publisResult;
	Map<String, Object> commentZanResult;
	Club_number_history_detail_adapter adapter;
	Club_number_history_detail_plAdapter adapter_pl;
	Map<String, Object> canChatTopiclist;
	 String TAG="Club_number_history_detail";
	/**
	 * Theme id taken from the intent's "initValues" bundle; stays empty when the key is absent,
	 * and is sent with the theme, comment, like and post requests.
	 */
	String id="";
	String voice="";
	/**
	 * An empty string means the theme has no video, which makes taps in the media list open the
	 * picture viewer instead of the player.
	 */
	String video="";
	String shareTitile="";
	String content_="";
	/**
	 * "1" when the server reports the current user already liked the theme; the like button checks
	 * it before sending.
	 */
	String iszan="";
	/**
	 * Image list shared by the media adapter and the picture viewer bundle; cleared and refilled
	 * in place on each header load.
	 */
	List<properties2> properties2s=new ArrayList<>();
	String clubname="";
	String video_icon="";
	String publishUcoe;
	HotTopic hotTopic2;
	/**
	 * Comment page to request; set back to 1 after a successful post so the next comment reply
	 * replaces the list instead of appending.
	 */
	int pageNo=1;
	/**
	 * Backing list of adapter_pl; it is cleared and appended in place so notifyDataSetChanged
	 * reflects it, and replacing the reference would detach it from the adapter.
	 */
	List<CanChatTopic> ccts=new ArrayList<>();
	int total=0;
	String zan="no";
	String browse_num="0";
	private ImageView iv_xb_task;// 学习页面学币任务
	/**
	 * Index into no_complete of the task that ifHaveNewTask found finished; read right after that
	 * call returns true.
	 */
	private int hPosition;
	/**
	 * have_complete and no_complete2 hold the finished and unfinished tasks of the current reply,
	 * and no_complete holds the unfinished tasks of the previous reply.
	 */
	private List<TaskEntity> have_complete;
	private List<TaskEntity> no_complete2;
	private List<TaskEntity> no_complete;
	private List<TaskEntity> xbTaskList;
	private Map<String, Object> xbTaskResult;
	/**
	 * Serves both as the loadData selector and as the message code for the task reply.
	 */
	final static private int REQUEST_XUE_BI_TASK_HANDLE = 427;
	// 点赞点踩 接口请求回调结果
	static private final int REQUEST_ADDANDCANCLE_ZAN_RESULT_HANDLE = 0x30c;
	/**
	 * Order matters: initView must bind views before setData uses listView_pl and button_upload,
	 * and setData creates adapter_pl before addListeners registers its callback.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_club_number_history_detail);
		init();
		initView();
		setData();
		addListeners();
		hiddenKeyBoard();
	}
	/**
	 * Built during construction on the main thread, so replies from the request callbacks are
	 * handled on the UI thread where views may be touched.
	 */
	Handler handler=new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			// Each branch matches a code this class passes to MyHttpRequestCallBack or
			// UploadImage, and casts msg.obj to the parsed reply map before handing it on;
			// returning false lets the Handler's own handleMessage run as well.
			if (msg.what==600) {
				hotTopicResult=(Map<String, Object>) msg.obj;
				if (hotTopicResult!=null) {
					LogUtil.i(TAG, "热话题详情"+hotTopicResult.toString());
				}
				// The error text is shown when the reply arrives but its code is not "1".
				hotTopicDetailResultHandle(hotTopicResult, null, "请求失败");
			}

			if (msg.what==550) {
				zan_Result=(Map<String, Object>) msg.obj;
				if (zan_Result!=null) {
					LogUtil.i(TAG, zan_Result.toString());
				}
				showzan_Result();
			}
			if (msg.what==500) {
				publisResult=(Map<String, Object>) msg.obj;
				if (publisResult!=null) {
					LogUtil.i(TAG, publisResult.toString());
				}

				publishResultHandle();
			}
			if (msg.what==100) {
				canChatTopiclist=(Map<String, Object>) msg.obj;
				if (canChatTopiclist!=null) {
					LogUtil.i(TAG, "回复"+canChatTopiclist.toString());
				}

				canChatListResultHanlde();
			}
			if (msg.what==780) {
				commentZanResult=(Map<String, Object>) msg.obj;
				if (commentZanResult!=null) {
					LogUtil.i(TAG, "点赞数据："+commentZanResult.toString());
				}
				// A comment-like reply is not inspected; the comment list is reloaded so like
				// counts and states come from the server.
				getpinglun();
			}
			if (msg.what == REQUEST_XUE_BI_TASK_HANDLE) {
				xbTaskResult = (Map<String, Object>) msg.obj;
				if (xbTaskResult != null) {
					LogUtil.i(TAG, "学币任务："+xbTaskResult.toString());
				}
				xbTaskResultHandle();
			}
			return false;
		}
	});

	@Override
	protected void setData() {
        // Must run before the requests below, since each of them sends id.
        Bundle initValues=this.getIntent().getBundleExtra("initValues");
        if (initValues!=null) {
			if (initValues.containsKey("id")) {
			id=initValues.getString("id");
			}
		}
    	
		// The adapter is set before any request so canChatListResultHanlde can notify it when the
		// first page arrives.
		adapter_pl=new Club_number_history_detail_plAdapter(getApplicationContext(), ccts);
		listView_pl.setAdapter(adapter_pl);
		getshuju();
		getpinglun();
		//加载学币任务
		xbTaskList = new ArrayList<>();
		no_complete = new ArrayList<>();
		no_complete2 = new ArrayList<>();
		xbTaskList=new ArrayList<>();
		// Tasks are loaded only for a logged-in user whose user type is not "2"; the same check
		// guards every later reload.
		if (StringUtils.isNotEmpty(biz.getUcode()) && !"2".equals(biz.getUserType())) {
			loadData(REQUEST_XUE_BI_TASK_HANDLE);
		}
		button_upload.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Posting requires a login; a logged-out tap goes to the login page and sends
				// nothing.
				if (StringUtils.isEmpty(biz.getUcode())) {
					toLogin();
				}else{
					String leaveMessage = "";
					// Text with emoji is URL-encoded before sending and plain text is sent as
					// typed; encoding an empty string gives an empty string, so the check below
					// still catches blank input.
					if (containsEmoji(editText.getText().toString())) {
						leaveMessage = URLEncoder.encode(editText.getText().toString());
					} else {
						leaveMessage = editText.getText().toString();
					}
					if (leaveMessage.equals("")) {
						Toast.makeText(getApplicationContext(), "内容不能为空", Toast.LENGTH_SHORT).show();
					}
					else{
						if (containsEmoji(leaveMessage))
						{
							URLEncoder.encode(leaveMessage);
						}
						// The box is cleared before the upload thread starts, so the text survives
						// only in leaveMessage.
						editText.setText("");//清空内容
						//请求数据

						publishcommentDate(leaveMessage);
					}
				}
			}

		});
	}

	/**
	 * Only binds views; the listeners are attached in setData and addListeners.
	 */
	private void initView() {
    	iv_xb_task=(ImageView) this.findViewById(R.id.iv_xb_task);
		imageView_back=(ImageView) this.findViewById(R.id.Club_number_history_detail_ba);
		textView_name1=(TextView) this.findViewById(R.id.Club_number_history_detail_name1);
		textView_name2=(TextView) this.findViewById(R.id.Club_number_history_detail_name2);
		textView_title=(TextView) this.findViewById(R.id.Club_number_history_detail_title);
		textView_time=(TextView) this.findViewById(R.id.Club_number_history_detail_time);
		textView_detail=(TextView) this.findViewById(R.id.Club_number_history_detail_detail);
		listView=(NoScrollListView) this.findViewById(R.id.Club_number_history_detail_NoScrollListView);
		textView_seeNum=(TextView) this.findViewById(R.id.Club_number_history_detail_seeNum);
		textView_zanNum=(TextView) this.findViewById(R.id.Club_number_history_detail_zanNum);
		imageView_zan=(ImageView) this.findViewById(R.id.Club_number_history_detail_zanImg);

		editText=(EditText) this.findViewById(R.id.Club_number_history_detail_edittext);
		button_upload=(Button) this.findViewById(R.id.Club_number_history_detail_upload);
		listView_pl=(NoScrollListView) this.findViewById(R.id.AbilityCommunity_detail_pull);

	}

	@Override
	protected void addListeners() {
		// The back arrow only finishes this activity.
		imageView_back.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		adapter_pl.setOnAdapterClick(new Club_number_history_detail_plAdapter.OnItemClickListener() {

			@Override
			public void iconClick(int position) {

			}

			@Override
			public void zanClick(int position) {
				// Comment like: the cache expiry is 1 s, and the user is identified by ucode or,
				// when logged out, by the device MAC address.
				HttpUtils http = new HttpUtils();
				http.configCurrentHttpCacheExpiry(1000);
				handler.sendEmptyMessage(101);
				RequestParams params = RequestUtils.getRequestParams();
				if(StringUtils.isNotEmpty(biz.getUcode())){
					params.addBodyParameter("ucode", biz.getUcode());
				}else{
					params.addBodyParameter("phonemac", StringUtils.getMacAddress(context));
				}
				// objtype "11" marks a comment, whereas addzan sends "30" for the theme; opttype
				// is "0" in both.
				params.addBodyParameter("objid", ccts.get(position).getId());
				params.addBodyParameter("objtype", "11");
				params.addBodyParameter("opttype", "0");
				// The reply comes back as code 780, which reloads the comment list.
				http.send(HttpRequest.HttpMethod.POST, RequestConstant.REQUEST_ADD_AND_CANCEL_ZAN_URL, params, new MyHttpRequestCallBack(handler, REQUEST_ADDANDCANCLE_ZAN_RESULT_HANDLE));
				LogUtil.i(TAG,"赞接口："+ Tools.getRequstUrl(params, RequestConstant.REQUEST_ADD_AND_CANCEL_ZAN_URL));
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view,  int position, long id) {
				// Without a video, every image is copied into Picture objects and the viewer opens
				// at the tapped position; with a video, any tap opens the player on its URL.
				if(video.equals("")){
				List<Picture> pictureLists=new ArrayList<>();
				for (int w = 0; w < properties2s.size(); w++) {
					Picture pictureList = new Picture();
					String pic=properties2s.get(w).getIcon();
					String spic=properties2s.get(w).getSicon();
					pictureList.setIcon(pic);
					pictureList.setSicon(spic);
					pictureLists.add(pictureList);
				}
				Bundle bundle=new Bundle();
				bundle.putSerializable("pictureLists", (Serializable) pictureLists);
				bundle.putInt("position", position);
				enterPage(PictureManagerActivity.class,bundle);
				}else{
					Bundle bundle=new Bundle();
					bundle.putString("playurl", video);
					enterPage(VideoPlayActivity.class, bundle);
				}
			}
		});
		/**
		 * 点赞,转化成话题点赞
		 */
		imageView_zan.setOnClickListener(new View.OnClickListener(){
			// Theme like: logged-out users go to login, and a theme already marked iszan "1" gets
			// only a toast with no request.
			@Override
			public void onClick(View v) {
				if(StringUtils.isEmpty(new StatusRecordBiz(getApplicationContext()).getUcode())){
					Intent intent=new Intent(getApplicationContext(), MyLoginActivity.class);
					startActivity(intent);
				}else{
					if(!iszan.equals("1")){
						addzan(id, new StatusRecordBiz(getApplicationContext()).getUcode());
					}else{
						Toast.makeText(getApplicationContext(), "已点赞",Toast.LENGTH_SHORT).show();
					}
					}
			}
		});
		//学币
		iv_xb_task.setOnClickListener(new View.OnClickListener() {
			// The task dialog opens only when isSoFastClick returns false, and it shows whatever
			// xbTaskList holds at that moment.
			@Override
			public void onClick(View view) {
				if(!isSoFastClick()){
					xbTaskDialog(xbTaskList);
				}
			}
		});
	}
	/**
	 * GET the theme by id with a 5 s cache expiry, adding ucode only when logged in so the server
	 * can report iszan; the reply arrives as code 600.
	 */
	public void getshuju(){
		HttpUtils http = new HttpUtils();
		http.configCurrentHttpCacheExpiry(5 * 1000);
		RequestParams params1 = RequestUtils.getRequestParams();
		params1.addQueryStringParameter("theme_id", id);//id
		if(StringUtils.isNotEmpty(biz.getUcode())){
			params1.addQueryStringParameter("ucode", biz.getUcode());
		}
		http.send(HttpRequest.HttpMethod.GET, "http://api.example/theme/findThemeById.do", params1,new MyHttpRequestCallBack(handler, 600));
	}

	/**
	 * 热话题结果处理
	 */
	public void hotTopicDetailResultHandle(Map<String, Object> result, List list_aboutyou, String errorString) {
		// Any exception while reading the reply goes to ExceptionUtil.handle, including a missing
		// "data" map or an empty "Rows" list, where rows.get(0) throws; the header then stays
		// unfilled.
		try {
			if (result != null && !"".equals(result)) {
				// Code "1" is success, and only the first row of "Rows" is used as the theme.
				if ("1".equals(hotTopicResult.get("code"))) {
					Map<String, Object> data=(Map<String, Object>) result.get("data");
					List<Map<String,Object>> rows=(List<Map<String, Object>>) data.get("Rows");
					Map<String, Object> ll=rows.get(0);
					initheadView(ll);

				}// code end
				else {
					Tools.showInfo(context, errorString);
				}
			} else {
				Tools.showInfo(context, R.string.network_not_work);
			}

		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}

	}

	/**
	 * 初始化HEAD
	 */
	public void initheadView(Map<String, Object> topic){

		// Fills the shared fields from the theme row and then the header views, so the media click
		// handler sees the new video and properties2s values.
		browse_num=StringUtils.toInt(topic.get("browse_num"))+"";
		content_=StringUtils.toString(topic.get("content"));
		voice=StringUtils.toString(topic.get("voice"));
		video=StringUtils.toString(topic.get("video"));
		video_icon=StringUtils.toString(topic.get("videoicon"));
		shareTitile=StringUtils.toString(topic.get("title"));
		publishUcoe=StringUtils.toString(topic.get("ucode"));
		clubname=StringUtils.toString(topic.get("clubname"));
		StringUtils.toString(topic.get("uicon"));
		String strbros=StringUtils.toString(topic.get("browse_num"));
		if (StringUtils.isNotEmpty(strbros)) {
			int intszrr=StringUtils.toInt(strbros);
			int intbros=intszrr+1;
			strbros=StringUtils.toString(Integer.valueOf(intbros));
		}
		StringUtils.toString(topic.get("createtime"));
		hotTopic2=new HotTopic();
		hotTopic2.setZannum(StringUtils.toString(topic.get("zannum")));
		hotTopic2.setIszan(StringUtils.toString(topic.get("iszan")));
		iszan=StringUtils.toString(topic.get("iszan"));
		hotTopic2.setUsicon(StringUtils.toString(topic.get("uicon")));
		hotTopic2.setNickname(StringUtils.toString(topic.get("nickname")));
		hotTopic2.setCreate_time(StringUtils.toString(topic.get("createtime")));
		hotTopic2.setTitle(shareTitile);
		hotTopic2.setContent(content_);
		// Each element of "themeiconlst" carries a "properties" map with "sicon" and "icon", both
		// turned into full URLs by StringUtils.getImgUrl.
		List<Map<String,Object>> pps=(List<Map<String, Object>>) topic.get("themeiconlst");
		if (properties2s.size()>0) {
			properties2s.clear();
		}
		for (int i=0;i<pps.size();i++) {
			Map<String, Object> ppsl=pps.get(i);
			Map<String, Object> properties1=(Map<String, Object>) ppsl.get("properties");
			String sicon=StringUtils.toString(properties1.get("sicon"));
			String icon=StringUtils.toString(properties1.get("icon"));
			LogUtil.i("tag",sicon+"sicon");
			properties2 properties22=new properties2();
			properties22.setSicon(StringUtils.getImgUrl(sicon));
			properties22.setIcon(StringUtils.getImgUrl(icon));
			properties2s.add(properties22);
		}
		textView_title.setText(shareTitile);
		textView_name1.setText(clubname);
		textView_name2.setText(clubname);
		textView_seeNum.setText(browse_num);
		textView_time.setText(StringUtils.showTime(StringUtils.toString(topic.get("createtime"))));
		// Content is URL-decoded only when non-empty, which also turns "+" into a space; malformed
		// escapes such as a trailing "100%" throw IllegalArgumentException, and the raw text is
		// shown instead.
		if(!StringUtils.toString(topic.get("content")).equals("")){
		try {
			textView_detail.setText(URLDecoder.decode(StringUtils.toString(topic.get("content"))));
		} catch (IllegalArgumentException e) {
			textView_detail.setText(StringUtils.toString(topic.get("content")));
		}
		}
		textView_zanNum.setText(StringUtils.toString(topic.get("zannum")));
		// Icon choice follows the server's iszan only: "1" shows the liked icon, anything else the
		// unliked one.
		if(iszan!=null && iszan.length()>0 && iszan.equals("1")){
				imageView_zan.setBackgroundResource(R.drawable.icon_zan_yellowup);
		}
		else{
				imageView_zan.setBackgroundResource(R.drawable.icon_commentlist_unzan);
		}

		String themeictype=StringUtils.toString(topic.get("type"));
		// The media adapter is set in two cases only: a video, or no voice with at least one
		// image. A theme with voice but no video gets no new adapter, even if it has images.
		if(!video.equals("") || !voice.equals("") || properties2s.size()>=1){
		 if(!video.equals("")){
			adapter=new Club_number_history_detail_adapter(getApplication(), "video" , video_icon,properties2s);
			listView.setAdapter(adapter);
		}else if(voice.equals("") && properties2s.size()>0){
			adapter=new Club_number_history_detail_adapter(getApplication(), "pic" ,video_icon,properties2s);
			listView.setAdapter(adapter);
		}
	}
	}
	
	/**
	 * Code 101 goes to handler first, and the upload runs on a new thread because
	 * UploadImage.upload is called off the UI thread; its reply comes back to handler as code 500.
	 */
	private void publishcommentDate(final String leaveMessage){
		handler.sendEmptyMessage(101);
		Thread thread=new Thread(){
			@Override
			public void run() {
				UploadImage upload=new UploadImage(handler);
				String timestamp=StringUtils.createTimestamp();
				Map<String, Object> params=new HashMap<String, Object>();
				params.put("appkey", "YOUR_APP_KEY");
				params.put("timestamp", timestamp);
				// The sign is built from the same timestamp sent alongside it, so both must come
				// from this one call.
				params.put("sign", StringUtils.createSign(timestamp));
				params.put("fromapp", "1");
				params.put("data_type", "0");
				params.put("ucode", biz.getUcode());
				if (!StringUtils.isEmpty(leaveMessage)) {
					params.put("content", leaveMessage);
				}

				// The theme id links the comment to the theme, and the city name from biz is sent
				// as the address.
				params.put("theme_id", id);
				params.put("address", biz.getCityname());
				upload.upload(params, RequestConstant.REQUEST_ADD_TOPIC_URL, 500);
				LogUtil.i(TAG, Tools.getRequstUrl(params, RequestConstant.REQUEST_ADD_TOPIC_URL));
			}

		};
		thread.start();
	}
	/**
	 * 提交结果处理
	 */
	private void publishResultHandle() {
		// Hides the keyboard, then on code "1" resets pageNo to 1 and reloads the comments so the
		// new one appears; reloading tasks lets xbTaskResultHandle detect a task the post may have
		// finished.
		try {

			hiddenKeyBoard();
			handler.sendEmptyMessage(102);
			if (publisResult != null && !"".equals(publisResult)) {
				if ("1".equals(publisResult.get("code"))) {
					Tools.showInfo(this, "提交成功");
					pageNo=1;
					getpinglun();
					if (StringUtils.isNotEmpty(biz.getUcode()) && !"2".equals(biz.getUserType())) {
						loadData(REQUEST_XUE_BI_TASK_HANDLE);
					}
				} else {
					Tools.showInfo(this, "提交失败");
					publisResult.get("data");
				}

			} else {
				Tools.showInfo(this, R.string.network_not_work);
			}

		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}

	}


	/**
	 * POST for page pageNo with up to 100 rows, identifying the user by ucode or the device MAC;
	 * the reply arrives as code 100.
	 */
	public void getpinglun(){
		HttpUtils http = new HttpUtils();
		RequestParams params2 = RequestUtils.getRequestParams();
		params2.addBodyParameter("pageNo", String.valueOf(pageNo));
		params2.addBodyParameter("pageRows", "100");
		params2.addBodyParameter("theme_id", id);
		if(StringUtils.isNotEmpty(biz.getUcode())){
			params2.addBodyParameter("ucode", biz.getUcode());
		}else{
			params2.addBodyParameter("phonemac", StringUtils.getMacAddress(context));
		}
		http.send(HttpRequest.HttpMethod.POST, "http://api.example/theme/findThemePostList.do", params2, new MyHttpRequestCallBack(handler, 100));
		LogUtil.i(TAG, Tools.getRequstUrl(params2, "http://api.example/theme/findThemePostList.do"));
	}
	
	
	/**
	 * On code "1", page 1 clears ccts before appending rows, while other pages append to what is
	 * already shown; the adapter is notified once after all rows are added.
	 */
	public void canChatListResultHanlde() {
		handler.sendEmptyMessage(104);
		if (canChatTopiclist != null && !"".equals(canChatTopiclist)) {
			if ("1".equals(canChatTopiclist.get("code"))) {
				Map<String,Object>data=(Map<String, Object>) canChatTopiclist.get("data");
				if (pageNo==1) {
					if (ccts!=null&&ccts.size()>0) {
					ccts.clear();
					}
				}
				total=StringUtils.toInt(data.get("Total"));
				if (total==0) {

				}
				List<Map<String, Object>> l=(List<Map<String, Object>>) data.get("Rows");
				for (int i = 0; i < l.size(); i++) {
					Map<String, Object>row=l.get(i);
					CanChatTopic cct=new CanChatTopic();
					cct.setId(StringUtils.toString(row.get("id")));
					cct.setIstop(StringUtils.toString(row.get("istop")));
					cct.setNickname(StringUtils.toString(row.get("nickname")));
					cct.setSicon(StringUtils.toString(row.get("sicon")));
					cct.setIcon(StringUtils.toString(row.get("icon")));
					cct.setCreate_userid(StringUtils.toString(row.get("create_userid")));
					cct.setContent(StringUtils.toString(row.get("content")));
					cct.setCreate_time(StringUtils.toString(row.get("create_time")));
					cct.setReview_num(StringUtils.toString(row.get("review_num")));
					cct.setZan_num(StringUtils.toString(row.get("zan_num")));
					cct.setTheme_id(StringUtils.toString(row.get("theme_id")));
					cct.setUicon(StringUtils.toString(row.get("uicon")));
					cct.setBrowse_num(StringUtils.toString(row.get("browse_num")));
					cct.setUsicon(StringUtils.toString(row.get("usicon")));
					cct.setUcode(StringUtils.toString(row.get("ucode")));
					cct.setTitle(StringUtils.toString(row.get("title")));
					cct.setAddress(StringUtils.toString(row.get("address")));
					cct.setMlevel(StringUtils.toString(row.get("mlevel")));
					// iszaned passes through StringUtils.toInt, so the adapter sees a numeric
					// string.
					cct.setIszaned(StringUtils.toInt(row.get("iszaned"))+"");
					ccts.add(cct);
				}
				adapter_pl.notifyDataSetChanged();

			} else {
				Tools.showInfo(context, R.string.get_hot_topic_false);
			}
		} else {
			Tools.showInfo(context, R.string.network_not_work);
		}
	}
	/**
	 * 点赞
	 */

	public void addzan(String zhuti,String Ucode){
		// Theme like: POST with objtype "30" and opttype "0" and a 1 s cache expiry; the reply
		// arrives as code 550 and is handled by showzan_Result.
		HttpUtils http = new HttpUtils();
		http.configCurrentHttpCacheExpiry(1000);
		RequestParams params1 = RequestUtils.getRequestParams();
		params1.addBodyParameter("objid", zhuti);
		params1.addBodyParameter("objtype", "30");
		params1.addBodyParameter("ucode", Ucode);
		params1.addBodyParameter("opttype", "0");
		LogUtil.i("http", Tools.getRequstUrl(params1, RequestConstant.REQUEST_ADD_AND_CANCEL_ZAN_URL));
		http.send(HttpRequest.HttpMethod.POST,RequestConstant.REQUEST_ADD_AND_CANCEL_ZAN_URL, params1,new MyHttpRequestCallBack(handler, 550));
	}
	/*
	 * 点赞显示
	 */
	public void showzan_Result(){
		// On code "1", the count is raised by adding one to the number shown, e.g. "12" becomes
		// "13". Integer.valueOf throws NumberFormatException for non-numeric text such as an empty
		// count, and nothing here catches it.
		if (zan_Result != null && !"".equals(zan_Result)) {
			if ("1".equals(zan_Result.get("code"))) {
				imageView_zan.setBackgroundResource(R.drawable.icon_zan_yes10);
				Toast.makeText(getApplicationContext(), "点赞成功!", Toast.LENGTH_SHORT).show();
				int afterzann=Integer.valueOf(textView_zanNum.getText().toString().trim())+1;
				textView_zanNum.setText(""+afterzann);
				zan="yes";
				//加载学币任务
				if (StringUtils.isNotEmpty(biz.getUcode()) && !"2".equals(biz.getUserType())) {
					loadData(REQUEST_XUE_BI_TASK_HANDLE);
				}
			} else {
				Tools.showInfo(getApplicationContext(), "点赞失败");
			}
		} else {
			Tools.showInfo(getApplicationContext(), R.string.network_not_work);
		}
	}
	/**
	 * Only REQUEST_XUE_BI_TASK_HANDLE sends a request: a GET with ucode and model "13" and a 0.5 s
	 * cache expiry. Any other code does nothing.
	 */
	private void loadData(int requistCode) {
		HttpUtils http = new HttpUtils();
		http.configCurrentHttpCacheExpiry(500);
		RequestParams params = RequestUtils.getRequestParams();
		switch (requistCode) {
			case REQUEST_XUE_BI_TASK_HANDLE://学币任务
				params.addQueryStringParameter("ucode", biz.getUcode());
				params.addQueryStringParameter("model", "13");
				http.send(HttpRequest.HttpMethod.GET, RequestConstant.REQUEST_XUE_BI_TASK_URL, params,new MyHttpRequestCallBack(handler, REQUEST_XUE_BI_TASK_HANDLE));
				break;
			default:
				break;
		}
	}
	/**
	 * 学币任务
	 */
	private void xbTaskResultHandle() {
		// Success here is code "200", not "1" as elsewhere. The first load (xbTaskList empty) only
		// records unfinished tasks in no_complete. Later loads split tasks into have_complete and
		// no_complete2, announce one task that moved from unfinished to done, then copy
		// no_complete2 into no_complete as the new baseline. Example: load 1 gives A(isDone 0),
		// B(1), so no_complete=[A]; after a post, load 2 gives A(1), B(1), so have_complete=[A,B],
		// no_complete2=[], the A dialog shows, and no_complete becomes empty.
		try {
			Boolean isFirst = true;
			if (xbTaskResult != null && !"".equals(xbTaskResult)) {
				if ("200".equals(xbTaskResult.get("code"))) {
					if (xbTaskList.size() > 0) {
						xbTaskList.clear();
						no_complete2.clear();
						isFirst = false;
					} else {
						isFirst = true;
					}
					have_complete = new ArrayList<>();
					Map<String, Object> preData=(Map<String, Object>) xbTaskResult.get("data");
					List<Map<String, Object>> s = (List<Map<String, Object>>) preData.get("taskList");
					for (int i = 0; i < s.size(); i++) {
						Map<String, Object> taskData = s.get(i);
						TaskEntity xbTasks = new TaskEntity();
						String isdone = StringUtils.toInt(taskData.get("isDone")) + "";
						xbTasks.setIsDone(isdone);
						xbTasks.setTASK_DESC(StringUtils.toString(taskData.get("TASK_DESC")));
						xbTasks.setMODEL_ID(StringUtils.toInt(taskData.get("MODEL_ID")) + "");
						xbTasks.setDoneNum(StringUtils.toInt(taskData.get("doneNum")) + "");
						xbTasks.setTASK_TYPE(StringUtils.toInt(taskData.get("TASK_TYPE")) + "");
						xbTasks.setTASK_NAME(StringUtils.toString(taskData.get("TASK_NAME")));
						xbTasks.setID(StringUtils.toInt(taskData.get("ID")) + "");
						xbTasks.setTASK_REWARD(StringUtils.toInt(taskData.get("TASK_REWARD")) + "");
						xbTasks.setISOPEN(StringUtils.toInt(taskData.get("ISOPEN")) + "");
						xbTasks.setTASK_NUM(StringUtils.toInt(taskData.get("TASK_NUM")) + "");
						xbTaskList.add(xbTasks);
						// Just after an add the list is non-empty, so this shows the icon; an
						// empty taskList leaves the icon's visibility unchanged.
						if(xbTaskList != null && xbTaskList.size() >0){
							iv_xb_task.setVisibility(View.VISIBLE);
						}else{
							iv_xb_task.setVisibility(View.GONE);
						}
						if (isFirst) {
							if (!xbTasks.getIsDone().equals("1")) {
								no_complete.add(xbTasks);
							}
						} else {
							if (xbTasks.getIsDone().equals("1")) {
								have_complete.add(xbTasks);
							} else {
								no_complete2.add(xbTasks);
							}
						}
					}

					if (!isFirst) {
						if (ifHaveNewTask()) {
							// Only the first match is announced, even when several tasks finished
							// since the last load.
							xbTaskDoneDialog(no_complete.get(hPosition));
						}
						if (no_complete2.size() > 0) {
							no_complete.clear();
							for (int i = 0; i < no_complete2.size(); i++) {
								no_complete.add(no_complete2.get(i));
							}
						} else {
							no_complete.clear();
						}
					}

				}// code end
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}
	/**
	 * 是否有新任务
	 * @return
	 */
	public Boolean ifHaveNewTask() {
		// Scans the previous unfinished tasks in order and returns true at the first one whose ID
		// appears among the current finished tasks, storing its index in hPosition; empty lists
		// give false.
		if (no_complete.size() > 0) {
			for (int i = 0; i < no_complete.size(); i++) {
				if (have_complete.size() > 0) {
					for (int j = 0; j < have_complete.size(); j++) {
						if (no_complete.get(i).getID().equals(have_complete.get(j).getID())) {
							hPosition = i;
							return true;
						}
					}
				}
			}
		}
		return false;
	}
	/**
	 * 学币任务dialog
	 */
	private void xbTaskDialog(List<TaskEntity> xbTaskList){
		// show() is called before setContentView so the dialog window exists and the custom layout
		// replaces its default content; the list adapter gets the list passed in.
		final AlertDialog dlg = new AlertDialog.Builder(context).create();
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.dialog_xue_bi_task_layout);
		ImageView iv_dismiss = (ImageView) window.findViewById(R.id.iv_dismiss);
		ListView lv_task_list = (ListView) window.findViewById(R.id.lv_task_list);
		XueBiTaskListAdapter taskListAdapter = new XueBiTaskListAdapter(context,xbTaskList);
		lv_task_list.setAdapter(taskListAdapter);
		iv_dismiss.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.dismiss();
			}
		});
	}
	/**
	 * 学币哈哈dialog
	 */
	private void xbTaskDoneDialog(TaskEntity xbTasks){
		// Congratulation dialog: the task description is drawn in orange between grey text, and
		// the reward count comes from TASK_REWARD. Both the close icon and the yes button only
		// dismiss it.
		final AlertDialog dlg = new AlertDialog.Builder(context).create();
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.dialog_xue_bi_haha_layout);
		TextView tv_text = (TextView) window.findViewById(R.id.tv_text);
		ImageView iv_dismiss = (ImageView) window.findViewById(R.id.iv_dismiss);
		Button btn_yes = (Button) window.findViewById(R.id.btn_yes);
		tv_text.setText(Html.fromHtml("<font color='#333333'>" + "恭喜你完成学分任务" + "</font>" + "<font color='#F98300'>" + xbTasks.getTASK_DESC() + "</font>" + "<font color='#333333'>" + "，获得" + xbTasks.getTASK_REWARD() + "个学分" + "</font>"));
		iv_dismiss.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.dismiss();
			}
		});
		btn_yes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.dismiss();
			}
		});
	}
}
