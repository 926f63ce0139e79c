/*
 * Lists the VIP plans of one club and opens the detail page for the plan the user taps. setData
 * reads the club from the bundle, binds an ArrayAdapter to vipNames and requests the first page of
 * the club's VIPs. The handler refills two parallel lists from the reply: vipIds holds the ids and
 * vipNames holds the display text. The click listener turns a row position back into an id through
 * vipIds and passes it, with the club id, to VipDetailActivity.
 */
package cn.melnotec.app.traindd2.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.entiy.Club;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.constant.RequestConstant;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.ListViewEmptyUtils;
import cn.melnotec.app.utils.MyHttpRequestCallBack;
import cn.melnotec.app.utils.RequestUtils;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.view.MarqueeView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 能力团详情的“开通VIP”：列出本团的 VIP（vip/findClubVipsList.do，名称与价格），
 * 选一个到 VipDetailActivity 看详情并开通。
 */
public class OpenVipActivity extends BaseBackActivity {
	/**
	 * Message code that handler matches to recognise the VIP list reply.
	 */
	private static final int REQUEST_VIP_LIST_HANDLE = 1;

	@ViewInject(R.id.btn_left)
	private Button btn_left;
	@ViewInject(R.id.tv_title)
	private MarqueeView tv_title;
	@ViewInject(R.id.lv_vip_list)
	private ListView lv_vip_list;

	/**
	 * Set from the "clubInfo" extra in setData; its id is used both for the request and for each
	 * click, so it must be present.
	 */
	private Club clubInfo;
	/**
	 * Parallel to vipNames: index i in both lists describes the same row, and the click listener
	 * relies on that.
	 */
	private List<String> vipIds = new ArrayList<String>();
	/**
	 * The adapter wraps this list directly, so changing the list and calling notifyDataSetChanged
	 * updates the rows.
	 */
	private List<String> vipNames = new ArrayList<String>();
	private ArrayAdapter<String> adapter;
	private ListViewEmptyUtils emptyUtils;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_open_vip);
			init();
			setData();
			addListeners();
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	@Override
	protected void setData() {
		clubInfo = (Club) getIntent().getBundleExtra("initValues").getSerializable("clubInfo");
		tv_title.setText("开通VIP");
		adapter = new ArrayAdapter<String>(context, R.layout.item_research_key, R.id.tv_key, vipNames);
		lv_vip_list.setAdapter(adapter);
		// Shows the empty-list text the handler sets when no VIPs come back.
		emptyUtils = new ListViewEmptyUtils(context, lv_vip_list);
		HttpUtils http = new HttpUtils();
		http.configCurrentHttpCacheExpiry(1000);
		RequestParams params = RequestUtils.getRequestParams();
		params.addQueryStringParameter("clubsid", clubInfo.getClubId());
		params.addQueryStringParameter("pageNo", "1");
		// Only page 1 is requested, with up to 100 rows, so a club with more plans shows only the
		// first 100.
		params.addQueryStringParameter("pageRows", "100");
		http.send(HttpRequest.HttpMethod.GET, RequestConstant.REQUEST_VIP_LIST_URL, params,
				new MyHttpRequestCallBack(handler, REQUEST_VIP_LIST_HANDLE));
	}

	@Override
	protected void addListeners() {
		btn_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		lv_vip_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Bundle bundle = new Bundle();
				// position indexes vipIds, which was filled in the same loop as the visible names,
				// so the tapped row and the id match.
				bundle.putString("vipId", vipIds.get(position));
				bundle.putString("clubId", clubInfo.getClubId());
				enterPage(VipDetailActivity.class, bundle);
			}
		});
	}

	private Handler handler = new Handler(new Handler.Callback() {
		@SuppressWarnings("unchecked")
		@Override
		public boolean handleMessage(Message msg) {
			try {
				if (msg.what == REQUEST_VIP_LIST_HANDLE) {
					Map<String, Object> result = (Map<String, Object>) msg.obj;
					if (result != null && "1".equals(result.get("code"))) {
						// Both lists are cleared together before refilling, which keeps them the
						// same length and prevents duplicates if a reply arrives twice.
						vipIds.clear();
						vipNames.clear();
						// The reply is expected as data.Rows, a list of maps that each hold id,
						// name and price.
						for (Map<String, Object> row : (List<Map<String, Object>>) ((Map<String, Object>) result.get("data")).get("Rows")) {
							vipIds.add(StringUtils.toString(row.get("id")));
							// The display text is the name, two spaces and the price after a yuan
							// sign; for example, name "Gold" and price 99 give "Gold  ￥99".
							vipNames.add(StringUtils.toString(row.get("name")) + "  ￥" + StringUtils.toString(row.get("price")));
						}
						adapter.notifyDataSetChanged();
					}
					// This check also runs after a failed reply, so a failure and a club with zero
					// plans both show the empty text.
					if (vipIds.isEmpty()) {
						emptyUtils.setEmptyText("本团还没有VIP");
					}
				}
			} catch (Exception e) {
				ExceptionUtil.handle(e);
			}
			return false;
		}
	});
}
