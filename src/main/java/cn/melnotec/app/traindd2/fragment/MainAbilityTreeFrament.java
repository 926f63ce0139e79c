/*
 * Shows the signed-in user's ability tree and starts a short quiz from it. Every network reply
 * comes back through the shared handler, keyed by the request flag given to loadData, and that
 * flag picks the parser that runs next. The tree reply sets the tree image, the ranking and the
 * bubble tips. When the user has no labels, it also starts the exam-paper lookup, whose reply may
 * open a dialog that loads the question list and opens the answer screen. Fields such as count,
 * paperid, isanswer, tips and tipSize carry state between these steps. Tapping the tree plays a
 * short sway animation and shows a timed bubble popup.
 */
package cn.melnotec.app.traindd2.fragment;

import android.app.AlertDialog;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.BounceInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.melnotec.app.base.BaseFragment;
import cn.melnotec.app.entiy.IkAnswer;
import cn.melnotec.app.entiy.IkQuestion;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.activity.AbilityDetailShowActivity;
import cn.melnotec.app.traindd2.activity.AnswerDetailActivity;
import cn.melnotec.app.traindd2.activity.FitPositionDetailActivity;
import cn.melnotec.app.traindd2.activity.MainAbilityGoUpActivity;
import cn.melnotec.app.traindd2.activity.MyAbilityToListingActivity;
import cn.melnotec.app.traindd2.activity.TreePaiMingListActivity;
import cn.melnotec.app.traindd2.activity.ask_questions;
import cn.melnotec.app.traindd2.constant.RequestConstant;
import cn.melnotec.app.utils.DensityUtil;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.MyHttpRequestCallBack;
import cn.melnotec.app.utils.RequestUtils;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.utils.Tools;
import cn.melnotec.app.view.DialogLoad;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * 能力树界面
 */
public class MainAbilityTreeFrament extends BaseFragment{

	private static final String TAG = "MainAbilityTreeFrament";
	/**
	 * Questions built by answerResultHandle and passed whole to the answer screen; it is created
	 * in setData and cleared before each rebuild.
	 */
	private List<IkQuestion> answerListKu;
	/**
	 * Raw reply map for the tree request, kept in a field so resultHandler can read it after the
	 * handler stores it.
	 */
	private Map<String, Object> myTreeResult;
	/**
	 * Each request flag is also the Message.what value the callback posts, so it chooses both the
	 * URL in loadData and the branch in the handler.
	 */
	private static final int REQUEST_MY_ABILITY_TREE_HANDLE = 1;			//我的能力树
	public static final int REQUEST_ANSWER_LIST = 4;    					// 题目列表加载
	@ViewInject(R.id.iv_tree_growth)private ImageView iv_tree_growth;
	@ViewInject(R.id.tv_ability_detail)private TextView tv_ability_detail;
	@ViewInject(R.id.tv_ability_up)private TextView tv_ability_up;
	@ViewInject(R.id.tv_pai_ming)private TextView tv_pai_ming;  //天赋排名
	@ViewInject(R.id.tv_target)private TextView tv_target;   //目标
	@ViewInject(R.id.tv_recommend)private TextView tv_recommend;  //推普职业
	@ViewInject(R.id.tv_old_driver)private TextView tv_old_driver;  //老司机
	@ViewInject(R.id.tv_raiders)private TextView tv_raiders;  //攻略
	
	private PopupWindow popupWindow;
	
	//右边的气泡切换标签和底部两个按钮切换
	@ViewInject(R.id.ll_pao_lable)private LinearLayout ll_pao_lable;
	@ViewInject(R.id.ll_pao_lable1)private LinearLayout ll_pao_lable1;
	@ViewInject(R.id.ll_pao_lable2)private LinearLayout ll_pao_lable2;
	@ViewInject(R.id.ll_pao_lable3)private LinearLayout ll_pao_lable3;
	@ViewInject(R.id.tv_pao_lable1)private TextView tv_pao_lable1;
	@ViewInject(R.id.tv_pao_lable2)private TextView tv_pao_lable2;
	@ViewInject(R.id.tv_pao_lable3)private TextView tv_pao_lable3;
	@ViewInject(R.id.tv_pao_lable4)private TextView tv_pao_lable4;
	@ViewInject(R.id.tv_pao_lable5)private TextView tv_pao_lable5;

