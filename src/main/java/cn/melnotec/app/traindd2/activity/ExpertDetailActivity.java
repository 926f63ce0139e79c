/*
 * Shows one expert viewpoint. setData reads expertid from the launch bundle and, if present,
 * fetches it from the experience-detail endpoint as raidersid. The handler logs the reply and
 * passes it to resultHandle, which fills the avatar and text views from the first row of
 * data.Rows. onDestroy clears queued handler messages so a reply already queued is not applied
 * after the screen is gone.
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
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.MyHttpRequestCallBack;
import cn.melnotec.app.utils.RequestUtils;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.utils.Tools;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;
import java.util.Map;

/**
 * 专家观点详情：话题详情的专家观点列表点进来（"expertid" 是该观点的编号）。
 * 观点本身是一条专家经验，用专家经验详情接口（raidersid = expertid）取回，显示专家头像、昵称、时间、标题和内容。
 */
@SuppressWarnings("unchecked")
public class ExpertDetailActivity extends BaseBackActivity {
	private static final String TAG = "ExpertDetailActivity";
	private static final int FLAG_EXPERT_DETAIL = 1;

	@ViewInject(R.id.btn_left)
	private Button btn_left;
	@ViewInject(R.id.tv_title)
	private TextView tv_title;
	@ViewInject(R.id.iv_expert_icon)
	private ImageView iv_expert_icon;
	@ViewInject(R.id.tv_expert_name)
	private TextView tv_expert_name;
	@ViewInject(R.id.tv_expert_time)
	private TextView tv_expert_time;
	@ViewInject(R.id.tv_expert_title)
	private TextView tv_expert_title;
	@ViewInject(R.id.tv_expert_content)
	private TextView tv_expert_content;

	private String expertid;

	/**
	 * Built during construction, so its callbacks run on the main thread alongside the views.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			try {
				if (msg.what == FLAG_EXPERT_DETAIL) {
					Map<String, Object> result = (Map<String, Object>) msg.obj;
					if (result != null) {
						LogUtil.i(TAG, result.toString());
					}
					// Called even for a null result, because resultHandle is where the network
					// error message is shown.
					resultHandle(result);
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
			setContentView(R.layout.activity_expert_detail);
			init();
			setData();
			addListeners();
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	@Override
	protected void setData() {
		tv_title.setText("专家观点");
		Bundle bundle = getIntent().getBundleExtra("initValues");
		if (bundle != null) {
			expertid = bundle.getString("expertid");
		}
		// Without an id no request is sent; the screen keeps only its title and a generic error
		// toast.
		if (StringUtils.isEmpty(expertid)) {
			Tools.showInfo(context, "出错了");
			return;
		}
		HttpUtils http = new HttpUtils();
		// A one-second cache expiry keeps repeated visits from reusing an old cached reply.
		http.configCurrentHttpCacheExpiry(1000);
		RequestParams params = RequestUtils.getRequestParams();
		params.addQueryStringParameter("raidersid", expertid);
		http.send(HttpRequest.HttpMethod.GET, RequestConstant.REQUEST_EXPERIENCE_DETAIL_URL, params,
				new MyHttpRequestCallBack(handler, FLAG_EXPERT_DETAIL));
	}

	private void resultHandle(Map<String, Object> result) {
		if (result == null) {
			Tools.showInfo(context, R.string.network_not_work);
			return;
		}
		if ("1".equals(result.get("code"))) {
			Map<String, Object> data = (Map<String, Object>) result.get("data");
			List<Map<String, Object>> rows = (List<Map<String, Object>>) data.get("Rows");
			// A missing or empty Rows list leaves the views blank and shows no message.
			if (rows == null || rows.isEmpty()) {
				return;
			}
			// Only the first row is used; a reply with two rows displays just the first one.
			Map<String, Object> entity = rows.get(0);
			// The avatar path is turned into a full image URL by StringUtils.getImgUrl before
			// loading.
			imageLoader.displayImage(StringUtils.getImgUrl(StringUtils.toString(entity.get("uicon"))), iv_expert_icon);
			tv_expert_name.setText(StringUtils.toString(entity.get("nickname")));
			tv_expert_time.setText(StringUtils.toString(entity.get("createtime")));
			tv_expert_title.setText(StringUtils.toString(entity.get("title")));
			tv_expert_content.setText(StringUtils.toString(entity.get("content")));
		} else {
			// Any code other than "1" shows the hot-topic failure string.
			Tools.showInfo(context, R.string.get_hot_topic_false);
		}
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

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Passing null removes every queued message and callback, so replies already queued at
		// destroy time are dropped.
		handler.removeCallbacksAndMessages(null);
	}
}
