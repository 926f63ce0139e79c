/*
 * setData reads the alliance id, the ids list and an optional title, binds the adapter to the
 * shared beanList and calls loadData. The response comes back through MyHttpRequestCallBack to the
 * handler as FLAG_ENTERPRISE_LIST, and resultHandle rebuilds beanList in place. Item clicks read
 * the same beanList by position, so the list and the adapter must stay in step.
 */
package cn.melnotec.app.traindd2.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.entiy.Club;
import cn.melnotec.app.entiy.enterprise_layout_entity;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.adapter.enterprise_layout_adapter;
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

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 合作企业（全部）：联盟详情的"合作企业"更多（"alliance_id"），或首页推荐的合作企业列表（"ids"、"title"）。
 * 与联盟详情同一接口，列出全部企业；有链接的企业打开网页，否则打开企业社团详情。
 */
@SuppressWarnings("unchecked")
public class enterprise_layout extends BaseBackActivity {
	private static final String TAG = "enterprise_layout";
	private static final int FLAG_ENTERPRISE_LIST = 210;

	@ViewInject(R.id.btn_left)
	private Button btn_left;
	@ViewInject(R.id.tv_title)
	private TextView tv_title;
	@ViewInject(R.id.lv_enterprise)
	private ListView lv_enterprise;

	private String allianceId;
	private String ids;
	/**
	 * Shared with the adapter, so it is cleared and refilled rather than replaced. Assigning a new
	 * list would leave the adapter showing the old one.
	 */
	private List<enterprise_layout_entity.DataBean> beanList = new ArrayList<enterprise_layout_entity.DataBean>();
	private enterprise_layout_adapter adapter;

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			try {
				if (msg.what == FLAG_ENTERPRISE_LIST) {
					Map<String, Object> result = (Map<String, Object>) msg.obj;
					if (result != null) {
						LogUtil.i(TAG, "合作企业：" + result.toString());
					}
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
			setContentView(R.layout.activity_enterprise_layout);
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
		// This default title stays when there is no bundle or when "title" is empty.
		String title = "合作企业";
		if (bundle != null) {
			allianceId = bundle.getString("alliance_id");
			ids = bundle.getString("ids");
			if (StringUtils.isNotEmpty(bundle.getString("title"))) {
				title = bundle.getString("title");
			}
		}
		tv_title.setText(title);
		adapter = new enterprise_layout_adapter(context, beanList);
		lv_enterprise.setAdapter(adapter);
		loadData();
	}

	private void loadData() {
		HttpUtils http = new HttpUtils();
		http.configCurrentHttpCacheExpiry(1000);
		RequestParams params = RequestUtils.getRequestParams();
		// Each filter is sent only when it is non-empty. With neither, the request carries only
		// the common parameters from RequestUtils.
		if (StringUtils.isNotEmpty(allianceId)) {
			params.addBodyParameter("alliance_id", allianceId);
		}
		if (StringUtils.isNotEmpty(ids)) {
			params.addBodyParameter("ids", ids);
		}
		http.send(HttpRequest.HttpMethod.POST, RequestConstant.REQUEST_ENTERPRISE_READ_URL, params,
				new MyHttpRequestCallBack(handler, FLAG_ENTERPRISE_LIST));
	}

	private void resultHandle(Map<String, Object> result) {
		if (result == null) {
			Tools.showInfo(context, R.string.network_not_work);
			return;
		}
		// Success is the string "200". Any other code, including a 200 that is not a String, shows
		// the failure toast and keeps the current rows.
		if ("200".equals(result.get("code"))) {
			List<Map<String, Object>> lists = (List<Map<String, Object>>) result.get("data");
			beanList.clear();
			for (Map<String, Object> item : lists) {
				enterprise_layout_entity.DataBean dataBean = new enterprise_layout_entity.DataBean();
				dataBean.setIDENTITYS(StringUtils.toInt(item.get("IDENTITYS")));
				// The ids are stored as ints. CLUBSID is later turned back into a string for the
				// club page.
				dataBean.setCLUBSID(StringUtils.toInt(item.get("CLUBSID")));
				dataBean.setCOMPID(StringUtils.toInt(item.get("COMPID")));
				dataBean.setOBJID(StringUtils.toInt(item.get("OBJID")));
				dataBean.setALLIANCE_ID(StringUtils.toInt(item.get("ALLIANCE_ID")));
				dataBean.setUSERID(StringUtils.toInt(item.get("USERID")));
				dataBean.setURL(StringUtils.toString(item.get("URL")));
				dataBean.setCOMPNAME(StringUtils.toString(item.get("COMPNAME")));
				dataBean.setCOMPLOGO(StringUtils.toString(item.get("COMPLOGO")));
				dataBean.setCOMPDESC(StringUtils.toString(item.get("COMPDESC")));
				beanList.add(dataBean);
			}
			adapter.notifyDataSetChanged();
		} else {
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
		lv_enterprise.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				enterprise_layout_entity.DataBean bean = beanList.get(position);
				// A non-empty URL takes priority: the page opens in the browser with the company
				// name as the share title. Otherwise only the club id is known, and
				// CompanyClubDetailActivity is opened with a Club that holds just that id.
				if (StringUtils.isNotEmpty(bean.getURL())) {
					Bundle bundle = new Bundle();
					bundle.putString("shareTitle", bean.getCOMPNAME());
					enterBrowserPage(bundle, StringUtils.getImgUrl(bean.getURL()));
				} else {
					Club clubInfo = new Club();
					clubInfo.setClubId("" + bean.getCLUBSID());
					Bundle bundle = new Bundle();
					bundle.putSerializable("clubInfo", clubInfo);
					Intent intent = new Intent(context, CompanyClubDetailActivity.class);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears pending list messages so resultHandle does not run on a finished activity.
		handler.removeCallbacksAndMessages(null);
	}
}
