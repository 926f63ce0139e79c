/*
 * setData binds the adapter to schools and loads the unfiltered list. The search button hides the
 * keyboard, stores the trimmed text in keyWord and reloads. Responses reach the handler through
 * MyHttpRequestCallBack, and schoolResultHandle refills the shared schools list. Every way out
 * goes through back, so the caller always gets an Intent with "name" and "id".
 */
package cn.melnotec.app.traindd2.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.entiy.School_entity;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.adapter.MainHighSchoolListAdapter;
import cn.melnotec.app.traindd2.constant.RequestConstant;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.ListViewEmptyUtils;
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
 * 选择高校：按名称搜索高校列表，点一所学校就把它的 "name" 和 "id" 放进结果的 extras 返回。
 * 调用方（资料编辑、创建能力团、完善资料）都直接读 data.getExtras() 并以 name 为 "" 表示没有选，
 * 所以不选直接返回时也带回 name、id 为 "" 的结果。
 */
public class high_scholl_check extends BaseBackActivity {
	private static final String TAG = "high_scholl_check";
	private static final int FLAG_REQUEST_SCHOOL_LIST = 1;

	@ViewInject(R.id.btn_left)
	private Button btn_left;
	@ViewInject(R.id.tv_title)
	private MarqueeView tv_title;
	@ViewInject(R.id.et_school_name)
	private EditText et_school_name;
	@ViewInject(R.id.btn_search)
	private Button btn_search;
	@ViewInject(R.id.lv_school)
	private ListView lv_school;

	/**
	 * Shared with the adapter and refilled in place on each successful response.
	 */
	private List<School_entity> schools;
	private MainHighSchoolListAdapter adapter;
	private ListViewEmptyUtils listViewEmptyUtils;
	/**
	 * Empty means no school_name filter, so the first load and a blank search both request the
	 * full list.
	 */
	private String keyWord = "";

	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			try {
				if (msg.what == FLAG_REQUEST_SCHOOL_LIST) {
					Map<String, Object> result = (Map<String, Object>) msg.obj;
					if (result != null) {
						LogUtil.i(TAG, "高校列表：" + result.toString());
					}
					schoolResultHandle(result);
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
			setContentView(R.layout.activity_high_scholl_check);
			init();
			setData();
			addListeners();
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	@Override
	protected void setData() {
		tv_title.setText("选择高校");
		listViewEmptyUtils = new ListViewEmptyUtils(context, lv_school);
		schools = new ArrayList<School_entity>();
		adapter = new MainHighSchoolListAdapter(context, schools);
		lv_school.setAdapter(adapter);
		loadData();
	}

	@Override
	protected void addListeners() {
		btn_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Routed through onBackPressed, so the title-bar button and the system back both
				// return the empty result.
				onBackPressed();
			}
		});
		btn_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hiddenKeyBoard();
				keyWord = et_school_name.getText().toString().trim();
				loadData();
			}
		});
		adapter.setOnItemClickListener(new MainHighSchoolListAdapter.OnItemClickListener() {
			@Override
			public void ItemClickListener(School_entity school, int position) {
				back(school.getNAME(), school.getID());
			}
		});
	}

	@Override
	public void onBackPressed() {
		back("", "");
	}

	/** 带着所选学校（没选时为空串）返回 */
	private void back(String name, String id) {
		Intent data = new Intent();
		data.putExtra("name", name);
		data.putExtra("id", id);
		// An empty name gives RESULT_CANCELED and a chosen school gives RESULT_OK. The extras are
		// attached in both cases.
		setResult(StringUtils.isEmpty(name) ? RESULT_CANCELED : RESULT_OK, data);
		finish();
	}

	private void loadData() {
		HttpUtils http = new HttpUtils();
		http.configCurrentHttpCacheExpiry(500);
		RequestParams params = RequestUtils.getRequestParams();
		if (StringUtils.isNotEmpty(keyWord)) {
			params.addBodyParameter("school_name", keyWord);
		}
		LogUtil.i("http", Tools.getRequstUrl(params, RequestConstant.REQUEST_ALL_SCHOOL));
		http.send(HttpRequest.HttpMethod.POST, RequestConstant.REQUEST_ALL_SCHOOL, params,
				new MyHttpRequestCallBack(handler, FLAG_REQUEST_SCHOOL_LIST));
	}

	@SuppressWarnings("unchecked")
	private void schoolResultHandle(Map<String, Object> result) {
		// A null result means the request failed. The list keeps its old rows and the empty view
		// shows the no-network image.
		if (result == null) {
			listViewEmptyUtils.setEmptyImage(R.drawable.no_network);
			return;
		}
		if ("200".equals(result.get("code"))) {
			schools.clear();
			Map<String, Object> data = (Map<String, Object>) result.get("data");
			// Rows are read from data.schoollist. ID is read as an int and turned back into text,
			// so 12 becomes "12".
			List<Map<String, Object>> list = (List<Map<String, Object>>) data.get("schoollist");
			for (Map<String, Object> map : list) {
				School_entity school = new School_entity();
				school.setID("" + StringUtils.toInt(map.get("ID")));
				school.setICON(StringUtils.toString(map.get("ICON")));
				school.setNAME(StringUtils.toString(map.get("NAME")));
				school.setDESCRIPT(StringUtils.toString(map.get("DESCRIPT")));
				school.setCLUBSNUM(StringUtils.toString(map.get("CLUBSNUM")));
				school.setMEMBERSNUM(StringUtils.toString(map.get("MEMBERSNUM")));
				schools.add(school);
			}
			// The empty text is set only when the search found nothing. The adapter is still
			// updated, so the old rows disappear.
			if (schools.isEmpty()) {
				listViewEmptyUtils.setEmptyText("没有找到该高校");
			}
			adapter.updateData(schools);
		} else {
			// A code other than the string "200" leaves the shown rows unchanged and sets the same
			// empty text.
			listViewEmptyUtils.setEmptyText("没有找到该高校");
		}
	}
}
