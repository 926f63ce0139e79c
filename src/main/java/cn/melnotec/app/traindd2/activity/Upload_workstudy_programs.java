/*
 * Builds a list of numbered condition groups and lets the user pick a job type. On creation it
 * inflates the first group, then requests the category list by GET. The reply arrives in handler
 * under what 100, where resultHandle turns each row into a ChannelItem and getChannelList keeps
 * only items whose child code matches pcode. Tapping the job label opens a popup over that
 * filtered list, and picking an entry writes its name back to the label. The add button appends
 * further groups, each with a check button that toasts its own label.
 */
package cn.melnotec.app.traindd2.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.entiy.ChannelItem;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.MyHttpRequestCallBack;
import cn.melnotec.app.utils.RequestUtils;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.utils.Tools;
import cn.melnotec.app.view.Upload_addjob_popwindow;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Upload_workstudy_programs extends BaseBackActivity {
	TextView textView_check_job;
	LinearLayout layout_additem;
	Button button_additem;
	Upload_addjob_popwindow addjob_popwindow;
	ViewGroup viewGroup;
	TextView textview_conditionNum;
	Button button_check;
	/**
	 * userChannelList holds every parsed category; userChannelList2 holds only those matching
	 * pcode and is the list the popup shows and the item listener indexes.
	 */
	private ArrayList<ChannelItem> userChannelList2;
	private ArrayList<ChannelItem> userChannelList;
	Map<String, Object> userMainResult;
	Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 100:
				userMainResult = (Map<String, Object>) msg.obj;
				if (userMainResult != null) {
					LogUtil.i(TAG, "工作类型：" + userMainResult.toString());
				}
				resultHandle();
				break;
			}
			// Returning false lets the Handler's own handleMessage run as well.
			return false;
		}
	});
	/**
	 * Assigned after handler is created, but read only inside handleMessage, which runs later, so
	 * it is set by then.
	 */
	String TAG = "Upload_workstudy_programs";
	List<ViewGroup> groupList = new ArrayList<ViewGroup>();// 每一组条件
	String pcode="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_upload_workstudy_programs);
		init();
		initView();
		setData();
		addListeners();
	}

	private void initView() {
		textView_check_job = (TextView) findViewById(R.id.textView_check_job);
		layout_additem = (LinearLayout) findViewById(R.id.layout_additem);
		button_additem = (Button) findViewById(R.id.button_additem);
		viewGroup = (ViewGroup) LayoutInflater.from(context).inflate(
				R.layout.activity_upload_workstudy_programs2, null);
		textview_conditionNum = (TextView) viewGroup
				.findViewById(R.id.textview_conditionNum);
		// The first group is numbered here; the add button numbers later ones from
		// groupList.size() + 1, so they continue at 条件2.
		textview_conditionNum.setText("条件1");
		// 每组按钮只显示自己这一组的条件
		final TextView conditionNum = textview_conditionNum;
		button_check = (Button) viewGroup.findViewById(R.id.btn_check);
		button_check.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Toast.makeText(context, conditionNum.getText().toString(), Toast.LENGTH_SHORT).show();
			}
		});
		layout_additem.addView(viewGroup);
		groupList.add(viewGroup);
	}

	@Override
	protected void setData() {
		userChannelList = new ArrayList<ChannelItem>();
		userChannelList2 = new ArrayList<ChannelItem>();
		
		// The two literals differ, so this comparison is always false and pcode is always 108500.
		if("http://test-api.example/".equals("http://api.example/")){
			pcode= "107600";
		}else{
			pcode= "108500";
		}
		getjob_type();
	}

	@Override
	protected void addListeners() {
		textView_check_job.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The popup is built on each tap with userChannelList2 as it is at that moment;
				// before the category reply arrives that list is empty.
				addjob_popwindow = new Upload_addjob_popwindow(
						getApplicationContext(), userChannelList2, listener);
				addjob_popwindow.showAtLocation(
						(View) Upload_workstudy_programs.this
								.findViewById(R.id.layout), Gravity.BOTTOM,
						0, 0);

			}
		});

		button_additem.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				viewGroup = (ViewGroup) LayoutInflater.from(context).inflate(
						R.layout.activity_upload_workstudy_programs2, null);
				textview_conditionNum = (TextView) viewGroup
						.findViewById(R.id.textview_conditionNum);
				textview_conditionNum.setText("条件"
						+ (groupList.size() + 1));
				final TextView conditionNum = textview_conditionNum;
				button_check = (Button) viewGroup.findViewById(R.id.btn_check);
				button_check.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Toast.makeText(context, conditionNum.getText().toString(), Toast.LENGTH_SHORT).show();
					}
				});
				layout_additem.addView(viewGroup);
				groupList.add(viewGroup);
			}
		});

	}

	public void getjob_type() {
		HttpUtils http = new HttpUtils();
		http.configCurrentHttpCacheExpiry(1000 * 5);
		RequestParams params = RequestUtils.getRequestParams();
		http.send(
				HttpRequest.HttpMethod.GET,
				"http://api.example/risezs/findTestCategoryList.do",
				params,
				new MyHttpRequestCallBack<String>(handler,
						100));

	}

	@SuppressWarnings("unchecked")
	private void resultHandle() {
		try {
			if (userMainResult != null && !"".equals(userMainResult)) {
				// A reply whose code is not "1" changes neither list and shows no message.
				if ("1".equals(userMainResult.get("code"))) {
					// Only the full list is cleared; getChannelList appends to userChannelList2
					// without clearing it.
					userChannelList.clear();
					Map<String, Object> data = (Map<String, Object>) userMainResult
							.get("data");
					List<Map<String, Object>> productListMap = (List<Map<String, Object>>) data
							.get("Rows");
					// Each row's name, code and pcode become the item's name, one code and child
					// code, and its index becomes its id; rows with pcode 108500 and 107600 get
					// ids 0 and 1, and only the first reaches the popup list.
					for (int i = 0; i < productListMap.size(); i++) {
						Map<String, Object> weikeMap = productListMap
								.get(i);
						ChannelItem channelItem = new ChannelItem();
						channelItem.setName(StringUtils.toString(weikeMap
								.get("name")));
						channelItem.setOneCode(StringUtils.toString(weikeMap
								.get("code")));
						channelItem.setChildCode(StringUtils.toString(weikeMap
								.get("pcode")));
						channelItem.setSelected(false);
						channelItem.setId(i);
						userChannelList.add(channelItem);
					}
					getChannelList(userChannelList);
				}

			} else {
				Tools.showInfo(context, R.string.network_not_work);
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// position is looked up in userChannelList2, the same list handed to the popup.
			textView_check_job.setText(userChannelList2.get(position)
					.getName());
			addjob_popwindow.dismiss();
		}
	};

	private void getChannelList(ArrayList<ChannelItem> userChannelList) {
		for (int i = 0; i < userChannelList.size(); i++) {
			// pcode is compared with each item's child code, which holds the row's pcode value.
			if (pcode.equals(userChannelList.get(i).getChildCode())) {
				userChannelList2.add(userChannelList.get(i));
			}
		}
	}

}
