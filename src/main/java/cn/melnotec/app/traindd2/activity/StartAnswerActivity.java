/*
 * Shows the screen where a user starts a quiz for a question category, a test paper or a club. The
 * caller's "initValues" bundle sets the ids, titles and mode, and the screen then fires four GET
 * requests: the question list, the category description, today's rank and the club rank. Each
 * response comes back through the shared handler, keyed by its request constant. The handler
 * stores the response map in a field and then calls the matching method, which parses it into
 * lists and views. The start button stays disabled until the question list has been handled, and a
 * broadcast can trigger that list to load again.
 */
package cn.melnotec.app.traindd2.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.bll.CommonBiz;
import cn.melnotec.app.entiy.Club;
import cn.melnotec.app.entiy.IkAnswer;
import cn.melnotec.app.entiy.IkQuestion;
import cn.melnotec.app.entiy.Rank;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.constant.RequestConstant;
import cn.melnotec.app.traindd2.constant.enums.ShareFlagEnum;
import cn.melnotec.app.traindd2.constant.enums.WarriorClubRankTypeEnum;
import cn.melnotec.app.traindd2.fragment.IKHotFragment;
import cn.melnotec.app.utils.DensityUtil;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.MyHttpRequestCallBack;
import cn.melnotec.app.utils.RequestUtils;
import cn.melnotec.app.utils.ShareUtils;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.utils.Tools;
import cn.melnotec.app.view.MarqueeView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 开始答题页面
 *
 */
public class StartAnswerActivity extends BaseBackActivity {

	/**
	 * The request constants also serve as the Message.what codes, so loadData,
	 * MyHttpRequestCallBack and the handler switch must all use the same value for each request.
	 */
	public static final int REQUEST_ANSWER_LIST = 11;
	public static final int REQUEST_CLUB_RANK_RESULT_HANDLE = 12;
	public static final int REQUEST_DESCRIBLE = 9;
	public static final int REQUEST_TODAY_RANK_RESULT_HANDLE = 10;
	private final static String TAG = "StartAnswerActivity";
	@ViewInject(R.id.btn_left) private Button btnLeft;
	@ViewInject(R.id.tv_title) private MarqueeView tvTitle;
	@ViewInject(R.id.btn_right) private Button btnRight;
	@ViewInject(R.id.iv_start_answer) private ImageView ivStartAnswer;
	@ViewInject(R.id.iv_team_pk) private ImageView ivStartTeam;
	@ViewInject(R.id.tv_discrible) private TextView discrible;
	@ViewInject(R.id.tv_qlibrary) private TextView tvQlibrary;
	@ViewInject(R.id.totalRank) private View totalRankView;
	@ViewInject(R.id.todayRank) private View todayRankView;
	@ViewInject(R.id.tv_go_clubchating) private TextView tvGoClubchating;
	@ViewInject(R.id.ll_answer) private LinearLayout llAnswer;
	@ViewInject(R.id.view_aswer) private View viewAswer;

