/*
 * Shows a paged, pull-to-refresh list of the members a given user follows, and opens a member's
 * page when tapped. setData reads the target ucode, picks a title by comparing it with the
 * signed-in user, binds the adapter to the attentions list and fires the first request. loadData
 * posts the page number, a page size of 20 and an optional nickname filter, with a
 * MyHttpRequestCallBack built from the handler and REQUEST_ATTENTION_RESULT_HANDLE. The handler's
 * case for that code stores the result map, and attentionResultHandle rebuilds or extends
 * attentions, updates isMore and rolls pageNo back on failure. pageNo, isMore and attentions are
 * shared by the listeners and the handler, all on the UI thread.
 */
package cn.melnotec.app.traindd2.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.entiy.User;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.adapter.AttentionListViewAdapter;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.ListViewEmptyUtils;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.MyHttpRequestCallBack;
import cn.melnotec.app.utils.RequestUtils;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.utils.Tools;
import cn.melnotec.app.view.DialogLoad;
import cn.melnotec.app.view.MarqueeView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * @description 关注列表
 */
public class AttentionListActivity extends BaseBackActivity {

	@ViewInject(R.id.btn_left)
	private Button btnLeft;
	@ViewInject(R.id.tv_title)
	private MarqueeView tvTitle;
	@ViewInject(R.id.lv_common_list)
	private PullToRefreshListView pullList;
	@ViewInject(R.id.et_zuopin_search)
	private EditText et_zuopin_search;
	@ViewInject(R.id.ll_company_club)
	private LinearLayout ll_company_club;

	private DialogLoad progressDialog;
	private ListViewEmptyUtils listViewEmptyUtils;

	private List<User> attentions;
	private AttentionListViewAdapter attentionAdapter;
	private ListView lvAttention;
	/**
	 * pageNo is 1-based. Refresh and search reset it to 1, pull-up adds one, and a failed load
	 * takes one back, so the next pull-up asks for the same page again.
	 */
	private int pageNo = 1;
	/**
	 * isMore stays true while fewer rows are held than the server's Total, and it gates the
	 * pull-up load.
	 */
	private boolean isMore = false;
	private Map<String, Object> attentionResult;
	/**
	 * sendUcode is the member whose follows are listed. Comparing it with biz.getUcode() chooses
	 * between the "my" and "TA" wording for the title and the empty text.
	 */
	private String sendUcode;

	private static final String TAG = "AttentionListActivity";
	public static final int REQUEST_ATTENTION_RESULT_HANDLE = 11;

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case REQUEST_ATTENTION_RESULT_HANDLE:
					// A null map is kept as is, and attentionResultHandle treats it as a network
					// failure.
					attentionResult = (Map<String, Object>) msg.obj;
					if (attentionResult != null) {
						LogUtil.i(TAG, "关注列表" + attentionResult.toString());
					}
					attentionResultHandle();
					break;
				case 101:
					// 显示加载对话框
					if (!progressDialog.isShowing()) {
						progressDialog.show();
					}
					break;
				case 102:
					// 关闭加载对话框
					if (progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
					break;
				// Message 104 stops the pull-to-refresh indicator. It is sent after every result,
				// and also when pull-up finds no more pages.
				case 104:
					pullList.onRefreshComplete();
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
			setContentView(R.layout.activity_common_list);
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
			if (bundle != null) {
				if (bundle.containsKey("ucode")) {
					sendUcode = bundle.getString("ucode");
				}
			}
			// The title reads "my follows" only when the target ucode matches the signed-in
			// user's; otherwise it shows the other-user title.
			if (biz.getUcode().equals(sendUcode)) {
				tvTitle.setText("我的关注");
			} else {
				tvTitle.setText("TA的关注");
			}
			progressDialog = new DialogLoad(context);
			listViewEmptyUtils = new ListViewEmptyUtils(context, pullList);
			lvAttention = pullList.getRefreshableView();
			attentions = new ArrayList<User>();
			// The adapter is built over the same list instance that attentionResultHandle clears
			// and appends to.
			attentionAdapter = new AttentionListViewAdapter(context, attentions);
			lvAttention.setAdapter(attentionAdapter);
			pageNo = 1;
			// 加载列表数据
			loadData();
			pullList.setRefreshing(false);
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	@Override
	protected void addListeners() {
		try {
			btnLeft.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					finish();
				}
			});
			
			et_zuopin_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
				
