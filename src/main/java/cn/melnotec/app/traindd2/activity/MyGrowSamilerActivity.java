/*
 * Shows a child's sex and age and lists every growth label for the child's stage. setData reads
 * id, birthday and sex from initValues, writes the header and binds an empty ArrayAdapter to the
 * shared labels list, then calls loadData. The reply goes through the handler into labelResult,
 * and labelResultHandle refills labels, notifies the adapter and switches between the list and the
 * no-data view.
 */
package cn.melnotec.app.traindd2.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.MyHttpRequestCallBack;
import cn.melnotec.app.utils.RequestUtils;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.utils.Tools;
import cn.melnotec.app.view.MarqueeView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 相似宝爸 / 成长标签：我的成长页（MyGrowUpActivity、MyGrowupFragment）点“相似宝爸”或孩子标签打开，
 * initValues 带孩子所处阶段的 id、生日 birthday，点“相似宝爸”时还带孩子性别 sex（"1" 男孩，"2" 女孩）。
 * 上方写孩子的性别和年龄，下面列出这一阶段的全部成长标签（grow/findLabelListByStageId.do 的 data.Rows 里的 label_name），
 * 我的成长页上只摘前四个。
 */
public class MyGrowSamilerActivity extends BaseBackActivity {

	private static final String TAG = "MyGrowSamilerActivity";
	/**
	 * Message code used both by the request callback and by the handler's switch.
	 */
	private static final int REQUEST_LABEL_RESULT_HANDLE = 8; // 成长标签

	@ViewInject(R.id.btn_left)
	private Button btnLeft;
	@ViewInject(R.id.tv_title)
	private MarqueeView tvTitle;
	@ViewInject(R.id.tv_child_age)
	private TextView tvChildAge;
	@ViewInject(R.id.lv_label)
	private ListView lvLabel;
	@ViewInject(R.id.tv_no_data)
	private TextView tvNoData;

	private String childID;
	private String birthday;
	private String sex;
	private List<String> labels;
	private ArrayAdapter<String> labelAdapter;
	private Map<String, Object> labelResult;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case REQUEST_LABEL_RESULT_HANDLE:
					// Stored in a field because labelResultHandle reads it from there. The result
					// may be null, and labelResultHandle handles that case.
					labelResult = (Map<String, Object>) msg.obj;
					if (labelResult != null) {
						LogUtil.i(TAG, "labelResult--成长标签" + labelResult.toString());
					}
					labelResultHandle();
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
			setContentView(R.layout.activity_my_grow_samiler);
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
			tvTitle.setText("相似宝爸");
			Bundle bundle = getIntent().getBundleExtra("initValues");
			if (bundle != null) {
				if (bundle.containsKey("id")) {
					childID = bundle.getString("id");
				}
				if (bundle.containsKey("birthday")) {
					birthday = bundle.getString("birthday");
				}
				if (bundle.containsKey("sex")) {
					sex = bundle.getString("sex");
				}
			}
			// 孩子性别、年龄，与我的成长页的写法相同
			String childname = "";
			// Only "1" and "2" name a sex. A missing or other value leaves childname empty, and
			// trim drops the leading spaces, so only the age is shown.
			if ("1".equals(sex)) {
				childname = "男孩";
			} else if ("2".equals(sex)) {
				childname = "女孩";
			}
			tvChildAge.setText((childname + "  " + StringUtils.getAge(birthday)).trim());

			labels = new ArrayList<String>();
			// Backed by the labels list itself, so labelResultHandle only has to refill that list
			// and notify the adapter.
			labelAdapter = new ArrayAdapter<String>(context, R.layout.answer_growup_listitem, R.id.tv_name, labels);
			lvLabel.setAdapter(labelAdapter);
			loadData();
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	private void loadData() {
		HttpUtils http = new HttpUtils();
		// Responses may be cached for 5 seconds, so reopening the page quickly can reuse the
		// previous reply.
		http.configCurrentHttpCacheExpiry(5 * 1000);
		RequestParams params = RequestUtils.getRequestParams();
		params.addQueryStringParameter("ucode", biz.getUcode());
		// sex and child_stage_id stay null when their keys were absent from initValues.
		params.addQueryStringParameter("sex", sex);
		params.addQueryStringParameter("child_stage_id", childID);
		http.send(HttpRequest.HttpMethod.GET, "http://api.example/grow/findLabelListByStageId.do", params,
				new MyHttpRequestCallBack(handler, REQUEST_LABEL_RESULT_HANDLE));
	}

	protected void labelResultHandle() {
		try {
			// A null result means the request failed. A toast is shown and the list is left
			// unchanged.
			if (labelResult == null || "".equals(labelResult)) {
				Tools.showInfo(context, R.string.network_not_work);
				return;
			}
			// Only code "1" replaces the labels. Clearing first means a repeated reply does not
			// duplicate entries.
			if ("1".equals(labelResult.get("code"))) {
				labels.clear();
				Map<String, Object> data = (Map<String, Object>) labelResult.get("data");
				// Each row contributes its label_name. For example, two rows give two list entries
				// in server order.
				List<Map<String, Object>> list = (List<Map<String, Object>>) data.get("Rows");
				for (int i = 0; i < list.size(); i++) {
					labels.add(StringUtils.toString(list.get(i).get("label_name")));
				}
				labelAdapter.notifyDataSetChanged();
				// The no-data text and the list are mutually exclusive. An empty Rows array shows
				// only the text.
				tvNoData.setVisibility(labels.isEmpty() ? View.VISIBLE : View.GONE);
				lvLabel.setVisibility(labels.isEmpty() ? View.GONE : View.VISIBLE);
			} else {
				// Any other code keeps the previous labels and shows a load-failure toast.
				Tools.showInfo(context, R.string.load_activity_detail_failed);
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	@Override
	protected void addListeners() {
		btnLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
