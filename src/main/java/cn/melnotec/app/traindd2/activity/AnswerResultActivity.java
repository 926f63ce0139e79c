/*
 * Shows the outcome of a finished quiz and reports it to the server. setData reads the quiz counts
 * and identifiers from the "initValues" bundle of the launching Intent. It turns the right answers
 * into a percentage score, fills in the name and comment text, and starts two requests through
 * loadData when the score is above zero. The answer-log request goes out as an HTTP GET, and the
 * challenge upload runs on its own thread. Both replies come back through the shared handler,
 * which stores the returned map and calls answerResultHandle or resultHandle, while the click
 * listeners reuse the same fields for share links, rank-list arguments and broadcasts.
 */
package cn.melnotec.app.traindd2.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.constant.RequestConstant;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.MyHttpRequestCallBack;
import cn.melnotec.app.utils.RequestUtils;
import cn.melnotec.app.utils.ShareUtils;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.utils.UploadImage;
import cn.melnotec.app.view.MarqueeView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.HashMap;
import java.util.Map;

public class AnswerResultActivity extends BaseBackActivity {
	private static final String TAG = "AnswerResultActivity";
	@ViewInject(R.id.btn_left)
	private Button btnLeft;
	@ViewInject(R.id.btn_right)
	private Button btnRight;
	@ViewInject(R.id.tv_qlibrary_name)
	private TextView tvQlibraryName;
	@ViewInject(R.id.tv_score)
	private TextView tvScore;
	@ViewInject(R.id.tv_comment)
	private TextView tvComment;
	@ViewInject(R.id.tv_title)
	private MarqueeView tvTitle;
	@ViewInject(R.id.tv_ranklist) // 排名列表
	private TextView tvRanklist;
	@ViewInject(R.id.tv_again) // 再来一轮
	private TextView tvAgain;
	@ViewInject(R.id.tv_question) // 有奖问答
	private TextView tvQuestion;
	@ViewInject(R.id.tv_share) // 分享
	private TextView tvShare;

	/**
	 * These fields are filled once by setData from the launching bundle and read later by
	 * loadData, the listeners and the upload thread; any key missing from the bundle leaves its
	 * field null, or 0 for the ints.
	 */
	private String libraryName;
	private String ccode;
	private String cname;
	private String testId;
	private String testName;
	private String clubId;
	private String clubName;
	private String pcode;
	private String answerlogs;
	/**
	 * Whole-number percentage of right answers, 0 unless the bundle carries "ok"; it decides
	 * whether the server calls run and fills the share text.
	 */
	private int score;
	private String taskid;
	private String islastlink;
	private String linkid;
	private String memberchildid;
	/**
	 * A value of 2 selects the daily-ranking title and share text; any other value, including the
	 * default 0, selects the knowledge ones.
	 */
	private int page;
	private Map<String, Object> result;
	private Map<String, Object> atileResult;

	/**
	 * Each value is both the flag passed to loadData and the what code of the message that comes
	 * back, so the handler's switch routes each reply by the request that produced it.
	 */
	public static final int REQUEST_ARTILE_RESULT = 10;
	public static final int REQUEST_ANSWER_RESULT = 11;

