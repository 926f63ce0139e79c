/*
 * Shows one review, passed in as a Topic under "data", and lets a logged-in user like or unlike
 * it. setData fills the views from that Topic, and showZan draws the count and icon from its
 * zannum and iszaned fields. A tap on the count calls zan; the handler applies the reply by
 * flipping iszaned, adjusting zannum and redrawing. The Topic is the only state held here, and the
 * list screen learns of a change only through result 4097, after which it reloads. The operating
 * flag allows only one like request at a time.
 */
package cn.melnotec.app.traindd2.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.entiy.Comment;
import cn.melnotec.app.entiy.Topic;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.constant.RequestConstant;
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

import java.util.List;
import java.util.Map;

/**
 * 一条订单评价的详情：评价内容、星级、商家回复，可点赞/取消赞。
 * frompage "1" 见习订单（点赞类型 53），"2" 视频作品、"3" 图片作品（点赞类型 54），与列表请求的 zandetype 相同。
 * 点赞有变化时以 4097 返回，调用者据此刷新评价列表。
 */
public class order_details_comment_detail extends BaseBackActivity {
	private static final int REQUEST_ZAN_HANDLE = 1;

	@ViewInject(R.id.btn_left)
	private Button btn_left;
	@ViewInject(R.id.tv_title)
	private MarqueeView tv_title;
	@ViewInject(R.id.iv_user_icon)
	private ImageView iv_user_icon;
	@ViewInject(R.id.tv_user_name)
	private TextView tv_user_name;
	@ViewInject(R.id.tv_comment_time)
	private TextView tv_comment_time;
	@ViewInject(R.id.room_ratingbar)
	private RatingBar room_ratingbar;
	@ViewInject(R.id.tv_content)
	private TextView tv_content;
	@ViewInject(R.id.tv_good_number)
	private TextView tv_good_number;
	@ViewInject(R.id.tv_comment_number)
	private TextView tv_comment_number;
	@ViewInject(R.id.ll_reply)
	private LinearLayout ll_reply;
	@ViewInject(R.id.tv_reply)
	private TextView tv_reply;

	private Topic topic;
	private String frompage;
	/**
	 * Set before a like request is sent and cleared when its reply arrives, so taps made during a
	 * request are ignored.
	 */
	private boolean operating = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_order_details_comment_detail);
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
		topic = (Topic) bundle.getSerializable("data");
		// frompage selects the like type in zan: "1" uses 53, anything else uses 54.
		frompage = bundle.getString("frompage");
		tv_title.setText("评价详情");
		imageLoader.displayImage(StringUtils.getImgUrl(topic.getUicon()), iv_user_icon);
		tv_user_name.setText(StringUtils.urlDecode(StringUtils.toString(topic.getNickName())));
		tv_comment_time.setText(StringUtils.toString(topic.getCreatetime()));
		// star is on a ten-point scale and the bar uses five, so the value is halved: a star of 7
		// shows 3.5 stars.
		room_ratingbar.setRating(StringUtils.toInt(topic.getStar()) / 2f);
		tv_content.setText(StringUtils.toString(topic.getContent()));
		tv_comment_number.setText(StringUtils.toString(topic.getReplays()));
		List<Comment> replies = topic.getDianpingComment();
		if (replies != null && replies.size() > 0) {
			ll_reply.setVisibility(View.VISIBLE);
			StringBuilder sb = new StringBuilder();
			for (Comment reply : replies) {
				// A separator goes before every reply except the first, so two replies give
				// "A：x\nB：y" with no trailing newline.
				if (sb.length() > 0) {
					sb.append("\n");
				}
				// Only the name is URL-decoded, as with the user name above; the reply content is
				// shown as stored.
				sb.append(StringUtils.urlDecode(StringUtils.toString(reply.getName())));
				sb.append("：").append(StringUtils.toString(reply.getContent()));
			}
			tv_reply.setText(sb.toString());
		} else {
			ll_reply.setVisibility(View.GONE);
		}
		showZan();
	}

	private void showZan() {
		tv_good_number.setText(StringUtils.toString(topic.getZannum()));
		if ("1".equals(topic.getIszaned())) {
			tv_good_number.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_good_green, 0, 0, 0);
		} else {
			tv_good_number.setCompoundDrawablesWithIntrinsicBounds(R.drawable.iv_topic_comment_nozan, 0, 0, 0);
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
		tv_good_number.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Without a ucode the user is sent to log in and no request is made.
				if (StringUtils.isEmpty(biz.getUcode())) {
					toLogin();
				} else if (!operating) {
					operating = true;
					zan();
				}
			}
		});
	}

	private void zan() {
		HttpUtils http = new HttpUtils();
		RequestParams params = RequestUtils.getRequestParams();
		params.addBodyParameter("ucode", biz.getUcode());
		params.addBodyParameter("objid", topic.getId());
		params.addBodyParameter("objtype", "1".equals(frompage) ? "53" : "54");
		// 已赞时取消（1），未赞时点赞（0）
		params.addBodyParameter("opttype", "1".equals(topic.getIszaned()) ? "1" : "0");
		http.send(HttpRequest.HttpMethod.POST, RequestConstant.REQUEST_ADD_AND_CANCEL_ZAN_URL, params,
				new MyHttpRequestCallBack(handler, REQUEST_ZAN_HANDLE));
	}

	private Handler handler = new Handler(new Handler.Callback() {
		@SuppressWarnings("unchecked")
		@Override
		public boolean handleMessage(Message msg) {
			try {
				if (msg.what == REQUEST_ZAN_HANDLE) {
					operating = false;
					Map<String, Object> result = (Map<String, Object>) msg.obj;
					if (result != null && "1".equals(result.get("code"))) {
						// The change is applied locally only after code "1". For example, 5 likes
						// with iszaned "1" becomes 4 and "0", and a count of 0 is clamped so it
						// never goes negative.
						int zannum = StringUtils.toInt(topic.getZannum());
						if ("1".equals(topic.getIszaned())) {
							topic.setIszaned("0");
							topic.setZannum(String.valueOf(Math.max(0, zannum - 1)));
						} else {
							topic.setIszaned("1");
							topic.setZannum(String.valueOf(zannum + 1));
						}
						showZan();
						// Result 4097 makes order_details_comment reload its list; it stays set
						// even if a later toggle restores the original state.
						setResult(4097);
					} else {
						Tools.showInfo(context, "操作失败");
					}
				}
			} catch (Exception e) {
				ExceptionUtil.handle(e);
			}
			return false;
		}
	});
}
