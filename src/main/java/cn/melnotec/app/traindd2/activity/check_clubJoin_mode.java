/*
 * Loads the club's current join mode, preselects the matching radio button, and saves the chosen
 * mode. setData reads the club id and fires the GET through loadData, and the handler maps the
 * returned joinmode "1", "2" or "3" onto the three buttons. The right button requires a selection,
 * skips fast repeat clicks and posts the mode. Messages 101 and 102 wrap only the save with the
 * loading dialog, and a successful save closes the page.
 */
package cn.melnotec.app.traindd2.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.Map;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.constant.RequestConstant;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.MyHttpRequestCallBack;
import cn.melnotec.app.utils.RequestUtils;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.utils.Tools;
import cn.melnotec.app.view.DialogLoad;

/**
 * 入团方式：团长选择别人怎样加入本团（1 任何人可直接加入，2 需团长审核，3 不允许加入），保存到服务器。
 * 打开者（入团申请页）传 "id"：社团id。
 */
public class check_clubJoin_mode extends BaseBackActivity {

	private static final String TAG = "check_clubJoin_mode";
	/** 读取当前入团方式 */
	private static final String GET_JOIN_MODE_URL = RequestConstant.baseUrl + "index.php?c=clubs&m=get_club_join_mode";
	/** 保存入团方式 */
	private static final String EDIT_JOIN_MODE_URL = RequestConstant.baseUrl + "index.php?c=clubs&m=edit_club_join_mode";

	/**
	 * Request codes double as message what values, so they must stay clear of 101 and 102.
	 */
	private static final int REQUEST_GET_MODE = 1;
	private static final int REQUEST_EDIT_MODE = 2;

	@ViewInject(R.id.btn_left) private Button btn_left;
	@ViewInject(R.id.tv_title) private TextView tv_title;
	@ViewInject(R.id.btn_right) private Button btn_right;
	@ViewInject(R.id.rg_join_mode) private RadioGroup rg_join_mode;
	@ViewInject(R.id.rb_join_free) private RadioButton rb_join_free;
	@ViewInject(R.id.rb_join_audit) private RadioButton rb_join_audit;
	@ViewInject(R.id.rb_join_none) private RadioButton rb_join_none;

	/**
	 * Stays null if "id" is missing, and is then sent unchecked as clubsid in both requests.
	 */
	private String clubsid;
	private DialogLoad progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_check_club_join_mode);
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
			Bundle bundle = getIntent().getBundleExtra("initValues");
			if (bundle != null && bundle.containsKey("id")) {
				clubsid = bundle.getString("id");
			}
			tv_title.setText("入团方式");
			progressDialog = new DialogLoad(context);
			// The read shows no loading dialog; until it returns, nothing is preselected.
			loadData(REQUEST_GET_MODE);
		} catch (Exception e) {
			ExceptionUtil.handle(e);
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
		btn_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A selection is required first, and the save is posted only when isSoFastClick
				// returns false.
				if (StringUtils.isEmpty(getMode())) {
					Tools.showInfo(context, "请选择入团方式");
				} else if (!isSoFastClick()) {
					loadData(REQUEST_EDIT_MODE);
				}
			}
		});
	}

	/** 选中的入团方式，没选为 "" */
	private String getMode() {
		// getCheckedRadioButtonId returns -1 when nothing is checked, which falls through to "".
		int checkedId = rg_join_mode.getCheckedRadioButtonId();
		if (checkedId == R.id.rb_join_free) {
			return "1";
		} else if (checkedId == R.id.rb_join_audit) {
			return "2";
		} else if (checkedId == R.id.rb_join_none) {
			return "3";
		}
		return "";
	}

	private void loadData(int flag) {
		HttpUtils http = new HttpUtils();
		http.configCurrentHttpCacheExpiry(1000);
		RequestParams params = RequestUtils.getRequestParams();
		switch (flag) {
			case REQUEST_GET_MODE:
				// The read sends its parameters on the query string over GET; the save below sends
				// them in the body over POST.
				params.addQueryStringParameter("ucode", biz.getUcode());
				params.addQueryStringParameter("clubsid", clubsid);
				http.send(HttpRequest.HttpMethod.GET, GET_JOIN_MODE_URL, params,
						new MyHttpRequestCallBack(handler, REQUEST_GET_MODE));
				break;
			case REQUEST_EDIT_MODE:
				// Only the save raises the dialog, and its response case sends 102 to hide it.
				handler.sendEmptyMessage(101);
				params.addBodyParameter("ucode", biz.getUcode());
				params.addBodyParameter("clubsid", clubsid);
				params.addBodyParameter("joinmode", getMode());
				LogUtil.i(TAG, Tools.getRequstUrl(params, EDIT_JOIN_MODE_URL));
				http.send(HttpRequest.HttpMethod.POST, EDIT_JOIN_MODE_URL, params,
						new MyHttpRequestCallBack(handler, REQUEST_EDIT_MODE));
				break;
		}
	}

	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			try {
				Map<String, Object> result;
				switch (msg.what) {
					case REQUEST_GET_MODE:
						result = (Map<String, Object>) msg.obj;
						// 读不到时不选任何一项
						if (result != null && "200".equals(result.get("code")) && result.get("data") instanceof Map) {
							// Any joinmode other than "1", "2" or "3" leaves nothing checked, and
							// the user must choose before saving.
							String mode = StringUtils.toString(((Map<String, Object>) result.get("data")).get("joinmode"));
							if ("1".equals(mode)) {
								rb_join_free.setChecked(true);
							} else if ("2".equals(mode)) {
								rb_join_audit.setChecked(true);
							} else if ("3".equals(mode)) {
								rb_join_none.setChecked(true);
							}
						}
						break;
					case REQUEST_EDIT_MODE:
						handler.sendEmptyMessage(102);
						result = (Map<String, Object>) msg.obj;
						if (result == null) {
							Tools.showInfo(context, R.string.network_not_work);
						} else if ("200".equals(result.get("code"))) {
							Tools.showInfo(context, "设置成功");
							// The page finishes without setResult, so the opener gets the default
							// canceled result even on success.
							finish();
						} else {
							Tools.showInfo(context, "设置失败");
						}
						break;
					case 101:
						if (!progressDialog.isShowing()) {
							progressDialog.show();
						}
						break;
					case 102:
						if (progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
						break;
				}
			} catch (Exception e) {
				ExceptionUtil.handle(e);
			}
		}
	};
}
