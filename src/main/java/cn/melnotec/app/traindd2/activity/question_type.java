/*
 * Lets the user pick a job before writing a question. setData binds the adapter and requests the
 * job list. The handler rebuilds two lists that share indices: jobs holds the entities and names
 * holds their display text. A tapped row's position therefore picks the matching job, which is
 * passed to add_question before this page closes.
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
import android.widget.TextView;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.entiy.JobNengo;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.constant.RequestConstant;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.ListViewEmptyUtils;
import cn.melnotec.app.utils.MyHttpRequestCallBack;
import cn.melnotec.app.utils.RequestUtils;
import cn.melnotec.app.utils.StringUtils;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 全民面试题：出题前先选职位（面试题的分类），选中后到 add_question 出题（data = 职位）。
 */
public class question_type extends BaseBackActivity {
	private static final int REQUEST_JOB_LIST_HANDLE = 1;
	private static final String JOB_LIST_URL = RequestConstant.baseUrl + "index.php?c=interview&m=interview_job_list";

	@ViewInject(R.id.btn_left)
	private Button btn_left;
	@ViewInject(R.id.tv_title)
	private TextView tv_title;
	@ViewInject(R.id.lv_job_list)
	private ListView lv_job_list;

	/**
	 * jobs and names are kept the same length and order; the adapter shows names, and clicks read
	 * jobs.
	 */
	private List<JobNengo> jobs = new ArrayList<JobNengo>();
	private List<String> names = new ArrayList<String>();
	private ArrayAdapter<String> adapter;
	/**
	 * Shows placeholder text in lv_job_list when there are no jobs.
	 */
	private ListViewEmptyUtils emptyUtils;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_question_type);
			init();
			setData();
			addListeners();
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	@Override
	protected void setData() {
		tv_title.setText("选择职位");
		adapter = new ArrayAdapter<String>(context, R.layout.item_research_key, R.id.tv_key, names);
		lv_job_list.setAdapter(adapter);
		emptyUtils = new ListViewEmptyUtils(context, lv_job_list);
		HttpUtils http = new HttpUtils();
		http.configCurrentHttpCacheExpiry(1000);
		RequestParams params = RequestUtils.getRequestParams();
		params.addQueryStringParameter("ucode", biz.getUcode());
		http.send(HttpRequest.HttpMethod.GET, JOB_LIST_URL, params, new MyHttpRequestCallBack(handler, REQUEST_JOB_LIST_HANDLE));
	}

	@Override
	protected void addListeners() {
		btn_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		lv_job_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Bundle bundle = new Bundle();
				// position indexes jobs directly because names was filled in the same order.
				bundle.putSerializable("data", jobs.get(position));
				enterPage(add_question.class, bundle);
				// This page closes right after add_question opens, so leaving add_question does
				// not return here.
				finish();
			}
		});
	}

	private Handler handler = new Handler(new Handler.Callback() {
		@SuppressWarnings("unchecked")
		@Override
		public boolean handleMessage(Message msg) {
			try {
				Map<String, Object> result = (Map<String, Object>) msg.obj;
				if (msg.what == REQUEST_JOB_LIST_HANDLE) {
					if (result != null && "200".equals(result.get("code"))) {
						// Both lists are cleared together so they stay aligned.
						jobs.clear();
						names.clear();
						List<Map<String, Object>> rows = (List<Map<String, Object>>) ((Map<String, Object>) result.get("data")).get("Rows");
						for (Map<String, Object> row : rows) {
							JobNengo job = new JobNengo();
							// Each row's code, name and pcode go into the JobNengo fields of the
							// same name.
							job.setCODE(StringUtils.toString(row.get("code")));
							job.setNAME(StringUtils.toString(row.get("name")));
							job.setPCODE(StringUtils.toString(row.get("pcode")));
							jobs.add(job);
							names.add(job.getNAME());
						}
						adapter.notifyDataSetChanged();
					}
					// Checked outside the success branch, so an empty list on success and a failed
					// reply both show "暂无职位".
					if (jobs.isEmpty()) {
						emptyUtils.setEmptyText("暂无职位");
					}
				}
			} catch (Exception e) {
				ExceptionUtil.handle(e);
			}
			return false;
		}
	});
}
