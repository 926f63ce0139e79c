/*
 * Shows one PK of a club. The club id and PK id come from the arguments, and the club's full PK
 * list is fetched by club id. The handler then picks the row whose id equals the PK id and fills
 * the title, time range and content from it. The title is also kept in pkTitle for getPkTitle.
 * updateData replaces the ids and reloads, but only once the view exists.
 */
package cn.melnotec.app.traindd2.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.melnotec.app.base.BaseFragment;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.constant.RequestConstant;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.MyHttpRequestCallBack;
import cn.melnotec.app.utils.RequestUtils;
import cn.melnotec.app.utils.StringUtils;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;
import java.util.Map;

/**
 * PK 页的第一页“PK介绍”：本能力团的 PK 活动（pkId）的标题、说明与起止时间。
 * 标题供 PKActivity 分享时用（getPkTitle）。
 */
public class PKIntroduceFragment extends BaseFragment {
	private static final int REQUEST_PK_DES_HANDLE = 1;

	@ViewInject(R.id.tv_pk_title)
	private TextView tv_pk_title;
	@ViewInject(R.id.tv_pk_time)
	private TextView tv_pk_time;
	@ViewInject(R.id.tv_pk_content)
	private TextView tv_pk_content;

	private String clubId;
	private String pkId;
	private String pkTitle;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		try {
			thisView = inflater.inflate(R.layout.fragment_pk_introduce, container, false);
			init();
			setData();
			addListeners();
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
		return thisView;
	}

	@Override
	protected void setData() {
		// Arguments are read first because loadData branches on pkId and sends clubId.
		readArguments(getArguments());
		loadData();
	}

	@Override
	protected void addListeners() {
	}

	private void readArguments(Bundle bundle) {
		if (bundle != null) {
			clubId = StringUtils.toString(bundle.get("clubId"));
			pkId = StringUtils.toString(bundle.get("pkId"));
		}
	}

	/** PK 发起或编辑后，PKActivity 用新的 pkId 刷新 */
	public void updateData(Bundle bundle) {
		readArguments(bundle);
		// Before onCreateView has inflated the view, the text views are not there yet, so only the
		// ids are stored.
		if (thisView != null) {
			loadData();
		}
	}

	public String getPkTitle() {
		return pkTitle;
	}

	private void loadData() {
		// No PK id means no request. The title shows the placeholder and pkTitle keeps its old
		// value, which is null at first.
		if (StringUtils.isEmpty(pkId)) {
			tv_pk_title.setText("团长还没有发起PK");
			return;
		}
		HttpUtils http = new HttpUtils();
		http.configCurrentHttpCacheExpiry(1000);
		RequestParams params = RequestUtils.getRequestParams();
		params.addQueryStringParameter("ucode", biz.getUcode());
		// The request names only the club; the PK is picked out of the returned list in
		// handleMessage.
		params.addQueryStringParameter("clubsid", clubId);
		http.send(HttpRequest.HttpMethod.GET, RequestConstant.REQUEST_PK_DES_LIST, params,
				new MyHttpRequestCallBack(handler, REQUEST_PK_DES_HANDLE));
	}

	private Handler handler = new Handler(new Handler.Callback() {
		@SuppressWarnings("unchecked")
		@Override
		public boolean handleMessage(Message msg) {
			try {
				Map<String, Object> result = (Map<String, Object>) msg.obj;
				if (msg.what == REQUEST_PK_DES_HANDLE && result != null && "1".equals(result.get("code"))) {
					List<Map<String, Object>> rows = (List<Map<String, Object>>) ((Map<String, Object>) result.get("data")).get("Rows");
					// Every row is scanned, so a later row with the same id overwrites an earlier
					// one. No match leaves the views as they were.
					for (Map<String, Object> row : rows) {
						// 团的 PK 列表里找当前这场
						if (pkId.equals(StringUtils.toString(row.get("id")))) {
							pkTitle = StringUtils.toString(row.get("name"));
							tv_pk_title.setText(pkTitle);
							tv_pk_time.setText(StringUtils.toString(row.get("starttime")) + " 至 "
									+ StringUtils.toString(row.get("endtime")));
							tv_pk_content.setText(StringUtils.toString(row.get("content")));
						}
					}
				}
			} catch (Exception e) {
				ExceptionUtil.handle(e);
			}
			// Returning false lets the message go on to Handler.handleMessage, which this plain
			// Handler leaves empty.
			return false;
		}
	});
}
