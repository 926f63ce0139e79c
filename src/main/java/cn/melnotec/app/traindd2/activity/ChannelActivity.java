/*
 * Lets the user move topic channels between a subscribed grid and an unsubscribed grid. Each grid
 * shows a list copied from the launching bundle. move shifts one item across, marks it and sets
 * the changed flag. Nothing is saved during editing. onBackPressed, reached from both the back key
 * and the left button, calls saveChannel when changed is set. saveChannel rewrites both local
 * tables and, for a logged-in user, POSTs the subscribed codes and names, whose reply is only
 * logged.
 */
package cn.melnotec.app.traindd2.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.bll.CommonBiz;
import cn.melnotec.app.entiy.ChannelItem;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.constant.RequestConstant;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.MyHttpRequestCallBack;
import cn.melnotec.app.utils.RequestUtils;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.utils.Tools;

/**
 * 编辑订阅栏目（话题分类）：上面是已订阅的栏目（点一个取消订阅），下面是其余栏目（点一个订阅）。
 * 打开者（社区页）传 "mySort"、"otherSort"（ArrayList&lt;ChannelItem&gt;）。
 * 离开时若有改动：两组栏目存回本地库，已登录时把订阅的栏目提交给服务器，并以结果码 4099 通知打开者刷新栏目。
 */
public class ChannelActivity extends BaseBackActivity {

	private static final String TAG = "ChannelActivity";
	/** 4099：栏目改过了（社区页按这个结果码刷新） */
	public static final int RESULT_CHANNEL_CHANGED = 4099;
	/**
	 * Reply code for the subscription POST; the handler ignores every other code.
	 */
	private static final int REQUEST_EDITER_USER_TOPIC_SORT_RESULT_HANDLE = 0x000d;

	@ViewInject(R.id.btn_left) private Button btn_left;
	@ViewInject(R.id.gv_user_channel) private GridView gv_user_channel;
	@ViewInject(R.id.gv_other_channel) private GridView gv_other_channel;

	/**
	 * move changes these lists in place. The adapters hold these same list objects, so notifying
	 * them is enough to redraw.
	 */
	private ArrayList<ChannelItem> userChannelList = new ArrayList<ChannelItem>();
	private ArrayList<ChannelItem> otherChannelList = new ArrayList<ChannelItem>();
	private ChannelAdapter userAdapter;
	private ChannelAdapter otherAdapter;
	private CommonBiz commonTools;
	/**
	 * Set by any move, even one later undone, so moving a channel out and back still triggers a
	 * save.
	 */
	private boolean changed = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_channel);
			init();
			setData();
			addListeners();
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void setData() {
		try {
			commonTools = new CommonBiz(context);
			Bundle bundle = getIntent().getBundleExtra("initValues");
			if (bundle != null) {
				if (bundle.getSerializable("mySort") != null) {
					userChannelList.addAll((List<ChannelItem>) bundle.getSerializable("mySort"));
				}
				if (bundle.getSerializable("otherSort") != null) {
					otherChannelList.addAll((List<ChannelItem>) bundle.getSerializable("otherSort"));
				}
			}
			userAdapter = new ChannelAdapter(userChannelList);
			otherAdapter = new ChannelAdapter(otherChannelList);
			gv_user_channel.setAdapter(userAdapter);
			gv_other_channel.setAdapter(otherAdapter);
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	@Override
	protected void addListeners() {
		btn_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Goes through onBackPressed rather than finish so the save and the result code
				// are applied.
				onBackPressed();
			}
		});
		gv_user_channel.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A tap in the subscribed grid sets selected to 0; a tap in the other grid sets it
				// to 1.
				move(userChannelList, otherChannelList, position, 0);
			}
		});
		gv_other_channel.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				move(otherChannelList, userChannelList, position, 1);
			}
		});
	}

	/** 把一个栏目从一组移到另一组的末尾 */
	private void move(List<ChannelItem> from, List<ChannelItem> to, int position, int selected) {
		// The removed item is added to the end of the other list. For example, tapping position 1
		// of [A, B, C] leaves [A, C] and appends B.
		ChannelItem item = from.remove(position);
		item.setSelected(selected);
		to.add(item);
		changed = true;
		// Both lists change, so both adapters are told.
		userAdapter.notifyDataSetChanged();
		otherAdapter.notifyDataSetChanged();
	}

	@Override
	public void onBackPressed() {
		try {
			if (changed) {
				saveChannel();
				// The result is set before super.onBackPressed closes the page, so the caller
				// receives it.
				setResult(RESULT_CHANNEL_CHANGED);
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
		super.onBackPressed();
	}

	/** 两组栏目存回本地库；已登录时提交订阅的栏目 */
	private void saveChannel() {
		// Each table is cleared and then refilled, so the stored order matches the lists' current
		// order.
		commonTools.deleteUserTopicSortDate();
		commonTools.addUserTopicSortDate(userChannelList);
		commonTools.deleteOtherTopicSortDate();
		commonTools.addOtherTopicSortDate(otherChannelList);
		// Without a ucode only the local save happens.
		if (StringUtils.isEmpty(biz.getUcode())) {
			return;
		}
		StringBuilder codes = new StringBuilder();
		StringBuilder names = new StringBuilder();
		// Codes and names are comma-joined in the same order. Channels with codes x, y and names
		// P, Q give "x,y" and "P,Q". An empty subscribed list sends two empty strings.
		for (int i = 0; i < userChannelList.size(); i++) {
			if (i > 0) {
				codes.append(",");
				names.append(",");
			}
			codes.append(userChannelList.get(i).getChildCode());
			names.append(userChannelList.get(i).getName());
		}
		// The request is sent as the page is closing, and its reply is only logged.
		HttpUtils http = new HttpUtils();
		RequestParams params = RequestUtils.getRequestParams();
		params.addBodyParameter("ucode", biz.getUcode());
		params.addBodyParameter("opttype", "1");
		params.addBodyParameter("categoryccodes", codes.toString());
		params.addBodyParameter("categorycnames", names.toString());
		String url = RequestConstant.baseUrl + "raiders/addRaidersCategory.do";
		LogUtil.i(TAG, Tools.getRequstUrl(params, url));
		http.send(HttpRequest.HttpMethod.POST, url, params,
				new MyHttpRequestCallBack(handler, REQUEST_EDITER_USER_TOPIC_SORT_RESULT_HANDLE));
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == REQUEST_EDITER_USER_TOPIC_SORT_RESULT_HANDLE) {
				@SuppressWarnings("unchecked")
				Map<String, Object> result = (Map<String, Object>) msg.obj;
				LogUtil.i(TAG, "编辑订阅分类：" + result);
			}
		}
	};

	private class ChannelAdapter extends BaseAdapter {
		private final List<ChannelItem> items;

		ChannelAdapter(List<ChannelItem> items) {
			this.items = items;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public ChannelItem getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row position doubles as the id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// A convertView handed in by the grid is reused, and only its text is reset.
				convertView = LayoutInflater.from(context).inflate(R.layout.channel_item, parent, false);
			}
			((TextView) convertView.findViewById(R.id.tv_channel_item)).setText(getItem(position).getName());
			return convertView;
		}
	}
}
