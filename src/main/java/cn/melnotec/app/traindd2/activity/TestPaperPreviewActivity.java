/*
 * Shows a read-only list of one test paper's questions and their answer options, fetched once from
 * the server for the paper id passed in the "initValues" bundle. setData reads the extras, sets up
 * the list and adapter, and calls loadData. The HTTP callback posts REQUEST_ANSWER_LIST to the
 * handler, which stores the parsed map in questionResult and calls testPaperResultHandle. That
 * method turns each returned row into an IkQuestion and pushes the list into the adapter. The
 * title bar offers back and share buttons, and tapping a question's icon opens that image in
 * PictureManagerActivity.
 */
package cn.melnotec.app.traindd2.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.entiy.IkAnswer;
import cn.melnotec.app.entiy.IkQuestion;
import cn.melnotec.app.entity.Picture;
import cn.melnotec.app.picturemanager.PictureManagerActivity;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.adapter.TestPaperPreviewListAdapter;
import cn.melnotec.app.traindd2.constant.RequestConstant;
import cn.melnotec.app.utils.DensityUtil;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.ListViewEmptyUtils;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.MyHttpRequestCallBack;
import cn.melnotec.app.utils.RequestUtils;
import cn.melnotec.app.utils.ShareUtils;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.view.MarqueeView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TestPaperPreviewActivity extends BaseBackActivity{
	private static final String TAG = "TestPaperPreviewActivity";
	@ViewInject(R.id.btn_left) private Button btnLeft;
	@ViewInject(R.id.btn_right) private Button btnRight;
	@ViewInject(R.id.tv_title) private MarqueeView tvTitle;
	@ViewInject(R.id.lv_common_list) private PullToRefreshListView pullList;
	private String paperId;
	private String paperName;
	private ListView lvPaper;
	/**
	 * Last parsed response handed over by the handler; testPaperResultHandle is the only reader.
	 */
	private Map<String, Object> questionResult;
	private TestPaperPreviewListAdapter ikQuestionAdapter;
	/**
	 * Backing list shared with the adapter; rows are appended and the list is not cleared here, so
	 * each handled response adds to what is already shown.
	 */
	private List<IkQuestion> iKQuestions;
	private ListViewEmptyUtils listViewEmptyUtils;
	public static final int REQUEST_ANSWER_LIST = 11;
	/**
	 * Created with no explicit Looper, so it delivers on the thread that builds the activity,
	 * where the list and adapter can be touched.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			try {
				switch (msg.what) {
				case REQUEST_ANSWER_LIST:
					questionResult = (Map<String, Object>) msg.obj;
					if (questionResult != null) {
						LogUtil.i(TAG, questionResult.toString());
					}
					testPaperResultHandle();
					break;
				// Message 104 only ends the refresh indicator; the handler is also passed to
				// ShareUtils.showShare.
				case 104:
					pullList.onRefreshComplete();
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
			setContentView(R.layout.activity_common_list);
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
			btnRight.setVisibility(View.VISIBLE);
			btnRight.setBackgroundResource(R.drawable.btn_share3);
			// The adapter goes on the inner ListView, and pulling is disabled because the data is
			// requested only once, from setData.
			lvPaper =  pullList.getRefreshableView();
			pullList.setMode(PullToRefreshBase.Mode.DISABLED);
			listViewEmptyUtils = new ListViewEmptyUtils(context,pullList);
			Bundle bundle = getIntent().getBundleExtra("initValues");
			if (bundle != null) {
				if (bundle.containsKey("testId")) {
					paperId = bundle.getString("testId");
				}
				if (bundle.containsKey("testName")){
					paperName = bundle.getString("testName");
				}
			}
			
			// Top and bottom margins of 10 dp and 5 dp, converted to pixels by DensityUtil, pad
			// the list inside its FrameLayout parent.
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
			lp.setMargins(0,  DensityUtil.dip2px(context, 10), 0, DensityUtil.dip2px(context, 5));
			pullList.setLayoutParams(lp);
			tvTitle.setText(paperName);
			// This only sends the request; the reply reaches testPaperResultHandle later, through
			// the handler.
			loadData();
			iKQuestions = new ArrayList<>();
			ikQuestionAdapter = new TestPaperPreviewListAdapter(context,iKQuestions);
			lvPaper.setAdapter(ikQuestionAdapter);
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}
	
	/**
	 * Requests page 1 with 100 rows per page for paperId, and no later page is fetched. The xUtils
	 * response cache for this request expires after 2000 ms.
	 */
	private void loadData() {
			HttpUtils http = new HttpUtils();
			http.configCurrentHttpCacheExpiry(2000);
			RequestParams params = RequestUtils.getRequestParams();
			params.addQueryStringParameter("paperid", paperId);
			params.addQueryStringParameter("pageNo", "1");
			params.addQueryStringParameter("pageRows", "100");
			// REQUEST_ANSWER_LIST is the what code that handleMessage switches on to pick up the
			// parsed result.
			http.send(HttpRequest.HttpMethod.GET,RequestConstant.REQUEST_ANSWER_LIST,
					params, new MyHttpRequestCallBack(handler, REQUEST_ANSWER_LIST));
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
			
			btnRight.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Shares the paper name, a text from resources and a fixed image under
					// baseUrl. The link is answerShareUrl followed by "&eid=" and the paper id.
					String shareText = getResources().getString(R.string.knowledge_paper_share);;
					String shareImage = RequestConstant.baseUrl+"views/default/images/share/rise_knowledge.jpg";
					String shareurl = RequestConstant.answerShareUrl+"&eid="+paperId;
					ShareUtils.showShare(false, null,context, handler, paperName, shareText, shareImage, shareurl, false);
				}
			});
			
			// ikQuestionAdapter must already exist here; onCreate calls setData, which creates it,
			// before addListeners.
			ikQuestionAdapter.setItemClickListener(new TestPaperPreviewListAdapter.ItemClickListener() {
				@Override
				public void questionIconClick(int position) {
					// Wraps the tapped question's icon in a one-element Picture list, so the
					// viewer is opened at index 0, its only entry.
					IkQuestion item = ikQuestionAdapter.getItem(position);
					List<Picture> lists = new ArrayList<Picture>();
					Picture picture = new Picture();
					picture.setIcon(item.getIcon());
					lists.add(picture);
					
					Bundle bundle = new Bundle();
					bundle.putSerializable("pictureLists", (Serializable) lists);
					bundle.putInt("position", 0);
					enterPage(PictureManagerActivity.class, bundle);
				}
			});
			
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * 测试结果处理
	 */
	@SuppressWarnings("unchecked")
	private void testPaperResultHandle() {
		// A null response shows the no_network image. A code other than "1" leaves the list as it
		// is. With code "1", a Total of 0 shows the no_data image, but Rows is still walked. An
		// exception during parsing goes to ExceptionUtil.handle before updateData is reached.
		try {
			// Ends the refresh indicator whatever the outcome.
			pullList.onRefreshComplete();
			if (questionResult != null && !"".equals(questionResult)) {
				if ("1".equals(questionResult.get("code"))) {
					Map<String, Object> data = (Map<String, Object>) questionResult.get("data");
					int total = StringUtils.toInt(data.get("Total"));
					if (total == 0) {
						listViewEmptyUtils.setEmptyImage(R.drawable.no_data);
					}
					List<Map<String, Object>> rows = (List<Map<String, Object>>) data.get("Rows");
					for (int i = 0; i < rows.size(); i++) {
						Map<String, Object> hashMap = rows.get(i);
						// Maps server keys to fields, e.g. "createucode" to ucode, "isinclude" to
						// isRecord and "includenum" to recordNum. Counts go through
						// StringUtils.toInt, everything else through StringUtils.toString, and
						// isOperate starts at 0.
						IkQuestion iKQuestion = new IkQuestion();
						iKQuestion.setUcode(StringUtils.toString(hashMap.get("createucode")));
						iKQuestion.setUserIcon(StringUtils.toString(hashMap.get("uicon")));
						iKQuestion.setUserNickname(StringUtils.toString(hashMap.get("nickname")));
						iKQuestion.setZanNum(StringUtils.toInt(hashMap.get("zannum")));
						iKQuestion.setStartTime(StringUtils.toString(hashMap.get("createtime")));
						iKQuestion.setIsZan(StringUtils.toString(hashMap.get("iszan")));
						iKQuestion.setIsRecord(StringUtils.toString(hashMap.get("isinclude")));
						iKQuestion.setShareNum(StringUtils.toInt(hashMap.get("sharenum")));
						iKQuestion.setRecordNum(StringUtils.toInt(hashMap.get("includenum")));
						iKQuestion.setCategoryName(StringUtils.toString(hashMap.get("canames")));
						iKQuestion.setId(StringUtils.toString(hashMap.get("id")));
						iKQuestion.setIcon(StringUtils.toString(hashMap.get("icon")));
						iKQuestion.setSicon(StringUtils.toString(hashMap.get("sicon")));
						iKQuestion.setTitle(StringUtils.toString(hashMap.get("title")));
						iKQuestion.setIsOperate(0);
						// Answers are optional: without "answerlst" no answer list is set. Each
						// entry keeps its fields one level down, under "properties".
						List<Map<String, Object>> answerList = (List<Map<String, Object>>) hashMap.get("answerlst");
						if (answerList != null) {
							List<IkAnswer> answerlst = new ArrayList<IkAnswer>();
							for (int j = 0; j < answerList.size(); j++) {
								Map<String, Object> hashMap2 = (Map<String, Object>) answerList.get(j).get("properties");
								IkAnswer answer = new IkAnswer();
								answer.setId(StringUtils.toString(hashMap2.get("id")));
								answer.setContent(StringUtils.toString(hashMap2.get("content")));
								answer.setIsTrue(StringUtils.toString(hashMap2.get("istrue")));
								answerlst.add(answer);
							}
							iKQuestion.setAnswerList(answerlst);
						}
						iKQuestions.add(iKQuestion);
					}
					// Passes the adapter the same list instance it was constructed with.
					ikQuestionAdapter.updateData(iKQuestions);
				}
			} else {
				listViewEmptyUtils.setEmptyImage(R.drawable.no_network);
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

}
