/*
 * Shows one question with its adopted answer and a paged list of answers, and lets a logged-in
 * user like or unlike answers, adopt one, and post a new answer. onCreate runs init, setData and
 * addListeners. setData reads the question id and requests the question detail, and showView only
 * runs once that detail has been parsed. Every request goes through loadData, which builds each
 * callback with the handler and a request code; the handler switches on that code, stores the
 * result map in a field and calls the matching result method. operateLimitFlag, answer, position
 * and type hold the target of the one pending user action between the request and its result.
 */
package cn.melnotec.app.traindd2.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.entity.Picture;
import cn.melnotec.app.entiy.QaAnswer;
import cn.melnotec.app.entiy.Question;
import cn.melnotec.app.picturemanager.PictureManagerActivity;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.adapter.AnswerListAdapter;
import cn.melnotec.app.traindd2.constant.RequestConstant;
import cn.melnotec.app.utils.DensityUtil;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.ListViewEmptyUtils;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.MyHttpRequestCallBack;
import cn.melnotec.app.utils.RequestUtils;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.utils.Tools;
import cn.melnotec.app.view.DialogLoad;
import cn.melnotec.app.view.MarqueeView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 问答详情
 */
public class QuestionDetailActivity extends BaseBackActivity{

	private static final String TAG = "QuestionDetailActivity";
	/**
	 * These xUtils-injected view fields are dereferenced in setData and addListeners, so they must
	 * be bound before either runs.
	 */
	@ViewInject(R.id.tv_title)
	private MarqueeView tvTitleTitle;
	@ViewInject(R.id.btn_left)
	private Button btnLeft;
	@ViewInject(R.id.tv_question_item_title)
	private TextView tvTitle;
	@ViewInject(R.id.tv_question_item_content)
	private TextView tvContent;
	@ViewInject(R.id.tv_question_item_nickname)
	private TextView tvNickname;
	@ViewInject(R.id.tv_question_item_starttime)
	private TextView tvStartTime;
	@ViewInject(R.id.tv_question_item_answernum)
	private TextView tvAnswerNum;
	@ViewInject(R.id.tv_question_detail_answerNum)
	private TextView tvAllAnswerNum;
	@ViewInject(R.id.tv_question_item_browsernum)
	private TextView tvBrowseNum;
	@ViewInject(R.id.iv_question_item_resolve)
	private ImageView ivIsResolve;
	/**
	 * Holds the adopted-answer list. It is hidden when that response is missing or reports Total
	 * 0, and shown once it has a row.
	 */
	@ViewInject(R.id.ll_question_detail_caina_list)
	private LinearLayout llCaina;
	@ViewInject(R.id.lv_question_detail_caina_answer)
	private ListView caianAnswerList;
	@ViewInject(R.id.iv_question_item_icon1)
	private ImageView ivIcon1;
	@ViewInject(R.id.iv_question_item_icon2)
	private ImageView ivIcon2;
	@ViewInject(R.id.iv_question_item_icon3)
	private ImageView ivIcon3;
	@ViewInject(R.id.lv_question_detail_answer)
	private ListView answerList;
	@ViewInject(R.id.et_detail_input)
	private EditText etContent;
	@ViewInject(R.id.btn_send)
	private Button btnSend;
	@ViewInject(R.id.pull_scrollview)
	private PullToRefreshScrollView pullScroll;

	/**
	 * Filled only from the first row of each adopted-answer response, and shown through
	 * cainaAnswerAdapter.
	 */
	private List<QaAnswer> cainaAnswers;
	/**
	 * Accumulates answer pages. It is cleared only when a page-1 response succeeds.
	 */
	private List<QaAnswer> answers;
	private AnswerListAdapter cainaAnswerAdapter;
	private AnswerListAdapter answerAdapter;
	/**
	 * Answer targeted by the pending like or adopt request. It is taken from an adapter before
	 * loadData and changed in place by the result method.
	 */
	private QaAnswer answer;
	private Bundle bundle;
	/**
	 * Holds the last Total read from either list response. answerlistResultHandle compares it with
	 * answers.size() to set isMore.
	 */
	private int total;// 当前类别下总数据数
	/**
	 * True while fewer answers are loaded than the reported total. Pull-up checks it before asking
	 * for another page.
	 */
	private boolean isMore = false;
	/**
	 * One-based page number. Pull-up increments it before the request, and answerlistResultHandle
	 * decrements it again when a later page fails, so the next pull retries the same page.
	 */
	protected int pageNo;// 当前页号
	private String questionid;
	private ListViewEmptyUtils listViewEmptyUtils;
	private DialogLoad progressDialog;
	/**
	 * Set to true just before a like, adopt or post request and reset in that request's result
	 * method, so taps made while a request is pending are ignored.
	 */
	private boolean operateLimitFlag = false;//记载操作过程中用户的操作限制，true为不能操作，false可以操作
	private Question question;
	private String content;
	/**
	 * Index into the list selected by type. addAndCancelZanResultHandle writes the updated answer
	 * back at this index.
	 */
	private int position;//记录用户当前位置
	/**
	 * It is assigned after loadData in the like listeners. That works because the request runs
	 * asynchronously and its result is handled later on the main thread.
	 */
	private int type = -1;//记录当前用户操作列表类型,1为采纳列表，2为回答列表

