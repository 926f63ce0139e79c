/*
 * Posts a new review, with a star rating and text, for the object passed as "objid" and "createid"
 * in initValues. The publish button first checks that a rating and non-empty text are present.
 * send then builds the request, choosing objtype from frompage and converting the rating to the
 * ten-point star scale. On code "1" the handler closes the screen with result 4097. The sending
 * flag stops a second tap from posting again while a request is pending.
 */
package cn.melnotec.app.traindd2.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.MyHttpRequestCallBack;
import cn.melnotec.app.utils.RequestUtils;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.utils.Tools;
import cn.melnotec.app.view.MarqueeView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.Map;

/**
 * 写订单评价：星级 + 文字。frompage "1" 见习订单（objtype 40），"2" 视频作品（42），"3" 图片作品（43），
 * 与各详情页请求评价列表时的 objtype 相同。发表成功以 4097 返回，调用者刷新详情与评价。
 */
public class order_details_uploadComment extends BaseBackActivity {
	private static final int REQUEST_ADD_REVIEW_HANDLE = 1;

	@ViewInject(R.id.btn_left)
	private Button btn_left;
	@ViewInject(R.id.btn_right)
	private Button btn_right;
	@ViewInject(R.id.tv_title)
	private MarqueeView tv_title;
	@ViewInject(R.id.room_ratingbar)
	private RatingBar room_ratingbar;
	@ViewInject(R.id.et_content)
	private EditText et_content;

	private String objid;
	private String createid;
	private String frompage;
	/**
	 * Set when a post starts and cleared when its reply arrives, so duplicate posts are blocked in
	 * the meantime and a failed post can be retried.
	 */
	private boolean sending = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_order_details_upload_comment);
			init();
			setData();
			addListeners();
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	@Override
	protected void setData() {
		Bundle bundle = getIntent().getBundleExtra("initValues");
		objid = StringUtils.toString(bundle.getSerializable("objid"));
		createid = StringUtils.toString(bundle.getSerializable("createid"));
		frompage = bundle.getString("frompage");
		tv_title.setText("发表评价");
		btn_right.setVisibility(View.VISIBLE);
		btn_right.setText("发表");
	}

	@Override
	protected void addListeners() {
		btn_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btn_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String content = et_content.getText().toString().trim();
				// A rating of 0 means no rating was chosen; the text was trimmed above, so content
				// made only of whitespace is rejected as empty.
				if (room_ratingbar.getRating() <= 0) {
					Tools.showInfo(context, "请为本次评价打分");
				} else if (StringUtils.isEmpty(content)) {
					Tools.showInfo(context, "请输入评价内容");
				} else if (!sending) {
					sending = true;
					send(content);
				}
			}
		});
	}

	/**
	 * Called only after the checks in the publish listener; for example, a rating of 3.5 is sent
	 * as star 7, since Math.round(3.5 * 2) is 7.
	 */
	private void send(String content) {
		HttpUtils http = new HttpUtils();
		RequestParams params = RequestUtils.getRequestParams();
		params.addBodyParameter("ucode", biz.getUcode());
		params.addBodyParameter("fromapp", "1");
		params.addBodyParameter("objid", objid);
		params.addBodyParameter("createid", createid);
		// Any frompage other than "2" or "3", including null, falls back to objtype 40.
		if ("2".equals(frompage)) {
			params.addBodyParameter("objtype", "42");
		} else if ("3".equals(frompage)) {
			params.addBodyParameter("objtype", "43");
		} else {
			params.addBodyParameter("objtype", "40");
		}
		// 五颗星对应十分制的 star
		params.addBodyParameter("star", String.valueOf(Math.round(room_ratingbar.getRating() * 2)));
		params.addBodyParameter("content", content);
		http.send(HttpRequest.HttpMethod.POST, "http://api.example/common/addReview.do", params,
				new MyHttpRequestCallBack(handler, REQUEST_ADD_REVIEW_HANDLE));
	}

	private Handler handler = new Handler(new Handler.Callback() {
		@SuppressWarnings("unchecked")
		@Override
		public boolean handleMessage(Message msg) {
			try {
				if (msg.what == REQUEST_ADD_REVIEW_HANDLE) {
					// Cleared on every reply, so the user can send again after a failure.
					sending = false;
					Map<String, Object> result = (Map<String, Object>) msg.obj;
					if (result != null && "1".equals(result.get("code"))) {
						Tools.showInfo(context, "评价成功");
						// Result 4097 lets the caller refresh its details and reviews; on failure
						// the screen stays open with the entered text intact.
						setResult(4097);
						finish();
					} else {
						Tools.showInfo(context, "评价失败");
					}
				}
			} catch (Exception e) {
				ExceptionUtil.handle(e);
			}
			return false;
		}
	});
}
