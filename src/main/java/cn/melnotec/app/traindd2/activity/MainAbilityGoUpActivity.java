/*
 * Builds a home screen section that loads three short lists from the server: the first four quiz
 * papers for the answer grid, two contests and two local activities. It also offers tiles that
 * open the full list pages. loadData builds and sends one request per message code. The shared
 * handler receives the response under that same code, stores the map in a field and calls the
 * matching result method, which rebuilds the backing list and shows or hides its section. A tap on
 * a quiz item records topicPosition, positionTYPE and tournament_pd, and the later requests and
 * bundles read those fields. Codes 101, 102 and 104 show the progress dialog, dismiss it and end
 * the pull refresh.
 */
package cn.melnotec.app.traindd2.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.entiy.Active;
import cn.melnotec.app.entiy.BigGameInfo;
import cn.melnotec.app.entiy.IkAnswer;
import cn.melnotec.app.entiy.IkQuestion;
import cn.melnotec.app.entiy.Topic;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.adapter.AbilityGameListAdapter;
import cn.melnotec.app.traindd2.adapter.ActiveListAdapter;
import cn.melnotec.app.traindd2.adapter.MianAnswersGridAdapter;
import cn.melnotec.app.traindd2.constant.RequestConstant;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.MyHttpRequestCallBack;
import cn.melnotec.app.utils.RequestUtils;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.utils.Tools;
import cn.melnotec.app.view.DialogLoad;
import cn.melnotec.app.view.MarqueeView;
import cn.melnotec.app.view.NoScrollGridView;
import cn.melnotec.app.view.NoScrollListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Screen class; the unchecked casts it suppresses come from reading the nested maps and lists of
 * each parsed response.
 */
@SuppressWarnings("unchecked")
public class MainAbilityGoUpActivity extends BaseBackActivity {