	/**
	 * Each map keeps the last parsed response for one request code. The handler stores it just
	 * before calling the result method that reads it.
	 */
	private Map<String , Object> cainaAnswerlistResult;
	private Map<String , Object> answerlistResult;
	private Map<String , Object> addAndCancelZanResult;
	private Map<String , Object> cainaResult;
	private Map<String , Object> addBrowseNumResult;
	private Map<String , Object> addAnswerResult;
	private Map<String , Object> questionDetailResult;

	/**
	 * These codes serve as request flags for loadData and as msg.what values. They must stay
	 * distinct from 101, 102 and 104, which the handler uses to show the dialog, hide it and end
	 * the pull refresh.
	 */
	public static final int REQUEST_ALL_ANSWER_RESULT_HANDLE = 11;//查询所有回答
	public static final int REQUEST_CAINA_ANSWER_RESULT_HANDLE = 12;//采纳的答案
	public static final int REQUEST_ADDANDCANCEL_ZAN_RESULT_HANDLE = 13;//添加或取消赞
	public static final int REQUEST_CAINA_RESULT_HANDLE = 14;//采纳回答
	public static final int REQUEST_ADD_BROWSENUM_RESULT_HANDLE = 15;//添加浏览数结果
	public static final int REQUEST_ADD_ANSWER_RESULT_HANDLE = 16;//添加回答结果
	public static final int REQUEST_QUESTION_DETAIL_RESULT_HANDLE = 17;//问题详情结果
	/**
	 * Created during construction, so it handles messages on the main thread, where views may be
	 * touched. Any exception from a result method goes to ExceptionUtil instead of escaping the
	 * handler.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
					case 101: {
						//显示旋转球 
						if(!progressDialog.isShowing()){
							progressDialog.show();
						}
						break;
					}
					case 102: {
						//关闭旋转球 
						if(progressDialog.isShowing()){
							progressDialog.dismiss();
						}
						break;
					}
					case REQUEST_CAINA_ANSWER_RESULT_HANDLE: {
						cainaAnswerlistResult = (Map<String, Object>) msg.obj;
						if(cainaAnswerlistResult!=null){
							LogUtil.i(TAG, cainaAnswerlistResult.toString());
						}
						cainaAnswerlistResultHandle();
						break;
					}
					case REQUEST_ALL_ANSWER_RESULT_HANDLE: {
						answerlistResult = (Map<String, Object>) msg.obj;
						if(answerlistResult!=null){
							LogUtil.i(TAG, answerlistResult.toString());
						}
						answerlistResultHandle();
						break;
					}
					case REQUEST_ADDANDCANCEL_ZAN_RESULT_HANDLE: {
						addAndCancelZanResult = (Map<String, Object>) msg.obj;
						if(addAndCancelZanResult!=null){
							LogUtil.i(TAG, addAndCancelZanResult.toString());
						}
						addAndCancelZanResultHandle();
						break;
					}
					case REQUEST_CAINA_RESULT_HANDLE: {
						cainaResult = (Map<String, Object>) msg.obj;
						if(cainaResult!=null){
							LogUtil.i(TAG, cainaResult.toString());
						}
						cainaResultHandle();
						break;
					}
					case REQUEST_ADD_BROWSENUM_RESULT_HANDLE: {
						addBrowseNumResult = (Map<String, Object>) msg.obj;
						if(addBrowseNumResult!=null){
							LogUtil.i(TAG, addBrowseNumResult.toString());
						}
						// Raises the browse count locally whenever this message arrives, whatever
						// the response holds. For example, "5" becomes "6".
						question.setBrowseNum(String.valueOf(StringUtils.toInt(question.getBrowseNum())+1));
						tvBrowseNum.setText(String.valueOf(question.getBrowseNum()));
						break;
					}
					case REQUEST_ADD_ANSWER_RESULT_HANDLE: {
						addAnswerResult = (Map<String, Object>) msg.obj;
						if(addAnswerResult!=null){
							LogUtil.i(TAG, addAnswerResult.toString());
						}
						addAnswerResultHandle();
						break;
					}
					case REQUEST_QUESTION_DETAIL_RESULT_HANDLE: {
						questionDetailResult = (Map<String, Object>) msg.obj;
						if(questionDetailResult!=null){
							LogUtil.i(TAG, questionDetailResult.toString());
						}
						questionDetailResultHandle();
						break;
					}
					// Ends the pull-to-refresh animation. It is sent when an answer page arrives
					// and when there are no more pages.
					case 104: {
						pullScroll.onRefreshComplete();
						break;
					}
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
			setContentView(R.layout.activity_question_detail);
			init();
			setData();
			addListeners();
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	@Override
	protected void setData() {
		tvTitleTitle.setText(R.string.question_detail_title);

		// The resolved icon is hidden here and never made visible again in this activity.
		ivIsResolve.setVisibility(View.INVISIBLE);

		// The dialog must exist before loadData below sends message 101, which the handler
		// processes afterwards.
		progressDialog = new DialogLoad(context);
		
		listViewEmptyUtils = new ListViewEmptyUtils(context, answerList);
		
		//动态设置问答的item的图片的大小
		DisplayMetrics metric = new DisplayMetrics();  
	    getWindowManager().getDefaultDisplay().getMetrics(metric);
	    //图片的宽度
	    int width = (metric.widthPixels -  DensityUtil.dip2px(context, 50))/3;
	    // One LayoutParams object is shared by all three images, so they get the same size and the
	    // same 5 dp side margins.
	    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width);
	    params.leftMargin = DensityUtil.dip2px(context, 5);
	    params.rightMargin = DensityUtil.dip2px(context, 5);
		ivIcon1.setLayoutParams(params);
		ivIcon2.setLayoutParams(params);
		ivIcon3.setLayoutParams(params);

		// The bundle is kept because onBackPressed and the back button return it. If the
		// "initValues" bundle or its questionid is absent, nothing is requested and question stays
		// null.
		bundle = getIntent().getBundleExtra("initValues");
		if (bundle != null) {
			if (bundle.containsKey("questionid")) {
				questionid = bundle.getString("questionid");
				loadData(REQUEST_QUESTION_DETAIL_RESULT_HANDLE);
			}
		}
	}
	
	/**
	 * Builds both adapters from the parsed question, starts both list loads, fills the question
	 * header and images, and then requests the browse increment. It must run only after question
	 * is set.
	 */
	private void showView(){
		cainaAnswers = new ArrayList<QaAnswer>();
		boolean isCaina = false;
		// Adopt controls are enabled only while the question is unresolved ("0") and the logged-in
		// user created it.
		if("0".equals(question.getIsResolve())&&question.getCreateid().equals(biz.getUserid())){
			isCaina = true;
		}
		cainaAnswerAdapter = new AnswerListAdapter(context, cainaAnswers, isCaina);
		caianAnswerList.setAdapter(cainaAnswerAdapter);
		// On the adopted list only liking does anything; its cainaClick is left empty.
		cainaAnswerAdapter.setCainaAndZanListener(new AnswerListAdapter.CainaAndZanListener() {
			@Override
			public void zanClick(int position) {
				if (StringUtils.isEmpty(biz.getUcode())) {
					toLogin();
				}else{
					if (!operateLimitFlag) {
						operateLimitFlag = true;
						// Position and answer must be set before loadData, because the request
						// reads answer.
						QuestionDetailActivity.this.position = position;
						answer = cainaAnswerAdapter.getItem(position);
						loadData(REQUEST_ADDANDCANCEL_ZAN_RESULT_HANDLE);
						type = 1;
					}
				}
			}
			@Override
			public void cainaClick(int position) {
			}
		});
		answers = new ArrayList<QaAnswer>();
		answerAdapter = new AnswerListAdapter(context, answers, isCaina);
		answerList.setAdapter(answerAdapter);
		answerAdapter.setCainaAndZanListener(new AnswerListAdapter.CainaAndZanListener() {
			@Override
			public void zanClick(int position) {
				if (StringUtils.isEmpty(biz.getUcode())) {
					toLogin();
				}else{
					if (!operateLimitFlag) {
						QuestionDetailActivity.this.position = position;
						answer = answerAdapter.getItem(position);
						operateLimitFlag = true;
						loadData(REQUEST_ADDANDCANCEL_ZAN_RESULT_HANDLE);
						type = 2;
					}
				}
			}
			@Override
			public void cainaClick(int position) {
				if (StringUtils.isEmpty(biz.getUcode())) {
					toLogin();
				}else{
					if (!operateLimitFlag) {
						QuestionDetailActivity.this.position = position;
						answer = answerAdapter.getItem(position);
						// Adopting one's own answer only shows a message. The flag stays false, so
						// the user can act again at once.
						if(question.getCreateid().equals(answer.getCreateId())){
							Tools.showInfo(context, "自己不能采纳自己的答案");
						}else{
							operateLimitFlag = true;
							loadData(REQUEST_CAINA_RESULT_HANDLE);							
						}
					}
				}
			}
		});
		
		// Both lists start from page 1. The two requests run in parallel, so either result may
		// arrive first.
		pageNo = 1;
		loadData(REQUEST_CAINA_ANSWER_RESULT_HANDLE);
		loadData(REQUEST_ALL_ANSWER_RESULT_HANDLE);
		
		//设置问题部分数据显示
		tvTitle.setText(question.getTitle());
		tvContent.setText(question.getContent());
		tvAnswerNum.setText(question.getAnswerNum()+"");
		tvAllAnswerNum.setText("全部回答("+question.getAnswerNum()+")");
		tvBrowseNum.setText(question.getBrowseNum()+"");
		tvStartTime.setText(StringUtils.showTime(question.getStartTime()));
		tvNickname.setText(question.getNickname());
		
		DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.course_default).showImageForEmptyUri(R.drawable.course_default)
				.showImageOnFail(R.drawable.course_default).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).build();
		// Only the first three pictures are shown, using their thumbnails (sicon). An image view
		// is visible only when a picture exists at its index, which keeps the click indexes within
		// range.
		List<Picture> lists = question.getLists();
		if(lists!=null){
			if(lists.size()>=3){
				ivIcon1.setVisibility(View.VISIBLE);
				ivIcon2.setVisibility(View.VISIBLE);
				ivIcon3.setVisibility(View.VISIBLE);
				imageLoader.displayImage(lists.get(0).getSicon(), ivIcon1, options);
				imageLoader.displayImage(lists.get(1).getSicon(), ivIcon2, options);
				imageLoader.displayImage(lists.get(2).getSicon(), ivIcon3, options);
			}else if(lists.size()==2){
				ivIcon1.setVisibility(View.VISIBLE);
				ivIcon2.setVisibility(View.VISIBLE);
				ivIcon3.setVisibility(View.GONE);
				imageLoader.displayImage(lists.get(0).getSicon(), ivIcon1, options);
				imageLoader.displayImage(lists.get(1).getSicon(), ivIcon2, options);
			}else if(lists.size()==1){
				ivIcon1.setVisibility(View.VISIBLE);
				ivIcon2.setVisibility(View.GONE);
				ivIcon3.setVisibility(View.GONE);
				imageLoader.displayImage(lists.get(0).getSicon(), ivIcon1, options);
			}else{
				ivIcon1.setVisibility(View.GONE);
				ivIcon2.setVisibility(View.GONE);
				ivIcon3.setVisibility(View.GONE);
			}
		}else{
			ivIcon1.setVisibility(View.GONE);
			ivIcon2.setVisibility(View.GONE);
			ivIcon3.setVisibility(View.GONE);
		}
		// Requested once for each time showView runs. The count shown is raised when the response
		// message arrives.
		loadData(REQUEST_ADD_BROWSENUM_RESULT_HANDLE);
	}
	
	@Override
	public void onBackPressed() {
		// question is non-null only after the detail request, which is issued only when the bundle
		// exists, so the bundle cannot be null here. The returned question carries the local
		// changes to counts, likes and resolved state, with result code 4098.
		if(question!=null){
			Intent intent = new Intent();
			bundle.putSerializable("question", question);
			intent.putExtra("initValues", bundle);
			setResult(4098, intent);
		}
		super.onBackPressed();
	}

	@Override
	protected void addListeners() {
		try {
			// Does the same as onBackPressed but ends with finish().
			btnLeft.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(question!=null){
						Intent intent = new Intent();
						bundle.putSerializable("question", question);
						intent.putExtra("initValues", bundle);
						setResult(4098, intent);
					}
					finish();
				}
			});
			// The flag is set before validation and cleared again on empty input. A second tap
			// while a post is pending is therefore ignored.
			btnSend.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (StringUtils.isEmpty(biz.getUcode())) {
						toLogin();
					}else{
						if (!operateLimitFlag) {
							operateLimitFlag = true;
							// Stored in a field because loadData reads content when it builds the
							// body parameters.
							content = StringUtils.trimEnter(etContent.getText().toString().trim());
							if(StringUtils.isEmpty(content)){
								Tools.showInfo(context, "请输入要回答的内容");
								operateLimitFlag = false;
							}else{
								loadData(REQUEST_ADD_ANSWER_RESULT_HANDLE);
								hiddenKeyBoard();
							}
						}
					}
				}
			});
			// Each image opens the picture viewer with the whole picture list and its own index
			// (0, 1 or 2).
			ivIcon1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Bundle initValues = new Bundle();
					initValues.putSerializable("pictureLists", (Serializable)question.getLists());
					initValues.putInt("position", 0);
					enterPage(PictureManagerActivity.class, initValues);
				}
			});
			ivIcon2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Bundle initValues = new Bundle();
					initValues.putSerializable("pictureLists", (Serializable)question.getLists());
					initValues.putInt("position", 1);
					enterPage(PictureManagerActivity.class, initValues);
				}
			});
			ivIcon3.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Bundle initValues = new Bundle();
					initValues.putSerializable("pictureLists", (Serializable)question.getLists());
					initValues.putInt("position", 2);
					enterPage(PictureManagerActivity.class, initValues);
				}
			});
			// Only pull-up loads more answers; pull-down does nothing. When isMore is false,
			// message 104 is sent to stop the refresh animation at once.
			pullScroll.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
				@Override
				public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				}
				
				@Override
				public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
					LogUtil.i(TAG, "下拉更多");
					if (isMore) {
						pageNo += 1;
						loadData(REQUEST_ALL_ANSWER_RESULT_HANDLE);
					} else {
						Tools.showInfo(context, R.string.no_more);
						handler.sendEmptyMessage(104);
					}
				}
			});
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * 查询数据
	 * @param flag
	 */
	private void loadData(int flag) {
		try {
			HttpUtils http = new HttpUtils();
			http.configCurrentHttpCacheExpiry(5000L);
			RequestParams params = RequestUtils.getRequestParams();
			switch (flag) {
				case REQUEST_CAINA_ANSWER_RESULT_HANDLE: {
					if (StringUtils.isEmpty(biz.getUcode())) {
						params.addQueryStringParameter("ucode", "0");
					}else{
						params.addQueryStringParameter("ucode", biz.getUcode());
					}
					params.addQueryStringParameter("questionid", questionid);
					http.send(HttpRequest.HttpMethod.GET, RequestConstant.REQUEST_CAINA_ANSWER_LIST_URL, params,
						new MyHttpRequestCallBack(handler, REQUEST_CAINA_ANSWER_RESULT_HANDLE));
					break;
				}
				case REQUEST_ALL_ANSWER_RESULT_HANDLE: {
					http.configCurrentHttpCacheExpiry(1000L);
					params.addQueryStringParameter("pageNo", String.valueOf(pageNo));
					// The page size is 20 rows, matching the isMore arithmetic in
					// answerlistResultHandle.
					params.addQueryStringParameter("PageRows", String.valueOf(20));
					if (StringUtils.isEmpty(biz.getUcode())) {
						params.addQueryStringParameter("ucode", "0");
					}else{
						params.addQueryStringParameter("ucode", biz.getUcode());
					}
					params.addQueryStringParameter("questionid", questionid);
					http.send(HttpRequest.HttpMethod.GET, RequestConstant.REQUEST_ANSWER_LIST_URL, params,
							new MyHttpRequestCallBack(handler, REQUEST_ALL_ANSWER_RESULT_HANDLE));
					break;
				}
				case REQUEST_ADDANDCANCEL_ZAN_RESULT_HANDLE: {
					handler.sendEmptyMessage(101);
					params.addQueryStringParameter("ucode", biz.getUcode());
					params.addQueryStringParameter("objid", answer.getId());
					params.addQueryStringParameter("objtype", "1");//赞答案
					// opttype mirrors the answer's current state: an answer whose isZan is "1"
					// sends "1", and any other value sends "0".
					if("1".equals(answer.getIsZan())){
						params.addQueryStringParameter("opttype", "1");
					}else{
						params.addQueryStringParameter("opttype", "0");
					}
					http.send(HttpRequest.HttpMethod.POST, RequestConstant.REQUEST_ADD_AND_CANCEL_ZAN_URL, params,
						new MyHttpRequestCallBack(handler, REQUEST_ADDANDCANCEL_ZAN_RESULT_HANDLE));
					break;
				}
				case REQUEST_CAINA_RESULT_HANDLE: {
					handler.sendEmptyMessage(101);
					params.addQueryStringParameter("ucode", biz.getUcode());
					params.addQueryStringParameter("questionid", questionid);
					params.addQueryStringParameter("answerid", answer.getId());
					http.send(HttpRequest.HttpMethod.POST, RequestConstant.REQUEST_CAINA_ANSWER_URL, params,
						new MyHttpRequestCallBack(handler, REQUEST_CAINA_RESULT_HANDLE));
					break;
				}
				case REQUEST_ADD_BROWSENUM_RESULT_HANDLE: {
					// The key name is used as the code has it.
					params.addQueryStringParameter("objiid", questionid);
					params.addQueryStringParameter("opttype", "2");//浏览
					http.send(HttpRequest.HttpMethod.POST, RequestConstant.REQUEST_ADD_BROWSENUM_ZAN_URL, params,
						new MyHttpRequestCallBack(handler, REQUEST_ADD_BROWSENUM_RESULT_HANDLE));
					break;
				}
				case REQUEST_ADD_ANSWER_RESULT_HANDLE: {
					handler.sendEmptyMessage(101);
					// Posting an answer sends its fields as body parameters rather than query
					// parameters.
					params.addBodyParameter("ucode", biz.getUcode());
					params.addBodyParameter("questionid", questionid);
					params.addBodyParameter("content", content);
					http.send(HttpRequest.HttpMethod.POST, RequestConstant.REQUEST_ADD_ANSWER_URL, params,
							new MyHttpRequestCallBack(handler, REQUEST_ADD_ANSWER_RESULT_HANDLE));
					break;
				}
				case REQUEST_QUESTION_DETAIL_RESULT_HANDLE: {
					handler.sendEmptyMessage(101);
					http.configCurrentHttpCacheExpiry(1000L);
					params.addQueryStringParameter("questionid", questionid);
					http.send(HttpRequest.HttpMethod.GET, RequestConstant.REQUEST_QUESTION_DETAIL_URL, params,
						new MyHttpRequestCallBack(handler, REQUEST_QUESTION_DETAIL_RESULT_HANDLE));
					break;
				}
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * 采纳答案列表回调
	 */
	@SuppressWarnings("unchecked")
	private void cainaAnswerlistResultHandle() {
		try {
			if (cainaAnswerlistResult != null && !"".equals(cainaAnswerlistResult)) {
				if ("1".equals(cainaAnswerlistResult.get("code"))) {
					Map<String, Object> maps = (Map<String, Object>) cainaAnswerlistResult.get("data");
					total = StringUtils.toInt(maps.get("Total"));
					if (total == 0) {
						llCaina.setVisibility(View.GONE);
					}
					List<Map<String, Object>> lists = (List<Map<String, Object>>) maps.get("Rows");
					if (null != lists && lists.size() > 0) {
						llCaina.setVisibility(View.VISIBLE);
						Map<String, Object> map = lists.get(0);
						QaAnswer ans = new QaAnswer();
						ans.setId(StringUtils.toString(map.get("id")));
						ans.setIcon(StringUtils.toString(map.get("uicon")));
						ans.setNickname(StringUtils.toString(map.get("nickname")));
						// Server keys map to fields as follows: uicon to icon, createucode to
						// ucode, iszaned to isZan, zans to zanNum and userid to createId.
						// cainaClick compares createId with the question's creator.
						ans.setUcode(StringUtils.toString(map.get("createucode")));
						ans.setStartTime(StringUtils.toString(map.get("createtime")));
						ans.setContent(StringUtils.toString(map.get("content")));
						ans.setIsZan(StringUtils.toString(map.get("iszaned")));
						ans.setZanNum(StringUtils.toInt(map.get("zans")));
						ans.setIsCaina(StringUtils.toString(map.get("iscaina")));
						ans.setCreateId(StringUtils.toString(map.get("userid")));
						cainaAnswers.add(ans);
						cainaAnswerAdapter.updateData(cainaAnswers);
					}
				}
			}else{
				llCaina.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * Sends 104 first so the refresh animation ends for every outcome. A page-1 success replaces
	 * the list, and later pages append to it.
	 */
	private void answerlistResultHandle() {
		try {
			handler.sendEmptyMessage(104);
			if (answerlistResult != null && !"".equals(answerlistResult)) {
				if ("1".equals(answerlistResult.get("code"))) {
					if (pageNo == 1 && answers != null) {
						answers.clear();
					}
					Map<String, Object> maps = (Map<String, Object>) answerlistResult.get("data");
					total = StringUtils.toInt(maps.get("Total"));
					if (total == 0) {
						listViewEmptyUtils.setEmptyImage(R.drawable.no_data);
					}
					List<Map<String, Object>> lists = (List<Map<String, Object>>) maps.get("Rows");
					for (int i = 0; i < lists.size(); i++) {
						Map<String, Object> map = lists.get(i);
						QaAnswer ans = new QaAnswer();
						ans.setId(StringUtils.toString(map.get("id")));
						ans.setIcon(StringUtils.toString(map.get("uicon")));
						ans.setNickname(StringUtils.toString(map.get("nickname")));
						ans.setUcode(StringUtils.toString(map.get("createucode")));
						ans.setStartTime(StringUtils.toString(map.get("createtime")));
						ans.setContent(StringUtils.toString(map.get("content")));
						ans.setIsZan(StringUtils.toString(map.get("iszaned")));
						ans.setZanNum(StringUtils.toInt(map.get("zans")));
						ans.setIsCaina(StringUtils.toString(map.get("iscaina")));
						ans.setCreateId(StringUtils.toString(map.get("userid")));
						answers.add(ans);
					}
					LogUtil.i(TAG, "当前页数据条数："+answers.size());
					// For example, with Total 45, page 1 gives 20 answers and isMore true, and
					// page 3 brings the count to 45 and isMore false.
					isMore = answers.size() >= total ? false : true;
					answerAdapter.updateData(answers);
				} else if (pageNo > 1) {
					pageNo--;
				}
			}else{
				if (pageNo > 1) {
					pageNo--;
				}
				// A missing response rolls back the page, like a non-success code, and also shows
				// the no-network image.
				listViewEmptyUtils.setEmptyImage(R.drawable.no_network);
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}
	
	/**
	 * Resets the flag and hides the dialog before checking the response, so the user is unblocked
	 * whatever the outcome.
	 */
	private void addAndCancelZanResultHandle() {
		try {
			operateLimitFlag = false;
			handler.sendEmptyMessage(102);
			if (addAndCancelZanResult != null && !"".equals(addAndCancelZanResult)) {
				if ("1".equals(addAndCancelZanResult.get("code"))) {
					// On success the local state flips. An answer with isZan "0" and 7 likes
					// becomes "1" with 8, and the reverse gives "0" with 6.
					if("0".equals(answer.getIsZan())){
						answer.setIsZan("1");
						answer.setZanNum(answer.getZanNum()+1);
					}else{
						answer.setIsZan("0");
						answer.setZanNum(answer.getZanNum()-1);
					}
				} else {
					String errorCode = String.valueOf(addAndCancelZanResult.get("data"));
					// Error data 108 or 109 sets isZan to "0" or "1" without changing the count.
					// Any other error shows the failure message.
					if("108".equals(errorCode)){
						answer.setIsZan("0");
					}else if("109".equals(errorCode)){
						answer.setIsZan("1");
					}else{
						Tools.showInfo(context, R.string.operate_failed);
					}
				}
				//更新数据源
				if(type==1){
					cainaAnswers.set(position, answer);
					cainaAnswerAdapter.updateData(cainaAnswers);
					for (int i = 0; i < answers.size(); i++) {
						if(answers.get(i).getId().equals(answer.getId())){
							answers.set(i, answer);
							answerAdapter.updateData(answers);
							return;
						}
					}
				}else if(type==2){
					answers.set(position, answer);
					answerAdapter.updateData(answers);
					for (int i = 0; i < cainaAnswers.size(); i++) {
						if(cainaAnswers.get(i).getId().equals(answer.getId())){
							cainaAnswers.set(i, answer);
							cainaAnswerAdapter.updateData(cainaAnswers);
							return;
						}
					}
				}
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}
	
	/**
	 * On success the question is marked resolved ("1") and the adopted list is reloaded. Both
	 * adapters then get false, the value showView passes as isCaina when adopting is not allowed.
	 */
	private void cainaResultHandle() {
		try {
			operateLimitFlag = false;
			handler.sendEmptyMessage(102);
			if (cainaResult != null && !"".equals(cainaResult)) {
				if ("1".equals(cainaResult.get("code"))) {
					question.setIsResolve("1");
					loadData(REQUEST_CAINA_ANSWER_RESULT_HANDLE);
					cainaAnswerAdapter.updateIsResolve(false);
					answerAdapter.updateIsResolve(false);
				} else {
					Tools.showInfo(context, R.string.operate_failed);
				}
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}
	
	private void addAnswerResultHandle() {
		try {
			operateLimitFlag = false;
			handler.sendEmptyMessage(102);
			if (addAnswerResult != null && !"".equals(addAnswerResult)) {
				if ("1".equals(addAnswerResult.get("code"))) {
					// After a successful post the input is cleared, the answer list is reloaded
					// from page 1, and the answer count is raised by one locally.
					etContent.getText().clear();
					pageNo = 1;
					loadData(REQUEST_ALL_ANSWER_RESULT_HANDLE);
					// The answer count is kept as a string. "3" becomes "4", and the header shows
					// "全部回答(4)".
					question.setAnswerNum(String.valueOf(StringUtils.toInt(question.getAnswerNum())+1));
					tvAllAnswerNum.setText("全部回答("+question.getAnswerNum()+")");
					tvAnswerNum.setText(String.valueOf(question.getAnswerNum()));
				} else {
					Tools.showInfo(context, R.string.operate_failed);
				}
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	@SuppressWarnings("unchecked")
	private void questionDetailResultHandle() {
		try {
			// The dialog shown by the detail request is dismissed before parsing, whatever the
			// outcome.
			handler.sendEmptyMessage(102);
			if (questionDetailResult != null && !"".equals(questionDetailResult)) {
				if ("1".equals(questionDetailResult.get("code"))) {
					Map<String, Object> maps = (Map<String, Object>) questionDetailResult.get("data");
					List<Map<String, Object>> lists = (List<Map<String, Object>>) maps.get("Rows");
					for (int i = 0; i < lists.size(); i++) {
						Map<String, Object> map = lists.get(i);
						question = new Question();
						question.setId(StringUtils.toString(map.get("id")));
						question.setTitle(StringUtils.toString(map.get("title")));
						question.setContent(StringUtils.toString(map.get("content")));
						question.setStartTime(StringUtils.toString(map.get("createtime")));
						question.setAnswerNum(""+StringUtils.toInt(map.get("answers")));
						question.setBrowseNum(""+StringUtils.toInt(map.get("browses")));
						question.setNickname(StringUtils.toString(map.get("nickname")));
						question.setIsResolve(StringUtils.toString(map.get("iscaina")));
						question.setCreateid(StringUtils.toString(map.get("createid")));
						question.setCreateUcode(StringUtils.toString(map.get("createucode")));
						//问题图片
						List<String> icons = StringUtils.splitByComma(StringUtils.toString(map.get("icon")));
						List<String> sicons = StringUtils.splitByComma(StringUtils.toString(map.get("sicon")));
						// If icons is null, the question's picture list stays unset and showView
						// hides all three images.
						if(icons!=null){
							List<Picture> pictures = new ArrayList<Picture>();
							for (int j = 0; j < icons.size(); j++) {
								Picture pic = new Picture();
								pic.setIcon(icons.get(j));
								if(sicons!=null && sicons.size()>j){
									pic.setSicon(sicons.get(j));
								}
								pictures.add(pic);
							}
							question.setLists(pictures);
						}
						showView();
					}
				}
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}		
	}

}
