/*
 * Searches users by nickname and returns the tapped user to the opener. A search posts the keyword
 * for the first page of up to 20 results. The handler rebuilds users from the response rows,
 * refreshes the adapter and toggles the empty label. users is the one list shared by the adapter
 * and the click listener, so list view positions index it directly.
 */
package cn.melnotec.app.traindd2.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.entiy.User;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.constant.RequestConstant;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.MyHttpRequestCallBack;
import cn.melnotec.app.utils.RequestUtils;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.utils.Tools;

/**
 * 选择充值的好友：按昵称搜索用户，点一个用户把他交回打开者（学币充值页）。
 * 结果 Intent 的 extras："type" 为 "data"，"data" 为选中的 User（昵称、ucode、头像）。
 */
public class check_friends extends BaseBackActivity {

	private static final String TAG = "check_friends";
	private static final int REQUEST_USER_LIST = 1;

	@ViewInject(R.id.btn_left) private Button btn_left;
	@ViewInject(R.id.et_search) private EditText et_search;
	@ViewInject(R.id.btn_search) private Button btn_search;
	@ViewInject(R.id.lv_friends) private ListView lv_friends;
	@ViewInject(R.id.tv_empty) private TextView tv_empty;

	/**
	 * Final and cleared in place, so the adapter always reads the same list the handler fills.
	 */
	private final List<User> users = new ArrayList<User>();
	private UserAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_check_friends);
			init();
			setData();
			addListeners();
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	@Override
	protected void setData() {
		adapter = new UserAdapter();
		lv_friends.setAdapter(adapter);
	}

	@Override
	protected void addListeners() {
		btn_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btn_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The keyword is trimmed, so a search of only spaces prompts instead of sending.
				String keyword = et_search.getText().toString().trim();
				if (StringUtils.isEmpty(keyword)) {
					Tools.showInfo(context, "请输入好友昵称");
				} else {
					loadData(keyword);
				}
			}
		});
		lv_friends.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				intent.putExtra("type", "data");
				// The tapped position indexes users directly; no header views are added to the
				// list here.
				intent.putExtra("data", users.get(position));
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}

	private void loadData(String keyword) {
		HttpUtils http = new HttpUtils();
		http.configCurrentHttpCacheExpiry(1000);
		RequestParams params = RequestUtils.getRequestParams();
		// Paging is fixed at page 1 with 20 rows, so only the first 20 matches can be picked.
		params.addQueryStringParameter("pageNo", "1");
		params.addQueryStringParameter("pageRows", "20");
		// Paging goes on the query string while the nickname goes in the POST body.
		params.addBodyParameter("nickname", keyword);
		LogUtil.i(TAG, Tools.getRequstUrl(params, RequestConstant.REQUEST_SEARCHE_USER));
		http.send(HttpRequest.HttpMethod.POST, RequestConstant.REQUEST_SEARCHE_USER, params,
				new MyHttpRequestCallBack(handler, REQUEST_USER_LIST));
	}

	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			try {
				if (msg.what != REQUEST_USER_LIST) {
					return;
				}
				Map<String, Object> result = (Map<String, Object>) msg.obj;
				// A network failure keeps the previous results on screen, because users is cleared
				// only after this check.
				if (result == null) {
					Tools.showInfo(context, R.string.network_not_work);
					return;
				}
				// The list is cleared before the code is checked, so a reply with any code other
				// than "1" empties it and shows the empty label.
				users.clear();
				// This search reports success as "1", unlike the "200" the other requests here
				// check.
				if ("1".equals(result.get("code"))) {
					// Each row under data.Rows becomes a User with icon, nickname and ucode; other
					// row fields are dropped.
					List<Map<String, Object>> rows = (List<Map<String, Object>>) ((Map<String, Object>) result.get("data")).get("Rows");
					for (Map<String, Object> row : rows) {
						User user = new User();
						user.setUserIcon(StringUtils.toString(row.get("icon")));
						user.setNickname(StringUtils.toString(row.get("nickname")));
						user.setUcode(StringUtils.toString(row.get("ucode")));
						users.add(user);
					}
				}
				adapter.notifyDataSetChanged();
				tv_empty.setVisibility(users.isEmpty() ? View.VISIBLE : View.GONE);
			} catch (Exception e) {
				ExceptionUtil.handle(e);
			}
		}
	};

	private class UserAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return users.size();
		}

		@Override
		public User getItem(int position) {
			return users.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// The row is inflated against the parent without attaching, so the row layout's
				// own parameters apply.
				convertView = LayoutInflater.from(context).inflate(R.layout.item_check_friends, parent, false);
			}
			User user = getItem(position);
			((TextView) convertView.findViewById(R.id.tv_nickname)).setText(user.getNickname());
			imageLoader.displayImage(StringUtils.getImgUrl(user.getUserIcon()), (ImageView) convertView.findViewById(R.id.iv_icon));
			return convertView;
		}
	}
}
