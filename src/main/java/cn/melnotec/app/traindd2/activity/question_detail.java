/*
 * Loads one interview question by its pid and fills the labels from the reply. setData reads the
 * id and sends a single GET. The handler is the only place the views get filled, and a failed
 * reply shows a toast instead. Nothing is reloaded after this first request.
 */
package cn.melnotec.app.traindd2.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.constant.RequestConstant;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.MyHttpRequestCallBack;
import cn.melnotec.app.utils.RequestUtils;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.utils.Tools;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.Map;

/**
 * 全民面试题：我出的一道题（id 为题目的 pid）的详情——职位、题目、图片、正确答案与三个错误答案、收录与点赞数。
 */
public class question_detail extends BaseBackActivity {
	private static final int REQUEST_DETAIL_HANDLE = 1;
	private static final String DETAIL_URL = RequestConstant.baseUrl + "index.php?c=interview&m=get_interview_question";

	@ViewInject(R.id.btn_left)
	private Button btn_left;
	@ViewInject(R.id.tv_title)
	private TextView tv_title;
	@ViewInject(R.id.tv_question_job)
	private TextView tv_question_job;
	@ViewInject(R.id.tv_question_title)
	private TextView tv_question_title;
	@ViewInject(R.id.iv_question_icon)
	private ImageView iv_question_icon;
	@ViewInject(R.id.tv_true_answer)
	private TextView tv_true_answer;
	@ViewInject(R.id.tv_error_answers)
	private TextView tv_error_answers;
	@ViewInject(R.id.tv_question_info)
	private TextView tv_question_info;

	/**
	 * The question's pid, taken from initValues and sent as the pid parameter.
	 */
	private String id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_question_detail_interview);
			init();
			setData();
			addListeners();
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	@Override
	protected void setData() {
		// If initValues is missing, this throws; onCreate's catch handles it and no request is
		// sent.
		id = getIntent().getBundleExtra("initValues").getString("id");
		tv_title.setText("题目详情");
		HttpUtils http = new HttpUtils();
		http.configCurrentHttpCacheExpiry(1000);
		RequestParams params = RequestUtils.getRequestParams();
		// ucode is always added here, even when empty, unlike problem_detail, which adds it only
		// when set.
		params.addQueryStringParameter("ucode", biz.getUcode());
		params.addQueryStringParameter("pid", id);
		// handler is a field initialised when the activity is constructed, so it already exists
		// when this callback is made.
		http.send(HttpRequest.HttpMethod.GET, DETAIL_URL, params, new MyHttpRequestCallBack(handler, REQUEST_DETAIL_HANDLE));
	}

	@Override
	protected void addListeners() {
		btn_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private Handler handler = new Handler(new Handler.Callback() {
		@SuppressWarnings("unchecked")
		@Override
		public boolean handleMessage(Message msg) {
			try {
				Map<String, Object> result = (Map<String, Object>) msg.obj;
				if (msg.what == REQUEST_DETAIL_HANDLE) {
					// Success means the string code "200"; anything else, or a null result, shows
					// the failure toast.
					if (result != null && "200".equals(result.get("code"))) {
						Map<String, Object> data = (Map<String, Object>) result.get("data");
						tv_question_job.setText(StringUtils.toString(data.get("canames")));
						tv_question_title.setText(StringUtils.toString(data.get("title")));
						String icon = StringUtils.toString(data.get("icon"));
						// Without an icon the image view is set to GONE, so it takes up no space
						// in the layout.
						if (StringUtils.isNotEmpty(icon)) {
							iv_question_icon.setVisibility(View.VISIBLE);
							imageLoader.displayImage(StringUtils.getImgUrl(icon), iv_question_icon);
						} else {
							iv_question_icon.setVisibility(View.GONE);
						}
						// Only trueanswer1 is shown as the correct answer.
						tv_true_answer.setText("正确答案：" + StringUtils.toString(data.get("trueanswer1")));
						// The three wrong answers are joined with full-width semicolons, giving
						// "错误答案：A；B；C".
						tv_error_answers.setText("错误答案：" + StringUtils.toString(data.get("erroranswer1")) + "；"
								+ StringUtils.toString(data.get("erroranswer2")) + "；" + StringUtils.toString(data.get("erroranswer3")));
						// For example, includenum 12 and zannum 3 give "收录 12  赞 3  " followed by
						// createtime.
						tv_question_info.setText("收录 " + StringUtils.toInt(data.get("includenum")) + "  赞 "
								+ StringUtils.toInt(data.get("zannum")) + "  " + StringUtils.toString(data.get("createtime")));
					} else {
						Tools.showInfo(context, "题目加载失败");
					}
				}
			} catch (Exception e) {
				ExceptionUtil.handle(e);
			}
			return false;
		}
	});
}