				@Override
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
					boolean bool=false;
					// The search runs on the IME send action or on an Enter key. The event check
					// is needed because event can be null for IME actions.
					if(actionId==EditorInfo.IME_ACTION_SEND||
							(event!=null&&event.getKeyCode()==KeyEvent.KEYCODE_ENTER)){
						if(StringUtils.isEmpty(et_zuopin_search.getText().toString())){
							Tools.showInfo(context, "请输入要搜索的内容");
						}else{
							pageNo = 1;
							// 101 opens the loading dialog, which attentionResultHandle closes
							// with 102 once the response arrives.
							handler.sendEmptyMessage(101);
							//加载数据
							loadData();
							// Returning true consumes the action only when a search was started.
							// Empty input shows a hint and returns false.
							bool=true;
						}
					}
					return bool;
				}
			});
			
			ll_company_club.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					bundle.putString("ucode", sendUcode);
					enterPage(MyCenterAttentionCompanyClubsActivity.class, bundle);
				}
			});

			lvAttention.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					String ucode = attentionAdapter.getItem(position).getUcode();
					String status=attentionAdapter.getItem(position).getStatus();
					// A row opens HisCenterActivity only when its ucode is non-empty and its
					// status is not "0". Otherwise the disabled-user toast appears, even when only
					// the ucode is missing.
					if (!StringUtils.isEmpty(ucode)&&!"0".equals(status)) {
						Bundle bundle = new Bundle();
						bundle.putString("ucode", ucode);
						enterPage(HisCenterActivity.class, bundle);
					}else{
						Tools.showInfo(context, "该用户已被禁用");
					}
				}
			});

			pullList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
				@Override
				public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
					try {
						pageNo = 1;
						loadData();
					} catch (Exception e) {
						ExceptionUtil.handle(e);
					}
				}

				@Override
				public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
					try {
						if (isMore) {
							pageNo++;
							loadData();
						} else {
							Tools.showInfo(context, R.string.no_more);
							// No request is sent in this branch, so 104 is posted directly to end
							// the pull-up spinner, which would otherwise keep spinning.
							handler.sendEmptyMessage(104);
						}
					} catch (Exception e) {
						ExceptionUtil.handle(e);
					}
				}
			});

		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * 加载关注数据
	 */
	private void loadData() {
		HttpUtils http = new HttpUtils();
		http.configCurrentHttpCacheExpiry(1000 * 1);
		RequestParams params = RequestUtils.getRequestParams();
		// 用户ID
		if (biz.getUcode().equals(sendUcode)) {
			params.addBodyParameter("ucode", biz.getUcode());
		} else {
			params.addBodyParameter("ucode", sendUcode);
		}
		// The filter is read from the search box on every load, so paging after a search keeps it,
		// and clearing the box drops it on the next load.
		if(StringUtils.isNotEmpty(et_zuopin_search.getText().toString())){
			params.addBodyParameter("nickname", et_zuopin_search.getText().toString());
		}
		
		// 操作类型
		params.addBodyParameter("opttype", "1");
		params.addBodyParameter("pageNo", String.valueOf(pageNo));
		// The page size is fixed at 20. Whether more pages exist is decided from Total, not from
		// this size.
		params.addBodyParameter("pageRows", String.valueOf(20));
		http.send(HttpRequest.HttpMethod.POST, "http://trainddapi.example/members/findAttentionMemberList.do",
				params, new MyHttpRequestCallBack(handler, REQUEST_ATTENTION_RESULT_HANDLE));
		LogUtil.i(TAG, Tools.getRequstUrl(params, "http://trainddapi.example/members/findAttentionMemberList.do"));
	}

	@SuppressWarnings("unchecked")
	private void attentionResultHandle() {
		try {
			// 104 is posted first so the refresh indicator stops whatever the outcome turns out to
			// be.
			handler.sendEmptyMessage(104);
			if (progressDialog != null && progressDialog.isShowing()) {
				handler.sendEmptyMessage(102);
			}
			if (attentionResult != null && !"".equals(attentionResult)) {
				if ("1".equals(attentionResult.get("code"))) {
					Map<String, Object> data = (Map<String, Object>) attentionResult.get("data");
					// Page 1 replaces the current rows, and later pages are appended to them.
					if (pageNo == 1 && attentions != null && attentions.size() > 0) {
						attentions.clear();
					}
					// Total is the server's overall count for the query. A count of 0 sets the
					// empty-view text, chosen by whose list this is.
					int total = StringUtils.toInt(data.get("Total"));
					if (total == 0) {
						if (biz.getUcode().equals(sendUcode)) {
							listViewEmptyUtils.setEmptyTextAndImage(R.string.my_attention_no, R.drawable.no_data);
						} else {
							listViewEmptyUtils.setEmptyTextAndImage(R.string.his_attention_no, R.drawable.no_data);
						}
					}
					List<Map<String, Object>> rows = (List<Map<String, Object>>) data.get("Rows");
					Map<String, Object> row = null;
					User attention = null;
					for (int i = 0; i < rows.size(); i++) {
						row = rows.get(i);
						attention = new User();
						attention.setUserIcon(StringUtils.toString(row.get("icon")));
						attention.setNickname(StringUtils.toString(row.get("nickname")));
						attention.setUcode(StringUtils.toString(row.get("ucode")));
						attention.setUserid(StringUtils.toString(row.get("userid")));
						attention.setStatus(StringUtils.toString(row.get("status")));
						attentions.add(attention);
					}
					LogUtil.i(TAG, "当前页数据条数：" + attentions.size());
					// For example, with Total 45, page 1 leaves 20 rows (isMore true), page 2
					// leaves 40 (true) and page 3 leaves 45 (false).
					isMore = attentions.size() >= total ? false : true;
					attentionAdapter.updateData(attentions);
				} else {
					// The page step is undone so that a later pull-up retries the page that
					// failed. Page 1 is never taken below 1.
					if (pageNo > 1) {
						pageNo--;
					}
					Tools.showInfo(context, "加载关注列表失败");
				}
			} else {
				if (pageNo > 1) {
					pageNo--;
				}
				// A missing result leaves the current rows in place and sets the no-network image
				// on the empty view.
				listViewEmptyUtils.setEmptyImage(R.drawable.no_network);
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		handler.removeCallbacksAndMessages(null);
	}
}