	@ViewInject(R.id.iv_more_more)private ImageView iv_more_more;
	@ViewInject(R.id.ll_ability_layout2)private LinearLayout ll_ability_layout2;
	@ViewInject(R.id.ll_right_scroll)private LinearLayout ll_right_scroll;
	
	/**
	 * True while ll_ability_layout2 is expanded; setData resets it to false so a rebuilt view
	 * always starts collapsed.
	 */
	private boolean allRightIsShowing = false;
	private boolean oprateLimitFlag = false;
	
	private DialogLoad progressDialog;
	
	private Map<String, Object> answerNeedResult;  //测一测
	public static final int REQUEST_TREE_CE_YI_CE_PAPERID_GET_HANDLE = 43;
	
	private Map<String, Object> answerListResult; // 题目列表
	
	/**
	 * Values parsed from server replies and kept as strings; isanswer stays null until a paper
	 * lookup reply has been parsed.
	 */
	private String count;
	private String treetype;
	private String total;
	private String paperid;
	private String isanswer;
	
	/**
	 * Runs on the main thread and sends each reply to its parser; what 101 and 102 show and hide
	 * the loading dialog, and any exception in a branch is caught here so one bad reply cannot
	 * crash the fragment.
	 */
	private Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case REQUEST_MY_ABILITY_TREE_HANDLE:
					myTreeResult = (Map<String, Object>) msg.obj;
					if (myTreeResult != null) {
						LogUtil.i(TAG,"我的能力树：" + myTreeResult.toString());
					}	
					resultHandler();
					break;
				case REQUEST_TREE_CE_YI_CE_PAPERID_GET_HANDLE:
					answerNeedResult = (Map<String, Object>) msg.obj;
					if (answerNeedResult != null) {
						LogUtil.i(TAG,"测一测需要：" + answerNeedResult.toString());
					}	
					answerNeedResultHandle();
					break;
				case REQUEST_ANSWER_LIST:
					answerListResult = (Map<String, Object>) msg.obj;
					if (answerListResult != null) {
						LogUtil.i(TAG,"题库数据：" + answerListResult.toString());
					}
					answerResultHandle();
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
			} catch (Exception e) {
				ExceptionUtil.handle(e);
			}
			// Returning false lets the Handler's own handleMessage run after this callback.
			return false;
		}
	});

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		try {
			// Views must be inflated and injected by init before setData and addListeners touch
			// the annotated fields.
			thisView = inflater.inflate(R.layout.fragment_main_ability_tree,container, false);
			init();
			setData();
			addListeners();
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
		return thisView;
	}
	/**
	 * Bubble texts for the tree popup; the array holds at most 20 entries, and a longer wordsList
	 * throws at index 20 inside resultHandler, where the catch ends that pass.
	 */
	private String[] tips = new String[20];
	/**
	 * Number of server tips stored in tips; the popup draws a random index below this, so 0 means
	 * no server tip is shown.
	 */
	private int tipSize = 0;
	@Override
	protected void setData() {
		try {
			getArguments();
			answerListKu = new ArrayList<IkQuestion>();
			progressDialog = new DialogLoad(context);
			allRightIsShowing = false;
			// Without a ucode no request is made and the label and side panels stay hidden, so
			// only the login tip can appear.
			if (StringUtils.isNotEmpty(biz.getUcode())) {
				loadData(REQUEST_MY_ABILITY_TREE_HANDLE);
			} else {
				ll_pao_lable.setVisibility(View.GONE);
				ll_right_scroll.setVisibility(View.GONE);
			}
			// Written after the request is sent; the reply is handled later on the main thread, so
			// a non-empty wordsList replaces this text.
			tips[0] = "请先登陆哦";
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}
	
	@Override
	protected void addListeners() {
		try {
			iv_tree_growth.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The popup is built before the button is disabled, and the button comes back
					// only when the animation ends, 500 ms later.
					popAbilityTree();
					iv_tree_growth.setEnabled(false);
					//进行翻转和向左旋转
					AnimatorSet animatorSet = new AnimatorSet();
					int top = iv_tree_growth.getTop();
					int right = iv_tree_growth.getRight();
					int bottom = iv_tree_growth.getBottom();
					int left = iv_tree_growth.getLeft();
					int width = iv_tree_growth.getWidth();
					int height = iv_tree_growth.getHeight();
					int cenX = right - width / 2;
					// Values are in degrees: a slight flip around the vertical axis and a 2-degree
					// tilt each way, both ending at 0 so the tree returns to rest.
					ObjectAnimator x1 = ObjectAnimator.ofFloat(iv_tree_growth, "rotationY", 0,-1,1, 0);   
					ObjectAnimator x2 = ObjectAnimator.ofFloat(iv_tree_growth, "rotation", 0,-2,2, 0);
					// Moving the pivot to the view's height puts the rotation point at the bottom
					// edge, so the tree sways from its base.
					ObjectAnimator pivotY = ObjectAnimator.ofFloat(iv_tree_growth, "pivotY", height);
					animatorSet.playTogether(x1,x2, pivotY);
					// The bounce interpolator makes the last part of the sway settle in small
					// rebounds instead of stopping smoothly.
					animatorSet.setInterpolator(new BounceInterpolator());
					animatorSet.addListener(new AnimatorListenerAdapter() {
						@Override
						public void onAnimationEnd(Animator animation) {
							super.onAnimationEnd(animation);
							iv_tree_growth.setEnabled(true);
						}
					});
					animatorSet.setStartDelay(0);
					animatorSet.setDuration(500);
					animatorSet.start();
				}
			});
			
			//能力详情类别
			tv_ability_detail.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Each navigation handler is guarded by isSoFastClick from the base class, so
					// a quick repeat tap does not open a second screen.
					if (!isSoFastClick()) {
						Bundle bundle = new Bundle();
						bundle.putString("hisUcode", biz.getUcode());
						bundle.putString("hisId", biz.getUserid());
						bundle.putString("frompage", "1");
						enterPage(MyAbilityToListingActivity.class, bundle);
					}
				}
			});
			
			//据说天赋排名  和周边更厉害的人同组竞技吧 去竞技列表
			tv_pai_ming.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!isSoFastClick()) {
						Bundle bundle = new Bundle();
						enterPage(TreePaiMingListActivity.class, bundle);
					}
				}
			});
			
			//能力提升
			tv_ability_up.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!isSoFastClick()) {
						Bundle bundle = new Bundle();
						enterPage(MainAbilityGoUpActivity.class, bundle);
					}
				}
			});
			
			//目标  去自己了解的能力详情  
			tv_target.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!isSoFastClick()) {
						Bundle bundle = new Bundle();
						enterPage(AbilityDetailShowActivity.class, bundle);
					}
				}
			});
			
			//推荐普职学科  去推荐的学科列表
			tv_recommend.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!isSoFastClick()) {
						Bundle bundle = new Bundle();
						enterPage(FitPositionDetailActivity.class, bundle);
					}
				}
			});
			
			//老司机  去问问吧，是老司机就告诉你
			tv_old_driver.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!isSoFastClick()) {
						enterPage(ask_questions.class);
					}
				}
			});
			
			// Opens the guide page in the in-app browser, passing the title used for sharing.
			tv_raiders.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!isSoFastClick()) {
						Bundle bundle = new Bundle();
						bundle.putString("shareTitle", "能力攻略");
						enterBrowserPage(bundle, RequestConstant.ability_raiders);
					}
				}
			});
			
			
			//点击的时候更多的能力收起展开功能
			iv_more_more.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Toggles the extra ability row and swaps the arrow icon so it points toward
					// the next action.
					if (allRightIsShowing) {
						allRightIsShowing = false;
						ll_ability_layout2.setVisibility(View.GONE);
						iv_more_more.setImageResource(R.drawable.btn_go_back_bottom);
					} else {
						allRightIsShowing = true;
						ll_ability_layout2.setVisibility(View.VISIBLE);
						iv_more_more.setImageResource(R.drawable.btn_go_back_top);
					}
				}
			});
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}
	
	/**
	 * Builds and sends a GET for the given flag; MyHttpRequestCallBack posts the reply to handler
	 * with the same flag as what, so the matching parser runs on the main thread.
	 */
	private void loadData(int flag) {
		HttpUtils http = new HttpUtils();
		// GET responses may be served from the xUtils cache for up to 500 ms.
		http.configCurrentHttpCacheExpiry(500);
		RequestParams params = RequestUtils.getRequestParams();
		switch (flag) {
		case REQUEST_MY_ABILITY_TREE_HANDLE:
			params.addQueryStringParameter("ucode", biz.getUcode());
			http.send(HttpRequest.HttpMethod.GET, RequestConstant.REQUEST_ABILITY_TREE_URL,params, new MyHttpRequestCallBack(handler, REQUEST_MY_ABILITY_TREE_HANDLE));
			break;
		case REQUEST_TREE_CE_YI_CE_PAPERID_GET_HANDLE:
			if (StringUtils.isNotEmpty(biz.getUcode())) {
				params.addQueryStringParameter("ucode", biz.getUcode());
			}
			params.addQueryStringParameter("type", "2");
			http.send(HttpRequest.HttpMethod.GET, RequestConstant.REQUEST_TREE_CE_YI_CE_PAPERID_GET_URL,params, new MyHttpRequestCallBack(handler, REQUEST_TREE_CE_YI_CE_PAPERID_GET_HANDLE));
			break;
		case REQUEST_ANSWER_LIST:
			// Posts 101 before sending so the loading dialog is visible during the question
			// download; answerResultHandle hides it again.
			handler.sendEmptyMessage(101);
			if (StringUtils.isNotEmpty(biz.getUcode())) {
				params.addQueryStringParameter("ucode", biz.getUcode());
			}
			// Uses the paperid stored by answerNeedResultHandle, so this request only makes sense
			// after the paper lookup has succeeded.
			params.addQueryStringParameter("paperid", paperid);
			http.send(HttpRequest.HttpMethod.GET, RequestConstant.REQUEST_ANSWER_LIST,params, new MyHttpRequestCallBack(handler, REQUEST_ANSWER_LIST));
			break;
		default:
			break;
		}
	}
	/******************************数据返回***************************************/
	private void resultHandler(){
		try {
			if (myTreeResult != null && !"".equals(myTreeResult)) {
				// Success here is the string "200"; the question list reply uses "1" instead.
				if("200".equals(myTreeResult.get("code"))){ 
					Map<String, Object> data = (Map<String, Object>) myTreeResult.get("data");
					count = StringUtils.toInt(data.get("count"))+"";
					treetype = StringUtils.toInt(data.get("treetype"))+"";
					total = StringUtils.toInt(data.get("total"))+"";
					
					// Copies each entry's content into tips starting at index 0, so tips from an
					// earlier load beyond the new size remain but are never drawn, since tipSize
					// limits the range.
					List<Map<String, Object>> wordsList=(List<Map<String, Object>>) data.get("wordsList");
					if (wordsList != null && wordsList.size() > 0) {
						tipSize = wordsList.size();
						for (int i = 0; i < wordsList.size(); i++) {
							String content = StringUtils.toString(wordsList.get(i).get("content"));
							tips[i] = content;
						}
					}
					
					// Updates the view before the dialog check; showView may itself start the
					// paper lookup request.
					showView();
					
					// The overtaken-users dialog appears unless isanswer is "0"; while isanswer is
					// still null the check passes, and a count of "0" suppresses it.
					if (!"0".equals(isanswer)) {
						if ( count != null && !"0".equals(count)) {
							menyPeopleThanDialog();
						}
					}
				}else {
					LogUtil.i(TAG,"能力树数据请求失败");
				}
			} else {
				Tools.showInfo(context, R.string.network_not_work);
				LogUtil.i(TAG,"数据请求失败，请检查网络");
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}
	
	private void showView() {
		// treetype values 1 to 5 pick the growth stage image; any other value leaves the current
		// background.
		switch (StringUtils.toInt(treetype)) {
		case 1:
			iv_tree_growth.setBackgroundResource(R.drawable.img_ability_tree1);
			break;
		case 2:
			iv_tree_growth.setBackgroundResource(R.drawable.img_ability_tree2);
			break;
		case 3:
			iv_tree_growth.setBackgroundResource(R.drawable.img_ability_tree3);
			break;
		case 4:
			iv_tree_growth.setBackgroundResource(R.drawable.img_ability_tree4);
			break;
		case 5:
			iv_tree_growth.setBackgroundResource(R.drawable.img_ability_tree5);
			break;
		default:
			break;
		}
		// Ranking text is count over total, for example "12/300".
		tv_pai_ming.setText(count + "/" + total);
		ll_pao_lable.setVisibility(View.VISIBLE);
		ll_right_scroll.setVisibility(View.VISIBLE);
		String lablename = biz.getLableName();
		if (StringUtils.isNotEmpty(lablename)) {
			// Labels are comma separated and up to five fill the bubbles in order; "a,b" shows two
			// bubbles, while six or more match no case and show none.
			String[] split = lablename.split(",");
			switch (split.length) {
			// split drops trailing empty strings, so a value such as "," gives length 0 and is
			// treated like having no labels.
			case 0:
				loadData(REQUEST_TREE_CE_YI_CE_PAPERID_GET_HANDLE);
				ll_pao_lable.setVisibility(View.GONE);
				break;
			case 1:
				tv_pao_lable1.setVisibility(View.VISIBLE);
				tv_pao_lable1.setText(split[0]);
				break;
			case 2:
				tv_pao_lable1.setVisibility(View.VISIBLE);
				tv_pao_lable1.setText(split[0]);
				
				tv_pao_lable2.setVisibility(View.VISIBLE);
				tv_pao_lable2.setText(split[1]);
				break;
			case 3:
				tv_pao_lable1.setVisibility(View.VISIBLE);
				tv_pao_lable1.setText(split[0]);
				
				tv_pao_lable2.setVisibility(View.VISIBLE);
				tv_pao_lable2.setText(split[1]);
				
				tv_pao_lable3.setVisibility(View.VISIBLE);
				tv_pao_lable3.setText(split[2]);
				break;
			case 4:
				tv_pao_lable1.setVisibility(View.VISIBLE);
				tv_pao_lable1.setText(split[0]);
				
				tv_pao_lable2.setVisibility(View.VISIBLE);
				tv_pao_lable2.setText(split[1]);
				
				tv_pao_lable3.setVisibility(View.VISIBLE);
				tv_pao_lable3.setText(split[2]);
				
				tv_pao_lable4.setVisibility(View.VISIBLE);
				tv_pao_lable4.setText(split[3]);
				break;
			case 5:
				tv_pao_lable1.setVisibility(View.VISIBLE);
				tv_pao_lable1.setText(split[0]);
				
				tv_pao_lable2.setVisibility(View.VISIBLE);
				tv_pao_lable2.setText(split[1]);
				
				tv_pao_lable3.setVisibility(View.VISIBLE);
				tv_pao_lable3.setText(split[2]);
				
				tv_pao_lable4.setVisibility(View.VISIBLE);
				tv_pao_lable4.setText(split[3]);
				
				tv_pao_lable5.setVisibility(View.VISIBLE);
				tv_pao_lable5.setText(split[4]);
				break;
			default:
				break;
			}
		} else {
			// With no labels, the label bubble is hidden and the paper lookup may offer a first
			// test.
			loadData(REQUEST_TREE_CE_YI_CE_PAPERID_GET_HANDLE);
			ll_pao_lable.setVisibility(View.GONE);
		}
	}
	
	private void answerNeedResultHandle(){
		try {
			// Hides the loading dialog through the handler so the dismiss runs as a separate
			// message.
			if (progressDialog != null && progressDialog.isShowing()) {
				handler.sendEmptyMessage(102);
			}
			if (answerNeedResult != null && !"".equals(answerNeedResult) && "200".equals(answerNeedResult.get("code"))) {
				Map<String, Object>data = (Map<String, Object>) answerNeedResult.get("data");
				List<Map<String, Object>> exampaperList = (List<Map<String, Object>>) data.get("exampaperList");
				if (exampaperList != null && exampaperList.size() > 0) {
					// Only the first paper is used; its ID becomes paperid and its isanswer flag
					// decides whether the test prompt appears.
					Map<String, Object> map = exampaperList.get(0);
					paperid = StringUtils.toInt(map.get("ID"))+"";
					isanswer = StringUtils.toString(map.get("isanswer"));
					// isanswer "0" opens the test prompt dialog.
					if (StringUtils.isNotEmpty(paperid) && "0".equals(isanswer)) {
						checkAbilityDialog();
					}
				}
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}
	
	private void answerResultHandle(){
		try { 
			if (progressDialog != null && progressDialog.isShowing()) {
				handler.sendEmptyMessage(102);
			}
			if (answerListResult != null && !"".equals(answerListResult)) {
				// This reply marks success with the string "1"; any other code shows a failure
				// toast.
				if("1".equals(answerListResult.get("code"))){  //  1   成功；0  失败
					// Clearing first stops questions from an earlier load from being appended to
					// the new list.
					if (answerListKu != null) {
						answerListKu.clear();
					}
					Map<String, Object> data = (Map<String, Object>) answerListResult.get("data");
					List<Map<String, Object>> Rows = (List<Map<String, Object>>) data.get("Rows");
					for (int i = 0; i < Rows.size(); i++) {
						Map<String, Object> rsMap = Rows.get(i);
						IkQuestion entiy = new IkQuestion();
						entiy.setId(StringUtils.toString(rsMap.get("id")));						
						entiy.setIcon(StringUtils.toString(rsMap.get("icon")));
						entiy.setSicon(StringUtils.toString(rsMap.get("sicon")));
						entiy.setUserNickname(StringUtils.toString(rsMap.get("nickname")));
						entiy.setTitle(StringUtils.toString(rsMap.get("title")));
						entiy.setDownTime(StringUtils.toString(rsMap.get("downtime")));
						entiy.setScore(StringUtils.toString(rsMap.get("score")));
						entiy.setVoice(StringUtils.toString(rsMap.get("voice")));
						entiy.setVideo(StringUtils.toString(rsMap.get("video")));
						
						List<Map<String,Object>> answerlst = (List<Map<String, Object>>) rsMap.get("answerlst");
						if (answerlst != null) {
							List<IkAnswer> answerlist = new ArrayList<IkAnswer>();
							for (int j = 0; j < answerlst.size(); j++) {
								Map<String, Object> dataMap = answerlst.get(j);
								// Each answer's fields sit under a nested "properties" map, not on
								// the list item itself.
								dataMap = (Map<String, Object>) dataMap.get("properties");
								IkAnswer answer = new IkAnswer();
								answer.setId(StringUtils.toString(dataMap.get("id")));
								answer.setContent(StringUtils.toString(dataMap.get("content")));
								answer.setIsTrue(StringUtils.toString(dataMap.get("istrue")));
								answer.setAbility_id(StringUtils.toString(dataMap.get("ability_id")));
								answer.setAbility_label(StringUtils.toString(dataMap.get("ability_label")));
								answer.setAbility_value(StringUtils.toString(dataMap.get("ability_value")));
								answerlist.add(answer);
							}
							entiy.setAnswerList(answerlist);
						}
						answerListKu.add(entiy);
					}
					// The whole list is passed as a Serializable along with paperid; an empty list
					// shows a toast instead of opening an empty answer screen.
					if (answerListKu != null && answerListKu.size() >= 1) {
						
						Bundle bundle = new Bundle();
						bundle.putSerializable("answerList", (Serializable) answerListKu);
						bundle.putString("paperid", paperid);
						enterPage(AnswerDetailActivity.class, bundle);
						
					} else {
						Tools.showInfo(context, "本关的题库为空，还不能答题哦！");
						LogUtil.i(TAG,"本关的题库为空，还不能答题哦！");
					}
				}else {
					Tools.showInfo(context, "获取题目列表失败");
				}
			} else {
				Tools.showInfo(context, "题目列表数据为空，可能网络不好");
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Drops pending replies and loading-dialog messages so no parser touches views after the
		// fragment is destroyed.
		handler.removeCallbacksAndMessages(null);
	}
	
	private void checkAbilityDialog() {
		biz.setFirstShowSchool(false);
		// The dialog is shown before setContentView, because the custom layout is set on the
		// window the shown dialog creates.
		final AlertDialog dlg = new AlertDialog.Builder(context).create();
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.dialog_tree_check_ability_show);
		Button btn_sure = (Button) window.findViewById(R.id.btn_sure);
		btn_sure.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (!isSoFastClick()) {
					// Without a ucode the button goes to login and leaves the dialog open;
					// otherwise it closes the dialog and requests the question list for the
					// current paperid.
					if (StringUtils.isEmpty(biz.getUcode())) { // 去登陆
						toLogin();
					} else {
						dlg.dismiss();
						loadData(REQUEST_ANSWER_LIST);
					}
				}
			}
		});
	}
	
	private void menyPeopleThanDialog() {
		biz.setFirstShowSchool(false);
		final AlertDialog dlg = new AlertDialog.Builder(context).create();
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.dialog_tree_meny_people_than_show);
		
		ImageView iv_dismiss = (ImageView) window.findViewById(R.id.iv_dismiss);
		TextView tv_text = (TextView) window.findViewById(R.id.tv_text);
		
		iv_dismiss.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dlg.dismiss();
			}
		});
		
		// Html.fromHtml colors the count orange between grey text, e.g. count 12 reads
		// "您已经超过12个用户了，继续加油吧！".
		tv_text.setText(Html.fromHtml("<font color='#333333'>您已经超过</font><font color='#FF5A00'>"+count+"</font><font color='#333333'>个用户了，继续加油吧！</font>"));
		
	}
	
	/**
	 * Dismisses the current popup 1800 ms after start; ticks every 10 ms do nothing, so only
	 * onFinish matters.
	 */
	CountDownTimer timer = new CountDownTimer(1800,10) {
			public void onTick(long millisUntilFinished) {
				
			}
			
			public void onFinish() {
				// Reads the field when the timer finishes, so it dismisses whichever popup was
				// created last.
				popupWindow.dismiss();
			}
		};
	
	/** 气泡框 */
	@SuppressWarnings("deprecation")
	private void popAbilityTree() {
		View contentView = LayoutInflater.from(context).inflate(R.layout.pop_tree_ability_tree_popupwndow, null);
		TextView tv_text = (TextView) contentView.findViewById(R.id.tv_text);
		// Width is fixed at 180 dp, converted to pixels for the device, and height wraps the
		// content.
		popupWindow = new PopupWindow(contentView,DensityUtil.dip2px(context, 180), ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setFocusable(true);
		// A background drawable is set so the focusable popup can be closed by touching outside
		// it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		// Measuring before showing gives the content height needed to place the popup above the
		// tree.
		contentView.measure(View.MeasureSpec.UNSPECIFIED,View.MeasureSpec.UNSPECIFIED);
		// The y offset is the tree's top minus the popup height, e.g. top 300 px and height 120 px
		// place it at y 180 so its bottom edge meets the tree's top.
		popupWindow.showAtLocation(iv_tree_growth, Gravity.TOP, 0, (iv_tree_growth.getTop()-popupWindow.getContentView().getMeasuredHeight()));
		popupWindow.setAnimationStyle(R.anim.exitalpha);
		
		Random random = new Random();
		// Signed-out users always see tips[0]; signed-in users see a random stored tip, or nothing
		// when no tips have loaded.
		if (StringUtils.isEmpty(biz.getUcode())) {
			tv_text.setText(tips[0]);
		} else if (tipSize > 0) {
			tv_text.setText(tips[random.nextInt(tipSize)]);
		}
		tv_text.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				popupWindow.dismiss();
			}
		});
		// Starts the auto-dismiss countdown; tapping the text closes the popup sooner.
		timer.start();
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
			}
		});
	}
	
}
