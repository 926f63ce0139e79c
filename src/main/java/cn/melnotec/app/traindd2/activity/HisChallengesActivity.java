/*
 * Shows another member's growth profile: a header with avatar, sex icon, name and title, above a
 * pull-to-refresh list of that member's past challenges and honors. onCreate inflates and injects
 * the header, then setData reads hisId from the intent bundle, binds an adapter to the shared
 * datalists and sends a GET for the growth list keyed by hisId. The response comes back to the
 * handler as a Map under REQUEST_HIS_HISTORY and goes to myGrowthResultHandle, which checks the
 * result code and passes the first row to showGrowthInfo. showGrowthInfo fills the header through
 * initHisinformation and flattens each growth entry into ChallengeDataList rows through
 * setChallengeListinfor and setHonorListinfo. Messages 101 and 102 show and hide the loading
 * dialog around the request.
 */
package cn.melnotec.app.traindd2.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.entiy.ChallengeDataList;
import cn.melnotec.app.entiy.HistoryHonor;
import cn.melnotec.app.entiy.HonorDataList;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.adapter.ChallengeDateAdapter;
import cn.melnotec.app.utils.DensityUtil;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.ListViewEmptyUtils;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.MyHttpRequestCallBack;
import cn.melnotec.app.utils.RequestUtils;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.utils.Tools;
import cn.melnotec.app.view.DialogLoad;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 被挑战人 　挑战历史记录
 */
public class HisChallengesActivity extends BaseBackActivity {