	/**
	 * Created without an explicit Looper, so it runs on the thread that built the activity;
	 * msg.obj is cast unchecked to a map, and any exception in the switch is passed to
	 * ExceptionUtil.handle.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {

			try {
				switch (msg.what) {
				case REQUEST_ANSWER_RESULT:
					result = (Map<String, Object>) msg.obj;
					if (result != null)
						LogUtil.i(TAG, result.toString());
					answerResultHandle();
					break;
				case REQUEST_ARTILE_RESULT:
					atileResult = (Map<String, Object>) msg.obj;
					if (atileResult != null)
						LogUtil.i(TAG, "上传文章" + atileResult.toString());
					resultHandle();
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
			setContentView(R.layout.activity_answer_result);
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
			Bundle bundle = getIntent().getBundleExtra("initValues");
			if (bundle != null) {
				if (bundle.containsKey("ok")) {
					int all = bundle.getInt("all");
					int ok = bundle.getInt("ok");
					int error = bundle.getInt("error");
					// Casting to double before multiplying keeps the fraction until the final int
					// cast truncates it: ok 7 of all 9 gives 700/9 = 77.77..., stored as 77. With
					// all at 0 the division yields Infinity, or NaN if ok is also 0, which the int
					// cast turns into Integer.MAX_VALUE or 0.
					score = (int) ((double) ok * 100 / all);
					tvScore.setText(String.valueOf(score));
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
				if (bundle.containsKey("cname")) {
					cname = bundle.getString("cname");
				}
				if (bundle.containsKey("page")) {
					page = bundle.getInt("page");
				}
				if (bundle.containsKey("clubname")) {
					clubName = bundle.getString("clubname");
				}
				if (bundle.containsKey("testname")) {
					testName = bundle.getString("testname");
				}

				if (bundle.containsKey("answerlogs")) {
					answerlogs = bundle.getString("answerlogs");
					// A trailing separator is dropped, so "a;b;" is sent as "a;b".
					if (answerlogs.endsWith(";")) {
						answerlogs = answerlogs.substring(0,
								answerlogs.length() - 1);
					}
				}

				if (bundle.containsKey("ccode")) {
					ccode = bundle.getString("ccode");
				}
				if (bundle.containsKey("clubid")) {
					clubId = bundle.getString("clubid");
				}
				if (bundle.containsKey("testid")) {
					testId = bundle.getString("testid");
				}
				// The first non-empty value of cname, testName and clubName becomes the displayed
				// name; if all are empty, libraryName keeps its earlier value.
				if (!StringUtils.isEmpty(cname)) {
					libraryName = cname;
				} else if (!StringUtils.isEmpty(testName)) {
					libraryName = testName;
				} else if (!StringUtils.isEmpty(clubName)) {
					libraryName = clubName;
				}
				tvQlibraryName.setText(libraryName);
				// The comment bands are 100 or more, 81 to 99, 60 to 80 and below 60, so a score
				// of 80 or 77 gets the third text and 81 gets the second.
				if (score >= 100) {
					tvComment.setText("恭喜你!没有人比你更牛啦!");
				} else if (score < 100 && score > 80) {
					tvComment.setText("再来一次!胜利在向你招手!");
				} else if (score <= 80 && score >= 60) {
					tvComment.setText("我相信你只是手抖了选错了答案,对么？");
				} else if (score < 60) {
					tvComment.setText("胜败乃兵家常事，点击右上角分享考考小伙伴吧!");
				}

			}
			if (page == 2) {
				tvTitle.setText("天天打榜");
			} else {
				tvTitle.setText("涨知识");
			}

			btnRight.setVisibility(View.VISIBLE);
			btnRight.setBackgroundResource(R.drawable.btn_share3);

			// A score of 0, whether earned or caused by a bundle with no "ok" key, skips both
			// uploads.
			if (score > 0) {
				loadData(REQUEST_ANSWER_RESULT);
				loadData(REQUEST_ARTILE_RESULT);
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	private void loadData(int flag) {

		HttpUtils http = new HttpUtils();
		// Cached responses for this HttpUtils expire after 1000 ms.
		http.configCurrentHttpCacheExpiry(1000);
		String url = null;
		RequestParams params = RequestUtils.getRequestParams();
		params.addQueryStringParameter("ucode", biz.getUcode());
		switch (flag) {
		case REQUEST_ANSWER_RESULT:
			// The object reported is the first set value among ccode, testId and clubId, coded as
			// objtype 0, 1 or 2; when none is set, the request goes out without objtype or objid.
			if (!StringUtils.isEmpty(ccode)) {
				params.addQueryStringParameter("objtype", "0");
				params.addQueryStringParameter("objid", ccode);
			} else if (!StringUtils.isEmpty(testId)) {
				params.addQueryStringParameter("objtype", "1");
				params.addQueryStringParameter("objid", testId);
			} else if (!StringUtils.isEmpty(clubId)) {
				params.addQueryStringParameter("objtype", "2");
				params.addQueryStringParameter("objid", clubId);
			}

			params.addQueryStringParameter("score", String.valueOf(score));
			params.addQueryStringParameter("answerlogs", answerlogs);
			url = RequestConstant.REQUEST_ANSWER_RESULT;
			// MyHttpRequestCallBack is given the handler and REQUEST_ANSWER_RESULT, matching the
			// handler case that stores the reply in result.
			http.send(HttpRequest.HttpMethod.GET, url, params, new MyHttpRequestCallBack(
					handler, REQUEST_ANSWER_RESULT));
			break;
		case REQUEST_ARTILE_RESULT:
			// The upload runs on a new thread so it does not block the caller; it reads the fields
			// set in setData, and UploadImage receives the handler with REQUEST_ARTILE_RESULT so
			// its reply matches the case that calls resultHandle.
			Thread uploadImage = new Thread() {
				public void run() {
					String timestamp = StringUtils.createTimestamp();
					Map<String, Object> param = new HashMap<String, Object>();
					param.put("appkey", "YOUR_APP_KEY");
					param.put("timestamp", timestamp);
					// The sign is built from the same timestamp sent beside it, so both come from
					// this one createTimestamp call.
					param.put("sign", StringUtils.createSign(timestamp));
					param.put("ucode", biz.getUcode());
					param.put("taskid", taskid);
					param.put("fromapp", "1");
					param.put("linkid", linkid);
					param.put("islastlink", islastlink);
					param.put("categoryccode", ccode);
					param.put("categorypcode", pcode);
					param.put("memberchildid", memberchildid);
					param.put("clubsid", clubId);
					// The score is sent as decimal text in the content field.
					param.put("content", score + "");
					UploadImage upload = new UploadImage(handler);
					upload.upload(param, "http://api.example/clubs/addClubstasklinkchall.do",
							REQUEST_ARTILE_RESULT);

				};
			};
			uploadImage.start();
			break;
		default:
			break;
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
			tvAgain.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					// The "again" action is broadcast before this screen closes, so receivers
					// registered for that action are told to start another round.
					intent.setAction("cn.melnotec.traindd.ik.again");
					sendBroadcast(intent);
					finish();

				}
			});
			btnRight.setOnClickListener(new View.OnClickListener() {
				private String data;

				@Override
				public void onClick(View v) {
					String url = RequestConstant.answerShareUrl;
					// The share link gets one id parameter, chosen by the same ccode, testId,
					// clubId priority as the server request.
					if (!StringUtils.isEmpty(ccode)) {
						url = url + "&code=" + ccode;
					} else if (!StringUtils.isEmpty(testId)) {
						url = url + "&eid=" + testId;
					} else if (!StringUtils.isEmpty(clubId)) {
						url = url + "&clubsid=" + clubId;
					}
					if (page == 2) {

						data = getResources().getString(
								R.string.daydayplay_answer_result_share_text);
					} else {
						data = getResources().getString(
								R.string.knowledge_answer_result_share_text);
					}
					String title = libraryName;
					// The chosen string resource is used as a format pattern with the score as its
					// argument.
					final String text = String.format(data, score);
					ShareUtils.showShare(false, null, context, handler, title,
							text, RequestConstant.baseUrl
									+ "views/default/images/share/rise_knowledge.jpg",
							url, false);
				}
			});

			tvShare.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					String url = RequestConstant.answerShareUrl;
					if (!StringUtils.isEmpty(ccode)) {
						url = url + "&code=" + ccode;
					} else if (!StringUtils.isEmpty(testId)) {
						url = url + "&eid=" + testId;
					} else if (!StringUtils.isEmpty(clubId)) {
						url = url + "&clubsid=" + clubId;
					}

					// Unlike the title-bar button, this one always uses the knowledge share text,
					// whatever page holds.
					String data = getResources().getString(
							R.string.knowledge_answer_result_share_text);

					final String text = String.format(data, score);
					ShareUtils.showShare(false, null, context, handler,
							libraryName, text, RequestConstant.baseUrl
									+ "views/default/images/share/rise_knowledge.jpg",
							url, false);
				}
			});
			tvRanklist.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					Bundle b = new Bundle();
					// The rank type and id key follow the ccode, testId, clubId priority; when
					// none is set, RankListActivity receives an empty bundle.
					if (!StringUtils.isEmpty(ccode)) {
						b.putString("cname", cname);
						b.putString("rank", "categoryRank");
						b.putString("catecode", ccode);
					} else if (!StringUtils.isEmpty(testId)) {
						b.putString("testName", testName);
						b.putString("rank", "testPaperRank");
						b.putString("paperid", testId);
					} else if (!StringUtils.isEmpty(clubId)) {
						b.putString("clubName", clubName);
						b.putString("rank", "clubRank");
						b.putString("clubsid", clubId);
					}

					enterPage(RankListActivity.class, b);
				}
			});
			tvQuestion.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					enterPage(PrizeAnswerListActivity.class);

				}
			});
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * 处理答题结果返回数据
	 * 
	 */
	private void answerResultHandle() {

		try {
			handler.sendEmptyMessage(104);
			if (result != null && !"".equals(result)) {
				"1".equals(result.get("code"));
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * 处理结果返回数据
	 * 
	 */
	protected void resultHandle() {

		try {
			handler.sendEmptyMessage(104);
			if (atileResult != null && !"".equals(atileResult)) {
				// Only a reply code of "1" triggers the experience broadcast; any other reply, or
				// a null map, does nothing.
				if ("1".equals(atileResult.get("code"))) {
					Intent intent = new Intent();
					intent.setAction("cn.melnotec.traindd.experience.eidter");
					sendBroadcast(intent);
				}

			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

}