	/**
	 * Created in setData and used by the click handlers to look up a pcode from ccode, so it must
	 * exist before any listener fires.
	 */
	private CommonBiz commonBiz;
	/**
	 * When this is 1, loadData leaves the clubsid filter out of the question-list request even if
	 * clubId is set.
	 */
	private int frompage;
	/**
	 * A value of 1 switches setData into answer-paper mode, which hides team PK, club chat and the
	 * answer rank block; any other value, including the default 0, shows the normal quiz layout.
	 */
	private int page;
	private String title;
	private String testId;
	private String testName;
	private String ccode;
	private String clubName;
	private String clubId;
	private String cname;// 分类名
	/** 分享语 **/
	private String shareContent;
	/**
	 * Label shared by the library text view and the share title; setData takes the first non-empty
	 * value among cname, testName and clubName.
	 */
	private String libraryName;
	/**
	 * Filled only by answerResultHandle and handed whole to AnswerActivity; its size decides
	 * whether a quiz may start.
	 */
	private List<IkQuestion> answerList;
	/**
	 * These four maps hold the last raw response of each request; the handler writes them and the
	 * matching handle method reads them.
	 */
	private Map<String, Object> result;
	private Map<String, Object> pubdesc;
	private String linkid;
	private String taskid;
	private String islastlink;
	private String memberchildid;
	private String pcode;
	private List<Rank> todayRankList;
	private Map<String, Object> todayRankResult;
	private List<Rank> totalRankList;
	private Map<String, Object> totalRankResult;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The order is fixed: init binds the views and base state, setData fills them and starts
		// the requests, and addListeners wires the clicks. Any exception goes to ExceptionUtil
		// instead of crashing the screen.
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_start_answer);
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
			// Swipe-back is disabled so that a stray gesture cannot leave the quiz entry page.
			setSwipeBackEnable(false);
			commonBiz = new CommonBiz(this);
			tvTitle.setText("涨知识");
			btnRight.setVisibility(View.VISIBLE);
			btnRight.setBackgroundResource(R.drawable.btn_share3);

			// Created before any request is sent, so the answer-list handler and the start click
			// never see a null list.
			answerList = new ArrayList<IkQuestion>();
			Bundle bundle = this.getIntent().getBundleExtra("initValues");
			if (bundle != null) {
				// Any title read from the bundle is shown only until the page check below runs,
				// since both of its branches set the title text again.
				if (StringUtils.isNotEmpty(bundle.getString("title"))) {
					title = bundle.getString("title");
					if (StringUtils.isNotEmpty(title)) {
						tvTitle.setText(title);
					} else {
						tvTitle.setText("涨知识");
					}
				}
				if (bundle.containsKey("taskid")) {
					taskid = bundle.getString("taskid");
				}
				if (bundle.containsKey("islastlink")) {
					islastlink = bundle.getString("islastlink");
				}
				if (bundle.containsKey("linkid")) {
					linkid = bundle.getString("linkid");
				}
				if (bundle.containsKey("memberchildid")) {
					memberchildid = bundle.getString("memberchildid");
				}
				if (bundle.containsKey("pcode")) {
					pcode = bundle.getString("pcode");
				}
				if (bundle.containsKey("page")) {
					page = bundle.getInt("page");
				}
				if (bundle.containsKey("frompage")) {
					frompage = bundle.getInt("frompage");
				}
				if (bundle.containsKey("ccode")) {
					ccode = bundle.getString("ccode");
					LogUtil.i(TAG, "code--" + ccode);
				}
				if (bundle.containsKey("sharecontent")) {
					shareContent = bundle.getString("sharecontent");
				}
				if (bundle.containsKey("cname")) {
					cname = bundle.getString("cname");
					LogUtil.i(TAG, "cname--" + cname);
				}
				if (bundle.containsKey("clubid")) {
					clubId = bundle.getString("clubid");
					LogUtil.i(TAG, "clubId--" + clubId);
				}
				if (bundle.containsKey("clubname")) {
					clubName = bundle.getString("clubname");
				}
				if (bundle.containsKey("testid")) {
					testId = bundle.getString("testid");
				}
				if (bundle.containsKey("testname")) {
					testName = bundle.getString("testname");
				}
				// The library name is picked in priority order. For example, an empty cname and
				// testName with clubName "Chess" gives "Chess". If all three are empty, the
				// library name stays null.
				if (!StringUtils.isEmpty(cname)) {
					libraryName = cname;
				} else if (!StringUtils.isEmpty(testName)) {
					libraryName = testName;
				} else if (!StringUtils.isEmpty(clubName)) {
					libraryName = clubName;
				}
				tvQlibrary.setText(libraryName);

				if (frompage == 1) {
				}
				if (page == 1) {
					tvTitle.setText("开始答卷");
					ivStartAnswer.setBackgroundResource(R.drawable.iv_start_answerpaper);
					ivStartTeam.setVisibility(View.GONE);
					tvGoClubchating.setVisibility(View.GONE);
					llAnswer.setVisibility(View.GONE);
					viewAswer.setVisibility(View.GONE);
				} else {
					tvTitle.setText("开始答题");
					ivStartAnswer.setBackgroundResource(R.drawable.iv_start_answer);
					ivStartTeam.setVisibility(View.VISIBLE);
					llAnswer.setVisibility(View.VISIBLE);
					viewAswer.setVisibility(View.VISIBLE);
				}
			}
			// The button stays disabled until answerResultHandle runs, so no quiz can start from a
			// list that is still empty because it has not loaded yet.
			ivStartAnswer.setEnabled(false);
			loadData(REQUEST_ANSWER_LIST);
			loadData(REQUEST_DESCRIBLE);

			// Embeds the hot-question fragment in the fl_qlibrary container, passing frompage 1 in
			// its own arguments; this is separate from this activity's frompage field.
			FragmentTransaction beginTransaction = getSupportFragmentManager().beginTransaction();
			IKHotFragment ikHotFragment = new IKHotFragment();
			beginTransaction.add(R.id.fl_qlibrary, ikHotFragment);
			Bundle b = new Bundle();
			b.putInt("frompage", 1);
			ikHotFragment.setArguments(b);
			beginTransaction.commit();

			// Each rank list is created just before its request, because the result handlers
			// append to it directly.
			todayRankList = new ArrayList<Rank>();
			loadData(REQUEST_TODAY_RANK_RESULT_HANDLE);

			totalRankList = new ArrayList<Rank>();
			loadData(REQUEST_CLUB_RANK_RESULT_HANDLE);
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	@Override
	protected void addListeners() {
		try {
			btnLeft.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			ivStartTeam.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Team PK needs a logged-in user; an empty ucode sends the user to login
					// instead.
					if (StringUtils.isEmpty(biz.getUcode())) {
						toLogin();
					} else {
						Bundle bundle = new Bundle();
						bundle.putString("ccode", ccode);
						bundle.putString("cname", cname);
						bundle.putString("pcode",commonBiz.getPcode(ccode));
						enterPage(WarriorClubActivity.class, bundle);
					}
				}
			});
			todayRankView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Both rank panels open IKRankActivity; only the "type" extra differs, 0 here
					// for today's rank and 1 below for the total rank.
					Bundle bundle = new Bundle();
					bundle.putInt("page", 1);
					bundle.putInt("type", 0);
					bundle.putString("ccode", ccode);
					enterPage(IKRankActivity.class, bundle);
				}
			});
			totalRankView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					bundle.putInt("page", 1);
					bundle.putInt("type", 1);
					bundle.putString("ccode", ccode);
					enterPage(IKRankActivity.class, bundle);
				}
			});
			tvGoClubchating.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					// The club chat screen takes a Serializable Club built on the spot from the
					// category codes and club name, not from a fetched club record.
					Club club = new Club();
					club.setCategoryccode(ccode);
					club.setClubName(clubName);
					club.setCategorypcode(commonBiz.getPcode(ccode));
					bundle.putSerializable("clubInfo", club);
					enterPage(ClubChattingActivity.class, bundle);
				}
			});
			btnRight.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Only one id is added to the share URL, chosen in the order ccode, then
					// testId, then clubId. For example, ccode "A1" gives answerShareUrl +
					// "&code=A1", and testId is ignored. With none set, the base URL is shared
					// unchanged.
					String shareUrl = RequestConstant.answerShareUrl;
					if (!StringUtils.isEmpty(ccode)) {
						shareUrl += "&code=" + ccode;
					} else if (!StringUtils.isEmpty(testId)) {
						shareUrl += "&eid=" + testId;
					} else if (!StringUtils.isEmpty(clubId)) {
						shareUrl += "&clubsid=" + clubId;
					}
					// A sharecontent extra from the caller takes the place of the default share
					// text.
					String content = getResources().getString(R.string.knowledge_answer_share_text);
					if (StringUtils.isNotEmpty(shareContent)) {
						content = shareContent;
					}
					ShareUtils.showShare(false, null, context, handler, libraryName, 
							content, RequestConstant.baseUrl + "views/default/images/share/rise_knowledge.jpg", 
							shareUrl, false, ShareFlagEnum.RISE_KNOWLEDGE);
				}
			});
			ivStartAnswer.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The checks run in order: login first, then an empty question list shows a
					// prompt to contribute questions, then the start rules.
					if (StringUtils.isEmpty(biz.getUcode())) {
						toLogin();
					} else if (answerList.size() <= 0) {
						Tools.showInfo(context, "赶紧去出题，考考小伙伴吧，同时可上贡献榜!");
					} else {
						Bundle bundle = new Bundle();
						bundle.putSerializable("answerList", (Serializable) answerList);
						bundle.putString("cname", cname);
						bundle.putString("testname", testName);
						bundle.putString("clubname", clubName);
						bundle.putString("testid", testId);
						bundle.putString("ccode", ccode);
						bundle.putString("clubid", clubId);
						bundle.putString("taskid", taskid);
						bundle.putString("linkid", linkid);
						bundle.putString("islastlink", islastlink);
						bundle.putString("memberchildid", memberchildid);
						bundle.putString("pcode", pcode);
						// A test paper (non-empty testId) starts with any non-zero number of
						// questions. A category or club library needs at least 10. For example, 7
						// loaded questions and no testId show the shortage message and stay on
						// this screen.
						if (!StringUtils.isEmpty(testId)) {
							enterPage(AnswerActivity.class, bundle);
						} else {
							// 题库答题至少需要10道题
							if (answerList.size() >= 10) {
								enterPage(AnswerActivity.class, bundle);
							} else {
								Tools.showInfo(context, "当前题库题目不足，无法开始游戏！快和你的小伙伴们一起填充题库吧！");
							}
						}
					}
				}
			});
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Listens for the "ik.again" broadcast while the screen is alive, so finishing a round
		// elsewhere can refresh the question list here.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("cn.melnotec.traindd.ik.again");
		registerReceiver(receiver, intentFilter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
	}

	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only the question list is reloaded; the description and rank panels keep their first
			// results.
			String action = intent.getAction();
			if ("cn.melnotec.traindd.ik.again".equals(action)) {
				loadData(REQUEST_ANSWER_LIST);
			}
		}
	};

	/**
	 * Runs on the thread that created the activity, so the handle methods below may touch views
	 * directly. msg.obj is the parsed response map, or null.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case REQUEST_ANSWER_LIST:// 答题列表
					result = (Map<String, Object>) msg.obj;
					if (result != null) {
						LogUtil.i(TAG, result.toString());
					}
					answerResultHandle();
					break;
				case REQUEST_DESCRIBLE:// 描述
					pubdesc = (Map<String, Object>) msg.obj;
					if (pubdesc != null) {
						LogUtil.i(TAG, pubdesc.toString());
					}
					pubdesresultHandle();
					break;
				case REQUEST_TODAY_RANK_RESULT_HANDLE:// 今日排行榜
					todayRankResult = (Map<String, Object>) msg.obj;
					if (todayRankResult != null) {
						LogUtil.i(TAG, todayRankResult.toString());
					}
					todayRankResultHandle();
					break;
				case REQUEST_CLUB_RANK_RESULT_HANDLE:// 总排行榜
					totalRankResult = (Map<String, Object>) msg.obj;
					if (totalRankResult != null) {
						LogUtil.i(TAG, totalRankResult.toString());
					}
					totalRankResultHandle();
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
	 * 加载数据
	 */
	private void loadData(int flag) {
		// A new HttpUtils is built per call. With a cache expiry of 1000 ms, a repeat of the same
		// GET within one second gets the earlier successful result instead of a fresh fetch.
		HttpUtils http = new HttpUtils();
		http.configCurrentHttpCacheExpiry(1000 * 1);// 设置缓存1秒,1秒内直接返回上次成功请求的结果。
		RequestParams params = RequestUtils.getRequestParams();
		switch (flag) {
		case REQUEST_ANSWER_LIST:// 答题列表
			// Each filter is added only when its id is present, so the server sees only the ids
			// that apply. clubsid is also skipped when the screen was opened with frompage 1.
			if (!StringUtils.isEmpty(ccode)) {
				params.addQueryStringParameter("caccode", ccode);
			}
			if (frompage != 1 && !StringUtils.isEmpty(clubId)) {
				params.addQueryStringParameter("clubsid", clubId);
			}
			if (!StringUtils.isEmpty(testId)) {
				params.addQueryStringParameter("paperid", testId);
			}
			http.send(HttpRequest.HttpMethod.GET, RequestConstant.REQUEST_ANSWER_LIST, params, new MyHttpRequestCallBack(handler, REQUEST_ANSWER_LIST));
			break;
		case REQUEST_DESCRIBLE:// 描述
			params.addQueryStringParameter("categoryccode", ccode);
			http.send(HttpRequest.HttpMethod.GET, "http://api.example/common/findCategoryInfo.do", params, new MyHttpRequestCallBack(handler, REQUEST_DESCRIBLE));
			break;
		case REQUEST_TODAY_RANK_RESULT_HANDLE:// 今日排行榜
			// Both rank requests ask for page 1 with 3 rows, which matches the three slots the
			// show methods can fill.
			params.addQueryStringParameter("pageNo", String.valueOf(1));
			params.addQueryStringParameter("pageRows", String.valueOf(3));
			params.addQueryStringParameter("categoryccode", ccode);
			http.send(HttpRequest.HttpMethod.GET, RequestConstant.REQUEST_TODAY_RANK, params, new MyHttpRequestCallBack(handler, REQUEST_TODAY_RANK_RESULT_HANDLE));
			break;
		case REQUEST_CLUB_RANK_RESULT_HANDLE:// 总排行榜
			params.addQueryStringParameter("pageNo", String.valueOf(1));
			params.addQueryStringParameter("pageRows", String.valueOf(3));
			params.addQueryStringParameter("categoryccode", ccode);
			// The club rank request asks for the DAY period through the opttype value taken from
			// WarriorClubRankTypeEnum.
			params.addQueryStringParameter("opttype", "" + WarriorClubRankTypeEnum.DAY.getVal());
			http.send(HttpRequest.HttpMethod.GET, RequestConstant.REQUEST_CLUB_TODAY_RANK, params, new MyHttpRequestCallBack(handler, REQUEST_CLUB_RANK_RESULT_HANDLE));
			break;
		default:
			break;
		}
	}

	
	/**
	 * 答题列表
	 */
	private void answerResultHandle() {
		try {
			handler.sendEmptyMessage(104);
			// A response counts as successful only when its "code" entry equals the string "1".
			// The list is cleared before it is rebuilt, so a reload triggered by the broadcast
			// replaces the old questions instead of adding to them.
			if (result != null && !"".equals(result) && "1".equals(result.get("code"))) {
				if (answerList != null) {
					answerList.clear();
				}
				Map<String, Object> resultdata = (Map<String, Object>) result.get("data");
				StringUtils.toInt(resultdata.get("Total"));
				// Each row becomes an IkQuestion, and every field is copied through
				// StringUtils.toString.
				List<Object> listRows = (List<Object>) resultdata.get("Rows");
				for (int i = 0; i < listRows.size(); i++) {
					Map<String, Object> log = (Map<String, Object>) listRows.get(i);
					IkQuestion ikQuestion = new IkQuestion();
					ikQuestion.setId(StringUtils.toString(log.get("id")));
					ikQuestion.setIcon(StringUtils.toString(log.get("icon")));
					ikQuestion.setSicon(StringUtils.toString(log.get("sicon")));
					ikQuestion.setUserNickname(StringUtils.toString(log.get("nickname")));
					ikQuestion.setTitle(StringUtils.toString(log.get("title")));
					ikQuestion.setVoice(StringUtils.toString(log.get("voice")));
					ikQuestion.setVideo(StringUtils.toString(log.get("video")));
					ikQuestion.setScore(StringUtils.toString(log.get("score")));
					ikQuestion.setDownTime(StringUtils.toString(log.get("downtime")));
					// Each answer option is wrapped in its own map, and the real fields sit under
					// its "properties" key. A question with no "answerlst" keeps whatever answer
					// list IkQuestion starts with.
					List<Object> answerlst = (List<Object>) log.get("answerlst");
					if (answerlst != null) {
						List<IkAnswer> list = new ArrayList<IkAnswer>();
						for (int j = 0; j < answerlst.size(); j++) {
							Map<String, Object> properties = (Map<String, Object>)((Map<String, Object>) answerlst.get(j)).get("properties");
							IkAnswer ikAnswer = new IkAnswer();
							ikAnswer.setId(StringUtils.toString(properties.get("id")));
							ikAnswer.setContent(StringUtils.toString(properties.get("content")));
							ikAnswer.setIsTrue(StringUtils.toString(properties.get("istrue")));
							list.add(ikAnswer);
						}
						ikQuestion.setAnswerList(list);
					}
					answerList.add(ikQuestion);
				}
			}
			// Runs after any response without an exception, including a non-success code, and then
			// the click checks decide. If parsing throws, this step is skipped and the button
			// keeps its previous state.
			ivStartAnswer.setEnabled(true);
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * 描述
	 */
	protected void pubdesresultHandle() {
		try {
			// Every row sets the same text view, so the last row's pubdesc decides what is shown;
			// an empty value hides the description.
			if (pubdesc != null && !"".equals(pubdesc) && "1".equals(pubdesc.get("code"))) {
				Map<String, Object> data = (Map<String, Object>)pubdesc.get("data");
				List<Object> list = (List<Object>)data.get("Rows");
				for (int i = 0; i < list.size(); i++) {
					Map<String, Object> item = (Map<String, Object>) list.get(i);
					// This local shadows the pubdesc field; inside the loop the name means the
					// row's text, not the response map.
					String pubdesc = StringUtils.toString(item.get("pubdesc"));
					if (StringUtils.isNotEmpty(pubdesc)) {
						discrible.setVisibility(View.VISIBLE);
						discrible.setText(pubdesc);
					} else {
						discrible.setVisibility(View.GONE);
					}
				}
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * 今日排行榜返回
	 */
	protected void todayRankResultHandle() {
		try {
			// Rows are added to the list that setData created. The panel is drawn only for a
			// success code; otherwise it keeps its layout state.
			if (todayRankResult != null && !"".equals(todayRankResult) && "1".equals(todayRankResult.get("code"))) {
				Map<String, Object> data = (Map<String, Object>)todayRankResult.get("data");
				StringUtils.toInt(data.get("Total"));
				List<Object> list = (List<Object>) data.get("Rows");
				for (int i = 0; i < list.size(); i++) {
					Map<String, Object> map = (Map<String, Object>) list.get(i);
					Rank rank = new Rank();
					rank.setUserIcon(StringUtils.toString(map.get("usicon")));
					rank.setUserName(StringUtils.toString(map.get("nickname")));
					rank.setUserRank(StringUtils.toString(map.get("urank")));
					// The score is shown with the 分 suffix. For example, sunnum 120 gives "120分".
					rank.setUserScore(StringUtils.toString(map.get("sunnum")) + "分");
					todayRankList.add(rank);
				}
				showTodayRank();
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	
	/**
	 * 显示今日排行榜
	 */
	private void showTodayRank() {
		// Only the first three entries are drawn. When there are fewer than three, the missing
		// slots are set INVISIBLE so that the ones shown keep their places. With none, all three
		// slots are removed and a no-data text appears.
		todayRankView.setVisibility(View.VISIBLE);
		LinearLayout llRank1 = (LinearLayout) todayRankView.findViewById(R.id.ll_rank1);
		LinearLayout llRank2 = (LinearLayout) todayRankView.findViewById(R.id.ll_rank2);
		LinearLayout llRank3 = (LinearLayout) todayRankView.findViewById(R.id.ll_rank3);
		ImageView ivUsericon1 = (ImageView) todayRankView.findViewById(R.id.iv_rank_usericon1);
		ImageView ivUsericon2 = (ImageView) todayRankView.findViewById(R.id.iv_rank_usericon2);
		ImageView ivUsericon3 = (ImageView) todayRankView.findViewById(R.id.iv_rank_usericon3);
		TextView tvNodata = (TextView) todayRankView.findViewById(R.id.tv_no_data);
		// Avatars are rounded with a 50 dp radius converted to pixels for this device, and the
		// default icon is used while loading, on failure and for an empty URL.
		DisplayImageOptions options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.usericon_default).showImageOnLoading(R.drawable.usericon_default).showImageOnFail(R.drawable.usericon_default).cacheInMemory(true).cacheOnDisk(true).displayer(new RoundedBitmapDisplayer(DensityUtil.dip2px(context, 50))).imageScaleType(ImageScaleType.EXACTLY_STRETCHED).build();
		if (todayRankList.size() >= 3) {
			llRank1.setVisibility(View.VISIBLE);
			llRank2.setVisibility(View.VISIBLE);
			llRank3.setVisibility(View.VISIBLE);
			tvNodata.setVisibility(View.GONE);
			imageLoader.displayImage(todayRankList.get(0).getUserIcon(), ivUsericon1, options);
			imageLoader.displayImage(todayRankList.get(1).getUserIcon(), ivUsericon2, options);
			imageLoader.displayImage(todayRankList.get(2).getUserIcon(), ivUsericon3, options);
		} else if (todayRankList.size() == 2) {
			llRank1.setVisibility(View.VISIBLE);
			llRank2.setVisibility(View.VISIBLE);
			llRank3.setVisibility(View.INVISIBLE);
			tvNodata.setVisibility(View.GONE);
			imageLoader.displayImage(todayRankList.get(0).getUserIcon(), ivUsericon1, options);
			imageLoader.displayImage(todayRankList.get(1).getUserIcon(), ivUsericon2, options);
		} else if (todayRankList.size() == 1) {
			llRank1.setVisibility(View.VISIBLE);
			llRank2.setVisibility(View.INVISIBLE);
			llRank3.setVisibility(View.INVISIBLE);
			tvNodata.setVisibility(View.GONE);
			imageLoader.displayImage(todayRankList.get(0).getUserIcon(), ivUsericon1, options);
		} else {
			llRank1.setVisibility(View.GONE);
			llRank2.setVisibility(View.GONE);
			llRank3.setVisibility(View.GONE);
			tvNodata.setVisibility(View.VISIBLE);
			tvNodata.setText("还没有今日排行");
			// With no entries, the panel's click is turned off so it does not open an empty rank
			// screen.
			todayRankView.setEnabled(false);
		}
	}

	/**
	 * Parses the club rank just as todayRankResultHandle does, but reads the avatar and name from
	 * the "icon" and "name" keys instead of "usicon" and "nickname".
	 */
	protected void totalRankResultHandle() {
		try {
			if (totalRankResult != null && !"".equals(totalRankResult) && "1".equals(totalRankResult.get("code"))) {
				Map<String, Object> data = (Map<String, Object>)totalRankResult.get("data");
				StringUtils.toInt(data.get("Total"));
				List<Object> list = (List<Object>) data.get("Rows");
				for (int i = 0; i < list.size(); i++) {
					Map<String, Object> map = (Map<String, Object>) list.get(i);
					Rank rank = new Rank();
					// These keys differ from the today-rank rows, so this parsing cannot be shared
					// with todayRankResultHandle without mapping the keys.
					rank.setUserIcon(StringUtils.toString(map.get("icon")));
					rank.setUserName(StringUtils.toString(map.get("name")));
					rank.setUserRank(StringUtils.toString(map.get("urank")));
					rank.setUserScore(StringUtils.toString(map.get("sunnum")) + "分");
					totalRankList.add(rank);
				}
				showTotalRank();
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	
	/**
	 * 显示总排行榜
	 */
	private void showTotalRank() {
		// Lays out the same three slots as showTodayRank, filled from totalRankList and with its
		// own no-data text.
		totalRankView.setVisibility(View.VISIBLE);
		LinearLayout llRank1 = (LinearLayout) totalRankView.findViewById(R.id.ll_rank1);
		LinearLayout llRank2 = (LinearLayout) totalRankView.findViewById(R.id.ll_rank2);
		LinearLayout llRank3 = (LinearLayout) totalRankView.findViewById(R.id.ll_rank3);
		ImageView ivUsericon1 = (ImageView) totalRankView.findViewById(R.id.iv_rank_usericon1);
		ImageView ivUsericon2 = (ImageView) totalRankView.findViewById(R.id.iv_rank_usericon2);
		ImageView ivUsericon3 = (ImageView) totalRankView.findViewById(R.id.iv_rank_usericon3);
		TextView tvNodata = (TextView) totalRankView.findViewById(R.id.tv_no_data);
		DisplayImageOptions options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.usericon_default).showImageOnLoading(R.drawable.usericon_default).showImageOnFail(R.drawable.usericon_default).cacheInMemory(true).cacheOnDisk(true).displayer(new RoundedBitmapDisplayer(DensityUtil.dip2px(context, 50))).imageScaleType(ImageScaleType.EXACTLY_STRETCHED).build();
		// Three or more entries fill all slots with the first three avatars; any extra entries are
		// ignored.
		if (totalRankList.size() >= 3) {
			llRank1.setVisibility(View.VISIBLE);
			llRank2.setVisibility(View.VISIBLE);
			llRank3.setVisibility(View.VISIBLE);
			tvNodata.setVisibility(View.GONE);
			imageLoader.displayImage(totalRankList.get(0).getUserIcon(), ivUsericon1, options);
			imageLoader.displayImage(totalRankList.get(1).getUserIcon(), ivUsericon2, options);
			imageLoader.displayImage(totalRankList.get(2).getUserIcon(), ivUsericon3, options);
		} else if (totalRankList.size() == 2) {
			llRank1.setVisibility(View.VISIBLE);
			llRank2.setVisibility(View.VISIBLE);
			llRank3.setVisibility(View.INVISIBLE);
			tvNodata.setVisibility(View.GONE);
			imageLoader.displayImage(totalRankList.get(0).getUserIcon(), ivUsericon1, options);
			imageLoader.displayImage(totalRankList.get(1).getUserIcon(), ivUsericon2, options);
		} else if (totalRankList.size() == 1) {
			llRank1.setVisibility(View.VISIBLE);
			llRank2.setVisibility(View.INVISIBLE);
			llRank3.setVisibility(View.INVISIBLE);
			tvNodata.setVisibility(View.GONE);
			imageLoader.displayImage(totalRankList.get(0).getUserIcon(), ivUsericon1, options);
		} else {
			llRank1.setVisibility(View.GONE);
			llRank2.setVisibility(View.GONE);
			llRank3.setVisibility(View.GONE);
			tvNodata.setVisibility(View.VISIBLE);
			tvNodata.setText("还没有总排行榜");
			// With no entries, the click is turned off for the same reason as the today panel.
			totalRankView.setEnabled(false);
		}
	}
	
}