	private static final String TAG = "HisChallengesActivity";
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;
	@ViewInject(R.id.list_historys)
	private PullToRefreshListView pr;
	@ViewInject(R.id.iv_other_my_usericon)
	private ImageView ivMyIcon;
	@ViewInject(R.id.img_my_sex)
	private ImageView imgMysex;
	@ViewInject(R.id.tv_other_name)
	private EditText etMyName;
	@ViewInject(R.id.btn_left)
	private Button btnlf;
	@ViewInject(R.id.btn_mycenter_right)
	private Button mycenter;
	@ViewInject(R.id.tv_title)
	private TextView tvtitle;
	private ListView lvhistory;
	private ChallengeDateAdapter cdAdapter;
	private String ucode;
	private View inflate;
	private  String icon;
	/**
	 * Holds the raw growlst list of the last response; initHisinformation assigns it.
	 */
	private  List  listallInfors;
	private DialogLoad progressDialog;
	public static final int REQUEST_HIS_HISTORY =1;
	private static final int REQUEST_CHALLENG_LIST =2;
	private Map<String, Object> myChallengeHistory;
	private Map<String, Object> honor_history;
	private ListViewEmptyUtils listViewEmptyUtils;
    /**	 * 读取历史挑战列表的变量	 */
	private  ArrayList<ChallengeDataList> datalists;
	private	ArrayList<HonorDataList>				honorlists;
	private String hisId;
	/**
	 * First entry of data.Rows in the last successful response; only this row is ever displayed.
	 */
	private	Map<String, Object> item;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_his_challenges);
		init();
		// The header must be inflated and injected before setData runs, because setData attaches
		// it to the list as a header view. ViewUtils.inject binds the @ViewInject fields found in
		// that layout.
		inflate = View.inflate(context,R.layout.head_img_display,null);
		ViewUtils.inject(this,inflate);
		setData();
		// Listeners are attached after setData so the injected buttons and views already exist.
		addListeners();
		requestData(REQUEST_CHALLENG_LIST);
	}

	@Override
	protected void setData() {
		try {
			Bundle initValues = this.getIntent().getBundleExtra("initValues");
					// If the bundle has no hisId, hisId stays null and is sent as the ucode query
					// value.
					if (initValues != null && initValues.containsKey("hisId")) {
						hisId = initValues.getString("hisId");
					}
					progressDialog = new DialogLoad(context);
					lvhistory = pr.getRefreshableView();
					// The header is added before setAdapter; older ListView versions throw if a
					// header is added after an adapter is set.
					lvhistory.addHeaderView(inflate);
					listViewEmptyUtils = new ListViewEmptyUtils(context,pr);
					datalists =new ArrayList<ChallengeDataList>();
					honorlists= new ArrayList<HonorDataList>();
					// The adapter receives the datalists instance itself, which is why
					// showGrowthInfo can refill that list and then call updateData.
					cdAdapter =new ChallengeDateAdapter(datalists,context, hisId);
					lvhistory.setAdapter(cdAdapter);
					ucode = biz.getUcode();
					etMyName.setText("名字：");
					tvtitle.setText("能力档案");
					etMyName.setEnabled(false);
					// The history request is started from inside setData, once the adapter and the
					// empty-view helper are ready to receive results.
					requestData(REQUEST_HIS_HISTORY);
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}
	private void requestData(int flag) {
		HttpUtils http = new HttpUtils();
		switch (flag) {
			case REQUEST_HIS_HISTORY: {	// 挑战历史
				// 101: show the loading dialog
				handler.sendEmptyMessage(101);
				// With a 2000 ms cache expiry, the same GET repeated within two seconds can be
				// answered from the xUtils HTTP cache.
				http.configCurrentHttpCacheExpiry(2000L);
				RequestParams params = RequestUtils.getRequestParams();
				// The query key is ucode but the value is hisId, the member being viewed, not the
				// logged-in user's ucode read below.
				params.addQueryStringParameter("ucode", hisId);
				http.send(HttpRequest.HttpMethod.GET, "http://api.example/grow/findGrowList.do", params, new
						MyHttpRequestCallBack(handler, REQUEST_HIS_HISTORY));
				break;
			}
			default:
				break;
		}
	}

	/**
	 * Created on the main thread during activity construction, so every case runs on the UI
	 * thread. Codes 1 and 2 match the request flags; 101 and 102 drive the loading dialog.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler()
	{

		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
				case REQUEST_HIS_HISTORY:
					myChallengeHistory = (Map<String, Object>) msg.obj;
					if (myChallengeHistory != null) {
						LogUtil.i(TAG, "myChallengeHistory"
								+ myChallengeHistory.toString());
					}
					// Called even when the map is null, so that myGrowthResultHandle can show the
					// network-failure message.
					myGrowthResultHandle();
					// The dialog is closed here directly, and myGrowthResultHandle also queues
					// message 102; the isShowing checks make the second close a no-op.
					if (progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
					break;
				case REQUEST_CHALLENG_LIST:
					// For this flag the response is only stored and logged; nothing is drawn from
					// it.
					honor_history = (Map<String, Object>) msg.obj;
					if (honor_history != null) {
						LogUtil.i("honorhistorylist", "honorlists"
								+ honor_history.toString());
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
				default:
					break;
			}
		}

	};
	protected void myGrowthResultHandle() {
		try {
			// 102: close the loading dialog
			handler.sendEmptyMessage(102);
			if (null != myChallengeHistory && !"".equals(myChallengeHistory)) {
				// The code must be the String "1"; a numeric 1 in the map would fail equals and
				// fall to the error branch.
				if ("1".equals(myChallengeHistory.get("code"))) {
					Map data = (Map) myChallengeHistory.get("data");
					// Only the first element of Rows is used. A null or empty Rows list shows the
					// empty-list image instead.
					List list = (List) data.get("Rows");
					if (list != null && list.size() > 0) {
						 item = (Map<String, Object>) list.get(0);
						showGrowthInfo(item);
					} else {
						listViewEmptyUtils.setEmptyTextAndImage(R.string.my_history_no, R.drawable.no_data);
					}
				} else {
					// On failure, data holds an error code. The value "200" means the account is
					// stopped: a message is shown and the stored ucode and userid are blanked.
					String error = String.valueOf(myChallengeHistory.get("data"));
					if ("200".equals(error)) {
						Tools.showInfo(context, R.string.user_stop);
						biz.setUcode("");
						biz.setUserid("");
					} else {
						Tools.showInfo(context, R.string.my_load_failed);
					}
				}
			} else {
				Tools.showInfo(context, R.string.network_not_work);
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}
	/**
	 * 解析历史数据放Adapter里面
	 *
	 * @param item
	 */
	private void showGrowthInfo(Map<String, Object> item) {
		// The header is filled before the list, and a missing memberinfo makes this call throw
		// before datalists is cleared.
		initHisinformation(item);
		//清空历史数据
		datalists.clear();
		// Example: if growlst has two entries, the first with one honor and two challenges and the
		// second with three challenges, datalists ends up holding the honor row followed by five
		// challenge rows.
		List growList = (List) item.get("growlst");
		if (growList != null && growList.size() > 0) {
			for (int i = 0; i < growList.size(); i++) {
				Map<String, Object> growOne = (Map<String, Object>) growList.get(i);
				Map<String, Object> growTwo = (Map<String, Object>) growOne.get("properties");
				if (null != growTwo) {
					List tasklinkchalllst = (List) growTwo.get("tasklinkchalllst");
					String createtime = StringUtils.toString(growTwo.get("createtime"));
					String tasktitle = StringUtils.toString(growTwo.get("tasktitle"));
					String clubsname = StringUtils.toString(growTwo.get("clubsname"));
					StringUtils.toString(growTwo.get("clubsid"));
					//荣誉历史属性集合
					List honorarylst = null;
					//为了保证荣誉放在顶部
					if (i == 0) {
						 // Honors are taken only from the first entry. They are added only if that
						 // entry also has a non-empty tasklinkchalllst, because
						 // setChallengeListinfor is the only method that inserts them.
						 honorarylst = (List) growTwo.get("honorarylst");
					}
					if (null != tasklinkchalllst && tasklinkchalllst.size() > 0) {
						setChallengeListinfor(tasklinkchalllst, createtime, tasktitle, clubsname, honorarylst);
					}
				}
			}
			// Reached only when growlst is non-empty.
			cdAdapter.updateData(datalists);
		}
	}
	/**
	 * 历史列表头部信息赋值
	 * @param item
	 */
	private void initHisinformation(Map<String, Object> item) {
		List memberinfo = (List) item.get("memberinfo");
		// Requires memberinfo to be non-null with at least one element; only its first element is
		// read.
		Map<String, Object> hishonor = (Map<String, Object>) memberinfo.get(0);
		Map<String, Object> honorProps = (Map<String, Object>) hishonor.get("properties");
		String sex = StringUtils.toString(honorProps.get("sex"));
		String name = StringUtils.toString(honorProps.get("nickname"));
		// If the nickname is empty, the field keeps the "名字：" placeholder set in setData.
		if (StringUtils.isNotEmpty(name)) {
			etMyName.setText(name);
		}
		StringUtils.toString(honorProps.get("isclubsds"));
		StringUtils.toString(honorProps.get("icon"));
		String sicon = StringUtils.toString(honorProps.get("sicon"));
		// The options are rebuilt on every call. The avatar is drawn with a 75 dp corner radius
		// converted to pixels, cached in memory and on disk, and shows the default icon when the
		// URI is empty or loading fails.
		options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.usericon_default)
				.showImageOnFail(R.drawable.usericon_default).cacheInMemory(true).cacheOnDisk(true)
				.considerExifParams(true)
				.displayer(new RoundedBitmapDisplayer(DensityUtil.dip2px(context, 75.0F)))
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED).build();
		imageLoader.displayImage(StringUtils.getImgUrl(sicon), ivMyIcon,options);
		// Only "1" selects the male icon; any other value, including an empty string, selects the
		// female icon.
		if (sex.equals("1")) {
			imgMysex.setImageResource(R.drawable.icon_sex_male);
		} else {
			imgMysex.setImageResource(R.drawable.icon_sex_female);
		}
		// Viewing your own profile gives "我的能go". For another member with a non-empty name, the
		// name is prefixed. Otherwise the "能力档案" title from setData stays.
		if (hisId.equals(biz.getUserid())) {
			tvtitle.setText("我的能go");
		} else if (!StringUtils.isEmpty(name)) {
			tvtitle.setText(name + "能go");
		}
		List growList = (List) item.get("growlst");
		//出发页面历史的信息集合
		listallInfors= growList;
	}
	/**
	 * 历史成长列表数据加入Adapter
	 * @param growList
	 */
	private void initHistory(List growList) {
		// Follows the same flattening rules as showGrowthInfo but appends to datalists without
		// clearing it first.
		if (growList != null && growList.size() > 0) {

			for (int i = 0; i < growList.size(); i++) {
				Map<String, Object> growOne = (Map<String, Object>) growList.get(i);
				Map<String, Object> growTwo = (Map<String, Object>) growOne.get("properties");
				if (null != growTwo) {
					List tasklinkchalllst = (List) growTwo.get("tasklinkchalllst");
					String createtime = StringUtils.toString(growTwo.get("createtime"));
					String tasktitle = StringUtils.toString(growTwo.get("tasktitle"));
					String clubsname = StringUtils.toString(growTwo.get("clubsname"));
					StringUtils.toString(growTwo.get("clubsid"));
					List honorarylst = null;
					if (i == 0) {
						honorarylst = (List) growTwo.get("honorarylst");
					}
					if (null != tasklinkchalllst && tasklinkchalllst.size() > 0) {
						setChallengeListinfor(tasklinkchalllst, createtime, tasktitle, clubsname, honorarylst);
					}
				}
			}
			cdAdapter.updateData(datalists);
		}
	}

	/**
	 * Each honor becomes one row of type "1". Its createtime goes into the row's endtime,
	 * alongside the honor title and sicon. The HistoryHonor object is filled but stays local to
	 * each iteration.
	 */
	public  void setHonorListinfo(List list) {
		//荣誉集合加入历史列表List
		for (int i = 0; i < list.size(); i++) {
			Map<String, Object> hishonor = (Map<String, Object>) list.get(i);
			Map<String, Object> hinforTwo = (Map<String, Object>) hishonor.get("properties");
			ChallengeDataList datalist = new ChallengeDataList();
			HistoryHonor hisHonor = new HistoryHonor();
			String createtime = StringUtils.toString(hinforTwo.get("createtime"));
			datalist.setEndtime(createtime);
			hisHonor.setCreatetime(createtime);
			String title = StringUtils.toString(hinforTwo.get("title"));
			datalist.setHonorTitle(title);
			hisHonor.setTitle(title);
			String descript = StringUtils.toString(hinforTwo.get("descript"));
			hisHonor.setDescript(descript);
			String honoricon = StringUtils.toString(hinforTwo.get("sicon"));
			datalist.setHonorSicon(honoricon);
			hisHonor.setSicon(honoricon);
			datalist.setType("1");
			datalists.add(datalist);
			LogUtil.i(TAG,"honorlisttostring------>" + datalist.toString());
		}

	}

	public void setChallengeListinfor(List list,String createtime,String tasktitle, String clubsname,List honorList){
		// Honors are appended before the group's challenges so they appear above them in the list.
		if (honorList != null && honorList.size() > 0) {
			 setHonorListinfo(honorList);
		}
		for (int i = 0; i < list.size(); i++) {
			Map<String, Object> inforOne = (Map<String, Object>) list.get(i);
			Map<String, Object> inforTwo = (Map<String, Object>) inforOne.get("properties");
			ChallengeDataList datalist = new ChallengeDataList();
			// Only the first challenge of a group carries the group's createtime, club name and
			// task title; later rows in the same group leave them unset.
			if (i == 0) {
				datalist.setCreatetime(createtime);
				datalist.setClubsname(clubsname);
				datalist.setTasktitle(tasktitle);
			}
			String endtime = StringUtils.toString(inforTwo.get("endtime"));
			datalist.setEndtime(endtime);
			String voice = StringUtils.toString(inforTwo.get("voice"));
			datalist.setVoice(voice);
			String status = StringUtils.toString(inforTwo.get("status"));
			datalist.setStatus(status);
			String clubsid= StringUtils.toString(inforTwo.get("clubsid"));
			datalist.setClubsid(clubsid);
			String taskid= StringUtils.toString(inforTwo.get("taskid"));
			datalist.setTaskid(taskid);
			String userid= StringUtils.toString(inforTwo.get("userid"));
			datalist.setUserid(userid);
			String memberchildid= StringUtils.toString(inforTwo.get("memberchildid"));
			datalist.setMemberchildid(memberchildid);
			String content= StringUtils.toString(inforTwo.get("content"));
			datalist.setContent(content);
			String title= StringUtils.toString(inforTwo.get("title"));
			datalist.setTitle(title);
			String videosicon= StringUtils.toString(inforTwo.get("videosicon"));
			datalist.setVideosicon(videosicon);
			String descript= StringUtils.toString(inforTwo.get("descript"));
			datalist.setDescript(descript);
			String linkid= StringUtils.toString(inforTwo.get("linkid"));
			datalist.setLinkid(linkid);
			String linkname= StringUtils.toString(inforTwo.get("linkname"));
			datalist.setLinkname(linkname);
			String video= StringUtils.toString(inforTwo.get("video"));
			datalist.setVideo(video);
			String videoicon= StringUtils.toString(inforTwo.get("videoicon"));
			datalist.setVideoicon(videoicon);
			String type = StringUtils.toString(inforTwo.get("type"));
			datalist.setType(type);
			// Only the first entry of iconlst is read, giving the row one icon and one sicon.
			List iconlst = (List) inforTwo.get("iconlst");
			if (iconlst != null && iconlst.size() > 0) {
				Map<String, Object> inforThree = (Map<String, Object>) iconlst.get(0);
				Map<String, Object> inforfour = (Map<String, Object>) inforThree.get("properties");
				String icon = StringUtils.toString(inforfour.get("icon"));
				datalist.setIcon(icon);
				String sicon = StringUtils.toString(inforfour.get("sicon"));
				datalist.setSicon(sicon);
			}
			// Rows are appended in server order, and the caller's updateData call pushes them to
			// the adapter.
			datalists.add(datalist);
			LogUtil.i(TAG,  datalist.toString() + "item4.toString///////////////////" + i);
		}

	}

	@Override
	protected void addListeners() {
		try {
			btnlf.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			// Tapping the avatar opens HisCenterActivity for the viewed member, passing hisId
			// under the key "ucode".
			ivMyIcon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Bundle bd = new Bundle();
					bd.putString("ucode", hisId);
					enterPage(HisCenterActivity.class, bd);
				}
			});
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}


}
