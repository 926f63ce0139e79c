/*
 * Shows one offline experience course of a VIP. The title is built from the visit number the
 * caller passes in. A single GET asks the server for the course by its id, and the handler fills
 * the image, name, time range, address and content from the reply. onCreate runs init, setData and
 * addListeners in that order, so the injected views exist before setData writes the title and
 * sends the request. The request and its reply are linked only through handler and the message
 * code REQUEST_COURSE_DETAIL_HANDLE.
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
import cn.melnotec.app.view.MarqueeView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.Map;

/**
 * VIP 的一次线下体验课（courseid）详情：第几次（position）、图、名称、时间、地点、内容（vip/getVipCourse.do）。
 */
public class OffLineExperienceDetailActivity extends BaseBackActivity {
	/**
	 * Message code that handler matches against msg.what; a message with any other code is
	 * ignored.
	 */
	private static final int REQUEST_COURSE_DETAIL_HANDLE = 1;

	@ViewInject(R.id.btn_left)
	private Button btn_left;
	@ViewInject(R.id.tv_title)
	private MarqueeView tv_title;
	@ViewInject(R.id.iv_course_icon)
	private ImageView iv_course_icon;
	@ViewInject(R.id.tv_course_name)
	private TextView tv_course_name;
	@ViewInject(R.id.tv_course_time)
	private TextView tv_course_time;
	@ViewInject(R.id.tv_course_address)
	private TextView tv_course_address;
	@ViewInject(R.id.tv_course_content)
	private TextView tv_course_content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Any exception during setup, such as a missing bundle, is passed to ExceptionUtil.handle
		// instead of leaving onCreate.
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_offline_experience_detail);
			init();
			setData();
			addListeners();
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	@Override
	protected void setData() {
		// The caller must supply the "initValues" bundle; without it, bundle is null and the next
		// line throws into the catch in onCreate.
		Bundle bundle = getIntent().getBundleExtra("initValues");
		// position defaults to 1, so a missing value reads as the first visit; for example,
		// position 3 gives "第3次线下体验".
		tv_title.setText("第" + bundle.getInt("position", 1) + "次线下体验");
		HttpUtils http = new HttpUtils();
		// A 1000 ms cache expiry means a repeat GET to the same URL is served from the xUtils
		// cache for at most one second.
		http.configCurrentHttpCacheExpiry(1000);
		RequestParams params = RequestUtils.getRequestParams();
		// ucode is sent only when the user has a non-empty code; otherwise the query carries
		// courseid alone.
		if (StringUtils.isNotEmpty(biz.getUcode())) {
			params.addQueryStringParameter("ucode", biz.getUcode());
		}
		params.addQueryStringParameter("courseid", bundle.getString("courseid"));
		http.send(HttpRequest.HttpMethod.GET, RequestConstant.REQUEST_VIP_COURSE_DETAIL_URL, params,
				new MyHttpRequestCallBack(handler, REQUEST_COURSE_DETAIL_HANDLE));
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
				if (msg.what == REQUEST_COURSE_DETAIL_HANDLE) {
					Map<String, Object> result = (Map<String, Object>) msg.obj;
					// Only the string "1" in "code" counts as success; a null reply or any other
					// code shows the failure toast.
					if (result != null && "1".equals(result.get("code"))) {
						Map<String, Object> data = (Map<String, Object>) result.get("data");
						imageLoader.displayImage(StringUtils.getImgUrlObj(data.get("icon")), iv_course_icon);
						tv_course_name.setText(StringUtils.toString(data.get("name")));
						// The time line joins the start and end values with " 至 ", and each side
						// goes through StringUtils.toString.
						tv_course_time.setText(StringUtils.toString(data.get("startdate")) + " 至 " + StringUtils.toString(data.get("enddate")));
						tv_course_address.setText(StringUtils.toString(data.get("address")));
						tv_course_content.setText(StringUtils.toString(data.get("content")));
					} else {
						Tools.showInfo(context, "体验课加载失败");
					}
				}
			} catch (Exception e) {
				ExceptionUtil.handle(e);
			}
			// Returning false lets the Handler's own handleMessage run as well, and that method
			// does nothing here.
			return false;
		}
	});
}