	@ViewInject(R.id.ll_fast_answer_layout) private LinearLayout ll_fast_answer_layout;//快讲快答
	@ViewInject(R.id.tv_title)              private MarqueeView tv_title;//标题
	@ViewInject(R.id.grid_main_answer)      private NoScrollGridView grid_main_answer;//答题列表
	@ViewInject(R.id.pull_main_update)      private PullToRefreshScrollView pull_main_update;//刷新     
	@ViewInject(R.id.ll_ability_kdkq)       private LinearLayout ll_ability_kdkq;//能力快答
	@ViewInject(R.id.ll_ability_nlds)       private LinearLayout ll_ability_nlds;//能力大赛
	@ViewInject(R.id.ll_ability_sthd)       private LinearLayout ll_ability_sthd;//同城活动 
	@ViewInject(R.id.btn_left)              private Button btn_left;
	@ViewInject(R.id.game_list)             private NoScrollListView game_list;//精彩赛事
	@ViewInject(R.id.ll_list_game)          private LinearLayout ll_list_game;//精彩赛事外层 
	@ViewInject(R.id.active_list)           private NoScrollListView active_list;//本团活动列表
	@ViewInject(R.id.ll_club_active)        private LinearLayout ll_club_active;//本团活动layout
	private MianAnswersGridAdapter mianAnswersGridAdapter;
	private static final String TAG = "MainAbilityGoUpActivity";
	/**
	 * Used both as a message code and as the request code for the quiz paper list. The codes 1 to
	 * 5 share one switch with 101, 102 and 104 in the handler, so every code must stay distinct.
	 */
	public static final int RESULT_PKING_LIST_FRAGMENT_HANDLE=1;
	private static final int REQUEST_ANSWER_LIST=2;//题库列表
	private static final int REQUEST_USER_CHANLLEGE=3;//开始挑战
	private static final int REQUEST_GAMES_LIST=4;//大赛列表
	private static final int REQUEST_ACTIVE_LIST=5;//同城活动
	private DialogLoad progressDialog;//加载进度框
	/**
	 * Each response map is stored here by the handler just before its result method reads it. A
	 * field is null when the callback delivered no object, and every result method treats that as
	 * a failure.
	 */
	private Map<String, Object> topicResult,answerListResult,userTaskResult;
	private Map<String, Object> gamesResult,activeResult;
	/**
	 * Reused on each answer list response: it is cleared, refilled and then handed to the answer
	 * page as a Serializable.
	 */
	private List<IkQuestion> answerListKu;
	private List<Topic> answersGrid;
	/**
	 * positionTYPE, topicPosition and tournament_pd hold the last accepted quiz tap. loadData and
	 * answerResultHandle read them later, so another tap made while a request is in flight changes
	 * what that request's result uses.
	 */
	private String positionTYPE;//当前项类型
	private Topic topicPosition,tournament_pd;
	private ScrollView mainScrollView;
	/**
	 * Set to true when a quiz tap is accepted. Every result method resets it, and so does every
	 * tap branch that ends at once. While it is true, the next tap only resets it and does nothing
	 * else, so a double tap during a request is swallowed.
	 */
	private boolean operateLimitFlag=false;//点击类的限流标识
	private List<BigGameInfo> gamesData;
	private AbilityGameListAdapter gameListAdapter;//大赛列表适配器
	private List<Active> activeData;
	private ActiveListAdapter activeListAdapter;//同城活动适配器
	/**
	 * Runs on the main looper. Each request passes this handler and its code to
	 * MyHttpRequestCallBack, and the matching case reads msg.obj as the parsed response map.
	 */
	private Handler handler=new Handler(new Handler.Callback() {
		@SuppressWarnings("unchecked")
		@Override
		public boolean handleMessage(Message msg) {
			// Any exception from a result method goes to ExceptionUtil here, so one bad response
			// cannot break the message loop.
			try {
				switch (msg.what) {
				case REQUEST_ANSWER_LIST:
					answerListResult=(Map<String, Object>) msg.obj;
					if (answerListResult!=null) {
						LogUtil.i(TAG, "题库数据："+answerListResult.toString());
					}
					answerResultHandle();
					break;
				case REQUEST_USER_CHANLLEGE:
					userTaskResult=(Map<String, Object>) msg.obj;
					if (userTaskResult!=null) {
						LogUtil.i(TAG, "开始挑战："+userTaskResult.toString());
					}
					userTaskChanllegeResultHandle();
					break;
				case RESULT_PKING_LIST_FRAGMENT_HANDLE:
					topicResult=(Map<String, Object>) msg.obj;
					if (topicResult!=null) {
						LogUtil.i(TAG, "列表数据："+topicResult.toString());
					}
					topicResultHandle();
					break;
				case REQUEST_GAMES_LIST:
					gamesResult=(Map<String, Object>) msg.obj;
					if (gamesResult!=null) {
						LogUtil.i(TAG, "能力大赛："+gamesResult.toString());
					}
					bigGameListResultHandle();
					break;
				case REQUEST_ACTIVE_LIST:
					activeResult=(Map<String, Object>) msg.obj;
					if (activeResult!=null) {
						LogUtil.i(TAG, "同城活动："+activeResult.toString());
					}
					activeResultHandle();
					break;
				case 101:
					// The dialog is shown only when it is hidden, and 102 dismisses it only when
					// it is shown, so sending either code twice is harmless.
					if(!progressDialog.isShowing()){
						progressDialog.show();
					}
					break;
				case 102:
					if(progressDialog.isShowing()){
						progressDialog.dismiss();
					}
					break;
				case 104:
					// Every list result method sends 104, so the pull refresh indicator stops as
					// soon as the first of the three responses has been handled.
					pull_main_update.onRefreshComplete();
					break;
				default: break;
				}
			} catch (Exception e) {
				ExceptionUtil.handle(e);
			}
			// Returning false also lets the Handler's own handleMessage run.
			return false;
		}
	});
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// setData has to run before addListeners, because the listeners attach to adapters that
		// setData creates. If setData fails partway, addListeners hits a null adapter and its own
		// catch handles the error.
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_main_ability_go_up);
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
			Intent intent=getIntent();
			intent.getBundleExtra("initValues");
			//设置标题
			tv_title.setText(R.string.MainAbilityGoUpActivity);
			//加载进度框
			progressDialog=new DialogLoad(context);
			//设置下拉刷新属性
			pull_main_update.setFocusable(false);
			// PULL_FROM_START allows only the pull-down gesture, so onPullDownToRefresh is the
			// only refresh path a user can trigger.
			pull_main_update.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			mainScrollView = pull_main_update.getRefreshableView();
			//设置快讲快答题目列表
			answerListKu = new ArrayList<IkQuestion>();
			// Each list is shared with its adapter. The result methods change the list in place
			// and then call updateData.
			answersGrid = new ArrayList<Topic>();
			mianAnswersGridAdapter = new MianAnswersGridAdapter(context, answersGrid);
			grid_main_answer.setAdapter(mianAnswersGridAdapter);
			//精彩赛事
			gamesData = new ArrayList<BigGameInfo>();
			gameListAdapter=new AbilityGameListAdapter(context, gamesData);
			game_list.setAdapter(gameListAdapter);
			//同城活动
			activeData = new ArrayList<Active>();
			activeListAdapter=new ActiveListAdapter(activeData, context);
			active_list.setAdapter(activeListAdapter);
			//加载数据
			loadData(RESULT_PKING_LIST_FRAGMENT_HANDLE);//第一页快讲快答列表
			loadData(REQUEST_GAMES_LIST);//精彩赛事列表 
			loadData(REQUEST_ACTIVE_LIST);//本团活动列表
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}
	
	@Override
	protected void addListeners() {
		try {
			// 返回
			btn_left.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			// 下拉刷新设置
			pull_main_update.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
				@Override
				public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
					try {
						// A pull reloads all three sections. Each result method clears its list
						// before refilling it, so items are not duplicated.
						loadData(RESULT_PKING_LIST_FRAGMENT_HANDLE);//第一页快讲快答列表
						loadData(REQUEST_GAMES_LIST);//精彩赛事列表
						loadData(REQUEST_ACTIVE_LIST);//本团活动列表
					} catch (Exception e) {
						ExceptionUtil.handle(e);
					}
				}
				@Override
				public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
					try {
						LogUtil.i(TAG, "不进行刷新");
					} catch (Exception e) {
						ExceptionUtil.handle(e);
					}
				}
			});
			//能力快答点击
			ll_ability_kdkq.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// isSoFastClick guards the tiles against rapid repeat taps. The quiz grid uses
					// operateLimitFlag instead.
					if (!isSoFastClick()) {
						Bundle bundle=new Bundle();
						bundle.putString("title", "能力快答");
						enterPage(GuanQiaSpecialTopicActivity.class, bundle);
					}
				}
			});
			//能力大赛点击
			ll_ability_nlds.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!isSoFastClick()) {
						Bundle bundle=new Bundle();
						// The frompage value is passed through unchanged to the contest list page.
						bundle.putString("frompage", "12345");
						bundle.putString("title", "能力大赛");
						enterPage(BigGameListActivityWithWorks.class, bundle);
					}
				}
			});
			//同城活动
			ll_ability_sthd.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!isSoFastClick()) {
						Bundle bundle=new Bundle();
						bundle.putString("title", "同城活动");
						enterPage(ActivesListActivity.class, bundle);
					}
				}
			});
			//开始答题设置点击监听
			mianAnswersGridAdapter.setOnItemClickListener(new MianAnswersGridAdapter.OnItemClickListener() {
				@Override
				public void ItemClickListener(View v, int position, Topic data) {
					//防止重复点击
					if(operateLimitFlag){
						operateLimitFlag=false;
					}else{
						operateLimitFlag=true;
						topicPosition=data;
						positionTYPE=data.getTYPE();
						// The tournament field is reset to null when the item has no tournament
						// data, so no tournament from an earlier tap leaks into this one.
						if (data.getTournament_pd()!=null) {
							tournament_pd=data.getTournament_pd();
						}else {
							tournament_pd=null;
						}
						// Checks run in this order: login, then user type, then tournament ended,
						// then paper type. For example, a logged-in normal user tapping an item
						// whose tournament isover is "1" sees the ended message, and no request is
						// sent.
						if(StringUtils.isEmpty(biz.getUcode())){
							operateLimitFlag=false;
							toLogin();
						}else if("2".equals(biz.getUserType())){//商家不能进行挑战答题
							Tools.showInfo(context, "商家无法挑战");
							operateLimitFlag=false;
							return;
						}else if (tournament_pd!=null&&"1".equals(tournament_pd.getIsover())) {
							Tools.showInfo(context, "关卡已结束");
							operateLimitFlag=false;
							return;
						}else if("0".equals(positionTYPE)){//停用
							Tools.showInfo(context, "此条测试无效");
							operateLimitFlag=false;
							return;
						}else if("1".equals(positionTYPE)){//题库
							if ("0".equals(topicPosition.getIsanswer())) {
								loadData(REQUEST_USER_CHANLLEGE);
							}else {//答过再次答题
								Bundle bundle=new Bundle();
								operateLimitFlag=false;
								if (tournament_pd!=null) {
									bundle.putString("title", tournament_pd.getGuankaname());//题目名称
									bundle.putString("money", tournament_pd.getRewardamoun());//奖励多少钱
									bundle.putString("tournament_id", tournament_pd.getTournament_id());
									bundle.putString("guankanum", tournament_pd.getGuanka());
									bundle.putString("guanka_id", tournament_pd.getGuanka_id());
									bundle.putString("taskid", tournament_pd.getTaskid());
									bundle.putString("linkid", tournament_pd.getTasklink_id());
								}
								// An empty score is sent as "0", so the result page always gets a
								// value.
								if (StringUtils.isNotEmpty(topicPosition.getAnswer_score())) {
									bundle.putString("score", topicPosition.getAnswer_score());//分数
								} else {
									bundle.putString("score", "0");	
								}
								bundle.putString("examinationPaperId", topicPosition.getID());
								enterPage(BigGameCompleteDetelActivity.class, bundle);
							}
						}else{//考试
							if ("0".equals(topicPosition.getIsanswer())) {
								loadData(REQUEST_ANSWER_LIST);
							}else {//答过再次答题
								Bundle bundle=new Bundle();
								operateLimitFlag=false;
								bundle.putString("title", topicPosition.getNAME());//题目名称
								bundle.putString("money", topicPosition.getACTIVITY_ANSWERS_AMOUNT());//奖励多少钱
								if (StringUtils.isNotEmpty(topicPosition.getAnswer_score())) {
									bundle.putString("score", topicPosition.getAnswer_score());//分数
								} else {
									bundle.putString("score", "0");	
								}
								bundle.putString("examinationPaperId", topicPosition.getID());
								enterPage(BigGameCompleteCeYiCeActivity.class, bundle);
							}
						}
					}
				}
			});
			//同城活动item点击监听
			activeListAdapter.setOnItemClickListener(new ActiveListAdapter.OnItemClickListener() {
				@Override
				public void ItemClickListener(Active v, int position) {
					Bundle bundle=new Bundle();
					bundle.putString("activitieid", v.getId());
					bundle.putString("frompage", "1");
			        LogUtil.i(TAG, "activitieid======"+v.getId());
					enterPageForResult(ActionDetail3.class, bundle, 4100); // 进入本团活动详情请求码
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
		// A new HttpUtils is made on each call. params starts from the common parameters returned
		// by RequestUtils.
		HttpUtils http=new HttpUtils();
		http.configCurrentHttpCacheExpiry(500);
		RequestParams params=RequestUtils.getRequestParams();
		switch (flag) {
		//关卡
		case RESULT_PKING_LIST_FRAGMENT_HANDLE:
			if(StringUtils.isNotEmpty(biz.getUcode())){
				params.addBodyParameter("ucode", biz.getUcode());
			}
			params.addBodyParameter("currentPage", "1");
			params.addBodyParameter("showCount", "4");
			http.send(HttpRequest.HttpMethod.POST,RequestConstant.RESULT_MAIN_PKING_GUANKA_LIST_URL,params,new MyHttpRequestCallBack(handler, RESULT_PKING_LIST_FRAGMENT_HANDLE));
			LogUtil.i(TAG, Tools.getRequstUrl(params, RequestConstant.RESULT_MAIN_PKING_GUANKA_LIST_URL));
			break;
		case REQUEST_ANSWER_LIST:
			// Shows the dialog before the request. answerResultHandle dismisses it through code
			// 102.
			handler.sendEmptyMessage(101);
			if (StringUtils.isNotEmpty(biz.getUcode())){
				params.addQueryStringParameter("ucode", biz.getUcode());
			}
			params.addQueryStringParameter("paperid", topicPosition.getID());
			// Tournament and stage ids are added only for TYPE "1" items that carry tournament
			// data, which matches how answerResultHandle fills the bundle.
			if (tournament_pd!=null&&"1".equals(positionTYPE)) {
				params.addQueryStringParameter("tournament_id", tournament_pd.getTournament_id());
				params.addQueryStringParameter("guanka_id", tournament_pd.getGuanka_id());
			}
			http.send(HttpRequest.HttpMethod.GET,RequestConstant.REQUEST_ANSWER_LIST,params,new MyHttpRequestCallBack(handler, REQUEST_ANSWER_LIST));
			break;
		case REQUEST_USER_CHANLLEGE:
			handler.sendEmptyMessage(101);
			// ucode is added without a check here because the tap path reaches this request only
			// after the login check has passed.
			params.addQueryStringParameter("ucode", biz.getUcode());
			if (tournament_pd!=null) {
				params.addQueryStringParameter("tournament_id", tournament_pd.getTournament_id());
				params.addQueryStringParameter("guanka_id",tournament_pd.getGuanka_id());
				params.addQueryStringParameter("taskid", tournament_pd.getTaskid());
			}
			params.addQueryStringParameter("fromapp", "1");
			params.addQueryStringParameter("opttype", "1");
			// The challenge is tied to the tapped paper through its CACCODE.
			params.addQueryStringParameter("categoryccode", topicPosition.getCACCODE());
			http.send(HttpRequest.HttpMethod.GET,"https://api.app.example/clubs/addClubstaskchall.do",params,new MyHttpRequestCallBack(handler, REQUEST_USER_CHANLLEGE));
			break;
		case REQUEST_GAMES_LIST:
			if (StringUtils.isNotEmpty(biz.getUcode())){
				params.addQueryStringParameter("ucode", biz.getUcode());
			}
			// Only the first two contests are requested for this section.
			params.addQueryStringParameter("pageNo", "1");
			params.addQueryStringParameter("pageRows", "2");
			String url="https://api.app.example/tournament/findTournamentTitleList.do";
			http.send(HttpRequest.HttpMethod.GET,url,params,new MyHttpRequestCallBack(handler, REQUEST_GAMES_LIST));
			break;
		case REQUEST_ACTIVE_LIST:
			// When the city name is "全国" (nationwide), citycode is left out, so the server applies
			// no city filter.
			if (!"全国".equals(biz.getCityname())) {
				params.addQueryStringParameter("citycode",biz.getCitycode());
			}
			params.addQueryStringParameter("currentPage", "1");
			params.addQueryStringParameter("showCount", "2");
			http.send(HttpRequest.HttpMethod.GET,RequestConstant.RESULT_ACTIVES_LIST_URL,params,new MyHttpRequestCallBack(handler, REQUEST_ACTIVE_LIST));
			break;
		default:
			break;
		}
	}
	
	@SuppressWarnings("unchecked")
	private void topicResultHandle() {
		try {
			operateLimitFlag=false;
			handler.sendEmptyMessage(104);
			if (progressDialog!=null&&progressDialog.isShowing()) {
				handler.sendEmptyMessage(102);
			}
			// Success is code "200". data.exampaperList is a list of maps, and each map becomes a
			// Topic. Numeric fields go through StringUtils.toInt and are stored as strings; for
			// example, TYPE 1 becomes "1", which the tap listener compares against.
			if(topicResult!=null&&!"".equals(topicResult)){
				if("200".equals(topicResult.get("code"))){
					if (answersGrid != null) {
						if (!(answersGrid.size() == 0)) {
							// The grid is cleared only on a successful response. A failed reload
							// hides the section but keeps the old items.
							answersGrid.clear();
						}
					}
					List<Map<String, Object>> list = (List<Map<String, Object>>) ((Map<String, Object>) topicResult.get("data")).get("exampaperList");
					for (int i = 0; i < list.size(); i++) {
						Map<String, Object> map = list.get(i);
						Topic topic = new Topic();
						topic.setIsTop(StringUtils.toInt(map.get("ISTOP")) + "");
						topic.setSICON(StringUtils.toString(map.get("SICON")));
						topic.setActivity_time(StringUtils.toInt(map.get("ACTIVITY_TIME")) + "");
						topic.setCreatetime(StringUtils.toInt(map.get("CREATETIME")) + "");
						topic.setLottery_time(StringUtils.toInt(map.get("LOTTERY_TIME")) + "");
						// STATUS is cast to Boolean and stored as "1" for true and "0" for false.
						boolean STATUS = (Boolean) map.get("STATUS");
						if (STATUS) {
							topic.setSTATUS("1");
						} else {
							topic.setSTATUS("0");
						}
						topic.setICON(StringUtils.toString(map.get("ICON")));
						topic.setDESCCRIPT(StringUtils.toString(map.get("DESCCRIPT")));
						topic.setACTIVITY_ANSWER_NUM(StringUtils.toInt(map.get("ACTIVITY_ANSWER_NUM")) + "");
						topic.setCAPCODE(StringUtils.toString(map.get("CAPCODE")));
						topic.setID(StringUtils.toInt(map.get("ID")) + "");
						topic.setISDEL(StringUtils.toInt(map.get("ISDEL")) + "");
						topic.setANSWER_NUM(StringUtils.toInt(map.get("ANSWER_NUM")) + "");
						topic.setISPUBLIC(StringUtils.toInt(map.get("ISPUBLIC")) + "");
						topic.setTYPE(StringUtils.toInt(map.get("TYPE")) + "");
						topic.setCLICKNUM(StringUtils.toInt(map.get("CLICKNUM")) + "");
						topic.setNAME(StringUtils.toString(map.get("NAME")));
						topic.setCANAMES(StringUtils.toString(map.get("CANAMES")));
						topic.setSCORE(StringUtils.toInt(map.get("SCORE")) + "");
						topic.setAnswer_score(StringUtils.toString(map.get("answer_score")));
						topic.setAWARDS_NUM(StringUtils.toInt(map.get("AWARDS_NUM")) + "");
						topic.setIsanswer(StringUtils.toString(map.get("isanswer")));
						topic.setCACCODE(StringUtils.toString(map.get("CACCODE")));
						topic.setCREATEID(StringUtils.toInt(map.get("CREATEID")) + "");
						topic.setACTIVITY_ANSWERS_AMOUNT(StringUtils.toInt(map.get("ACTIVITY_ANSWERS_AMOUNT")) + "");
						// tournament_pd 赛事关卡信息
						Map<String, Object> tournament_pd = (Map<String, Object>) map.get("tournament_pd");
						if (tournament_pd != null) {
							Topic tournament_pdData = new Topic();
							tournament_pdData.setIcon(StringUtils.toString(tournament_pd.get("icon")));// 头像Url
							tournament_pdData.setGuanka(StringUtils.toInt(tournament_pd.get("guanka"))+ "");// 关卡号
							tournament_pdData.setObjId(StringUtils.toInt(tournament_pd.get("objid"))+ "");
							tournament_pdData.setIsover(StringUtils.toInt(tournament_pd.get("isover"))+ "");// 是否结束
							tournament_pdData.setEndtime(StringUtils.toInt(tournament_pd.get("end_time"))+ "");// 挑战结束时间
							tournament_pdData.setTournament_id(StringUtils.toInt(tournament_pd.get("tournament_id"))+ "");// 赛事ID
							tournament_pdData.setGuanka_id(StringUtils.toInt(tournament_pd.get("guanka_id"))+ "");// 关卡ID
							tournament_pdData.setTaskid(StringUtils.toInt(tournament_pd.get("taskid"))+ "");// 赛事活动id
							tournament_pdData.setSicon(StringUtils.toString(tournament_pd.get("sicon")) + "");// 缩略图
							tournament_pdData.setGuankaname(StringUtils.toString(tournament_pd.get("guankaname")));// 关卡名称
							tournament_pdData.setTasklink_id(StringUtils.toInt(tournament_pd.get("tasklinkid"))+ "");// 关联关卡id
							tournament_pdData.setRewardamoun(StringUtils.toInt(tournament_pd.get("rewardamount"))+ "");// 关卡奖励金额
							// status is read only when the user is logged in and the paper has
							// tournament data. A logged-out user gets "0", and a paper without
							// tournament data leaves it unset.
							if(StringUtils.isNotEmpty(biz.getUcode())){
								topic.setStatus(StringUtils.toInt(map.get("status"))+ "");
							}else{
								topic.setStatus("0");
							}
							topic.setTournament_pd(tournament_pdData);
						}
						answersGrid.add(topic);
					}
					// The quick answer section is visible only when at least one paper was parsed.
					if (answersGrid != null&& answersGrid.size() > 0) {
						ll_fast_answer_layout.setVisibility(View.VISIBLE);
						mianAnswersGridAdapter.updateData(answersGrid);
					} else {
						ll_fast_answer_layout.setVisibility(View.GONE);
					}
				}else{
					ll_fast_answer_layout.setVisibility(View.GONE);
				}
			}else{
				ll_fast_answer_layout.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}
	
	@SuppressWarnings("unused")
	/**挑战接口结果处理*/
	protected void userTaskChanllegeResultHandle() {
		try {
			operateLimitFlag=false;
			if(userTaskResult!=null&&!"".equals(userTaskResult)){
				// Code "1" means the challenge was accepted, and the questions are loaded. Code
				// "202" dismisses the dialog and reports a failure. Any other code still loads the
				// questions. A null response dismisses the dialog and shows the network message.
				if("1".equals(userTaskResult.get("code"))){
					LogUtil.i(TAG, "未挑战过请求挑战成功------------------------");
					loadData(REQUEST_ANSWER_LIST);
				}else if ("202".equals(userTaskResult.get("code"))) {
					handler.sendEmptyMessage(102);
					Tools.showInfo(context, "挑战请求失败");
				}else {
					loadData(REQUEST_ANSWER_LIST);
					LogUtil.i(TAG, "挑战过再次挑战也跳转------------------------");
				}
			}else{
				handler.sendEmptyMessage(102);
				Tools.showInfo(context, R.string.network_not_work);
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}
	
	@SuppressWarnings({ "unchecked" })
	/**
	 * 答题展示界面结果处理
	 */
	private void answerResultHandle() {
		try {
			operateLimitFlag=false;
			if(progressDialog!=null&&progressDialog.isShowing()){
				handler.sendEmptyMessage(102);
			}
			if(answerListResult!=null&&!"".equals(answerListResult)){
				// Success is code "1", with the questions under data.Rows. Each answer option's
				// fields sit under its "properties" map.
				if("1".equals(answerListResult.get("code"))){
					if (answerListKu != null) {
						answerListKu.clear();
					}
					List<Map<String,Object>> list=(List<Map<String, Object>>) ((Map<String, Object>)answerListResult.get("data")).get("Rows");
					for(int i=0;i<list.size();i++){
						Map<String,Object> example=list.get(i);
						IkQuestion ikQuestion=new IkQuestion();
						ikQuestion.setId(StringUtils.toString(example.get("id")));
						ikQuestion.setIcon(StringUtils.toString(example.get("icon")));
						ikQuestion.setSicon(StringUtils.toString(example.get("sicon")));
						ikQuestion.setUserNickname(StringUtils.toString(example.get("nickname")));
						ikQuestion.setTitle(StringUtils.toString(example.get("title")));
						ikQuestion.setDownTime(StringUtils.toString(example.get("downtime")));
						ikQuestion.setScore(StringUtils.toString(example.get("score")));
						ikQuestion.setVoice(StringUtils.toString(example.get("voice")));
						ikQuestion.setVideo(StringUtils.toString(example.get("video")));
						List<Map<String, Object>> answerlst = (List<Map<String, Object>>) example.get("answerlst");
						// A question without answerlst keeps no answer list of its own.
						if (answerlst != null) {
							List<IkAnswer> answerlist = new ArrayList<IkAnswer>();
							for (int j = 0; j < answerlst.size(); j++) {
								Map<String,Object> anMap=(Map<String, Object>) answerlst.get(j).get("properties");
								IkAnswer answer=new IkAnswer();
								answer.setId(StringUtils.toString(anMap.get("id")));
								answer.setContent(StringUtils.toString(anMap.get("content")));
								answer.setIsTrue(StringUtils.toString(anMap.get("istrue")));
								answer.setAbility_id(StringUtils.toString(anMap.get("ability_id")));
								answer.setAbility_label(StringUtils.toString(anMap.get("ability_label")));
								answer.setAbility_value(StringUtils.toString(anMap.get("ability_value")));
								answerlist.add(answer);
							}
							ikQuestion.setAnswerList(answerlist);
						}
						answerListKu.add(ikQuestion);
					}
					// At least one question is needed to open the answer page. The bundle uses the
					// tournament stage name, reward and ids when TYPE is "1" and tournament data
					// exists; otherwise it uses the paper's name and reward amount.
					if (answerListKu!=null&&answerListKu.size()>=1) {
						Bundle bundle=new Bundle();
						bundle.putSerializable("answerList", (Serializable) answerListKu);
						bundle.putString("TYPE", positionTYPE);
						bundle.putString("paperid", topicPosition.getID());
						if (tournament_pd!=null&&"1".equals(positionTYPE)) {
							bundle.putString("nameitem", tournament_pd.getGuankaname());
							bundle.putString("guankaamount", tournament_pd.getRewardamoun());
							bundle.putString("tournamentid", tournament_pd.getTournament_id());
							bundle.putString("guankanum", tournament_pd.getGuanka());
							bundle.putString("guankaid", tournament_pd.getGuanka_id());
							bundle.putString("taskid",  tournament_pd.getTaskid());
							bundle.putString("linkid",  tournament_pd.getTasklink_id());
						}else {
							bundle.putString("nameitem", topicPosition.getNAME());
							bundle.putString("guankaamount", topicPosition.getACTIVITY_ANSWERS_AMOUNT());
						}
						enterPage(AnswerDetailActivity.class, bundle);//进入答题界面
					}else{
						Tools.showInfo(context, "本关的题库为空，还不能答题哦！");
						LogUtil.i(TAG, "本关的题库为空，还不能答题哦！");
					}
				}else{
					Tools.showInfo(context, "获取题目列表失败");
				}
			}else{
				Tools.showInfo(context, "题目列表数据为空，可能网络不好");
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	@SuppressWarnings({ "unchecked" })
	/**
	 * 大赛列表获取
	 */
	private void bigGameListResultHandle() {
		try {
			operateLimitFlag=false;
			handler.sendEmptyMessage(104);
			if (progressDialog!=null&&progressDialog.isShowing()) {
				handler.sendEmptyMessage(102);
			}
			if (gamesResult!=null&&!"".equals(gamesResult)) {
				// Success is code "1", and the rows sit under data.Rows. The list is cleared only
				// when this check passes, so a failed reload keeps the old contests but hides the
				// section.
				if ("1".equals(gamesResult.get("code"))) {
					 if (gamesData!=null&&gamesData.size()>0) {
						 gamesData.clear();
					 }
					 Map<String,Object> map=(Map<String, Object>) gamesResult.get("data");
					 List<Map<String,Object>> list=(List<Map<String, Object>>) map.get("Rows");
					 StringUtils.toInt(map.get("Total"));//返回的总条数
					 for (int i = 0; i < list.size(); i++) {
						Map<String,Object> game=list.get(i);
						BigGameInfo bg=new BigGameInfo();
						bg.setTid(StringUtils.toString(game.get("tid")));
						bg.setTournament_type(StringUtils.toString(game.get("tournament_type")));
						bg.setTeam_money(StringUtils.toString(game.get("tournament_money")));//这里获取奖励只取返回的tournament_money
						bg.setScore(StringUtils.toString(game.get("score")));
						bg.setStart_time(StringUtils.toString(game.get("start_time")));
						bg.setTitleurl(StringUtils.toString(game.get("titleurl")));
						bg.setEnd_time(StringUtils.toString(game.get("end_time")));
						bg.setIcon(StringUtils.toString(game.get("icon")));
						bg.setSicon(StringUtils.toString(game.get("sicon")));
						bg.setVideo(StringUtils.toString(game.get("video")));
						bg.setIsapply(StringUtils.toString(game.get("isapply")));
						gamesData.add(bg);
					 }
					 // The section is shown only when at least one contest row was parsed.
					 if (gamesData.size()==0) {
						 ll_list_game.setVisibility(View.GONE);
					 }else {
						 ll_list_game.setVisibility(View.VISIBLE);
					 }
					 gameListAdapter.updateData(gamesData);
				}else {
					LogUtil.i(TAG, "加载能力大赛失败不显示数据");
					ll_list_game.setVisibility(View.GONE);
				}
			}else {
				LogUtil.i(TAG, "没有网络能力大赛不显示数据");
				ll_list_game.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	@SuppressWarnings("unused")
	/**
	 * 同城活动列表展示
	 */
	private void activeResultHandle() {
		try {
			 operateLimitFlag=false;
			 handler.sendEmptyMessage(104);
			 if (progressDialog!=null&&progressDialog.isShowing()) {
				handler.sendEmptyMessage(102);
			 }
			 if (activeResult!=null&&!"".equals(activeResult)) {
				// Success is code "200", and the rows come from data.alist.
				if ("200".equals(activeResult.get("code"))) {
					Map<String,Object> data=(Map<String, Object>) activeResult.get("data");//所有数据
					//当数据回来后清空前一次添加的数据，防止数据重复
					if (activeData!=null&&activeData.size()>0) {
						activeResult.clear();
						activeData.clear();
					}
					int total=StringUtils.toInt(data.get("Total"));//返回的总条数
					// A Total of 0 hides the section without reading alist. Otherwise the rows are
					// parsed, and the section is hidden again if alist was empty. For example,
					// Total 5 with two rows in alist shows those two.
					if (total==0) {//当数据条数为0时
						ll_club_active.setVisibility(View.GONE);
						LogUtil.i(TAG, "数据条数为0不显示本团活动");
					}else {//有数据
						ll_club_active.setVisibility(View.VISIBLE);
						List<Map<String,Object>> list=(List<Map<String, Object>>) data.get("alist");//数据列表
						for (int i = 0; i < list.size(); i++) {
							  Map<String,Object> map=list.get(i);
							  Active active=new Active();
							  active.setId("" + StringUtils.toInt(map.get("id")));
							  active.setName(StringUtils.toString(map.get("title")));
							  active.setIcon(StringUtils.toString(map.get("icon")));
							  active.setSicon(StringUtils.toString(map.get("sicon")));
							  active.setStart_time(StringUtils.toString(map.get("starttime")));
							  active.setEnd_time(StringUtils.toString(map.get("endtime")));
							  active.setStatus(StringUtils.toInt(map.get("activty_status")));
							  active.setUpdatetime(StringUtils.toString(map.get("updatetime")));
							  active.setApplynum(StringUtils.toInt(map.get("applynum")));
							  active.setIs_excellent(StringUtils.toInt(map.get("is_excellent")));
							  activeData.add(active);
						}
						LogUtil.i(TAG, "当前页同城活动数据条数："+activeData.size());
						if (activeData.size()==0) {//有数据回来但是数据条数0条显示
							ll_club_active.setVisibility(View.GONE);
						}else {//有数据回来并且数据大于0条
							ll_club_active.setVisibility(View.VISIBLE);
						}
						activeListAdapter.updateData(activeData);
					}
				}else {
					 ll_club_active.setVisibility(View.GONE);
					 LogUtil.i(TAG, "活动列表求数据失败code不为200,不显示本团活动字样");
				}
			 }else {
				 ll_club_active.setVisibility(View.GONE);
				 LogUtil.i(TAG, "本团活动列表请求数据为空");
			 }
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		 super.onActivityResult(requestCode, resultCode, data);
		// 从本团活动详情返回后刷新数据
		if (requestCode == 4100) {
			activeData.clear();
			loadData(REQUEST_ACTIVE_LIST);
		}
		// 点击快讲快答后
		if (requestCode == 4098) {
			LogUtil.i(TAG, "快讲快答，点进去答题界面返回就更新数据");
			answersGrid.clear();
			loadData(RESULT_PKING_LIST_FRAGMENT_HANDLE);
		}
		// 点击更多快讲快答后
		if (requestCode == 4100) {
			LogUtil.i(TAG, "点击更多快讲快答后更新数据");
			answersGrid.clear();
			loadData(RESULT_PKING_LIST_FRAGMENT_HANDLE);
		}
	}
	
	@Override
	protected void onDestroy() {
		// Removes every message and callback still queued on the handler, so none of them reaches
		// the destroyed activity.
		super.onDestroy();
		handler.removeCallbacksAndMessages(null);
	}

}
