/*
 * Shows a pull-to-refresh list of member records for one student, club or school, chosen by the
 * type and id in the launching intent's initValues bundle. setData reads those values, sets the
 * title, binds the adapter to the shared list and calls load, which sends a GET to the list
 * endpoint. The callback is created with the handler and code 100, and handleMessage treats what
 * 100 as the response map. myMessageResultHandle parses that map into entities appended to list,
 * then sends message 150 so the adapter refreshes. Empty or failed results are shown through
 * listViewEmptyUtils.
 */
package cn.melnotec.app.traindd2.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.entiy.Enterprise_lighting_entity;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.adapter.Enterprise_lighting_adapter;
import cn.melnotec.app.traindd2.constant.RequestConstant;
import cn.melnotec.app.utils.ListViewEmptyUtils;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.MyHttpRequestCallBack;
import cn.melnotec.app.utils.RequestUtils;
import cn.melnotec.app.utils.StringUtils;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Enterprise_lighting extends BaseBackActivity {

	Enterprise_lighting_adapter adapter;

	ImageView Enterprise_lighting_back;
	PullToRefreshListView Enterprise_lighting_listView;

	/**
	 * The last response received. handleMessage stores it and myMessageResultHandle reads it.
	 */
	Map<String, Object> MessageResult;

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 100) {
				MessageResult = (Map<String, Object>) msg.obj;
				if (MessageResult != null) {
					// 列表请求回调
					LogUtil.i(TAG,
									"列表" + MessageResult.toString());
				}
				myMessageResultHandle();
			}
			if (msg.what == 150) {
				adapter.notifyDataSetChanged();
			}
		}
	};

	TextView title;
	String TAG = "Enterprise_lighting";

	/**
	 * Defaults to empty, so when the intent has no bundle the equals checks in setData and load
	 * match nothing: no title is set and no object filter is sent.
	 */
	String type = "";

	String id = "";
	/**
     * 为listview控件设置数据为空的显示
     */
    private ListViewEmptyUtils listViewEmptyUtils;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_enterprise_lighting);
		init();
		initView();
		setData();
		addListeners();
	}

	/**
	 * Backing list shared with the adapter. Entities are only appended to it and nothing in this
	 * class clears it.
	 */
	List<Enterprise_lighting_entity> list = new ArrayList<Enterprise_lighting_entity>();

	private void initView() {
		Enterprise_lighting_back = (ImageView) findViewById(R.id.Enterprise_lighting_back);
		Enterprise_lighting_listView = (PullToRefreshListView) findViewById(R.id.Enterprise_lighting_listView);
		listViewEmptyUtils = new ListViewEmptyUtils(
				context,
				Enterprise_lighting_listView);
		title = (TextView) findViewById(R.id.title);
	}

	@Override
	protected void setData() {

		Bundle bundleExtra = getIntent().getBundleExtra("initValues");

		if (bundleExtra != null) {
			type = bundleExtra.getString("type");
			id = bundleExtra.getString("id");
		}

		// Codes 46, 48 and 50 use one title and 47, 49 and 51 the other. Any other type keeps the
		// layout's default title.
		if (type.equals("46") || type.equals("48") || type.equals("50")) {

			title.setText("企业点灯");

		} else if (type.equals("47") || type.equals("49") || type.equals("51")) {

			title.setText("同学膜拜");
		}

		adapter = new Enterprise_lighting_adapter(getApplicationContext(), list);
		Enterprise_lighting_listView.setAdapter(adapter);

		// 请求数据
		load();

	}

	@Override
	protected void addListeners() {
		Enterprise_lighting_back.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
	}

	/**
	 * 加载数据
	 */
	public void load() {
		HttpUtils http = new HttpUtils();
		// Responses cached by this HttpUtils instance expire after 1000 * 2 = 2000 ms.
		http.configCurrentHttpCacheExpiry(1000 * 2);

		RequestParams params = RequestUtils.getRequestParams();

		// Each pair of codes picks which id parameter is sent: 46/47 send ucode, 48/49 send
		// clubsid and 50/51 send school_id, each with objtype. For example, type 49 with id 7 adds
		// clubsid=7 and objtype=49 to the base params from RequestUtils. Any other type sends only
		// the base params.
		if (type.equals("46") || type.equals("47")) {// 同学
			params.addQueryStringParameter("ucode", id);
			params.addQueryStringParameter("objtype", type);
		} else if (type.equals("48") || type.equals("49")) {// 社团
			params.addQueryStringParameter("clubsid", id);
			params.addQueryStringParameter("objtype", type);
		} else if (type.equals("50") || type.equals("51")) {// 学校
			params.addQueryStringParameter("school_id", id);
			params.addQueryStringParameter("objtype", type);
		}

		http.send(HttpRequest.HttpMethod.GET, RequestConstant.Request_MOBAI_LIST, params,
				new MyHttpRequestCallBack(handler, 100));
	}

	public void myMessageResultHandle() {
		if (MessageResult != null && !"".equals(MessageResult)) {

			// Only a code value equal to the string "200" is parsed. A numeric 200 or any other
			// value falls through to the failure text.
			if ("200".equals(MessageResult.get("code"))) {
				Map<String, Object> MessageResultdata = (Map<String, Object>) MessageResult
						.get("data");
				// Expects data to be a map whose memberList entry is a list of maps, one per
				// record.
				List<Map<String, Object>> memberList = (List<Map<String, Object>>) MessageResultdata
						.get("memberList");

				for (int i = 0; i < memberList.size(); i++) {
					Map<String, Object> memberListinfo = memberList.get(i);

					Enterprise_lighting_entity entity = new Enterprise_lighting_entity();

					entity.setCreatetime(StringUtils.toString(memberListinfo
							.get("createtime")));
					entity.setUser_name(StringUtils.toString(memberListinfo
							.get("user_name")));
					// Id fields are converted with StringUtils.toInt and then concatenated with an
					// empty string, so the entity stores the integer's decimal text rather than
					// the raw value.
					entity.setOBJID(""
							+ StringUtils.toInt(memberListinfo.get("OBJID")));
					entity.setUser_icon(StringUtils.toString(memberListinfo
							.get("user_icon")));
					entity.setCREATEID(""
							+ StringUtils.toInt(memberListinfo.get("CREATEID")));
					entity.setUserid(StringUtils.toString(memberListinfo
							.get("userid")));
					entity.setID("" + StringUtils.toInt(memberListinfo.get("ID")));
					entity.setOBJTYPE(""
							+ StringUtils.toInt(memberListinfo.get("OBJTYPE")));
					entity.setUcode(StringUtils.toString(memberListinfo
							.get("ucode")));

					list.add(entity);

				}

				// Sent only after every row has been appended, so the adapter picks up the whole
				// batch in one refresh.
				handler.sendEmptyMessage(150);

				// A successful response with no rows shows the no-data text instead of the failure
				// text.
				if (list.size() == 0) {
					listViewEmptyUtils.setEmptyTextAndImage(
							"暂时没有数据", R.drawable.no_data);
				}
            	//判断数据是否加载成功，如果加载成功 listview控件设置数据为空的显示
            	//暂时没有数据，如果加载失败 listview控件设置数据为空的显示  加载失败
            }else{
            	listViewEmptyUtils.setEmptyTextAndImage(
						"加载失败", R.drawable.no_data);
            }
        }else{
        	listViewEmptyUtils.setEmptyTextAndImage(
					"加载失败", R.drawable.no_data);
        }
	}
}
